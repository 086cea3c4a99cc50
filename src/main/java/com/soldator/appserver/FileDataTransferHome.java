package com.soldator.appserver;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of FileDataTransfer, bound under "FileDataTransfer".
 */
public interface FileDataTransferHome extends EJBHome
{
	public FileDataTransfer create() throws CreateException, RemoteException;
}
