package com.soldator.service;

import java.util.Map;

/**
 * The settings of a driver: the values of its DriverSettings component, the parents' included.
 */
public class DriverSettings {
	private final Map<String,String> m_settings;

	DriverSettings(Map<String,String> settings) {
		m_settings = settings;
	}

	/**
	 * Returns the setting, or null when the driver has none of that name.
	 */
	public String getSetting(String name) {
		return m_settings.get(name);
	}

	public String getSetting(String name, String defaultValue) {
		String value = m_settings.get(name);
		return value != null ? value : defaultValue;
	}

	/**
	 * Returns all settings by name.
	 */
	public Map<String,String> getValues() {
		return m_settings;
	}
}
