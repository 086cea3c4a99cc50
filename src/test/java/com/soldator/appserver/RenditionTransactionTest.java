/*
 * Checks two pieces of database plumbing against a MariaDB server on 127.0.0.1. First, a
 * RenditionTransaction begun on a thread makes later work on that thread share one connection, so
 * rollback undoes that work and commit keeps it. Second, KeyIncrementorFactory hands out integer
 * keys per name, counting up from one, with no duplicates under concurrent calls. bindDataSource
 * must run before any test, because DatabaseConnectionFactory finds its data source under its
 * default JNDI name in the naming server started there. deleteRows removes, after each test, the
 * device rows and the key row the tests write.
 */
package com.soldator.appserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.jboss.util.naming.NonSerializableFactory;
import org.jnp.server.NamingBeanImpl;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbDataSource;

import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;

/**
 * The database plumbing of the beans on MariaDB: a bean's transaction, and the keys of new rows.
 */
public class RenditionTransactionTest {
	/**
	 * Device IDs ID and ID + 1 and the key name KEY are the rows count() and deleteRows match, so
	 * nothing else in the tables is touched.
	 */
	private static final int ID = 900601;
	private static final String KEY = "TestKey900601";

	/**
	 * The empty anonymous subclass gives an instance to hand to each RenditionTransaction.
	 */
	private final RenditionSessionBean m_bean = new RenditionSessionBean() {
	};

	@BeforeClass
	public static void bindDataSource() throws Exception {
		// These properties make new InitialContext objects use the JNP naming client, which the
		// naming server started next answers inside this JVM.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
		new NamingBeanImpl().start();
		// NonSerializableFactory.rebind binds the data source by reference rather than serialized,
		// and true asks for missing parent contexts to be created.
		NonSerializableFactory.rebind(new InitialContext(), DatabaseConnectionFactory.DEFAULT_JNDI_NAME,
				new MariaDbDataSource("jdbc:mariadb://127.0.0.1:3306/nas?user=root"), true);
	}

	@After
	public void deleteRows() throws Exception {
		// Both IDs are removed because the committed half of the transaction test leaves ID in the
		// table.
		update("DELETE FROM RN_DEVICE WHERE DeviceID IN (" + ID + "," + (ID + 1) + ")");
		update("DELETE FROM RN_KEY_INCREMENTOR WHERE KeyName = '" + KEY + "'");
	}

	@Test
	public void rollbackUndoesAllDoneInTheTransactionAndCommitKeepsIt() throws Exception {
		RenditionTransaction t = new RenditionTransaction(m_bean);
		t.begin("insert then roll back");
		// work in the transaction gets its connection, and closing it there leaves it open
		update("INSERT INTO RN_DEVICE (DeviceID, ManagementStatus) VALUES (" + ID + ", 0)");
		update("INSERT INTO RN_DEVICE (DeviceID, ManagementStatus) VALUES (" + (ID + 1) + ", 0)");
		try {
			// A second begin on the same thread while t is still open throws
			// IllegalStateException, so transactions don't nest.
			new RenditionTransaction(m_bean).begin("nested");
			fail("a second transaction began on the thread");
		} catch (IllegalStateException expected) {
		}
		// Rollback undoes both inserts because they ran on the transaction's connection; count()
		// then runs outside it and sees 0.
		t.rollbackIfNotCommitted();
		assertEquals(0, count());

		t = new RenditionTransaction(m_bean);
		t.begin("insert then commit");
		update("INSERT INTO RN_DEVICE (DeviceID, ManagementStatus) VALUES (" + ID + ", 0)");
		t.commit();
		// After commit, rollbackIfNotCommitted does nothing, and the count of 1 shows the insert
		// stayed.
		t.rollbackIfNotCommitted();
		assertEquals(1, count());
	}

	@Test
	public void keysOfAKindIncreaseFromOneAndNoneIsHandedOutTwice() throws Exception {
		// deleteRows removed the key row, so a fresh name starts at 1 and then gives 2.
		assertEquals(new Integer(1), KeyIncrementorFactory.getNextInteger(KEY));
		assertEquals(new Integer(2), KeyIncrementorFactory.getNextInteger(KEY));

		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<Integer>> keys = new ArrayList<Future<Integer>>();
		for (int i = 0; i < 40; i++) {
			// Forty calls for the same name race on four threads.
			keys.add(pool.submit(() -> KeyIncrementorFactory.getNextInteger(KEY)));
		}
		TreeSet<Integer> taken = new TreeSet<Integer>();
		for (Future<Integer> key : keys) {
			// TreeSet.add returns false on a duplicate, so any key handed out twice fails here.
			assertTrue(taken.add(key.get()));
		}
		pool.shutdown();
		// With 1 and 2 already taken, forty distinct keys whose smallest is 3 and largest is 42
		// must be exactly 3 to 42, with no gap.
		assertEquals(new Integer(3), taken.first());
		assertEquals(new Integer(42), taken.last());
		// A further call gives a key outside the forty.
		assertFalse(taken.contains(KeyIncrementorFactory.getNextInteger(KEY)));
	}

	/**
	 * Goes through DatabaseConnectionFactory so that, inside a transaction, the statement runs on
	 * that transaction's connection.
	 */
	private static void update(String sql) throws Exception {
		Connection conn = DatabaseConnectionFactory.getConnection();
		Statement stmt = new Statement(conn.createStatement());
		stmt.executeUpdate(sql);
		DatabaseConnectionFactory.closeConnection(conn, stmt);
	}

	private static int count() throws Exception {
		Connection conn = DatabaseConnectionFactory.getConnection();
		Statement stmt = new Statement(conn.createStatement());
		ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM RN_DEVICE WHERE DeviceID IN (" + ID + "," + (ID + 1) + ")");
		// next() moves onto the single COUNT row before it is read.
		rs.next();
		int count = rs.getInt(1);
		DatabaseConnectionFactory.closeConnection(conn, stmt, rs, null);
		return count;
	}
}
