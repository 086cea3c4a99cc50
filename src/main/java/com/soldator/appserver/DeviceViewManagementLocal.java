package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceViewVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.util.Collection;

/**
 * Local Interface Declaration
 */
public interface DeviceViewManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public DeviceViewVO lookupDeviceViewByID(Integer deviceViewID) throws ValueObjectError;

	public Collection<DeviceViewVO> listAllDeviceViews();
}
