package com.soldator.driver.access;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What running a script on a device gave: the output of each fragment that ran, and the timeout
 * that stopped it, if any.
 */
public class AccessResult {
	private final Map<String,String> m_outputs = new LinkedHashMap<String,String>();
	private int m_execCount;
	private boolean m_timeout;
	private String m_error;

	public void addOutput(String fragmentName, String output) {
		m_outputs.put(fragmentName, output);
		m_execCount++;
	}

	/**
	 * Returns the output of a fragment, or null when it did not run.
	 */
	public String getOutput(String fragmentName) {
		return m_outputs.get(fragmentName);
	}

	/**
	 * Returns how many fragments ran.
	 */
	public int getExecCount() {
		return m_execCount;
	}

	public void setTimeout(String error) {
		m_timeout = true;
		m_error = error;
	}

	public boolean getTimeout() {
		return m_timeout;
	}

	public String getError() {
		return m_error;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String,String> output : m_outputs.entrySet()) {
			sb.append("--- ").append(output.getKey()).append(" ---\n").append(output.getValue()).append("\n");
		}
		return sb.toString();
	}
}
