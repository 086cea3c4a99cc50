package com.soldator.appserver;

import java.sql.Statement;

/**
 * Local Interface Declaration
 */
public interface DeviceTopologyDataManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public void removeDeviceTopologyDataByDeviceID(Integer deviceID, Statement stmt);

	/**
	 * Clears the references of other devices' topology data to the device.
	 */
	public void removeRemoteReferenceToDeviceID(Integer deviceID, String formattedDate, Statement stmt);
}
