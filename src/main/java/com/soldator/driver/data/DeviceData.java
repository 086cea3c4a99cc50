package com.soldator.driver.data;

import com.soldator.util.RenditionUncheckedException;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of values of a device at a time, with the updaters that fill it.
 */
public class DeviceData {
	protected final int m_deviceID;
	protected final Date m_timeStamp;
	protected final DeviceCompositeData m_compositeData;
	protected final Map<String,Object> m_values = new LinkedHashMap<String,Object>();
	protected final Map<String,DeviceDataUpdater> m_updaters = new HashMap<String,DeviceDataUpdater>();

	public DeviceData(int deviceID, Date timeStamp, DeviceCompositeData compositeData) {
		m_deviceID = deviceID;
		m_timeStamp = timeStamp;
		m_compositeData = compositeData;
	}

	public DeviceDataUpdater getUpdater(String name) {
		DeviceDataUpdater updater = m_updaters.get(name);
		if (updater == null) {
			throw new RenditionUncheckedException("The data of device " + m_deviceID + " has no updater " + name);
		}
		return updater;
	}

	/**
	 * Takes the latest values collected for the device, those of the composite data it belongs
	 * to; without one there is nothing newer than what it holds.
	 */
	public void populateWithLatest() {
		if (m_compositeData != null) {
			m_values.putAll(m_compositeData.getStoredTexts());
		}
	}

	public Map<String,Object> getValues() {
		return m_values;
	}
}
