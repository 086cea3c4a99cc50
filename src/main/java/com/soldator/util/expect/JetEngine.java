package com.soldator.util.expect;

import java.util.List;

/**
 * The engine of the script API: expect returns the index of the pattern that matched instead of
 * failing the script.
 */
class JetEngine extends Engine {
	/**
	 * Waits for the first of the patterns (String or Pattern) to come; returns its index, or -1
	 * when none came in time (a timeout, flagged when flagTimeout is set) or the connection failed
	 * (an error). Never throws.
	 */
	int expect(List patterns, boolean flagTimeout) {
		try {
			int index = waitFor(patterns);
			if (index < 0 && flagTimeout && !m_error) {
				m_errorTimeout = true;
			}
			return index;
		} catch (RuntimeException e) {
			s_log.error(this, "expect failed", e);
			m_error = true;
			m_errorMessage = String.valueOf(e.getMessage());
			return -1;
		}
	}
}
