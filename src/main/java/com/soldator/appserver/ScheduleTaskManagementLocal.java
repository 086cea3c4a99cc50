package com.soldator.appserver;

import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.appserver.persistence.ValueObjectError;

/**
 * Local Interface Declaration
 */
public interface ScheduleTaskManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public Integer addScheduleTask(ScheduleTaskVO task) throws ValueObjectError;

	public ScheduleTaskVO lookupScheduleTaskByID(Integer scheduleTaskID) throws ValueObjectError;
}
