/*
 * Local view of the compliance bean, giving only the per-device compliance lookup.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceSoftwareComplianceVO;

/**
 * Local Interface Declaration
 */
public interface DeviceSoftwareComplianceManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public DeviceSoftwareComplianceVO getDeviceCompliance(Integer deviceID);
}
