package com.soldator.util;

import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Helpers about the sites (partitions) of the inventory.
 */
public class SiteUtil {
	/**
	 * True when the inventory is split into partitions: when there is a site besides the
	 * default one.
	 */
	public static boolean isSystemPartitioned() {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		Exception error = null;
		try {
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new Statement(conn.createStatement());
			rs = stmt.executeQuery("SELECT COUNT(*) FROM RN_SITE");
			rs.next();
			return rs.getInt(1) > 1;
		} catch (SQLException e) {
			error = e;
			throw new RenditionUncheckedException(e);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs, error);
		}
	}

	private SiteUtil() {
	}
}
