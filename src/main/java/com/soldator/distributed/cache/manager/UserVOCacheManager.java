/*
 * Stores UserVO objects in the cache, keyed by user ID, and copies each one on the way in and on
 * the way out, so callers never hold the instance the cache keeps.
 */
package com.soldator.distributed.cache.manager;

import com.soldator.appserver.persistence.UserVO;
import com.soldator.distributed.cache.implementation.ICacheObjects;

/**
 * Cache manager for UserVO keyed by user ID. Copies are stored and returned.
 */
public class UserVOCacheManager<K extends Integer, T extends UserVO> extends DefaultCacheManager<K,T> implements IManageCache<K, T>
{
	public UserVOCacheManager(ICacheObjects cache)
	{
		super(cache);
	}

	public T getFromCache(K key)
	{
		UserVO vo = (UserVO) m_cache.get(key);
		if (vo != null)
		{
			// The copy keeps a caller's edits out of the cached entry.
			vo = new UserVO(vo);
		}
		return (T) vo;
	}

	public void removeFromCache(T vo)
	{
		// This uses the same key that storeInCache(T) writes under.
		m_cache.remove(vo.getUserID());
	}

	public void removeFromCacheByKey(K key)
	{
		m_cache.remove(key);
	}

	public void storeInCache(K key, T obj)
	{
		m_cache.put(key, new UserVO((UserVO)obj));
	}

	public void storeInCache(T vo)
	{
		m_cache.put(vo.getUserID(), new UserVO(vo));
	}
}
