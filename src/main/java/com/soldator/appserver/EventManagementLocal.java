package com.soldator.appserver;

import com.soldator.appserver.persistence.ValueObjectError;

import java.util.Collection;

/**
 * Local Interface Declaration
 */
public interface EventManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public void addSystemMessage(String ip, String message, Integer userID) throws ValueObjectError;

	public Collection listEventsByEventTaskID(int scheduleTaskID);
}
