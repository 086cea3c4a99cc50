package com.soldator.distributed.cache.manager;

import com.soldator.distributed.cache.implementation.ICacheObjects;
import com.soldator.security.UserPermissions;

/**
 * Cache manager for the permission sets of users, keyed by user ID. A set is not changed once it
 * is loaded (a change of permissions drops it from the cache), so it is stored and returned as is.
 */
public class UserPermissionsCacheManager<K extends Integer, T extends UserPermissions> extends DefaultCacheManager<K,T> implements IManageCache<K, T>
{
	public UserPermissionsCacheManager(ICacheObjects cache)
	{
		super(cache);
	}

	public T getFromCache(K key)
	{
		return (T) m_cache.get(key);
	}

	public void removeFromCache(T up)
	{
		m_cache.remove(up.getUserID());
	}

	public void removeFromCacheByKey(K key)
	{
		m_cache.remove(key);
	}

	public void storeInCache(K key, T obj)
	{
		m_cache.put(key, obj);
	}

	public void storeInCache(T up)
	{
		m_cache.put(up.getUserID(), up);
	}
}
