package com.soldator.driver.scripting;

/**
 * A failure of a script API call, with the type the script can test (ExpectTimeout,
 * ConnectError, ...).
 */
public class ScriptAPIException extends RuntimeException {
	private final String m_type;

	public ScriptAPIException(String message) {
		this("ScriptError", message);
	}

	public ScriptAPIException(String type, String message) {
		super(message);
		m_type = type;
	}

	public ScriptAPIException(Throwable cause) {
		this(cause, String.valueOf(cause.getMessage()), "ScriptError");
	}

	public ScriptAPIException(Throwable cause, String message, String type) {
		super(message, cause);
		m_type = type;
	}

	public String getType() {
		return m_type;
	}
}
