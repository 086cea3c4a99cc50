/*
 * Contract shared by every typed cache manager: lookup, store by key or by the object alone,
 * removal by object, by key or of everything, and access to the backend and its region name.
 */
package com.soldator.distributed.cache.manager;

import com.soldator.distributed.cache.implementation.ICacheObjects;

public interface IManageCache<K,T>
{

	public abstract String getRegionName();

	public abstract ICacheObjects getCacheMechanism();

	public abstract T getFromCache(K key);

	public abstract void removeAllKeysFromCache();

	public abstract void removeFromCache(T obj);
	
	public abstract void removeFromCacheByKey(K key);

	public abstract void setCacheMechanism(ICacheObjects cache);

	public abstract void storeInCache(K key, T obj);
	
	public abstract void storeInCache(T obj);

}
