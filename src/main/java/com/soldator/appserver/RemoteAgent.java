package com.soldator.appserver;

import com.soldator.distributed.RemoteCacheUpdater;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the bean through which the other cores tell this one of changes.
 */
public interface RemoteAgent extends EJBObject
{
	/**
	 * Drops the cached permissions of users and user groups, so that they are loaded again.
	 */
	public void reloadPermissionCache() throws RemoteException;

	/**
	 * Applies a cache removal made on the sending core to this core's cache.
	 */
	public void updateCache(RemoteCacheUpdater update) throws RemoteException;
}
