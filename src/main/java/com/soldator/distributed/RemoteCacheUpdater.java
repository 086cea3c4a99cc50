package com.soldator.distributed;

import com.soldator.appserver.RemoteAgent;
import com.soldator.appserver.RemoteAgentHome;
import com.soldator.distributed.cache.DistributedCacheFactory;
import com.soldator.distributed.cache.implementation.BasicCache;
import com.soldator.distributed.cache.implementation.ICacheObjects;
import com.soldator.distributed.cache.manager.IManageCache;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.InitialContext;

/**
 * Tells a peer core that an entry was removed from a cache region here, so that the peer removes
 * its copy too. It carries the value that was cached (the region's manager finds the key in it),
 * the region and the manager class. The peer's RemoteAgent bean receives it and calls
 * applyLocally.
 */
public class RemoteCacheUpdater implements RemoteUpdater, Serializable {
	private Object m_cacheKey;
	private String m_cacheRegion;
	private Class m_cacheManager;
	private Date m_createTime;

	/**
	 * @param value the value that was cached
	 */
	public void setCacheKey(Object value) {
		m_cacheKey = value;
	}

	public void setCacheRegion(String region) {
		m_cacheRegion = region;
	}

	public void setCacheManager(Class manager) {
		m_cacheManager = manager;
	}

	public void setCreateTime(Date createTime) {
		m_createTime = createTime;
	}

	public void sendUpdate(InitialContext ctx) throws Exception {
		RemoteAgentHome rah = (RemoteAgentHome) ctx.lookup("RemoteAgent");
		RemoteAgent ra = rah.create();
		ra.updateCache(this);
	}

	/**
	 * Removes the entry from this core's cache region without telling the peers again. In a
	 * region whose entries depend on each other (BasicCache.cacheRegionRequiresAllRemove) every
	 * entry is removed. A region this core has not used holds nothing to remove.
	 */
	public void applyLocally() throws Exception {
		IManageCache manager = DistributedCacheFactory.getCacheByRegionName(m_cacheRegion, m_cacheManager);
		if (manager.getClass() != m_cacheManager) {
			return;
		}
		if (BasicCache.cacheRegionRequiresAllRemove(m_cacheManager)) {
			manager.removeAllKeysFromCache();
			return;
		}
		// a manager of the same class over the same cache, whose keyed removals stay local
		final ICacheObjects cache = manager.getCacheMechanism();
		InvocationHandler localRemoval = (proxy, method, args) ->
			method.getName().equals("remove") && args != null && args.length == 1
				? ICacheObjects.class.getMethod("remove", Object.class, boolean.class).invoke(cache, args[0], Boolean.FALSE)
				: method.invoke(cache, args);
		ICacheObjects local = (ICacheObjects) Proxy.newProxyInstance(ICacheObjects.class.getClassLoader(),
			new Class[] { ICacheObjects.class }, localRemoval);
		IManageCache localManager = (IManageCache) m_cacheManager.getConstructor(ICacheObjects.class).newInstance(local);
		localManager.removeFromCache(m_cacheKey);
	}

	public String toString() {
		return "RemoteCacheUpdater " + m_cacheRegion + " " + m_cacheKey + " of " + m_createTime;
	}

	/**
	 * Sent to running cores, with or without tasks.
	 */
	public List<CoreStatus> validFor() {
		List<CoreStatus> states = new ArrayList<CoreStatus>();
		states.add(CoreStatus.ActiveRunning);
		states.add(CoreStatus.ActiveRunningNotasks);
		return states;
	}
}
