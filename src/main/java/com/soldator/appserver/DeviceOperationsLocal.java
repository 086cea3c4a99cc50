package com.soldator.appserver;

import com.soldator.appserver.persistence.ScheduleTaskVO;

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
}
