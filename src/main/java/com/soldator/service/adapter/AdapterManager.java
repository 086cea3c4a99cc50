package com.soldator.service.adapter;

import com.soldator.util.config.Config;

/**
 * Gives the credentials the server signs in to its database with, so that they stay out of the
 * datasource's service descriptor. They are the settings database/user (default root) and
 * database/password (default empty).
 */
public class AdapterManager {
	private static final AdapterManager s_instance = new AdapterManager();

	public static AdapterManager getAM() {
		return s_instance;
	}

	/**
	 * Returns the database user.
	 */
	public String getU() {
		return Config.getConfig().get("database/user", "root");
	}

	/**
	 * Returns the database password.
	 */
	public String getS() {
		return Config.getConfig().get("database/password", "");
	}

	private AdapterManager() {
	}
}
