/*
 * Local EJB interface, from DeviceReservationManagementLocalHome, for removing a device's
 * reservations.
 */
package com.soldator.appserver;

import java.sql.Statement;

/**
 * Local Interface Declaration
 */
public interface DeviceReservationManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public void removeDeviceReservationsByDeviceID(Integer deviceID, Statement stmt);
}
