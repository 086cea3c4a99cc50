package com.soldator.appserver;

import com.soldator.appserver.persistence.ValueObjectError;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * What was last used to reach each device (RN_DEVICE_LAST_USED): the protocol, the address
 * (RN_IP) and the device credentials (DeviceAuthID).
 */
public class DeviceLastUsedManagementEJB extends RenditionSessionBean {

	/**
	 * Removes what the device last used, on the statement's connection.
	 */
	public void removeDeviceLastUsed(Integer deviceID, Statement stmt) throws ValueObjectError {
		update(stmt, "DELETE FROM RN_DEVICE_LAST_USED WHERE DeviceID = ?", deviceID);
	}

	/**
	 * Removes the device's records of credentials that are gone.
	 *
	 * @param authIDs the IDs of the credentials, separated by commas
	 */
	public void removeBrokenLastUsedAuthentication(Integer deviceID, String authIDs) {
		List<Object> values = new ArrayList<Object>();
		values.add(deviceID);
		StringBuilder marks = new StringBuilder();
		for (String id : authIDs.split(",")) {
			marks.append(marks.length() == 0 ? "?" : ",?");
			values.add(Integer.valueOf(id.trim()));
		}
		update(null, "DELETE FROM RN_DEVICE_LAST_USED WHERE DeviceID = ? AND DeviceAuthID IN (" + marks + ")",
			values.toArray());
	}

	/**
	 * Makes the devices that last used the credentials originalID use newID (none when null).
	 */
	public void modifyDeviceAuthID(Integer newID, Integer originalID) throws ValueObjectError {
		update(null, "UPDATE RN_DEVICE_LAST_USED SET DeviceAuthID = ? WHERE DeviceAuthID = ?", newID, originalID);
	}
}
