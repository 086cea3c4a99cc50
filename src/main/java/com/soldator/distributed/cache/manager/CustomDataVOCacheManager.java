/*
 * Caches custom data objects by integer key, storing and returning new CustomDataVO instances
 * built from the given or cached object rather than the objects themselves.
 */
package com.soldator.distributed.cache.manager;

import com.soldator.appserver.persistence.CustomDataVO;
import com.soldator.distributed.cache.implementation.ICacheObjects;

public class CustomDataVOCacheManager<K extends Integer,T extends CustomDataVO> extends DefaultCacheManager<K,T> implements IManageCache<K,T>
{

	public CustomDataVOCacheManager(ICacheObjects cache)
	{
		super(cache);
	}

	public T getFromCache(K key)
	{
		CustomDataVO cdvo = (CustomDataVO) m_cache.get(key);
		if (cdvo != null)
		{
			// Only a hit is rebuilt; a miss returns null.
			cdvo = new CustomDataVO(cdvo);
			
		}
		return (T) cdvo;
	}

	public void removeFromCache(T cdvo)
	{
	    // Evicts by the object's custom data ID, so an entry stored under a different key by
	    // storeInCache(key, obj) is not removed here.
	    m_cache.remove(cdvo.getCustomDataID());

	}
	
	public void removeFromCacheByKey(K key)
	{
		m_cache.remove(key);
	}

	public void storeInCache(K key, T obj)
	{
		CustomDataVO ncdvo = new CustomDataVO((CustomDataVO)obj);
		m_cache.put(key, ncdvo);
	}

	public void storeInCache(T cdvo)
	{
		CustomDataVO ncdvo = new CustomDataVO(cdvo);
		m_cache.put(cdvo.getCustomDataID(), ncdvo);
	}

}
