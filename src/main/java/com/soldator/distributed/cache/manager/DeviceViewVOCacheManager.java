/*
 * Caches DeviceViewVO objects by integer key, constructing a new instance on every store and every
 * read so that caller and cache never hold the same object.
 */
package com.soldator.distributed.cache.manager;

import com.soldator.appserver.persistence.DeviceViewVO;
import com.soldator.distributed.cache.implementation.ICacheObjects;

public class DeviceViewVOCacheManager<K extends Integer, T extends DeviceViewVO> extends DefaultCacheManager<K,T> implements IManageCache<K, T>
{

	public DeviceViewVOCacheManager(ICacheObjects cache)
	{
		super(cache);
	}

	public T getFromCache(K key)
	{
		DeviceViewVO dvvo = (DeviceViewVO) m_cache.get(key);
		if (dvvo != null)
		{
			// A miss is returned as null with nothing built.
			dvvo = new DeviceViewVO(dvvo);
		}
		
		return (T) dvvo;
	}

	public void removeFromCache(T dvo)
	{
		// Eviction is by the view's own ID, which must equal the key used when the view was
		// stored.
		m_cache.remove(dvo.getDeviceViewID());
	}

	public void removeFromCacheByKey(K key)
	{
		m_cache.remove(key);
	}

	public void storeInCache(K key, T obj)
	{
		DeviceViewVO ndvo = new DeviceViewVO((DeviceViewVO)obj);
		m_cache.put(key, (Object) ndvo);
	}

	public void storeInCache(T dvo)
	{
		DeviceViewVO ndvo = new DeviceViewVO(dvo);
		m_cache.put(dvo.getDeviceViewID(), (Object) ndvo);
	}
}
