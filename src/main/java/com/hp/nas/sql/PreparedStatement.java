package com.hp.nas.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A JDBC prepared statement that logs its SQL text and time like Statement does.
 */
public class PreparedStatement extends Statement {
	private final java.sql.PreparedStatement m_prepared;
	private final String m_sql;

	/**
	 * Prepares the SQL on the connection.
	 */
	public PreparedStatement(Connection conn, String sql) throws SQLException {
		this(conn.prepareStatement(sql), sql);
	}

	private PreparedStatement(java.sql.PreparedStatement prepared, String sql) {
		super(prepared);
		m_prepared = prepared;
		m_sql = sql;
	}

	/**
	 * Returns the wrapped JDBC statement, to bind values that have no method here.
	 */
	public java.sql.PreparedStatement getPreparedStatement() {
		return m_prepared;
	}

	public ResultSet executeQuery() throws SQLException {
		long start = System.currentTimeMillis();
		try {
			return m_prepared.executeQuery();
		} finally {
			logTime(start, m_sql);
		}
	}

	public int executeUpdate() throws SQLException {
		long start = System.currentTimeMillis();
		try {
			return m_prepared.executeUpdate();
		} finally {
			logTime(start, m_sql);
		}
	}

	public void setInt(int index, int value) throws SQLException {
		m_prepared.setInt(index, value);
	}

	public void setShort(int index, short value) throws SQLException {
		m_prepared.setShort(index, value);
	}

	public void setString(int index, String value) throws SQLException {
		m_prepared.setString(index, value);
	}
}
