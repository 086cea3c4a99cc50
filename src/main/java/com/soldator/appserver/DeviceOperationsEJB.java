package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.service.TaskType;
import com.soldator.util.RenditionUncheckedException;

/**
 * Operations on devices that run as tasks: they are scheduled (ScheduleTaskManagement) to run at
 * once on the scheduler's task threads.
 */
public class DeviceOperationsEJB extends RenditionSessionBean {

	/**
	 * Schedules a snapshot (TaskType.Snapshot) of the task's device, with the task's comments
	 * and user.
	 */
	public void snapshotGet(ScheduleTaskVO task) {
		task.setTaskType(TaskType.Snapshot);
		try {
			getTaskMgmt().addScheduleTask(task);
		} catch (ValueObjectError e) {
			throw new RenditionUncheckedException(e);
		}
	}

	/**
	 * Schedules a snapshot of the device with the address (one the principal may see).
	 */
	public void snapshotGet(String ip, Integer userID) throws ValueObjectError {
		DeviceVO device = getDeviceMgmt().lookupDeviceByIp(ip, true);
		ScheduleTaskVO task = new ScheduleTaskVO();
		task.setDeviceID(device.getDeviceID());
		task.setTaskUserID(userID);
		snapshotGet(task);
	}
}
