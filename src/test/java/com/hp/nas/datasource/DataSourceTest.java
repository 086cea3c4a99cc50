/*
 * Deploys the datasource service once for the class through DataSourceDeployment, then checks it
 * through its MBean, through DatabaseConnectionFactory and through the com.hp.nas.sql wrappers.
 * The class setup must run first, because DatabaseConnectionFactory finds the pool through the
 * naming that the deployment starts. The teardown deletes the test row while the service is still
 * deployed, then undeploys it. One test restarts the service and checks the pool count. The other
 * inserts a device row under ID and reads it back on the same connection.
 */
package com.hp.nas.datasource;

import static com.hp.nas.datasource.DataSourceDeployment.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.nas.sql.PreparedStatement;
import com.mchange.v2.c3p0.C3P0Registry;
import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;

/**
 * The datasource service as the server deploys it: registered on the platform MBeanServer from
 * META-INF/nas-ds-service.xml, started against MariaDB, bound in JNP naming, and used through
 * DatabaseConnectionFactory and the com.hp.nas.sql wrappers.
 */
public class DataSourceTest {
	/**
	 * Key of the one row these tests write. It lies just above DatabaseDialectTest's range (900101
	 * to 900101+99 = 900200), so neither class's cleanup touches the other's rows.
	 */
	private static final int ID = 900201;
	private static ObjectName s_name;

	@BeforeClass
	public static void deploy() throws Exception {
		s_name = DataSourceDeployment.deploy();
	}

	@AfterClass
	public static void undeploy() throws Exception {
		// The row is deleted before undeploy, since this connection is taken from the pool that
		// the deployed service holds.
		Connection conn = DatabaseConnectionFactory.getConnection();
		Statement stmt = new Statement(conn.createStatement());
		stmt.executeUpdate("DELETE FROM RN_DEVICE WHERE DeviceID = " + ID);
		DatabaseConnectionFactory.closeConnection(conn, stmt);
		DataSourceDeployment.undeploy(s_name);
	}

	@Test
	public void restartReplacesThePoolAndClosesTheOldOne() throws Exception {
		// Number of c3p0 pools registered in this JVM. A restart that left the old pool registered
		// would raise it by one, and one that made no new pool would lower it.
		int pools = C3P0Registry.getNumPooledDataSources();
		SERVER.invoke(s_name, "stop", new Object[0], new String[0]);
		SERVER.invoke(s_name, "start", new Object[0], new String[0]);
		assertEquals(pools, C3P0Registry.getNumPooledDataSources());
	}

	@Test
	public void poolFoundThroughJndiRunsQueriesAndCounts() throws Exception {
		Connection conn = DatabaseConnectionFactory.getConnection();
		// the connection is the pool's, as the MBean counts it (the first one taken in this JVM)
		assertEquals(1, ((Integer) SERVER.getAttribute(s_name, "NumBusyConnections")).intValue());
		// NumConnections also counts idle connections in the pool, so only a lower bound can be
		// asserted.
		assertTrue(((Integer) SERVER.getAttribute(s_name, "NumConnections")).intValue() >= 1);
		// MariaDB is reported under the MySQL type, and for that type the no-lock string is empty.
		assertEquals("MySQL", DatabaseConnectionFactory.getDatabaseType());
		assertEquals("", DatabaseConnectionFactory.getNoLockString());

		PreparedStatement insert = new PreparedStatement(conn,
				"INSERT INTO RN_DEVICE (DeviceID, PrimaryIPAddress, ManagementStatus) VALUES (?, ?, ?)");
		insert.setInt(1, ID);
		insert.setString(2, "127.0.0.201");
		insert.setShort(3, (short) 0);
		assertEquals(1, insert.executeUpdate());
		// Passing null keeps conn out of this close, because the query below runs on the same
		// connection.
		DatabaseConnectionFactory.closeConnection(null, insert);

		Statement stmt = new Statement(conn.createStatement());
		ResultSet rs = stmt.executeQuery("SELECT PrimaryIPAddress FROM RN_DEVICE WHERE DeviceID = " + ID);
		assertTrue(rs.next());
		assertEquals("127.0.0.201", rs.getString(1));
		// The last argument is the error slot: ReportGenerator passes its caught exception there,
		// and null here means the work succeeded.
		DatabaseConnectionFactory.closeConnection(conn, stmt, rs, null);
	}
}
