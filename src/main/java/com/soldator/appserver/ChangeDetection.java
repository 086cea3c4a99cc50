package com.soldator.appserver;

import com.soldator.agent.ChangeEventData;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the bean the agents (the AAA log reader) report the changes they see on
 * devices to.
 */
public interface ChangeDetection extends EJBObject
{
	/**
	 * Records each change on its device: the device's change data and an event.
	 */
	public void processMultipleChangeEvents(ChangeEventData[] events) throws RemoteException;
}
