package com.soldator.util;

import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.EventVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.util.config.Config;
import com.soldator.util.ip.IPUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers about devices: their access methods, addresses in realms, and what changed on them.
 */
public class DeviceUtil {

	/** The realm of a device that names none. */
	private static final String DEFAULT_REALM = "Default Realm";

	/** Columns that change with every store and tell nothing about the device. */
	private static final List<String> BOOKKEEPING = Arrays.asList(
		"LastModifiedUserID", "LastRecordModifiedDate", "ChangeEventData");

	private DeviceUtil() {
	}

	/**
	 * Returns the access methods field of a device that is reached by the connection methods, in
	 * their order ("ssh+telnet"), or null for none.
	 */
	public static String populateAccessMethodsField(String[] connectionMethods) {
		if (connectionMethods == null || connectionMethods.length == 0) {
			return null;
		}
		return String.join("+", connectionMethods);
	}

	/**
	 * Returns the hop box that new devices are reached through (setting
	 * ConnectionMethods/DefaultHop), or null for none.
	 */
	public static String getDefaultHopInfo() {
		String hop = Config.getConfig().get("ConnectionMethods/DefaultHop", "");
		return hop.length() == 0 ? null : hop;
	}

	/**
	 * Returns the address with its realm in front ("realm:ip"), or the address alone when there
	 * is no realm.
	 *
	 * @param omitDefaultRealm when true, the default realm is not put in front either
	 */
	public static String addRealmToIP(String ip, String realmName, boolean omitDefaultRealm) {
		if (Validator.isBlankOrNull(realmName) || (omitDefaultRealm && DEFAULT_REALM.equals(realmName))) {
			return ip;
		}
		return IPUtils.format(ip, realmName);
	}

	/**
	 * Returns the address the device is reached at, its primary IP address.
	 */
	public static String getDeviceAddress(Integer deviceID) throws ValueObjectError {
		return RenditionSessionBean.getDeviceMgmt().lookupDeviceByID(deviceID).getPrimaryIPAddress();
	}

	/**
	 * Returns the event of what the change of a device changed: each column set on the new
	 * device (and its driver) whose value differs from the old one, as "Column: old -> new";
	 * null when nothing differs.
	 */
	public static EventVO generateDeviceInfoChangeEvent(DeviceVO oldDevice, DeviceVO newDevice) {
		List<String> columns = new ArrayList<String>();
		for (Object column : newDevice.getColumnUpdateMap().keySet()) {
			columns.add(column.toString());
		}
		columns.add("DriverName");
		StringBuilder text = new StringBuilder();
		for (String column : columns) {
			if (BOOKKEEPING.contains(column)) {
				continue;
			}
			try {
				Method getter = DeviceVO.class.getMethod("get" + column);
				Object before = getter.invoke(oldDevice);
				Object after = getter.invoke(newDevice);
				if (!RenditionUtil.eq(before, after)) {
					text.append(text.length() == 0 ? "" : "; ").append(column).append(": ")
						.append(before).append(" -> ").append(after);
				}
			} catch (ReflectiveOperationException e) {
				// a column without a getter is not shown
			}
		}
		if (text.length() == 0) {
			return null;
		}
		EventVO event = new EventVO();
		event.setEventType("Device Information Changed");
		event.setEventDeviceID(newDevice.getDeviceID());
		event.setEventUserID(newDevice.getLastModifiedUserID());
		event.setEventText(text.toString());
		return event;
	}
}
