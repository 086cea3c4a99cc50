package com.soldator.appserver.persistence;

import com.hp.nas.sql.Statement;
import com.soldator.appserver.RenditionTransaction;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Hands out connections of the server's pooled DataSource, the one the datasource service
 * (com.hp.nas.datasource.C3P0EncryptedPoolDataSource) binds in JNDI under the setting
 * database/jndi_name, and tells which database it is.
 */
public class DatabaseConnectionFactory {
	/** The JNDI name of the DataSource when database/jndi_name is not set. */
	public static final String DEFAULT_JNDI_NAME = "java:/NASDS";

	private static final LogPrinter s_log = Log.getLog("System/DB");

	private static DataSource s_dataSource;
	private static String s_databaseType;

	/**
	 * Returns a connection of the pool; the caller gives it back through closeConnection. While a
	 * RenditionTransaction is open on this thread, it is the transaction's connection.
	 */
	public static Connection getConnection() throws SQLException {
		Connection transaction = RenditionTransaction.getConnection();
		return transaction != null ? transaction : getDataSource().getConnection();
	}

	private static synchronized DataSource getDataSource() throws SQLException {
		if (s_dataSource == null) {
			String name = Config.getConfig().get("database/jndi_name", DEFAULT_JNDI_NAME);
			try {
				s_dataSource = (DataSource) new InitialContext().lookup(name);
			} catch (NamingException e) {
				throw new SQLException("No DataSource bound under " + name + ": " + e, e);
			}
		}
		return s_dataSource;
	}

	/**
	 * Closes the result set, the statement and the connection, each that is not null. Errors on
	 * closing are logged, not thrown, since this is called in finally blocks.
	 *
	 * @param e the exception that ended the work with the connection, or null when it ended well
	 */
	public static void closeConnection(Connection conn, Statement stmt, ResultSet rs, Exception e) {
		if (e != null && s_log.atDebug()) {
			s_log.debug(DatabaseConnectionFactory.class, "Closing the connection after an error: " + e);
		}
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException sqle) {
				s_log.error(DatabaseConnectionFactory.class, "Could not close a result set", sqle);
			}
		}
		closeConnection(conn, stmt);
	}

	/**
	 * Closes the statement and the connection, each that is not null.
	 */
	public static void closeConnection(Connection conn, Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				s_log.error(DatabaseConnectionFactory.class, "Could not close a statement", sqle);
			}
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException sqle) {
				s_log.error(DatabaseConnectionFactory.class, "Could not close a connection", sqle);
			}
		}
	}

	/**
	 * Returns the type of the database as the dialects name it: "Oracle", "MSSQLServer" or
	 * "MySQL" (MySQL and MariaDB); another database gives its product name.
	 */
	public static synchronized String getDatabaseType() {
		if (s_databaseType == null) {
			Connection conn = null;
			try {
				conn = getConnection();
				String product = conn.getMetaData().getDatabaseProductName();
				if (product.indexOf("Oracle") >= 0) {
					s_databaseType = "Oracle";
				} else if (product.indexOf("Microsoft") >= 0) {
					s_databaseType = "MSSQLServer";
				} else if (product.equals("MySQL") || product.equals("MariaDB")) {
					s_databaseType = "MySQL";
				} else {
					s_databaseType = product;
				}
			} catch (SQLException e) {
				throw new IllegalStateException("The database can't be reached: " + e, e);
			} finally {
				closeConnection(conn, null);
			}
		}
		return s_databaseType;
	}

	public static boolean isOracle() {
		return "Oracle".equals(getDatabaseType());
	}

	/**
	 * Returns the table hint that reads without taking locks: " WITH (NOLOCK)" on SQL Server,
	 * nothing on the others.
	 */
	public static String getNoLockString() {
		return "MSSQLServer".equals(getDatabaseType()) ? " WITH (NOLOCK)" : "";
	}

	private DatabaseConnectionFactory() {
	}
}
