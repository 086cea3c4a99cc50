package com.soldator.driver.access;

import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

/**
 * The log of a device session: what was sent and what came back, kept and traced to the log
 * "Device/Session".
 */
public class LogWriter {
	private static final LogPrinter s_log = Log.getLog("Device/Session");

	private final StringBuffer m_text = new StringBuffer();

	public void sent(String text) {
		m_text.append(text);
		if (s_log.atTrace()) {
			s_log.trace(this, "sent: " + text);
		}
	}

	public void received(String text) {
		m_text.append(text);
		if (s_log.atTrace()) {
			s_log.trace(this, "received: " + text);
		}
	}

	/**
	 * Returns the whole session as it went.
	 */
	public String getText() {
		return m_text.toString();
	}
}
