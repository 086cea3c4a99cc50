package com.soldator.driver.data;

import java.util.Map;

/**
 * Brings data of a device up to date, from the device or from the values given.
 */
public interface DeviceDataUpdater {
	/**
	 * Updates the data; the variables are those of the updater's scripts.
	 */
	void updateData(Map variables);

	/**
	 * Returns what the last update gave, by result name.
	 */
	Map getOutput();
}
