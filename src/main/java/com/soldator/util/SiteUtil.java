package com.soldator.util;

import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.util.log.Log;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * What the sites (RN_SITE) of this install tell.
 */
public class SiteUtil {

	private SiteUtil() {
	}

	/**
	 * Tells whether the inventory is partitioned: whether there is a site besides the default
	 * one.
	 */
	public static boolean isSystemPartitioned() {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		Exception tmpEx = null;
		try {
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new Statement(conn.createStatement());
			rs = stmt.executeQuery("SELECT COUNT(*) FROM RN_SITE");
			rs.next();
			return rs.getInt(1) > 1;
		} catch (SQLException sqle) {
			tmpEx = sqle;
			Log.getLog("System/DB").error(SiteUtil.class, "Exception counting the sites", sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs, tmpEx);
		}
	}
}
