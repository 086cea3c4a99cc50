/*
 * Caches DeviceVO objects by integer key, storing and returning newly constructed instances.
 * Removing a device by object also evicts that device's entries from the driver lookup cache,
 * which the constructor obtains from the factory.
 */
package com.soldator.distributed.cache.manager;

import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.DriverLookupVO;
import com.soldator.distributed.cache.DistributedCacheFactory;
import com.soldator.distributed.cache.implementation.ICacheObjects;

public class DeviceVOCacheManager<K extends Integer, T extends DeviceVO> extends DefaultCacheManager<K,T> implements IManageCache<K, T>
{
    private IManageCache<Object, DriverLookupVO> m_driverLookupCache = null;
    
	public DeviceVOCacheManager(ICacheObjects cache)
	{
		super(cache);
		// Fetched once at construction; removeFromCache depends on it being non-null.
		m_driverLookupCache = DistributedCacheFactory.getDriverLookupVOCache();
	}
	
	public T getFromCache(K key)
	{
		DeviceVO dvo = (DeviceVO) m_cache.get(key);
		if (dvo != null)
		{
			dvo = new DeviceVO(dvo);
		}
		
		return (T) dvo;
	}

	/**
	 * The device's driver lookup is found under its "DeviceID" key.
	 */
	public void removeFromCache(T dvo)
	{
		m_cache.remove(dvo.getDeviceID());
		// For device ID 42 the key is "DeviceID42", which DriverLookupVOCacheManager uses as given
		// because it already carries a prefix.
		DriverLookupVO dlvo = m_driverLookupCache.getFromCache("DeviceID" + dvo.getDeviceID());
		if (dlvo != null)
		{
		    // Clears both the DeviceID and DriverLookupID entries for that lookup.
		    m_driverLookupCache.removeFromCache(dlvo);
		}
	}

	public void removeFromCacheByKey(K key)
	{
		// Unlike removeFromCache, this leaves the device's driver lookup entries in place.
		m_cache.remove(key);
	}

	public void storeInCache(K key, T obj)
	{
		DeviceVO ndvo = new DeviceVO((DeviceVO)obj);
		m_cache.put(key, (Object) ndvo);
	}

	public void storeInCache(T dvo)
	{
		DeviceVO ndvo = new DeviceVO(dvo);
		m_cache.put(dvo.getDeviceID(), (Object) ndvo);
	}
}
