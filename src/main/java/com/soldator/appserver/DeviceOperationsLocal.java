package com.soldator.appserver;

import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.appserver.persistence.ValueObjectError;

/**
 * Local Interface Declaration
 */
public interface DeviceOperationsLocal
	extends javax.ejb.EJBLocalObject
{
	/**
	 * Schedules a snapshot of the task's device.
	 */
	public void snapshotGet(ScheduleTaskVO task);

	/**
	 * Schedules a snapshot of the device with the address, for the user.
	 */
	public void snapshotGet(String ip, Integer userID) throws ValueObjectError;
}
