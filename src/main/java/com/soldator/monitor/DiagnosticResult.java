package com.soldator.monitor;

import java.io.Serializable;

/**
 * What a monitor's check found (IMonitor.getDiagnostics): lines of text, the last one the verdict.
 */
public class DiagnosticResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The text of the result, one line a measurement, each ending in a line feed. */
	public String m_result;

	public DiagnosticResult(String result) {
		m_result = result;
	}

	/**
	 * @return the text, followed by a blank line
	 */
	@Override
	public String toString() {
		return m_result + "\n";
	}
}
