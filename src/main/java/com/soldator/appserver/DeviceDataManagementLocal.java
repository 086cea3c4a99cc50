package com.soldator.appserver;

/**
 * Local Interface Declaration
 */
public interface DeviceDataManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public void disableSourceDeviceDataIDForDevice(Integer deviceID);
}
