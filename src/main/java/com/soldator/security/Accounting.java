package com.soldator.security;

import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

/**
 * The accounting record of who changed the inventory: one line a change in the log
 * System/Accounting, written whatever the log's level.
 */
public class Accounting
{
	private static final LogPrinter s_log = Log.getLog("System/Accounting");

	public static void deviceAdded(DeviceVO device, String userName)
	{
		s_log.print(Accounting.class, "Device added by " + userName + ": " + describe(device));
	}

	public static void deviceDeleted(DeviceVO device, String userName)
	{
		s_log.print(Accounting.class, "Device deleted by " + userName + ": " + describe(device));
	}

	public static void deviceModified(DeviceVO device, String change, String userName)
	{
		s_log.print(Accounting.class, "Device modified by " + userName + ": " + describe(device) + ": " + change);
	}

	private static String describe(DeviceVO device)
	{
		return "ID " + device.getDeviceID() + ", " + device.getPrimaryIPAddress()
			+ (device.getHostName() == null ? "" : " (" + device.getHostName() + ")");
	}
}
