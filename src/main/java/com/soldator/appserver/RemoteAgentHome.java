package com.soldator.appserver;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of RemoteAgent, bound under "RemoteAgent".
 */
public interface RemoteAgentHome extends EJBHome
{
	public RemoteAgent create() throws CreateException, RemoteException;
}
