/*
 * Local view of the scheduled-task bean: adding, looking up, listing, claiming and modifying the
 * tasks of RN_SCHEDULE_TASK.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.util.Collection;

/**
 * Local Interface Declaration
 */
public interface ScheduleTaskManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public Integer addScheduleTask(ScheduleTaskVO task) throws ValueObjectError;

	public ScheduleTaskVO lookupScheduleTaskByID(Integer scheduleTaskID) throws ValueObjectError;

	public Collection listScheduleTasks();

	public Collection listDueScheduleTasks();

	/**
	 * Returns true only for the caller whose update moved the task from pending to running.
	 */
	public boolean claimScheduleTask(Integer scheduleTaskID);

	public void modifyScheduleTask(ScheduleTaskVO task) throws ValueObjectError;
}
