package com.soldator.appserver;

import com.hp.nas.sql.PreparedStatement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;

/**
 * Hands out the keys of new rows. The table RN_KEY_INCREMENTOR holds the next key of each kind
 * (KeyName, e.g. "Device"); a kind without a row starts at 1. Each key is taken in a transaction
 * of its own, or in the RenditionTransaction open on the thread, so that no key is handed out
 * twice.
 */
public class KeyIncrementorFactory {

	private static final LogPrinter s_log = Log.getLog("System/DB");

	private static final String INCREMENT_SQL =
		"UPDATE RN_KEY_INCREMENTOR SET NextID = NextID + 1 WHERE KeyName = ?";
	private static final String SELECT_SQL =
		"SELECT NextID FROM RN_KEY_INCREMENTOR WHERE KeyName = ?";
	private static final String INSERT_SQL =
		"INSERT INTO RN_KEY_INCREMENTOR (KeyName, NextID) VALUES (?, 2)";

	private KeyIncrementorFactory() {
	}

	/**
	 * Returns the next key of the kind and counts it as used.
	 */
	public static Integer getNextInteger(String keyName) {
		Connection conn = null;
		Exception tmpEx = null;
		try {
			conn = DatabaseConnectionFactory.getConnection();
			boolean ownTransaction = conn.getAutoCommit();
			if (ownTransaction) {
				conn.setAutoCommit(false);
			}
			try {
				Integer key = takeKey(conn, keyName);
				if (ownTransaction) {
					conn.commit();
				}
				return key;
			} catch (SQLException e) {
				if (ownTransaction) {
					conn.rollback();
				}
				throw e;
			} finally {
				if (ownTransaction) {
					conn.setAutoCommit(true);
				}
			}
		} catch (SQLException e) {
			tmpEx = e;
			s_log.error(KeyIncrementorFactory.class, "Could not take a key for " + keyName, e);
			throw new RenditionUncheckedException(e);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, null, null, tmpEx);
		}
	}

	/**
	 * Counts the key up (which locks its row until the transaction ends) and returns the key
	 * before. A kind without a row gets one; when another thread made it first, the count-up is
	 * tried again.
	 */
	private static Integer takeKey(Connection conn, String keyName) throws SQLException {
		for (int attempt = 0; ; attempt++) {
			if (update(conn, INCREMENT_SQL, keyName) == 1) {
				PreparedStatement select = new PreparedStatement(conn, SELECT_SQL);
				try {
					select.setString(1, keyName);
					ResultSet rs = select.executeQuery();
					rs.next();
					return new Integer(rs.getInt(1) - 1);
				} finally {
					select.close();
				}
			}
			try {
				update(conn, INSERT_SQL, keyName);
				return new Integer(1);
			} catch (SQLIntegrityConstraintViolationException e) {
				if (attempt > 0) {
					throw e;
				}
			}
		}
	}

	private static int update(Connection conn, String sql, String keyName) throws SQLException {
		PreparedStatement statement = new PreparedStatement(conn, sql);
		try {
			statement.setString(1, keyName);
			return statement.executeUpdate();
		} finally {
			statement.close();
		}
	}
}
