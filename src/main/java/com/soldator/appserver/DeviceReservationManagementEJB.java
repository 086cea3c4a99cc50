package com.soldator.appserver;

import java.sql.Statement;

/**
 * The reservations of devices for tasks (RN_DEVICE_RESERVATION).
 */
public class DeviceReservationManagementEJB extends RenditionSessionBean {

	/**
	 * Removes the device's reservations, on the statement's connection.
	 */
	public void removeDeviceReservationsByDeviceID(Integer deviceID, Statement stmt) {
		update(stmt, "DELETE FROM RN_DEVICE_RESERVATION WHERE DeviceID = ?", deviceID);
	}
}
