package com.soldator.service;

import com.soldator.appserver.persistence.EventVO;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes the events of the server (device added, deleted, licence warnings, ...) and writes each
 * to the event log (System/Event).
 */
public class EventManager {

	private static final LogPrinter s_log = Log.getLog("System/Event");

	private static final EventManager s_instance = new EventManager();

	/** When an event of each type was last taken. */
	private final Map<String,Long> m_lastTaken = new HashMap<String,Long>();

	public static EventManager getEventManager() {
		return s_instance;
	}

	private EventManager() {
	}

	public void processEvent(EventVO event) {
		processEvent(event, 0);
	}

	/**
	 * Takes the event unless an event of its type was taken less than the interval ago.
	 *
	 * @param interval milliseconds; 0 takes every event
	 */
	public void processEvent(EventVO event, long interval) {
		long now = System.currentTimeMillis();
		synchronized (m_lastTaken) {
			Long last = m_lastTaken.get(event.getEventType());
			if (interval > 0 && last != null && now - last.longValue() < interval) {
				return;
			}
			m_lastTaken.put(event.getEventType(), Long.valueOf(now));
		}
		if (event.getEventDate() == null) {
			event.setEventDate(new Date(now));
		}
		s_log.info(this, event.getEventType() + ": device " + event.getEventDeviceID() + ", user "
			+ event.getEventUserID() + (event.getEventText() == null ? "" : ": " + event.getEventText()));
	}
}
