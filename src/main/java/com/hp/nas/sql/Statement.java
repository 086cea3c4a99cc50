package com.hp.nas.sql;

import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A JDBC statement that writes each SQL text it runs, with the time it took, to the database
 * performance log (system/performance/db, at debug).
 */
public class Statement {
	protected static final LogPrinter s_perfLog = Log.getLog(Log.NAME_SYSTEM_PERFORMANCE_DB);

	private final java.sql.Statement m_statement;

	public Statement(java.sql.Statement statement) {
		m_statement = statement;
	}

	/**
	 * Returns the wrapped JDBC statement.
	 */
	public java.sql.Statement getStatement() {
		return m_statement;
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		long start = System.currentTimeMillis();
		try {
			return m_statement.executeQuery(sql);
		} finally {
			logTime(start, sql);
		}
	}

	public int executeUpdate(String sql) throws SQLException {
		long start = System.currentTimeMillis();
		try {
			return m_statement.executeUpdate(sql);
		} finally {
			logTime(start, sql);
		}
	}

	public boolean execute(String sql) throws SQLException {
		long start = System.currentTimeMillis();
		try {
			return m_statement.execute(sql);
		} finally {
			logTime(start, sql);
		}
	}

	public void close() throws SQLException {
		m_statement.close();
	}

	protected void logTime(long start, String sql) {
		if (s_perfLog.atDebug()) {
			s_perfLog.debug(this, (System.currentTimeMillis() - start) + " ms: " + sql);
		}
	}
}
