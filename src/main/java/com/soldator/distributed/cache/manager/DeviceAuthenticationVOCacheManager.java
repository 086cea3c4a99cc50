/*
 * Caches device authentication objects by integer key, constructing a new DeviceAuthenticationVO
 * from the object when storing and from the cached entry when reading, so caller and cache never
 * share an instance.
 */
package com.soldator.distributed.cache.manager;

import com.soldator.appserver.persistence.DeviceAuthenticationVO;
import com.soldator.distributed.cache.implementation.ICacheObjects;

public class DeviceAuthenticationVOCacheManager<K extends Integer, T extends DeviceAuthenticationVO> extends DefaultCacheManager<K,T> implements IManageCache<K, T>
{
	
	public DeviceAuthenticationVOCacheManager(ICacheObjects cache)
	{
		super(cache);
	}
	
	public T getFromCache(K key)
	{
		DeviceAuthenticationVO davo = (DeviceAuthenticationVO) m_cache.get(key);
		if (davo != null)
		{
			davo = new DeviceAuthenticationVO(davo);
		}
		// Returns null on a miss; the cast to T is unchecked.
		return (T) davo;
	}

	public void removeFromCache(T davo)
	{
		// The entry is found by the object's device auth ID, not by any key used in
		// storeInCache(key, obj).
		m_cache.remove(davo.getDeviceAuthID());
	}
	
	public void removeFromCacheByKey(K key)
	{
		m_cache.remove(key);
	}

	public void storeInCache(K key, T obj)
	{
		DeviceAuthenticationVO ndavo = new DeviceAuthenticationVO((DeviceAuthenticationVO)obj);
		m_cache.put(key, ndavo);
	}

	public void storeInCache(T davo)
	{
		DeviceAuthenticationVO ndavo = new DeviceAuthenticationVO(davo);
		// Keys this copy by its own device auth ID.
		m_cache.put(davo.getDeviceAuthID(), ndavo);
	}
}
