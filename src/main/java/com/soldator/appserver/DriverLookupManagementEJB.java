/*
 * Looks up the driver record of one device in RN_DRIVER_LOOKUP and returns at most the first
 * matching row as a value object.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DriverLookupVO;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;

import java.util.List;

/**
 * Which driver each device is managed with (RN_DRIVER_LOOKUP).
 */
public class DriverLookupManagementEJB extends RenditionSessionBean {

	/**
	 * Returns the device's driver, or null when it has none.
	 */
	public DriverLookupVO findDriverLookupByDeviceID(Integer deviceID) {
		List<DriverLookupVO> found = query("SELECT DriverLookupID, DeviceID, BaseModelName, DriverName, IsLookupSkipped,"
			+ " LastModifiedDate, DeviceFamilyName FROM RN_DRIVER_LOOKUP WHERE DeviceID = ?", rs -> {
				DriverLookupVO lookup = new DriverLookupVO();
				lookup.setDriverLookupID(ValueObjectSQLUtil.getNullableInt(rs, 1));
				lookup.setDeviceID(ValueObjectSQLUtil.getNullableInt(rs, 2));
				lookup.setBaseModelName(rs.getString(3));
				lookup.setDriverName(rs.getString(4));
				// IsLookupSkipped becomes a boolean by comparing it with 1. The value 1 gives
				// true; 0, any other number, or NULL (which getInt reads as 0) gives false.
				lookup.setLookupSkipped(rs.getInt(5) == 1);
				lookup.setLastModifiedDate(rs.getTimestamp(6));
				lookup.setDeviceFamilyName(rs.getString(7));
				return lookup;
			}, deviceID);
		// If several rows match the device, only the first one the database returns is used, and
		// no ORDER BY fixes which one that is.
		return found.isEmpty() ? null : found.get(0);
	}
}
