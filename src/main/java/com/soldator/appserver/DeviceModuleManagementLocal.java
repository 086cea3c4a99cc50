/*
 * Local EJB interface, from DeviceModuleManagementLocalHome, for clearing the device reference of
 * a device's modules.
 */
package com.soldator.appserver;

import java.sql.Statement;

/**
 * Local Interface Declaration
 */
public interface DeviceModuleManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public void removeModuleDeviceReference(Integer deviceID, Statement stmt);
}
