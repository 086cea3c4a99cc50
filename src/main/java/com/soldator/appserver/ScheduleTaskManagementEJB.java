package com.soldator.appserver;

import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.appserver.persistence.ValueObjectError;

/**
 * The scheduled tasks (RN_SCHEDULE_TASK).
 */
public class ScheduleTaskManagementEJB extends RenditionSessionBean {

	private static final String TASK_COLUMNS = "ScheduleTaskID, ParentTaskID, DeviceID, DeviceGroupID, DeviceDataID, "
		+ "CoreID, ResultConfigID, TaskUserID, TaskType, TaskName, TaskData, Comments, Result, Status, Priority, "
		+ "CreateDate, ScheduleDate, StartDate, CompleteDate, Duration, RetryCount, RetryInterval, RepeatType, "
		+ "RepeatInterval, RepeatWeekday, Expensive, SubTask, TaskCustom1, TaskCustom2, TaskCustom3, TaskCustom4, "
		+ "TaskCustom5, TaskCustom6, FailedChildCount, SucceededChildCount, PendingChildCount";

	/**
	 * Stores the task to be run.
	 *
	 * @return its ID
	 */
	public Integer addScheduleTask(ScheduleTaskVO task) throws ValueObjectError {
		task.setScheduleTaskID(KeyIncrementorFactory.getNextInteger("ScheduleTask"));
		update(null, "INSERT INTO RN_SCHEDULE_TASK (" + TASK_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
			+ " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", task.getScheduleTaskID(),
			task.getParentTaskID(), task.getDeviceID(), task.getDeviceGroupID(), task.getDeviceDataID(),
			task.getCoreID(), task.getResultConfigID(), task.getTaskUserID(), task.getTaskType(), task.getTaskName(),
			task.getTaskData(), task.getComments(), task.getResult(), task.getStatus(), task.getPriority(),
			task.getCreateDate(), task.getScheduleDate(), task.getStartDate(), task.getCompleteDate(),
			task.getDuration(), task.getRetryCount(), task.getRetryInterval(), task.getRepeatType(),
			task.getRepeatInterval(), task.getRepeatWeekday(), task.getExpensive(), task.getSubTask(),
			task.getTaskCustom1(), task.getTaskCustom2(), task.getTaskCustom3(), task.getTaskCustom4(),
			task.getTaskCustom5(), task.getTaskCustom6(), task.getFailedChildCount(), task.getSucceededChildCount(),
			task.getPendingChildCount());
		return task.getScheduleTaskID();
	}
}
