/*
 * Holds the ICacheObjects backend used by every typed manager and supplies the region name,
 * backend access and replacement, and clear-all operations; subclasses supply lookup, store and
 * removal.
 */
package com.soldator.distributed.cache.manager;

import com.soldator.distributed.cache.implementation.ICacheObjects;

public abstract class DefaultCacheManager<K,T> implements IManageCache<K, T>
{
    /**
     * Set by the constructor and replaceable through setCacheMechanism; every operation uses
     * whichever backend is current at the call.
     */
    protected ICacheObjects m_cache = null;

    public static final String VERSION_KEY = "VERSION";
    
    public DefaultCacheManager(ICacheObjects cache)
    {
        m_cache = cache;
    }
    
    public String getRegionName()
    {
        return m_cache.getRegion();
    }
    
    public ICacheObjects getCacheMechanism()
    {
        return m_cache;
    }
    
    public abstract T getFromCache(K key);

    public void removeAllKeysFromCache()
    {
        // Delegates to the backend's no-argument remove.
        m_cache.remove();
    }
    
    public abstract void removeFromCache(T obj);

    public abstract void removeFromCacheByKey(K key);

    public void setCacheMechanism(ICacheObjects cache)
    {
        this.m_cache = cache;
    }
    
    public abstract void storeInCache(K key, T obj);
    
    public abstract void storeInCache(T obj);
}
