package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.IpVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.util.Collection;

/**
 * Local Interface Declaration
 */
public interface IpManagementLocal
	extends javax.ejb.EJBLocalObject
{
	/**
	 * Returns the device with its secondary addresses (console, NAT, TFTP server) loaded.
	 */
	public DeviceVO loadSecondaryIps(DeviceVO device);

	/**
	 * Stores the primary and/or the secondary addresses of the device.
	 */
	public void storeIps(DeviceVO device, boolean primary, boolean secondary) throws ValueObjectError;

	public Collection<IpVO> listIpsByValue(String ipValue, boolean useView, boolean includeNat);

	public Collection<IpVO> listConnectionPathIpsByDeviceID(Integer deviceID);
}
