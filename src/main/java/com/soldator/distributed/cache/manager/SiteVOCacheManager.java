/*
 * Keeps site records in the given cache under their site IDs; each store and hit builds a new
 * SiteVO, so callers never hold the cached object itself.
 */
package com.soldator.distributed.cache.manager;

import com.soldator.appserver.persistence.SiteVO;
import com.soldator.distributed.cache.implementation.ICacheObjects;

/**
 * Cache manager for SiteVO keyed by site ID. Copies are stored and returned.
 */
public class SiteVOCacheManager<K extends Integer, T extends SiteVO> extends DefaultCacheManager<K,T> implements IManageCache<K, T>
{
	public SiteVOCacheManager(ICacheObjects cache)
	{
		super(cache);
	}

	public T getFromCache(K key)
	{
		SiteVO vo = (SiteVO) m_cache.get(key);
		// A miss returns null without copying.
		if (vo != null)
		{
			vo = new SiteVO(vo);
		}
		return (T) vo;
	}

	public void removeFromCache(T vo)
	{
		// The key is the record's current site ID, matching the storeInCache(T) overload.
		m_cache.remove(vo.getSiteID());
	}

	public void removeFromCacheByKey(K key)
	{
		m_cache.remove(key);
	}

	public void storeInCache(K key, T obj)
	{
		m_cache.put(key, new SiteVO((SiteVO)obj));
	}

	public void storeInCache(T vo)
	{
		m_cache.put(vo.getSiteID(), new SiteVO(vo));
	}
}
