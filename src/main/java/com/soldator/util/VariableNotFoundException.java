package com.soldator.util;

/**
 * Thrown when trying to use or parse a variable which has not been set.
 */
public class VariableNotFoundException extends RenditionUncheckedException {

	private String m_var = null;

	public VariableNotFoundException(String variableName) {
		// The message key is spelled as it stands; it must match the key in the message resources.
		super(Message.get("msg/vairable_not_found", variableName));

		m_var = variableName;
	}

	/**
	 * get the name of the variable that was not found
	 */
	public String getVariableName() {
		return m_var;
	}
}
