package com.soldator.appserver;

import java.sql.Statement;

/**
 * The modules (cards) seen in the devices (RN_DEVICE_MODULE).
 */
public class DeviceModuleManagementEJB extends RenditionSessionBean {

	/**
	 * Makes the device's modules belong to no device, on the statement's connection.
	 */
	public void removeModuleDeviceReference(Integer deviceID, Statement stmt) {
		update(stmt, "UPDATE RN_DEVICE_MODULE SET DeviceID = NULL WHERE DeviceID = ?", deviceID);
	}
}
