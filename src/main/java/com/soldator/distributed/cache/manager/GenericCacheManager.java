/*
 * Passes keys and values straight to the backend with no copying, so callers and the cache share
 * the same objects.
 */
package com.soldator.distributed.cache.manager;

import com.soldator.distributed.cache.implementation.ICacheObjects;

public class GenericCacheManager<K extends String,T> extends DefaultCacheManager<K,T> implements IManageCache<K,T>
{
	public GenericCacheManager(ICacheObjects cache)
	{
		super(cache);
	}

	public T getFromCache(K key)
	{
		return (T) m_cache.get(key);
	}

	public void removeFromCache(T obj)
	{
		m_cache.remove(obj);
	}
	
	public void removeFromCacheByKey(K key)
	{
		m_cache.remove(key);
	}

	public void storeInCache(K key, T obj)
	{
		m_cache.put(key, obj);
	}

	public void storeInCache(T obj)
	{
	}

}
