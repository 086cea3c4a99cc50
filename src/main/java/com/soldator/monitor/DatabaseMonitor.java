package com.soldator.monitor;

import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.util.config.Config;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Checks that the server reaches its database: takes a connection of the pool
 * (DatabaseConnectionFactory) and counts the cores of RN_CORE through it, waiting at most
 * monitor/DatabaseMonitor/timeout seconds (10) for the answer.
 */
public class DatabaseMonitor implements IMonitor {

	public String getDescription() {
		return "Connection to the database";
	}

	/**
	 * The database, its URL, user and driver, the cores it holds, the time the check took and the
	 * verdict; the same text whether detailed or not.
	 */
	public DiagnosticResult getDiagnostics(boolean detailed) {
		int timeout = Config.getConfig().get("monitor/DatabaseMonitor/timeout", 10);
		StringBuffer sb = new StringBuffer();
		long start = System.currentTimeMillis();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			conn = DatabaseConnectionFactory.getConnection();
			DatabaseMetaData md = conn.getMetaData();
			sb.append("Database: ").append(md.getDatabaseProductName()).append(" ")
				.append(md.getDatabaseProductVersion()).append("\n");
			sb.append("URL: ").append(md.getURL()).append("\n");
			sb.append("User: ").append(md.getUserName()).append("\n");
			sb.append("Driver: ").append(md.getDriverName()).append(" ").append(md.getDriverVersion()).append("\n");
			stmt = new Statement(conn.createStatement());
			stmt.getStatement().setQueryTimeout(timeout);
			rs = stmt.executeQuery("SELECT COUNT(*) FROM RN_CORE");
			rs.next();
			sb.append("Cores: ").append(rs.getInt(1)).append("\n");
			sb.append("Status: OK (").append(System.currentTimeMillis() - start).append(" ms)\n");
		} catch (SQLException e) {
			sb.append("Status: failed: ").append(e.getMessage()).append("\n");
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs, null);
		}
		return new DiagnosticResult(sb.toString());
	}
}
