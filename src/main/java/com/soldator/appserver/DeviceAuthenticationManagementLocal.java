/*
 * Local view of the credential bean that offers only listing a device's credentials.
 */
package com.soldator.appserver;

import java.util.Collection;

/**
 * Local Interface Declaration
 */
public interface DeviceAuthenticationManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public Collection listDeviceAuthenticationsByDeviceID(Integer deviceID);
}
