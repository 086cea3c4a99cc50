/*
 * Holds one server's identifying and descriptive fields, together with two interface names, one
 * for the server side and one for the device side. The ten server fields are filled only by
 * copying them from a ServerVO in setServerVO. The interface names have their own setters.
 */
package com.soldator.appserver.persistence;

import com.soldator.twistclient.ServerVO;

public class SASServerVO extends BaseVO
{
	private Long serverID;
	private String hostName;
	private String ipAddr;
	private String manufacturer;
	private String model;
	private String osVersion;
	private String stage;
	private String use;
	private String customer;
	private String facility;

	private String serverInterfaceName;
	private String deviceInterfaceName;

	/**
	 * Overwrites all ten server fields at once from server. The two interface names are not
	 * touched, so they can be set before or after this call.
	 */
	public void setServerVO(ServerVO server)
	{
		this.serverID = server.getServerID();
		this.hostName = server.getHostName();
		this.ipAddr = server.getIpAddr();
		this.manufacturer = server.getManufacturer();
		this.model = server.getModel();
		this.osVersion = server.getOsVersion();
		this.stage = server.getStage();
		this.use = server.getUse();
		this.customer = server.getCustomer();
		this.facility = server.getFacility();
	}
	public void setServerInterfaceName(String serverInterfaceName)
	{
		this.serverInterfaceName = serverInterfaceName;
	}
	public String getServerInterfaceName()
	{
		return serverInterfaceName;
	}
	public String getDeviceInterfaceName()
	{
		return deviceInterfaceName;
	}

	public void setDeviceInterfaceName(String deviceInterfaceName)
	{
		this.deviceInterfaceName = deviceInterfaceName;
	}
	public String getCustomer()
	{
		return customer;
	}
	public String getFacility()
	{
		return facility;
	}
	public String getHostName()
	{
		return hostName;
	}
	public String getIpAddr()
	{
		return ipAddr;
	}
	public String getManufacturer()
	{
		return manufacturer;
	}
	public String getModel()
	{
		return model;
	}
	public String getOsVersion()
	{
		return osVersion;
	}
	public Long getServerID()
	{
		return serverID;
	}
	public String getStage()
	{
		return stage;
	}
	public String getUse()
	{
		return use;
	}


}
