package com.soldator.driver.access;

import java.util.Map;

/**
 * One way to sign in to a device: a set of access variables (host, port, connect_protocol,
 * username, password, ...).
 */
public class AuthenticationData {
	private final Map m_accessVariables;

	public AuthenticationData(Map accessVariables) {
		m_accessVariables = accessVariables;
	}

	public Map getAccessVariables() {
		return m_accessVariables;
	}
}
