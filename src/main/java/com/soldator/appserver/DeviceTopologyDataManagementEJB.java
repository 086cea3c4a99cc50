package com.soldator.appserver;

import java.sql.Statement;

/**
 * What the devices see of their neighbours (RN_DEVICE_TOPOLOGY_DATA): per port of a device, the
 * addresses and devices seen on it (RemoteDeviceID, RemoteDevicePortID).
 */
public class DeviceTopologyDataManagementEJB extends RenditionSessionBean {

	/**
	 * Removes what the device saw, on the statement's connection.
	 */
	public void removeDeviceTopologyDataByDeviceID(Integer deviceID, Statement stmt) {
		update(stmt, "DELETE FROM RN_DEVICE_TOPOLOGY_DATA WHERE DeviceID = ?", deviceID);
	}

	/**
	 * Makes the other devices' data no longer name the device as the one seen, on the
	 * statement's connection.
	 *
	 * @param formattedDate their new LastUpdated, as an SQL date literal
	 */
	public void removeRemoteReferenceToDeviceID(Integer deviceID, String formattedDate, Statement stmt) {
		update(stmt, "UPDATE RN_DEVICE_TOPOLOGY_DATA SET RemoteDeviceID = NULL, RemoteDevicePortID = NULL,"
			+ " LastUpdated = " + formattedDate + " WHERE RemoteDeviceID = ?", deviceID);
	}
}
