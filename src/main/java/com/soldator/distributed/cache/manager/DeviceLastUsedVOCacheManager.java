package com.soldator.distributed.cache.manager;

import com.soldator.appserver.persistence.DeviceLastUsedVO;
import com.soldator.distributed.cache.implementation.ICacheObjects;

/**
 * Caches device last-used objects by integer key, building a new DeviceLastUsedVO from the given
 * object when storing and from the cached one when reading, so callers get distinct instances.
 */
public class DeviceLastUsedVOCacheManager<K extends Integer,T extends DeviceLastUsedVO>  extends DefaultCacheManager<K,T> implements IManageCache<K,T>
{

	public DeviceLastUsedVOCacheManager(ICacheObjects cache)
	{
	    super(cache);
	}

	public T getFromCache(K key)
	{
		DeviceLastUsedVO dluvo = (DeviceLastUsedVO) m_cache.get(key);
		if (dluvo != null)
		{
			// Only non-null hits are rebuilt; a miss returns null.
			dluvo = new DeviceLastUsedVO(dluvo);
			
		}
		return (T) dluvo;
	}

	public void removeFromCache(T dluvo)
	{
		// Uses the object's last-used ID as the key; it matches entries from storeInCache(key,
		// obj) only when that ID was the key.
		m_cache.remove(dluvo.getDeviceLastUsedID());

	}
	
	public void removeFromCacheByKey(K key)
	{
		m_cache.remove(key);
	}

	public void storeInCache(K key,T obj)
	{
		DeviceLastUsedVO ndluvo = new DeviceLastUsedVO((DeviceLastUsedVO)obj);
		m_cache.put(key, ndluvo);
	}

	public void storeInCache(T dluvo)
	{
		DeviceLastUsedVO ndluvo = new DeviceLastUsedVO(dluvo);
		m_cache.put(dluvo.getDeviceLastUsedID(), ndluvo);
	}

}
