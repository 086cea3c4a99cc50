package com.soldator.driver.access;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ways to sign in to a device that its access data holds, in their order (the first is the
 * one in use).
 */
public class DeviceAuthenticationProvider {
	private final List<AuthenticationData> m_authentications = new ArrayList<AuthenticationData>();

	/**
	 * @param accessVariables the sets of access variables, in their order
	 */
	public DeviceAuthenticationProvider(List<Map> accessVariables) {
		for (Map variables : accessVariables) {
			m_authentications.add(new AuthenticationData(variables));
		}
	}

	public List getAuthenticationList() {
		return new ArrayList<AuthenticationData>(m_authentications);
	}

	/**
	 * Returns the ways of the protocol: "snmp" gives the sets whose connect_protocol is SNMP,
	 * "cli" the others (telnet, ssh, ...).
	 */
	public List getAuthenticationList(String protocol) {
		List<AuthenticationData> list = new ArrayList<AuthenticationData>();
		for (AuthenticationData data : m_authentications) {
			Object connect = data.getAccessVariables().get("connect_protocol");
			boolean snmp = connect != null && connect.toString().toLowerCase().startsWith("snmp");
			if (snmp == "snmp".equals(protocol)) {
				list.add(data);
			}
		}
		return list;
	}
}
