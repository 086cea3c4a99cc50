/*
 * Local view of the device data bean, covering reads of logs, blocks and models plus clearing
 * source references. The implementing bean applies the caller's view clause to every query, so
 * results hold only visible data.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceAccessLogVO;
import com.soldator.appserver.persistence.DeviceDataVO;
import com.soldator.appserver.persistence.ModelVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.util.Collection;
import java.util.Date;

/**
 * Local Interface Declaration
 */
public interface DeviceDataManagementLocal
	extends javax.ejb.EJBLocalObject
{
	/**
	 * Sets SourceDeviceDataID to NULL wherever it points at one of this device's blocks, so those
	 * blocks can then be deleted.
	 */
	public void disableSourceDeviceDataIDForDevice(Integer deviceID);

	public String getRawConfigByIP(String pIpAddress, Integer pContextLines, Integer pDeviceId) throws ValueObjectError;

	public DeviceAccessLogVO lookupLatestDeviceAccessLog(String pIpAddress) throws ValueObjectError;

	/**
	 * Diffs the second-newest configuration against the newest; fewer than two configurations
	 * throws.
	 */
	public String showLatestDiff(String pIpAddress, Integer pContextLines, Integer pDeviceId) throws ValueObjectError;

	/**
	 * Either date may be null, defaulting to the epoch and now; blocks come back oldest first
	 * without their text.
	 */
	public Collection lookupDeviceDataRoutingByDevicePrimaryIp(String pDeviceIp, Date pStartDate, Date pEndDate) throws ValueObjectError;

	public String getRoutingTable(Integer pDeviceDataId) throws ValueObjectError;

	public Collection listShowOSPFNeighborsModel(String pIpAddress, Date pStartDate, Date pEndDate) throws ValueObjectError;

	/**
	 * Returns the block with its data; an unknown or unseen ID throws.
	 */
	public DeviceDataVO lookupDeviceDataByID(Integer pDeviceDataId) throws ValueObjectError;

	public String getDiagnosticText(DeviceDataVO pDeviceData) throws ValueObjectError;

	public ModelVO getBasicIPModel(String pIpAddress, Integer pDeviceId) throws ValueObjectError;

	/**
	 * Returns the text form of the interfaces model built from the newest ShowInterfaces block.
	 */
	public String getShowInterfaces(String pIpAddress, Integer pDeviceId) throws ValueObjectError;

	public Collection listDeviceInfoModel(String pIpAddress) throws ValueObjectError;

	public ModelVO getDeviceInfoModel(String pIpAddress, Integer pDeviceId) throws ValueObjectError;
}
