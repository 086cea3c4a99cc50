package com.soldator.service;

import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.util.Message;

/**
 * Cleans the inventory after an import of devices: applies the delete-after-import rule to the
 * devices not seen for a while (DeviceManagement.cleanDevicesAfterImport with the feed source of
 * the task's data).
 */
public class CleanDevicesTask extends Task {

	public String run(ScheduleTaskVO task) throws Exception {
		String feedSource = task.getTaskData();
		RenditionSessionBean.getDeviceMgmt().cleanDevicesAfterImport(feedSource);
		return Message.get("task/clean_devices/done", feedSource == null ? "" : feedSource);
	}
}
