package com.soldator.distributed.cache.registry;

import com.soldator.distributed.cache.implementation.BasicCache;
import com.soldator.distributed.cache.implementation.DisabledCache;
import com.soldator.distributed.cache.implementation.ICacheObjects;
import com.soldator.distributed.cache.manager.IManageCache;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the one cache manager of each manager class, and switches every manager between its
 * cache region (BasicCache) and DisabledCache when system/cache/enabled changes.
 */
public class CacheRegistry {
	private static final CacheRegistry s_instance = new CacheRegistry();

	private final LogPrinter m_log = Log.getLog("System/Cache");
	private final Map<Class, IManageCache<?,?>> m_managers = new HashMap<Class, IManageCache<?,?>>();

	public static CacheRegistry getInstance() {
		return s_instance;
	}

	private CacheRegistry() {
	}

	/**
	 * Returns the registered manager of the class, or null.
	 */
	public synchronized IManageCache<?,?> lookupCache(Class manager) {
		return m_managers.get(manager);
	}

	public IManageCache<?,?> getCacheManager(Class manager) {
		return lookupCache(manager);
	}

	/**
	 * Registers the manager under its class; a manager registered before under that class is
	 * replaced.
	 */
	public synchronized void registerCacheManager(IManageCache<?,?> manager) {
		m_managers.put(manager.getClass(), manager);
	}

	/**
	 * Gives each manager the mechanism the setting asks for: its region when caching is
	 * enabled, DisabledCache when not. A region is emptied when it is disabled, so that nothing
	 * stale is found in it when it is enabled again.
	 */
	public synchronized void checkCacheSettings() {
		boolean enabled = BasicCache.isEnabled();
		for (Map.Entry<Class, IManageCache<?,?>> e : m_managers.entrySet()) {
			IManageCache<?,?> manager = e.getValue();
			ICacheObjects current = manager.getCacheMechanism();
			if (enabled && current instanceof DisabledCache) {
				manager.setCacheMechanism(new BasicCache(regionOf(e.getKey()), e.getKey()));
			} else if (!enabled && !(current instanceof DisabledCache)) {
				current.remove();
				manager.setCacheMechanism(new DisabledCache());
			}
		}
		if (m_log.atDebug()) {
			m_log.debug(this, "Caches " + (enabled ? "enabled" : "disabled") + " for " + m_managers.keySet());
		}
	}

	/**
	 * Returns the region BasicCache pairs with the manager class. In BasicCache each region
	 * constant (..._REGION) is paired with the constant holding its manager class, whose name
	 * starts with the region's name (USERPERMISSION_MANAGER goes with USERPERMISSIONS_REGION), so
	 * the region is the one whose constant name shares the longest start with it.
	 */
	private static String regionOf(Class manager) {
		List<Field> regions = new ArrayList<Field>();
		String managerField = null;
		for (Field f : BasicCache.class.getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			try {
				if (f.getType() == String.class && f.getName().endsWith("_REGION")) {
					regions.add(f);
				} else if (f.getType() == Class.class && f.get(null) == manager) {
					managerField = f.getName();
				}
			} catch (IllegalAccessException ex) {
				throw new IllegalStateException(ex);
			}
		}
		if (managerField == null) {
			throw new IllegalArgumentException("No cache region for " + manager.getName());
		}
		Field best = null;
		int bestLength = -1;
		for (Field f : regions) {
			int n = 0;
			while (n < f.getName().length() && n < managerField.length() && f.getName().charAt(n) == managerField.charAt(n)) {
				n++;
			}
			if (n > bestLength) {
				best = f;
				bestLength = n;
			}
		}
		try {
			return (String) best.get(null);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
