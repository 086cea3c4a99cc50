package com.soldator.driver.data;

import com.soldator.driver.access.DeviceAuthenticationProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How to reach a device: sets of access variables (host, port, connect_protocol, username,
 * password, ...) by index, the first (0) being the one in use. Its updater "InternalUpdater" takes
 * a map of index to variables.
 */
public class DeviceAccessData extends DeviceData {
	public DeviceAccessData(int deviceID, Date timeStamp, DeviceCompositeData compositeData) {
		super(deviceID, timeStamp, compositeData);
		m_updaters.put("InternalUpdater", new DeviceDataUpdater() {
			public void updateData(Map variables) {
				m_values.clear();
				for (Object index : variables.keySet()) {
					m_values.put(index.toString(), new HashMap((Map) variables.get(index)));
				}
			}

			public Map getOutput() {
				return m_values;
			}
		});
	}

	/**
	 * Returns the access variables in use, none when not set.
	 */
	public Map getAccessVariables() {
		Object variables = m_values.get("0");
		return variables instanceof Map ? (Map) variables : new HashMap();
	}

	/**
	 * Returns the ways to sign in that the sets of access variables give, in the order of their
	 * indexes.
	 */
	public DeviceAuthenticationProvider getAuthenticationProvider() {
		List<Map> sets = new ArrayList<Map>();
		for (int i = 0; m_values.get(String.valueOf(i)) instanceof Map; i++) {
			sets.add((Map) m_values.get(String.valueOf(i)));
		}
		return new DeviceAuthenticationProvider(sets);
	}
}
