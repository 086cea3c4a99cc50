/*
 * Local EJB view of device management, obtained through DeviceManagementLocalHome.create(): device
 * lookups by ID or address, listing and search, adding, importing, changing and removing devices,
 * and recording change data. addDevice and importDevice declare any Exception, and each other
 * method that declares a checked exception declares ValueObjectError.
 */
package com.soldator.appserver;

import com.soldator.appserver.flex.controllers.DeviceSearchParameter;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Local Interface Declaration
 */
public interface DeviceManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public DeviceVO lookupDeviceByID(Integer deviceID) throws ValueObjectError;

	public DeviceVO lookupDeviceByID(Integer deviceID, boolean useView) throws ValueObjectError;

	/**
	 * Group and operations beans here pass a device's primary IP address with useView true and
	 * take the device ID from the result.
	 */
	public DeviceVO lookupDeviceByIp(String siteAndIp, boolean useView) throws ValueObjectError;

	public Collection listAllDevices();

	public Collection listDevices(String groupName) throws ValueObjectError;

	public Collection listActiveDevicesByHostName(String hostName);

	public DeviceSearchResult searchDevice(String inputValue, Integer deviceGroupID, DeviceSearchParameter deviceSearchParam);

	public Integer addDevice(DeviceVO device) throws Exception;

	public DeviceVO importDevice(DeviceVO device, String deviceGroupName, String driverName) throws Exception;

	public void modifyDevice(DeviceVO device) throws ValueObjectError;

	public List removeDevice(DeviceVO device) throws ValueObjectError;

	public void addChangeData(Integer deviceID, Integer userID, String agentType, Date changeTime,
		String eventComments, String eventData) throws ValueObjectError;

	public void cleanDevicesAfterImport(String feedSource) throws ValueObjectError;
}
