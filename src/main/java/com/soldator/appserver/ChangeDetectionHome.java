package com.soldator.appserver;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of ChangeDetection, bound under "ChangeDetection".
 */
public interface ChangeDetectionHome extends EJBHome
{
	public ChangeDetection create() throws CreateException, RemoteException;
}
