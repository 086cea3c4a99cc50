package com.soldator.service.policymanager;

import java.util.NoSuchElementException;

/**
 * Reads the compliance part of the result of a configuration policy compliance check task. The
 * result is text that holds the part between CONFIG_INDICATOR and END_INDICATOR (or the end of the
 * text); the part is data items and markers, each marker a control character, a line feed and the
 * control character again:
 * <pre>
 * header                                   (a version or "Version7FormatFlag")
 * then per violated policy, a section:
 *   SECTION_SEPARATOR policyID FIELD_SEPARATOR policyName FIELD_SEPARATOR eventID
 *   FIELD_SEPARATOR ruleID FIELD_SEPARATOR ruleName
 *   (FIELD_SEPARATOR ruleID FIELD_SEPARATOR ruleName)...   the other violated rules
 *   SECTION_SEPARATOR
 * </pre>
 * A result without a section means the configuration is in compliance. This tokenizer is given
 * the part after CONFIG_INDICATOR; it ends at END_INDICATOR.
 */
public class CheckConfigPolicyComplianceTaskResultTokenizer {
	/** Separates the data items of a section. */
	public static final String FIELD_SEPARATOR = "\001\n\001";
	/** Begins and ends each section. */
	public static final String SECTION_SEPARATOR = "\002\n\002";
	/** Begins the compliance part of a task result. */
	public static final String CONFIG_INDICATOR = "\004\n\004";
	/** Ends the compliance part of a task result. */
	public static final String END_INDICATOR = "\006\n\006";

	private static final String[] MARKERS = {FIELD_SEPARATOR, SECTION_SEPARATOR};

	private final String m_text;
	private int m_position = 0;

	/**
	 * @param text the compliance part of a result, from after CONFIG_INDICATOR on
	 */
	public CheckConfigPolicyComplianceTaskResultTokenizer(String text) {
		int end = text.indexOf(END_INDICATOR);
		m_text = end < 0 ? text : text.substring(0, end);
	}

	/**
	 * @return whether a token (a marker or a data item) follows
	 */
	public boolean hasNext() {
		return m_position < m_text.length();
	}

	/**
	 * @return the next token: a marker (FIELD_SEPARATOR or SECTION_SEPARATOR) or a data item
	 * @throws NoSuchElementException when none follows
	 */
	public String next() {
		if (!hasNext()) {
			throw new NoSuchElementException("The compliance result ends here: " + m_text);
		}
		for (int i = 0; i < MARKERS.length; i++) {
			if (m_text.startsWith(MARKERS[i], m_position)) {
				m_position += MARKERS[i].length();
				return MARKERS[i];
			}
		}
		int end = m_text.length();
		for (int i = 0; i < MARKERS.length; i++) {
			int at = m_text.indexOf(MARKERS[i], m_position);
			if (at >= 0 && at < end) {
				end = at;
			}
		}
		String data = m_text.substring(m_position, end);
		m_position = end;
		return data;
	}

	/**
	 * @return the next data item, after the field separators before it
	 * @throws NoSuchElementException when no data item follows before the next section separator
	 */
	public String nextData() {
		String token;
		while ((token = next()) == FIELD_SEPARATOR) {
		}
		if (token == SECTION_SEPARATOR) {
			throw new NoSuchElementException("A data item is missing before a section separator: " + m_text);
		}
		return token;
	}
}
