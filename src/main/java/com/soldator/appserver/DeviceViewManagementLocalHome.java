/*
 * Local home through which the device view bean is created.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface DeviceViewManagementLocalHome
	extends javax.ejb.EJBLocalHome
{
	public DeviceViewManagementLocal create()
		throws javax.ejb.CreateException;
}
