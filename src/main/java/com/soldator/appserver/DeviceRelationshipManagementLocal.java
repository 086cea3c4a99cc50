package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceRelationshipVO;

import java.sql.Statement;
import java.util.Collection;
import java.util.Set;

/**
 * Local Interface Declaration
 */
public interface DeviceRelationshipManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public Collection<DeviceRelationshipVO> listDeviceRelationshipsForDevice(Integer deviceID,
		Collection<Integer> relationshipTypes, Short createdType, boolean asSource, boolean asDestination);

	/**
	 * Removes the context relationships whose parent is the device and returns the IDs of the
	 * child devices.
	 */
	public Set<Integer> removeChildContextRelationships(Integer deviceID);

	public void removeAllRelationshipsForDeviceID(Integer deviceID, Statement stmt);
}
