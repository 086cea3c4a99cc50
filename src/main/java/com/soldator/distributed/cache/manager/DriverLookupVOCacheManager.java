/*
 * Stores each driver lookup under two string keys, "DeviceID" plus the device ID and
 * "DriverLookupID" plus the lookup ID, both pointing to one newly built copy, so it can be found
 * by either ID. Reads accept either prefixed key, or a bare value that is taken as a lookup ID.
 */
package com.soldator.distributed.cache.manager;

import com.soldator.appserver.persistence.DriverLookupVO;
import com.soldator.distributed.cache.implementation.ICacheObjects;

public class DriverLookupVOCacheManager <K, T extends DriverLookupVO> extends DefaultCacheManager<K,T> implements IManageCache<K,T>
{

	public DriverLookupVOCacheManager(ICacheObjects cache)
	{
		super(cache);
	}

	public T getFromCache(K key)
	{
		String tmp = key.toString();
		
		if (keyDoesNotContainKeyType(tmp))
		{
			// A bare key 7 becomes "DriverLookupID7", while "DeviceID7" passes through unchanged.
			key = (K) ("DriverLookupID" + key);
		}
		DriverLookupVO dlvo = (DriverLookupVO) m_cache.get(key);
		if (dlvo != null)
		{
			dlvo = new DriverLookupVO(dlvo);
		}
		
		return (T) dlvo;
	}

	public void removeFromCache(T dlvo)
	{
		m_cache.remove("DeviceID" + dlvo.getDeviceID());
		m_cache.remove("DriverLookupID" + dlvo.getDriverLookupID());
	}
	
	public void removeFromCacheByKey(K key)
	{
		// The key is tried raw and with each prefix, so bare key 5 clears "DeviceID5" and
		// "DriverLookupID5" even when they belong to different lookups.
		m_cache.remove(key);
		m_cache.remove("DeviceID" + key);
		m_cache.remove("DriverLookupID" + key);
	}

	public void storeInCache(K key, T dlvo)
	{
		DriverLookupVO ndlvo = new DriverLookupVO( (DriverLookupVO) dlvo);
		// The key argument is not used; both keys come from the object.
		m_cache.put("DeviceID" + dlvo.getDeviceID(), ndlvo);
		m_cache.put("DriverLookupID" + dlvo.getDriverLookupID(), ndlvo);
	}

	public void storeInCache(T dlvo)
	{
		DriverLookupVO ndlvo = new DriverLookupVO( dlvo);
		m_cache.put("DeviceID" + dlvo.getDeviceID(), ndlvo);
		m_cache.put("DriverLookupID" + dlvo.getDriverLookupID(), ndlvo);
	}
	
	private boolean keyDoesNotContainKeyType(String key)
	{
		return (!key.startsWith("DeviceID") && !key.startsWith("DriverLookupID"));
	}
}
