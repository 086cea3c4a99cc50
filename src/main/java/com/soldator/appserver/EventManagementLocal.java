/*
 * Local view of the event bean: add a user's message about a device, and list events by task or by
 * type within a date range.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.ValueObjectError;

import java.util.Collection;
import java.util.Date;

/**
 * Local Interface Declaration
 */
public interface EventManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public void addSystemMessage(String ip, String message, Integer userID) throws ValueObjectError;

	/**
	 * Takes a primitive int, so a task ID can never be null here.
	 */
	public Collection listEventsByEventTaskID(int scheduleTaskID);

	public Collection listEventsByEventType(String eventType, Date from, Date to);
}
