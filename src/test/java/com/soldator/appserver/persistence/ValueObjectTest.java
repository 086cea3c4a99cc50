/*
 * Checks two value-object rules. ValueObjectError gives error code 0 when built with IGNORABLE and
 * a non-zero code otherwise. DeviceVO records in its column update map the columns set since it
 * was copied or last cleared.
 */
package com.soldator.appserver.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * The rules the beans rest on: which data errors may be ignored, and which columns of a device an
 * update writes.
 */
public class ValueObjectTest {
	@Test
	public void onlyAnErrorMadeIgnorableHasCodeZero() {
		assertEquals(0, new ValueObjectError("already in group", ValueObjectError.IGNORABLE).getErrorCode());
		assertTrue(new ValueObjectError("Device", "not found", "10.1.1.1").getErrorCode() != 0);
		assertTrue(new ValueObjectError("Device", "error/not_unique").getErrorCode() != 0);
		assertEquals("Device not found: 10.1.1.1", new ValueObjectError("Device", "not found", "10.1.1.1").getMessage());
	}

	@Test
	public void columnUpdateMapHoldsTheColumnsSetSinceCopyOrClear() {
		DeviceVO device = new DeviceVO();
		device.setDeviceID(new Integer(7));
		device.setHostName("r1");
		device.setROMVersion("12.1");
		// SiteName is set but missing from the expected keys, so a setter for a field that is not
		// a column leaves the map alone.
		device.setSiteName("not a column");
		assertEquals(new HashSet<String>(Arrays.asList("DeviceID", "HostName", "ROMVersion")),
				device.getColumnUpdateMap().keySet());
		assertTrue(device.getChangedInCache());

		// The copy constructor carries the values over but starts with an empty map and the cache
		// flag false.
		DeviceVO copy = new DeviceVO(device);
		assertTrue(copy.getColumnUpdateMap().isEmpty());
		assertFalse(copy.getChangedInCache());
		assertEquals("r1", copy.getHostName());

		// Clearing the cache flag also empties the map.
		device.setChangedInCache(false);
		assertTrue(device.getColumnUpdateMap().isEmpty());
	}
}
