/*
 * Adapts one named JCS region to the ICacheObjects interface. The protected constructor is reached
 * from BasicCache in the same package. It asks the JCSCacheLoader singleton whether JCS is ready,
 * fetches the region, and attaches a JCSCacheEventHandler to the region's default element
 * attributes. If the region cannot be fetched, the handle stays null and isInitialized reports
 * false. get, put, remove and clear go straight to that handle, while size and stats read the
 * region's CompositeCache, located through the JCS admin bean.
 */
package com.soldator.distributed.cache.implementation;

import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;

import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;
import org.apache.jcs.admin.CacheRegionInfo;
import org.apache.jcs.admin.JCSAdminBean;
import org.apache.jcs.engine.behavior.ICompositeCacheAttributes;
import org.apache.jcs.engine.behavior.IElementAttributes;
import org.apache.jcs.engine.control.CompositeCache;

public class JCSCache implements ICacheObjects {

	private JCS m_cache = null;
	private String m_regionName = null;
	private Class m_cacheManager=null;
	private LogPrinter m_log = Log.getLog("System/Cache");

	/**
	 * The public no-argument constructor always throws, so instances come only from the
	 * region-and-manager constructor.
	 */
	public JCSCache() throws UnsupportedOperationException{
		throw new UnsupportedOperationException("This class may not be directly instantiated.");
	}

	protected JCSCache( String region, Class manager) {
		if( m_log.atDebug()  ) m_log.debug(this, "Creating a new JCSCache object for region " + region + ".");

		m_regionName = region;
		m_cacheManager = manager;

		try{

			JCSCacheLoader jcsCache = JCSCacheLoader.getInstance();

			// If the loader is not initialized, the region is never fetched and m_cache stays
			// null.
			if( jcsCache.isInitialized() ){
				m_cache = JCS.getInstance( m_regionName );
			} else {
				m_log.error(this, "JCSCache could not be initialized.");
			}

			if( m_cache != null ){
				JCSCacheEventHandler eventHandler = new JCSCacheEventHandler();
				// The handler is added to the region's default element attributes, which are then
				// written back with setDefaultElementAttributes.
				IElementAttributes attr = m_cache.getDefaultElementAttributes();
				attr.addElementEventHandler( eventHandler );
				m_cache.setDefaultElementAttributes( attr );
			}

		}catch(CacheException ex){
			// A CacheException is only logged, so the constructor never passes it on to the
			// caller.
			m_log.error(this, "Could not access cache in region " + m_regionName, ex);
		}
	}

	@Override
	public java.lang.Object get(java.lang.Object key) {
		// Like every method here that uses m_cache, this relies on isInitialized() being true,
		// because there is no null check.
		return m_cache.get( key );
	}

	@Override
	public void put(java.lang.Object key, java.lang.Object value) {
		try{
			m_cache.put( key, value );
		}catch(CacheException e){
			m_log.error(this, "Could not store " + key + " in JCS cache.");
			m_log.debug(this, "Exception: ", e);
		}
	}

	@Override
	public void remove(Object key, boolean removeFromPeers) {
		// BasicCache calls only the single-key remove on its delegate, so peer handling stays in
		// BasicCache.
		throw new UnsupportedOperationException("Does not understand how to remove from peers.");
	}

	@Override
	public void remove(java.lang.Object key) {
		try{
			m_cache.remove( key );
		}catch(CacheException ex){
			m_log.error(this, "Could not remove " + key + " from cache.", ex);
		}
	}

	@Override
	public String getRegion() {
		return m_regionName;
	}

	@Override
	public Class getManager(){
		return m_cacheManager;
	}

	@Override 
	public boolean shutdown(){
		m_cache.dispose();
		return true;
	}

	@Override
	public boolean isInitialized() {
		return m_cache!=null;
	}

	@Override
	public void debug(){
		m_log.debug(this, m_cache.getStats() );
	}

	@SuppressWarnings("unchecked")
	protected CompositeCache getCompositeCache(){
		CompositeCache compCache;

		/* Looks up this region among the cache regions reported by the JCS admin bean */
		try {
			// Each call builds fresh region info with a new admin bean and walks it in order,
			// matching on the region name. No match, or any exception, gives null.
			JCSAdminBean admin = new JCSAdminBean();
			LinkedList linkedList = admin.buildCacheInfo();

			ListIterator iterator = linkedList.listIterator();

			while (iterator.hasNext())
			{
				Object obj = iterator.next();
				CacheRegionInfo info = (CacheRegionInfo)obj;
				compCache = info.getCache();

				if (m_regionName.equals(compCache.getCacheName())) {
					return compCache;					
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	@Override
	public String stats(boolean extended) {
		StringBuilder sb = new StringBuilder( "Region: " );
		sb.append( getRegion() );

		CompositeCache compCache = getCompositeCache();

		// Assumes the region was found, since getCompositeCache returns null otherwise.
		sb.append( "\n   Name: ").append( compCache.getCacheName() );
		sb.append( "\n   Type: ").append( compCache.getCacheType() );
		sb.append( "\n   Misses (not found): ").append( compCache.getMissCountNotFound() );
		sb.append( "\n   Misses (expired): ").append( compCache.getMissCountExpired() );
		sb.append( "\n   Hits (memory): ").append( compCache.getHitCountRam() );
		sb.append( "\n   Updates: ").append( compCache.getUpdateCount() );
		sb.append( "\n   Size: ").append( compCache.getSize() );

		if( extended ){
			ICompositeCacheAttributes attr = compCache.getCacheAttributes();
			sb.append( "\n   Disk Usage Pattern: ").append( attr.getDiskUsagePattern() );
			sb.append( "\n   Max Memory Idle Time (s): ").append( attr.getMaxMemoryIdleTimeSeconds() );
			sb.append( "\n   Max Objects: ").append( attr.getMaxObjects() );
			sb.append( "\n   Max Spool: ").append( attr.getMaxSpoolPerRun() );
			sb.append( "\n   Memory Cache Name: ").append( attr.getMemoryCacheName() );
			sb.append( "\n   Shrink Interval (s): ").append( attr.getShrinkerIntervalSeconds() );
			sb.append( "\n   Use Disk: ").append( attr.getUseDisk() );
			sb.append( "\n   Use Lateral: ").append( attr.getUseLateral() );
			sb.append( "\n   Use Memory Shrinker: ").append( attr.getUseMemoryShrinker() );
			sb.append( "\n   Use Remote: ").append( attr.getUseRemote() );

			IElementAttributes eAttr = compCache.getElementAttributes();
			// The element attribute times are millisecond values, turned into Dates for display.
			sb.append( "\n   Create Time: ").append( new Date( eAttr.getCreateTime() ) );
			sb.append( "\n   Last Access Time: ").append( new Date( eAttr.getLastAccessTime() ) );
			sb.append( "\n   Idle Time: ").append( eAttr.getIdleTime() );
			sb.append( "\n   Is Eternal: ").append( eAttr.getIsEternal() );
			sb.append( "\n   Is Lateral: ").append( eAttr.getIsLateral() );
			sb.append( "\n   Is Remote: ").append( eAttr.getIsRemote() );
			sb.append( "\n   Is Spool: ").append( eAttr.getIsSpool() );
			sb.append( "\n   Max Life (s): ").append( eAttr.getMaxLifeSeconds() );
			sb.append( "\n   Time to Live (s): ").append( eAttr.getTimeToLiveSeconds() );
			sb.append( "\n   Version: ").append( eAttr.getVersion() );

		}

		sb.append( "\n" );
		return sb.toString();
	}

	@Override
	public int size(){
		CompositeCache compCache = getCompositeCache();

		if( compCache != null ){
			return compCache.getSize();
		}

		// -1 marks a region that was not found, which is distinct from 0 for an empty region.
		return -1;
	}

	public void initDebug() {
	}

	@Override
	public void remove() {
		try {
			// Clears every element in the region; a CacheException is logged and not rethrown.
			m_cache.clear();
		} catch (CacheException ex) {
			m_log.error(this, "Could not clear the cache.", ex);
		}
	}
}
