package com.soldator.util;

import com.soldator.util.config.Config;

/**
 * The settings of what removing a device does: "YES" deletes it (with its context children),
 * "DISABLE" only marks it unmanaged; any other value refuses the removal.
 */
public class ConfigUtil {

	private ConfigUtil() {
	}

	/**
	 * The rule of a device removed by a user (setting DEVICE_DELETE/RULE, "YES").
	 */
	public static String getDeviceDeleteRule() {
		return Config.getConfig().get("DEVICE_DELETE/RULE", "YES");
	}

	/**
	 * The rule of a device an import no longer lists or that is long inaccessible (setting
	 * DEVICE_IMPORT/DELETE_RULE, "DISABLE").
	 */
	public static String getDeviceDeleteAfterImportRule() {
		return Config.getConfig().get("DEVICE_IMPORT/DELETE_RULE", "DISABLE");
	}
}
