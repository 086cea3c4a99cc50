/*
 * Tests the real cache managers from DistributedCacheFactory in this JVM. They check that a
 * manager stores and returns copies, not the caller's objects, and that removing a device also
 * drops that device's driver lookup. Turning the cache setting off swaps every manager's mechanism
 * to DisabledCache, and turning it back on starts with an empty region. A RemoteCacheUpdater that
 * has been serialized and applied here removes one entry or, for SQL counts, the whole region. The
 * managers are shared by all tests, so each test uses IDs of its own (11–14, 21–23, 31–32).
 */
package com.soldator.distributed.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.DriverLookupVO;
import com.soldator.appserver.persistence.SiteVO;
import com.soldator.distributed.RemoteCacheUpdater;
import com.soldator.distributed.cache.implementation.BasicCache;
import com.soldator.distributed.cache.implementation.DisabledCache;
import com.soldator.distributed.cache.manager.IManageCache;
import com.soldator.distributed.cache.manager.SQLCountCacheManager;
import com.soldator.distributed.cache.manager.SiteVOCacheManager;
import com.soldator.util.SerializationSupport;
import com.soldator.util.config.Config;

/**
 * The caches as the beans use them: JCS regions configured by the shipped cache.ccf, copies in
 * and out, the switch to DisabledCache by setting, and removals that arrive from a peer core.
 */
public class DistributedCacheFactoryTest {
	@BeforeClass
	public static void noPeers() {
		// the test JVM has no core table to broadcast removals to
		System.setProperty("UNITTEST", "1");
	}

	private static DeviceVO device(int id, String hostName) {
		DeviceVO d = new DeviceVO();
		d.setDeviceID(new Integer(id));
		d.setHostName(hostName);
		return d;
	}

	/**
	 * Sets the device ID and the lookup's own ID separately, so a test can tell which of the two
	 * fields a removal matches.
	 */
	private static DriverLookupVO lookup(int deviceID, int driverLookupID) {
		DriverLookupVO l = new DriverLookupVO();
		l.setDeviceID(new Integer(deviceID));
		l.setDriverLookupID(new Integer(driverLookupID));
		return l;
	}

	@Test
	public void deviceCacheKeepsCopiesUntilRemoved() {
		IManageCache<Integer, DeviceVO> cache = DistributedCacheFactory.getDeviceVOCache();
		assertTrue(cache.getCacheMechanism() instanceof BasicCache);
		assertTrue(cache.getCacheMechanism().isInitialized());
		DeviceVO stored = device(11, "r11");
		cache.storeInCache(stored);
		// Changing the object after it is stored has no effect on the cache, so storeInCache kept
		// a copy.
		stored.setHostName("changed after store");

		DeviceVO read = cache.getFromCache(new Integer(11));
		assertEquals("r11", read.getHostName());
		// Each read also returns a fresh copy: changing one is not seen by the next read, and two
		// reads are never the same object.
		read.setHostName("changed after read");
		assertEquals("r11", cache.getFromCache(new Integer(11)).getHostName());
		assertNotSame(cache.getFromCache(new Integer(11)), cache.getFromCache(new Integer(11)));
		// The factory returns one manager instance per kind, so tests that fetch it again share
		// its state.
		assertTrue(cache == DistributedCacheFactory.getDeviceVOCache());

		cache.removeFromCacheByKey(new Integer(11));
		assertNull(cache.getFromCache(new Integer(11)));
		// removing a device drops its driver lookup, not the lookup whose own ID is the device's
		IManageCache<Object, DriverLookupVO> lookups = DistributedCacheFactory.getDriverLookupVOCache();
		// lookup(14, 7) is stored under "DeviceID14" and lookup(8, 14) under "DeviceID8". Removing
		// device 14 must drop only the first, which shows the match is made on DeviceID and not on
		// DriverLookupID.
		lookups.storeInCache(lookup(14, 7));
		lookups.storeInCache(lookup(8, 14));
		cache.storeInCache(device(14, "r14"));
		// removeFromCache takes the value and finds the key from the value's device ID.
		cache.removeFromCache(cache.getFromCache(new Integer(14)));
		assertNull(lookups.getFromCache("DeviceID14"));
		assertNotNull(lookups.getFromCache("DeviceID8"));
		cache.storeInCache(device(12, "r12"));
		cache.storeInCache(new Integer(13), device(13, "r13"));
		cache.removeAllKeysFromCache();
		assertNull(cache.getFromCache(new Integer(12)));
		assertNull(cache.getFromCache(new Integer(13)));
	}

	@Test
	public void settingSwitchesEveryManagerBetweenRegionAndDisabledCache() {
		IManageCache<Integer, DeviceVO> cache = DistributedCacheFactory.getDeviceVOCache();
		cache.storeInCache(device(21, "r21"));
		try {
			// The manager fetched earlier changes mechanism without being fetched again, so the
			// setting is read each time the mechanism is asked for.
			Config.getConfig().set(BasicCache.CACHE_ENABLED_CONFIG_OPTION, "false");
			assertTrue(cache.getCacheMechanism() instanceof DisabledCache);
			// With caching off, a store is dropped and the read below finds nothing.
			cache.storeInCache(device(22, "r22"));
			assertNull(cache.getFromCache(new Integer(22)));
			// a manager made while caching is off starts disabled
			assertTrue(DistributedCacheFactory.getUserVOCache().getCacheMechanism() instanceof DisabledCache);
		} finally {
			// Setting the value back in finally means later tests get BasicCache even if an
			// assertion above failed.
			Config.getConfig().set(BasicCache.CACHE_ENABLED_CONFIG_OPTION, "true");
		}
		assertTrue(cache.getCacheMechanism() instanceof BasicCache);
		assertEquals("DEVICE_VO_REGION", cache.getRegionName());
		assertEquals("USER_VO_REGION", DistributedCacheFactory.getUserVOCache().getRegionName());
		// nothing from before the switch is served again
		assertNull(cache.getFromCache(new Integer(21)));
		cache.storeInCache(device(23, "r23"));
		assertEquals("r23", cache.getFromCache(new Integer(23)).getHostName());
	}

	/**
	 * Encoding the updater to a string and decoding it before applyLocally also tests that the
	 * key, region and manager class survive serialization.
	 */
	private static void receive(Object value, String region, Class manager) throws Exception {
		RemoteCacheUpdater update = new RemoteCacheUpdater();
		update.setCacheKey(value);
		update.setCacheRegion(region);
		update.setCacheManager(manager);
		update.setCreateTime(new java.util.Date());
		// as it travels to the peer
		((RemoteCacheUpdater) SerializationSupport.decodeToObject(SerializationSupport.encodeToString(update))).applyLocally();
	}

	@Test
	public void removalFromAPeerRemovesTheEntryHere() throws Exception {
		IManageCache<Integer, SiteVO> sites = DistributedCacheFactory.getSiteVOCache();
		SiteVO site = new SiteVO();
		site.setSiteID(new Integer(31));
		site.setName("east");
		sites.storeInCache(site);
		// The copy keeps the name "east" and gets only a new ID, so removing site 31 must go by ID
		// and leave 32 in place.
		SiteVO other = new SiteVO(site);
		other.setSiteID(new Integer(32));
		sites.storeInCache(other);

		receive(site, BasicCache.SITEVO_REGION, SiteVOCacheManager.class);
		assertNull(sites.getFromCache(new Integer(31)));
		assertNotNull(sites.getFromCache(new Integer(32)));

		// SQL counts depend on each other: a removal from a peer empties the region
		IManageCache<String, Integer> counts = DistributedCacheFactory.getSQLCountQueryCache();
		counts.storeInCache("SELECT COUNT(*) FROM RN_DEVICE", new Integer(4));
		counts.storeInCache("SELECT COUNT(*) FROM RN_SITE", new Integer(1));
		// The value 4 matches neither cached query string, yet the RN_SITE entry is gone: the
		// whole region is emptied, whatever the value is.
		receive(new Integer(4), BasicCache.SQL_COUNT_REGION, SQLCountCacheManager.class);
		assertNull(counts.getFromCache("SELECT COUNT(*) FROM RN_SITE"));
	}
}
