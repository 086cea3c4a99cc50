/*
 * Caches device group objects by integer key, placing a newly built DeviceGroupVO in the cache on
 * store and returning another newly built one on read, so caller and cache hold separate
 * instances.
 */
package com.soldator.distributed.cache.manager;

import com.soldator.appserver.persistence.DeviceGroupVO;
import com.soldator.distributed.cache.implementation.ICacheObjects;

public class DeviceGroupVOCacheManager<K extends Integer, T extends DeviceGroupVO> extends DefaultCacheManager<K,T> implements IManageCache<K, T>
{
	public DeviceGroupVOCacheManager(ICacheObjects cache)
	{
		super(cache);
	}
	
	public T getFromCache(K key)
	{
		DeviceGroupVO dgvo = (DeviceGroupVO) m_cache.get(key);
		if (dgvo != null)
		{
			// A miss skips construction and returns null.
			dgvo = new DeviceGroupVO(dgvo);
		}
		return (T) dgvo;
	}

	public void removeFromCache(T dgvo)
	{
		// Eviction uses the group's own ID, so an entry stored under another key through
		// storeInCache(key, obj) stays.
		m_cache.remove(dgvo.getDeviceGroupID());
	}

	public void removeFromCacheByKey(K obj)
	{
		m_cache.remove(obj);
	}

	public void storeInCache(K key, T uvo)
	{
		DeviceGroupVO ndgvo = new DeviceGroupVO((DeviceGroupVO)uvo);
		m_cache.put(key, ndgvo);
	}

	public void storeInCache(T dgvo)
	{
		DeviceGroupVO ndgvo = new DeviceGroupVO(dgvo);
		m_cache.put(dgvo.getDeviceGroupID(), ndgvo); 
		
	}
}
