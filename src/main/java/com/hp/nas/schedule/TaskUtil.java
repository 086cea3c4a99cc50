package com.hp.nas.schedule;

import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.service.Task;
import com.soldator.service.TaskRepeat;
import com.soldator.service.TaskType;

import java.util.Date;

/**
 * Makes the scheduled-task records of tasks.
 */
public class TaskUtil {

	/** The priority of a task scheduled with the default one. */
	public static final int DEFAULT_PRIORITY = 3;

	private TaskUtil() {
	}

	/**
	 * Returns the record of the task to be scheduled at the date (now when null) with the default
	 * priority. A repeat of null makes it run once.
	 */
	public static ScheduleTaskVO createTaskWithDefaultPriority(Task task, Date date, TaskRepeat repeat) {
		String type = task.getClass().getName();
		ScheduleTaskVO vo = new ScheduleTaskVO();
		vo.setTaskType(type);
		vo.setTaskName(TaskType.getTaskName(type));
		vo.setCreateDate(new Date());
		vo.setScheduleDate(date == null ? new Date() : date);
		vo.setPriority(new Integer(DEFAULT_PRIORITY));
		return vo;
	}
}
