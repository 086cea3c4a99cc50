/*
 * Wraps a JCS-backed local cache for one region and adds debug logging plus, on key removal, a
 * broadcast to peer nodes. The region-name and manager-class constants are the pairs
 * DistributedCacheFactory passes when it builds managers. isEnabled reads the setting that decides
 * between BasicCache and DisabledCache. Reads, writes, clears, size and stats go straight to the
 * JCSCache. Only remove with the peer flag adds a step: it looks the value up locally before
 * removing it and broadcasts through RemoteUpdateThread, unless the UNITTEST system property is 1.
 */
package com.soldator.distributed.cache.implementation;

import com.soldator.distributed.RemoteCacheUpdater;
import com.soldator.distributed.RemoteUpdateThread;
import com.soldator.distributed.cache.manager.AuthRuleVOCacheManager;
import com.soldator.distributed.cache.manager.CoreVOCacheManager;
import com.soldator.distributed.cache.manager.CustomDataVOCacheManager;
import com.soldator.distributed.cache.manager.DeviceAuthenticationVOCacheManager;
import com.soldator.distributed.cache.manager.DeviceGroupVOCacheManager;
import com.soldator.distributed.cache.manager.DeviceLastUsedVOCacheManager;
import com.soldator.distributed.cache.manager.DeviceVOCacheManager;
import com.soldator.distributed.cache.manager.DeviceViewVOCacheManager;
import com.soldator.distributed.cache.manager.DriverLookupVOCacheManager;
import com.soldator.distributed.cache.manager.GenericCacheManager;
import com.soldator.distributed.cache.manager.IpVOCacheManager;
import com.soldator.distributed.cache.manager.RelationshipTypeVOCacheManager;
import com.soldator.distributed.cache.manager.SQLCountCacheManager;
import com.soldator.distributed.cache.manager.SiteVOCacheManager;
import com.soldator.distributed.cache.manager.UserGroupPermissionsCacheManager;
import com.soldator.distributed.cache.manager.UserPermissionsCacheManager;
import com.soldator.distributed.cache.manager.UserVOCacheManager;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.util.Date;

public class BasicCache implements ICacheObjects {
	private LogPrinter m_log = Log.getLog("System/Cache");
	/**
	 * All storage goes through this delegate; BasicCache keeps no entries of its own.
	 */
	private ICacheObjects m_CacheImpl;
	private String m_regionName;
	private Class m_cacheManager;  

	/**
	 * Each region string names a JCS region and is paired with the manager class below it. The
	 * factory looks managers up by class, so the class, not the string, identifies a registered
	 * manager.
	 */
	static public final String AUTH_RULEVO_REGION = "AUTHRULEVO_REGION";
	static public final Class AUTH_RULEVO_REGION_MANAGER = AuthRuleVOCacheManager.class;

	static public final String COREVO_REGION = "CORE_VO_REGION";
	static public final Class COREVO_REGION_MANAGER = CoreVOCacheManager.class;

	static public final String CUSTOMDATAVO_REGION = "CUSTOMDATAVO_REGION";
	static public final Class CUSTOMDATAVO_REGION_MANGER = CustomDataVOCacheManager.class;

	static public final String DEVICEAUTHVO_REGION = "DEVICE_AUTHVO_REGION";
	static public final Class DEVICEAUTHVO_REGION_MANAGER = DeviceAuthenticationVOCacheManager.class;

	static public final String DEVICELASTUSEDVO_REGION = "DEVICE_LASTUSEDVO_REGION";
	static public final Class DEVICELASTUSEDVO_REGION_MANAGER = DeviceLastUsedVOCacheManager.class;

	static public final String DEVICEVO_REGION = "DEVICE_VO_REGION";
	static public final Class DEVICEVO_REGION_MANAGER = DeviceVOCacheManager.class;		


	static public final String DEVICEGROUPVO_REGION = "DEVICEGROUP_VO_REGION";
	static public final Class DEVICEGROUPVO_REGION_MANGER = DeviceGroupVOCacheManager.class;


	static public final String DEVICEVIEWVO_REGION = "DEVICEVIEWVO_REGION";
	static public final Class DEVICEVIEWVO_REGION_MANGER = DeviceViewVOCacheManager.class;

	static public final String DRIVERLOOKUPVO_REGION = "DRIVERLOOKUP_VO_REGION";
	static public final Class DRIVERLOOKUPVO_REGION_MANGER = DriverLookupVOCacheManager.class;

	static public final String GENERIC_REGION = "GENERIC_REGION";
	static public final Class GENERIC_REGION_MANGER = GenericCacheManager.class;

	static public final String IPVO_REGION = "IPVO_REGION";
	static public final Class IPVO_REGION_MANAGER = IpVOCacheManager.class;

	static public final String RELATIONSHIPTYPEVO_REGION = "RELATIONSHIPTYPEVO_REGION";
	static public final Class RELATIONSHIPTYPEVO_REGION_MANAGER = RelationshipTypeVOCacheManager.class;

	static public final String SITEVO_REGION = "SITE_VO_REGION";
	static public final Class SITEVO_REGION_MANAGER = SiteVOCacheManager.class;

	static public final String USERVO_REGION = "USER_VO_REGION";
	static public final Class USERVO_REGION_MANGER = UserVOCacheManager.class;

	static public final String USERPERMISSIONS_REGION = "USERPERMISSIONS_REGION";
	static public final Class USERPERMISSION_MANAGER = UserPermissionsCacheManager.class;

	static public final String USERGROUPPERMISSIONS_REGION = "USERGROUPPERMISSIONS_REGION";
	static public final Class USERGROUPPERMISSION_MANAGER = UserGroupPermissionsCacheManager.class;

	static public final String SQL_COUNT_REGION = "SQL_COUNT_REGION";
	static public final Class SQL_COUNT_REGION_MANAGER = SQLCountCacheManager.class;

	/**
	 * isEnabled reads this key and defaults to true, so caching stays on unless the key is set to
	 * false.
	 */
	static public final String CACHE_ENABLED_CONFIG_OPTION="system/cache/enabled";
	
	public BasicCache( String region, Class manager) {
		m_regionName = region;
		m_cacheManager = manager;
		
		/* We need to find a local cache instance. */
		m_CacheImpl = new JCSCache(region, manager);
	}

	static public boolean isEnabled(){
		return Config.getConfig().get(CACHE_ENABLED_CONFIG_OPTION, true);
	}


	@Override
	public void debug() {
		m_CacheImpl.debug();
	}


	@Override
	public java.lang.Object get(java.lang.Object key) {
		Object obj = m_CacheImpl.get( key );

		// Only misses are logged, and only at debug level; a hit returns without logging.
		if( m_log.atDebug() ){
			if( obj == null ){
				m_log.debug(this, "Checking " + getRegion() + " cache for " + key);
			}
		}

		return obj;
	}
	
	@Override
	public Class getManager(){
		return m_cacheManager;
	}

	@Override
	public String getRegion(){
		return m_regionName;
	}

	@Override
	public boolean isInitialized() {
		return m_CacheImpl.isInitialized();
	}


	@Override
	public void put(java.lang.Object key, java.lang.Object obj) {
		if( m_log.atDebug() ){
			m_log.debug(this, "Storing key (" + key + ") in " + getRegion() + " cache." );
		}

		m_CacheImpl.put( key, obj );
	}

	@Override
	public void remove() {
		if( m_log.atDebug() ){
			m_log.debug(this, "Removing all keys in " + getRegion() + " cache." );
		}
		m_CacheImpl.remove();
	}

	@Override
	public void remove(java.lang.Object key) {
		// A single-key remove also notifies peers by default.
		remove( key, true );
	}


	@Override
	public void remove(java.lang.Object key, boolean removeFromPeers) {
		if( m_log.atDebug() ){
			m_log.debug(this, "Removing " + key + " from " + getRegion() + " " + (removeFromPeers?"local and remote":"local") + " cache." );
		}

		/* Notify peers if we need to distribute */
		if( removeFromPeers ){
			// This lookup has to happen before the local removal below. Done afterwards, it would
			// always miss and no peer would be told.
			Object obj = get( key );

			/* If the object is in the local cache, lets then go ahead
			 * and initiate an update to the peers. If not, the peers
			 * probably have the same cache fault, so no reason to
			 * initiate an update event to them. */
			if( obj != null ){
				// notifyPeers receives the cached value found under the key, and it stores that
				// value as the update's cache key.
				notifyPeers( obj );
			}
		} 

		// A null key is never passed to the delegate. The single-argument remove is used because
		// JCSCache's peer-aware overload always throws UnsupportedOperationException.
		if( key != null ){
			m_CacheImpl.remove( key );
		}
	}

	@Override
	public boolean shutdown() {
		return m_CacheImpl.shutdown();
	}

	@Override
	public int size() {
		return m_CacheImpl.size();
	}

	@Override
	public String stats(boolean showExtended) {
		return m_CacheImpl.stats( showExtended );
	}




	private boolean isAUnitTest(){
		// Only the exact string 1 counts. An unset property falls back to 0, so broadcasting is
		// the default.
		return System.getProperty("UNITTEST", "0").equals("1");
	}

	protected void notifyPeers( Object obj ){
		if( !isAUnitTest() ){
			// Each update carries the object, this region's name, its manager class and the
			// current time, and is then handed to RemoteUpdateThread.broadcast.
			RemoteCacheUpdater rcu = new RemoteCacheUpdater();
			rcu.setCacheKey( obj );
			rcu.setCacheRegion(getRegion());
			rcu.setCacheManager(getManager());
			rcu.setCreateTime(new Date());
			RemoteUpdateThread.broadcast( rcu );
		}		
	}

	/**
	 * Returns true only for SQLCountCacheManager; every other class, including the generic
	 * manager, gives false. A null argument throws NullPointerException from equals.
	 */
	public static boolean cacheRegionRequiresAllRemove(Class cacheManager) {
		if (cacheManager.equals(SQLCountCacheManager.class))
			return true;

		return false;
	}

}
