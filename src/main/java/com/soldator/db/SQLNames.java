package com.soldator.db;

import com.soldator.appserver.persistence.DatabaseConnectionFactory;

/**
 * What the SQL of the database in use needs to know about it.
 */
public class SQLNames {
	/** The JDBC drivers, by the database they reach. */
	public static final int DRIVER_ORACLE = 0;
	public static final int DRIVER_SQLSERVER = 1;
	public static final int DRIVER_MYSQL = 2;

	private static final SQLNames s_instance = new SQLNames();

	public static SQLNames getInstance() {
		return s_instance;
	}

	private SQLNames() {
	}

	/**
	 * Returns the driver of the database in use, one of the DRIVER_ constants.
	 */
	public int getJdbcDriver() {
		String type = DatabaseConnectionFactory.getDatabaseType();
		if ("Oracle".equals(type)) {
			return DRIVER_ORACLE;
		}
		return "MSSQLServer".equals(type) ? DRIVER_SQLSERVER : DRIVER_MYSQL;
	}
}
