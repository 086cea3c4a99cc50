/*
 * Hands out typed cache managers, one per data region, and creates each one on its first request.
 * Every public accessor passes a region name and a manager class from BasicCache to the private
 * CacheLoader singleton. CacheLoader asks CacheRegistry for a manager registered under that class.
 * If there is none, it builds one by reflection around either a BasicCache or a DisabledCache,
 * depending on the enabled setting at that moment, and registers it. A static initializer makes
 * configuration changes trigger the registry's settings check.
 */
package com.soldator.distributed.cache;

import com.soldator.appserver.persistence.AuthenticationRuleVO;
import com.soldator.appserver.persistence.CoreVO;
import com.soldator.appserver.persistence.CustomDataVO;
import com.soldator.appserver.persistence.DeviceAuthenticationVO;
import com.soldator.appserver.persistence.DeviceGroupVO;
import com.soldator.appserver.persistence.DeviceLastUsedVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.DeviceViewVO;
import com.soldator.appserver.persistence.DriverLookupVO;
import com.soldator.appserver.persistence.IpVO;
import com.soldator.appserver.persistence.RelationshipTypeVO;
import com.soldator.appserver.persistence.SiteVO;
import com.soldator.appserver.persistence.UserVO;
import com.soldator.distributed.cache.implementation.BasicCache;
import com.soldator.distributed.cache.implementation.DisabledCache;
import com.soldator.distributed.cache.implementation.ICacheObjects;
import com.soldator.distributed.cache.manager.IManageCache;
import com.soldator.distributed.cache.registry.CacheRegistry;
import com.soldator.security.UserGroupPermissions;
import com.soldator.security.UserPermissions;
import com.soldator.util.config.ConfigChangedListener;
import com.soldator.util.config.ConfigUtil;

import java.lang.reflect.Constructor;

public class DistributedCacheFactory {
	static {
		// Runs once, when this class is first initialized. From then on, every configuration
		// change makes the registry re-check its cache settings.
		ConfigUtil.registerListener(new ConfigChangedListener() {
			@Override
			public void configChanged() {
				CacheRegistry.getInstance().checkCacheSettings();
			}
		});
	}

	/**
	 * 
	 * This method will return a class from the cache or it will create a new instance of a 
	 * class type if it does not have a class available for the requested region.
	 *
	 * @return The cache manager for the authentication rule region.
	 */
	public static IManageCache<Integer, AuthenticationRuleVO> getAuthRuleVOCache() {
		// The cast is unchecked because generics are erased, so the key and value types in this
		// signature are not verified when the manager is fetched. Each accessor below follows the
		// same pattern.
		return (IManageCache<Integer, AuthenticationRuleVO>) CacheLoader.getInstance().getCache(BasicCache.AUTH_RULEVO_REGION, BasicCache.AUTH_RULEVO_REGION_MANAGER);
	}

	public static IManageCache<Integer, CoreVO> getCoreVOCache() {
		return (IManageCache<Integer, CoreVO>) CacheLoader.getInstance().getCache(BasicCache.COREVO_REGION, BasicCache.COREVO_REGION_MANAGER);
	}

	public static IManageCache<Integer, CustomDataVO> getCustomDataVOCache() {
		return (IManageCache<Integer, CustomDataVO>) CacheLoader.getInstance().getCache(BasicCache.CUSTOMDATAVO_REGION, BasicCache.CUSTOMDATAVO_REGION_MANGER);
	}

	public static IManageCache<Integer, DeviceAuthenticationVO> getDeviceAuthenticationVOCache() {
		return (IManageCache<Integer, DeviceAuthenticationVO>) CacheLoader.getInstance().getCache(BasicCache.DEVICEAUTHVO_REGION, BasicCache.DEVICEAUTHVO_REGION_MANAGER);
	}

	public static IManageCache<Integer, DeviceGroupVO> getDeviceGroupVOCache() {
		return (IManageCache<Integer, DeviceGroupVO>) CacheLoader.getInstance().getCache(BasicCache.DEVICEGROUPVO_REGION, BasicCache.DEVICEGROUPVO_REGION_MANGER);
	}

	public static IManageCache<Integer, DeviceLastUsedVO> getDeviceLastUsedVOCache() {
		return (IManageCache<Integer, DeviceLastUsedVO>) CacheLoader.getInstance().getCache(BasicCache.DEVICELASTUSEDVO_REGION, BasicCache.DEVICELASTUSEDVO_REGION_MANAGER);
	}

	public static IManageCache<Integer, DeviceViewVO> getDeviceViewVOCache() {
		return (IManageCache<Integer, DeviceViewVO>) CacheLoader.getInstance().getCache(BasicCache.DEVICEVIEWVO_REGION, BasicCache.DEVICEVIEWVO_REGION_MANGER);
	}

	public static IManageCache<Integer, DeviceVO> getDeviceVOCache() {
		return (IManageCache<Integer, DeviceVO>) CacheLoader.getInstance().getCache(BasicCache.DEVICEVO_REGION, BasicCache.DEVICEVO_REGION_MANAGER);
	}

	/**
	 * Unlike most regions here, this one is keyed by Object rather than Integer.
	 */
	public static IManageCache<Object, DriverLookupVO> getDriverLookupVOCache() {
		return (IManageCache<Object, DriverLookupVO>) CacheLoader.getInstance().getCache(BasicCache.DRIVERLOOKUPVO_REGION, BasicCache.DRIVERLOOKUPVO_REGION_MANGER);
	}

	/**
	 * This region is also the fallback that getCacheByRegionName returns when it finds nothing.
	 */
	public static IManageCache<Object, Object> getGenericCache() {
		return (IManageCache<Object, Object>) CacheLoader.getInstance().getCache(BasicCache.GENERIC_REGION, BasicCache.GENERIC_REGION_MANGER );
	}

	public static IManageCache<Integer, IpVO> getIpVOCache() {
		return (IManageCache<Integer, IpVO>) CacheLoader.getInstance().getCache(BasicCache.IPVO_REGION, BasicCache.IPVO_REGION_MANAGER );
	}

	public static IManageCache<Integer, RelationshipTypeVO> getRelationshipTypeVOCache() {
		return (IManageCache<Integer, RelationshipTypeVO>) CacheLoader.getInstance().getCache(BasicCache.RELATIONSHIPTYPEVO_REGION, BasicCache.RELATIONSHIPTYPEVO_REGION_MANAGER );
	}

	public static IManageCache<Integer, SiteVO> getSiteVOCache() {
		return (IManageCache<Integer, SiteVO>) CacheLoader.getInstance().getCache(BasicCache.SITEVO_REGION, BasicCache.SITEVO_REGION_MANAGER );
	}

	/**
	 * Keys in this region are strings and the values are Integer counts.
	 */
	public static IManageCache<String,Integer> getSQLCountQueryCache() {
		return (IManageCache<String,Integer>) CacheLoader.getInstance().getCache(BasicCache.SQL_COUNT_REGION, BasicCache.SQL_COUNT_REGION_MANAGER);
	}

	public static IManageCache<Integer,UserGroupPermissions> getUserGroupPermissionCache() {
		return (IManageCache<Integer,UserGroupPermissions>) CacheLoader.getInstance().getCache(BasicCache.USERGROUPPERMISSIONS_REGION, BasicCache.USERGROUPPERMISSION_MANAGER);
	}

	public static IManageCache<Integer,UserPermissions> getUserPermissionCache() {
		return (IManageCache<Integer,UserPermissions>) CacheLoader.getInstance().getCache(BasicCache.USERPERMISSIONS_REGION, BasicCache.USERPERMISSION_MANAGER);
	}

	public static IManageCache<Integer, UserVO> getUserVOCache() {
		return (IManageCache<Integer, UserVO>) CacheLoader.getInstance().getCache(BasicCache.USERVO_REGION, BasicCache.USERVO_REGION_MANGER);
	}

	/**
	 * Lazily created singleton that builds cache managers by reflection. getInstance and
	 * getCache are both synchronized, so concurrent requests for one region share a single
	 * registered manager.
	 */
	private static class CacheLoader {
		/**
		 * Created on the first getInstance call and kept afterwards. Because getInstance is
		 * synchronized, two threads cannot each build a loader.
		 */
		private static CacheLoader s_instance = null;

		private CacheLoader() {
			init();
		}

		public static synchronized CacheLoader getInstance() {
			if(s_instance==null) {
				s_instance = new CacheLoader();
			}

			return s_instance;
		}

		/**
		 * Cloning is refused, so the singleton cannot be copied.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException { throw new CloneNotSupportedException("Unsupported"); }

		/**
		 * The lookup uses the manager class only, and region matters only when a new manager has
		 * to be built. Two calls with the same manager and different regions therefore get the
		 * first one created. Since the method is synchronized, the check-then-create sequence
		 * cannot interleave between threads.
		 */
		public synchronized IManageCache<?,?> getCache(String region, Class manager){

			IManageCache <?,?>cache = CacheRegistry.getInstance().lookupCache(manager);
			
			if(cache==null){
				ICacheObjects cacheImpl = null;
				
				// The enabled flag is read only here, when a manager is first created. For
				// example, with system/cache/enabled set to false, a new manager wraps a
				// DisabledCache whose get always returns null.
				boolean cacheEnabled=BasicCache.isEnabled();
	
				if(cacheEnabled)
					cacheImpl=new BasicCache(region, manager);
				else cacheImpl = new DisabledCache();
				
				try {
		
					Class[] argType = {ICacheObjects.class};
		
					// Each manager class needs a public constructor that takes exactly one
					// ICacheObjects. Otherwise getConstructor throws NoSuchMethodException, which
					// ends up in the catch below.
					Constructor constructor = manager.getConstructor(argType);
		
					Object[] args = {cacheImpl};
		
					cache = (IManageCache) constructor.newInstance(args);
					
					cache.setCacheMechanism(cacheImpl);
					
					// After registration, later lookupCache calls for this manager class return
					// this instance instead of building another.
					CacheRegistry.getInstance().registerCacheManager(cache);

		
				} catch (Exception e) { e.printStackTrace();}
		
			}
			
			// If reflective construction threw, the stack trace was only printed and the result
			// here is null, so callers get null rather than an exception.
			return cache;
		}

		private void init(){
		}
	}

	/**
	 * Reads the registry by manager class through getCacheManager and never creates a manager. It
	 * therefore only finds managers that were already built. When none is found, the generic cache
	 * manager is returned, and it is built at that point if needed.
	 */
	public static IManageCache<?,?> getCacheByRegionName(String cache_region, Class manager) {
		CacheRegistry cr= CacheRegistry.getInstance();
		IManageCache<?,?> cacheManager = cr.getCacheManager(manager);
		
		if (cacheManager==null)
			return getGenericCache();
		
		return cacheManager;
	}

}
