package com.soldator.dib;

import java.util.Date;

/**
 * The stored data of a device at a time: the text of each of its data blocks (RN_DEVICE_DATA) by
 * block type, e.g. "configuration" or the type of a model such as "BasicIP".
 */
public class DeviceData extends com.soldator.driver.data.DeviceData {

	public DeviceData(int deviceID, Date timeStamp) {
		super(deviceID, timeStamp, null);
	}

	public int getDeviceId() {
		return m_deviceID;
	}
}
