package com.soldator.util;

/**
 * Sizes of the database's column types.
 */
public class DBUtil {
	/** The most a TEXT column holds (MySQL and MariaDB TEXT, in bytes). */
	public static final int DB_TYPE_TEXT_SIZE = 65535;

	private DBUtil() {
	}
}
