package com.soldator.appserver;

import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * A transaction of a session bean on the server's database. begin() takes a connection of the
 * pool and binds it to the calling thread; while the transaction is open,
 * DatabaseConnectionFactory.getConnection() on that thread hands out this connection (closing it
 * there leaves it open), so that all the bean does in between is committed or rolled back
 * together. commit() or rollbackIfNotCommitted() ends the transaction and gives the connection
 * back to the pool. Transactions don't nest: a thread has at most one open.
 */
public class RenditionTransaction {

	/** Seconds a transaction may last when the bean gives no timeout. */
	public static final int DEFAULT_TIMEOUT = 300;

	private static final LogPrinter s_log = Log.getLog("System/Transaction");

	private static final ThreadLocal<RenditionTransaction> s_current = new ThreadLocal<RenditionTransaction>();

	private final RenditionSessionBean m_bean;
	private final int m_timeout;
	private String m_name;
	private Connection m_connection;
	private Connection m_shared;
	private long m_deadline;

	public RenditionTransaction(RenditionSessionBean bean) {
		this(bean, DEFAULT_TIMEOUT);
	}

	/**
	 * @param timeout seconds from begin() after which the transaction can only roll back
	 */
	public RenditionTransaction(RenditionSessionBean bean, int timeout) {
		m_bean = bean;
		m_timeout = timeout;
	}

	/**
	 * The connection of the transaction open on this thread, or null when there is none.
	 */
	public static Connection getConnection() {
		RenditionTransaction current = s_current.get();
		return current == null ? null : current.m_shared;
	}

	/**
	 * Starts the transaction on this thread.
	 *
	 * @param name what the transaction does, for the log
	 */
	public void begin(String name) throws SQLException {
		if (s_current.get() != null) {
			throw new IllegalStateException("Transaction " + name + " can't begin: transaction "
				+ s_current.get().m_name + " is open on this thread");
		}
		Connection connection = DatabaseConnectionFactory.getConnection();
		try {
			connection.setAutoCommit(false);
		} catch (SQLException e) {
			connection.close();
			throw e;
		}
		m_name = name;
		m_connection = connection;
		m_shared = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
			new Class<?>[] { Connection.class }, (proxy, method, args) -> {
				if (method.getName().equals("close") && method.getParameterCount() == 0) {
					return null;
				}
				try {
					return method.invoke(connection, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			});
		m_deadline = System.currentTimeMillis() + m_timeout * 1000L;
		s_current.set(this);
		if (s_log.atDebug()) {
			s_log.debug(m_bean, "Transaction " + m_name + " begun");
		}
	}

	/**
	 * Commits the work of the transaction and ends it. A transaction past its timeout is rolled
	 * back instead, with an SQLException.
	 */
	public void commit() throws SQLException {
		if (m_connection == null) {
			throw new IllegalStateException("Transaction " + m_name + " is not open");
		}
		if (System.currentTimeMillis() > m_deadline) {
			rollbackIfNotCommitted();
			throw new SQLException("Transaction " + m_name + " timed out after " + m_timeout
				+ " seconds and was rolled back");
		}
		m_connection.commit();
		end();
		if (s_log.atDebug()) {
			s_log.debug(m_bean, "Transaction " + m_name + " committed");
		}
	}

	/**
	 * Rolls back the transaction when it is still open (not committed), and ends it. Errors are
	 * logged, not thrown, since this is called in finally blocks.
	 */
	public void rollbackIfNotCommitted() {
		if (m_connection == null) {
			return;
		}
		try {
			m_connection.rollback();
			if (s_log.atDebug()) {
				s_log.debug(m_bean, "Transaction " + m_name + " rolled back");
			}
		} catch (SQLException e) {
			s_log.error(m_bean, "Transaction " + m_name + " could not be rolled back", e);
		} finally {
			end();
		}
	}

	/**
	 * Unbinds the transaction from the thread and gives its connection back to the pool.
	 */
	private void end() {
		s_current.remove();
		Connection connection = m_connection;
		m_connection = null;
		m_shared = null;
		try {
			connection.setAutoCommit(true);
		} catch (SQLException e) {
			s_log.error(m_bean, "Transaction " + m_name + ": could not reset auto-commit", e);
		}
		DatabaseConnectionFactory.closeConnection(connection, null);
	}
}
