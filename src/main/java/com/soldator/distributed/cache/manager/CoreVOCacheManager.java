/*
 * Caches CoreVO objects by integer key, wrapping each one in a new CoreVO when it is stored and
 * again when it is read, so callers and the cache hold different instances.
 */
package com.soldator.distributed.cache.manager;

import com.soldator.appserver.persistence.CoreVO;
import com.soldator.distributed.cache.implementation.ICacheObjects;

public class CoreVOCacheManager<K extends Integer, T extends CoreVO> extends DefaultCacheManager<K,T> implements IManageCache<K, T>
{
    public CoreVOCacheManager(ICacheObjects cache)
    {
        super(cache);
    }

	public T getFromCache(K key)
	{
		CoreVO cvo = (CoreVO) m_cache.get(key);
		if (cvo != null)
		{
			cvo = new CoreVO(cvo);
		}

		// Null on a miss; the unchecked cast hands back a plain CoreVO as T.
		return (T) cvo;
	}

	public void removeFromCache(T coreVO)
	{
	    m_cache.remove(coreVO.getCoreID());
	}
	
	public void removeFromCacheByKey(K key)
	{
		m_cache.remove(key);
	}


	public void storeInCache(K key, T obj)
	{
		CoreVO ncvo = new CoreVO((CoreVO)obj);
		m_cache.put(key, ncvo);
	}

	public void storeInCache(T coreVO)
	{
		CoreVO ncvo = new CoreVO(coreVO);
		// Keyed by the object's core ID, which must match the keys given to storeInCache(key, obj)
		// for removeFromCache to find the entry.
		m_cache.put(coreVO.getCoreID(), ncvo);
	}

}
