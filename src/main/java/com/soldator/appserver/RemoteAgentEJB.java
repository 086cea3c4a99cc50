package com.soldator.appserver;

import com.soldator.distributed.RemoteCacheUpdater;
import com.soldator.security.PermissionCache;

import javax.ejb.EJBException;

/**
 * The RemoteAgent bean: the other cores tell this one of their changes through it. What it
 * applies here is not sent on to the peers again.
 */
public class RemoteAgentEJB extends RenditionSessionBean {

	/**
	 * Drops the cached permissions of users and user groups, so that they are loaded again.
	 */
	public void reloadPermissionCache() {
		PermissionCache.reset(true);
	}

	/**
	 * Applies a cache removal made on the sending core to this core's cache.
	 */
	public void updateCache(RemoteCacheUpdater update) {
		try {
			update.applyLocally();
		} catch (Exception e) {
			throw new EJBException(e);
		}
	}
}
