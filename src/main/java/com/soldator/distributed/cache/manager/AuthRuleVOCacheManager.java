/*
 * Caches authentication rule objects by integer key, building a new AuthenticationRuleVO from the
 * object on every store and every read, so the instance a caller holds is never the one held in
 * the cache.
 */
package com.soldator.distributed.cache.manager;

import com.soldator.appserver.persistence.AuthenticationRuleVO;
import com.soldator.distributed.cache.implementation.ICacheObjects;

public class AuthRuleVOCacheManager <K extends Integer, T extends AuthenticationRuleVO> extends DefaultCacheManager<K,T> implements IManageCache<K,T>
{
    
	public AuthRuleVOCacheManager(ICacheObjects cache)
	{
		super(cache);
	}

	public T getFromCache(K key)
	{
		AuthenticationRuleVO avo = (AuthenticationRuleVO) m_cache.get(key);
		
		if (avo != null)
		{
			// A miss returns null without constructing anything.
			avo = new AuthenticationRuleVO(avo);
		}
		return (T) avo;
	}

	public void removeFromCache(T avo)
	{
		m_cache.remove(avo.getAuthenticationRuleID());
	}
	
	public void removeFromCacheByKey(K key)
	{
		m_cache.remove(key);
	}

	public void storeInCache(K key, T obj)
	{
		AuthenticationRuleVO navo = new AuthenticationRuleVO((AuthenticationRuleVO)obj);
		m_cache.put(key, navo);
	}

	public void storeInCache(T avo)
	{
		AuthenticationRuleVO navo = new AuthenticationRuleVO(avo);
		// The key comes from the rule's own ID, so this overload and storeInCache(key, obj) reach
		// the same entry only if callers pass that ID as the key.
		m_cache.put(avo.getAuthenticationRuleID(), navo);
	}
    
}
