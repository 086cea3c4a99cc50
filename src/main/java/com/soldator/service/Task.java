package com.soldator.service;

import com.soldator.appserver.persistence.ScheduleTaskVO;

/**
 * A piece of work the scheduler runs. A task's type, as a scheduled task
 * (ScheduleTaskVO.taskType) names it, is its class name (see TaskType): the scheduler makes one
 * with the class's public no-argument constructor and runs it on the task's own thread, as the
 * task's user.
 */
public abstract class Task {

	/**
	 * Does the work of the scheduled task.
	 *
	 * @return the result text of the task, which then succeeded
	 * @throws Exception the task failed; the message of its cause becomes the result
	 */
	public abstract String run(ScheduleTaskVO task) throws Exception;
}
