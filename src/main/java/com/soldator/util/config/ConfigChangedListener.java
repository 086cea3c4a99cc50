package com.soldator.util.config;

/**
 * Told when the configuration changes.
 */
public interface ConfigChangedListener {
	/**
	 * Called after a change of the configuration, and once when the listener is registered.
	 */
	void configChanged();
}
