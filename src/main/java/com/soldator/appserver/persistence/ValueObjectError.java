package com.soldator.appserver.persistence;

import com.soldator.util.Message;
import com.soldator.util.RenditionCheckedException;

/**
 * A data error: an entity that is not found, not unique or not valid. The failure of the
 * three- and four-argument forms may be a message key; its text is used when the catalog has it.
 */
public class ValueObjectError extends RenditionCheckedException {
	/** The code of an ordinary error. */
	public static final int ERROR = 1;
	/** The code of an error that the caller may ignore and go on. */
	public static final int IGNORABLE = 0;

	private final int m_errorCode;

	public ValueObjectError(String message) {
		this(message, ERROR);
	}

	public ValueObjectError(String message, int errorCode) {
		super(message);
		m_errorCode = errorCode;
	}

	/**
	 * e.g. ("Device", "error/not_unique")
	 */
	public ValueObjectError(String entity, String failure) {
		this(entity, failure, null, null);
	}

	/**
	 * e.g. ("Device", "not found", "10.1.1.1") gives "Device not found: 10.1.1.1".
	 */
	public ValueObjectError(String entity, String failure, Object value) {
		this(entity, failure, value == null ? null : value.toString(), null);
	}

	public ValueObjectError(String entity, String failure, String value, String comments) {
		this(describe(entity, failure, value, comments), ERROR);
	}

	private static String describe(String entity, String failure, String value, String comments) {
		StringBuilder sb = new StringBuilder();
		if (entity != null) {
			sb.append(entity);
		}
		if (failure != null) {
			sb.append(sb.length() > 0 ? " " : "").append(Message.getd(failure, failure));
		}
		if (value != null) {
			sb.append(": ").append(value);
		}
		if (comments != null) {
			sb.append(" (").append(comments).append(')');
		}
		return sb.toString();
	}

	/**
	 * Returns the code of the error: IGNORABLE or ERROR.
	 */
	public int getErrorCode() {
		return m_errorCode;
	}
}
