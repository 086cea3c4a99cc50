/*
 * Caches relationship type objects by integer key, storing a newly constructed RelationshipTypeVO
 * and returning another newly constructed one on each read, so callers never receive the cached
 * instance itself.
 */
package com.soldator.distributed.cache.manager;

import com.soldator.appserver.persistence.RelationshipTypeVO;
import com.soldator.distributed.cache.implementation.ICacheObjects;

public class RelationshipTypeVOCacheManager<K extends Integer, T extends RelationshipTypeVO> extends DefaultCacheManager<K,T> implements IManageCache<K, T>
{

	public RelationshipTypeVOCacheManager(ICacheObjects cache)
	{
		super(cache);
	}

	public T getFromCache(K key)
	{
		RelationshipTypeVO rt = (RelationshipTypeVO) m_cache.get(key);
		if (rt != null)
		{
			// Only hits are rebuilt; a miss returns null.
			rt = new RelationshipTypeVO(rt);
		}
		
		return (T) rt;
	}

	public void removeFromCache(T rvo)
	{
		// Evicts by the object's relationship type ID, so it matches storeInCache(key, obj)
		// entries only when that ID was the key.
		m_cache.remove(rvo.getRelationshipTypeID());
	}
	
	public void removeFromCacheByKey(K key)
	{
		m_cache.remove(key);
	}

	public void storeInCache(K key, T rvo)
	{
		RelationshipTypeVO nrvo = new RelationshipTypeVO((RelationshipTypeVO)rvo);
		m_cache.put(key, nrvo);
	}

	public void storeInCache(T rvo)
	{
		RelationshipTypeVO nrvo = new RelationshipTypeVO(rvo);
		m_cache.put(rvo.getRelationshipTypeID(), nrvo);
	}
}
