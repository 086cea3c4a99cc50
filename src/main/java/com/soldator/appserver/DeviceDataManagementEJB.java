package com.soldator.appserver;

/**
 * The data read from the devices (RN_DEVICE_DATA): blocks of a type (e.g. configuration), each
 * with the access of the device it was read in. A block may be taken from another device's
 * (SourceDeviceDataID).
 */
public class DeviceDataManagementEJB extends RenditionSessionBean {

	/**
	 * Makes the blocks taken from the device's blocks no longer name them as their source.
	 */
	public void disableSourceDeviceDataIDForDevice(Integer deviceID) {
		update(null, "UPDATE RN_DEVICE_DATA d INNER JOIN RN_DEVICE_DATA s ON d.SourceDeviceDataID = s.DeviceDataID"
			+ " SET d.SourceDeviceDataID = NULL WHERE s.DeviceID = ?", deviceID);
	}
}
