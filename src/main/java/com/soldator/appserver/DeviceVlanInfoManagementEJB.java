package com.soldator.appserver;

import com.soldator.appserver.persistence.ValueObjectError;

import java.sql.Statement;

/**
 * The VLANs of the devices (RN_DEVICE_VLAN_INFO).
 */
public class DeviceVlanInfoManagementEJB extends RenditionSessionBean {

	/**
	 * Removes the device's VLANs, on the statement's connection.
	 */
	public void removeDeviceVlanInfoByDeviceID(Integer deviceID, Statement statement) throws ValueObjectError {
		update(statement, "DELETE FROM RN_DEVICE_VLAN_INFO WHERE DeviceID = ?", deviceID);
	}
}
