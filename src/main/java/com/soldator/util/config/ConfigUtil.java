package com.soldator.util.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of configuration changes.
 */
public class ConfigUtil {
	private static final List<ConfigChangedListener> s_listeners = new ArrayList<ConfigChangedListener>();

	/**
	 * Registers a listener and calls it once at once, so that state it reads from the
	 * configuration is set from the start.
	 */
	public static void registerListener(ConfigChangedListener listener) {
		synchronized (s_listeners) {
			s_listeners.add(listener);
		}
		listener.configChanged();
	}

	/**
	 * Tells every registered listener that the configuration changed.
	 */
	public static void configChanged() {
		List<ConfigChangedListener> listeners;
		synchronized (s_listeners) {
			listeners = new ArrayList<ConfigChangedListener>(s_listeners);
		}
		for (ConfigChangedListener listener : listeners) {
			listener.configChanged();
		}
	}

	private ConfigUtil() {
	}
}
