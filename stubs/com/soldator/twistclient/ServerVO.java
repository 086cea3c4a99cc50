package com.soldator.twistclient;

import java.io.Serializable;

/**
 * Stand-in for the server record of the server-automation client library (not served by any
 * registry): the fields of a managed server that SASServerVO copies.
 */
public class ServerVO implements Serializable {
	private final Long m_serverID;
	private final String m_hostName;
	private final String m_ipAddr;
	private final String m_manufacturer;
	private final String m_model;
	private final String m_osVersion;
	private final String m_stage;
	private final String m_use;
	private final String m_customer;
	private final String m_facility;

	public ServerVO(Long serverID, String hostName, String ipAddr, String manufacturer, String model,
			String osVersion, String stage, String use, String customer, String facility) {
		m_serverID = serverID;
		m_hostName = hostName;
		m_ipAddr = ipAddr;
		m_manufacturer = manufacturer;
		m_model = model;
		m_osVersion = osVersion;
		m_stage = stage;
		m_use = use;
		m_customer = customer;
		m_facility = facility;
	}

	public Long getServerID() { return m_serverID; }
	public String getHostName() { return m_hostName; }
	public String getIpAddr() { return m_ipAddr; }
	public String getManufacturer() { return m_manufacturer; }
	public String getModel() { return m_model; }
	public String getOsVersion() { return m_osVersion; }
	public String getStage() { return m_stage; }
	public String getUse() { return m_use; }
	public String getCustomer() { return m_customer; }
	public String getFacility() { return m_facility; }
}
