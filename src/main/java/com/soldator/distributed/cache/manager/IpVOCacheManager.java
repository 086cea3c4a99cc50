/*
 * Caches IpVO objects by integer key, building a new IpVO on the way into the cache and another on
 * the way out, so the caller's object and the cached one stay distinct.
 */
package com.soldator.distributed.cache.manager;

import com.soldator.appserver.persistence.IpVO;
import com.soldator.distributed.cache.implementation.ICacheObjects;

public class IpVOCacheManager<K extends Integer, T extends IpVO> extends DefaultCacheManager<K,T> implements IManageCache<K, T>
{

	public IpVOCacheManager(ICacheObjects cache)
	{
		super(cache);
	}

	public T getFromCache(K key)
	{
		IpVO ipvo = (IpVO) m_cache.get(key);
		if (ipvo != null)
		{
			// Null is returned as is on a miss.
			ipvo = new IpVO(ipvo);
		}
		return (T) ipvo;
	}

	public void removeFromCache(T ipvo)
	{
		// Removes by the object's IP ID, so it finds only entries that were stored under that ID.
		m_cache.remove(ipvo.getIpID());
	}
	
	public void removeFromCacheByKey(K key)
	{
		m_cache.remove(key);
	}

	public void storeInCache(K key, T obj)
	{
		IpVO nipvo = new IpVO((IpVO)obj);
		m_cache.put(key, nipvo);
	}

	public void storeInCache(T ipvo)
	{
		IpVO nipvo = new IpVO(ipvo);
		m_cache.put(ipvo.getIpID(), nipvo);
	}
}
