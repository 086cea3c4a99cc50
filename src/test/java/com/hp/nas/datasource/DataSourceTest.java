package com.hp.nas.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jnp.server.NamingBeanImpl;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.hp.nas.sql.PreparedStatement;
import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;

/**
 * The datasource service as the server deploys it: registered on the platform MBeanServer from
 * META-INF/nas-ds-service.xml, started against MariaDB, bound in JNP naming, and used through
 * DatabaseConnectionFactory and the com.hp.nas.sql wrappers.
 */
public class DataSourceTest {
	private static final int ID = 900201;
	private static final MBeanServer s_server = ManagementFactory.getPlatformMBeanServer();
	private static ObjectName s_name;

	@BeforeClass
	public static void deploy() throws Exception {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
		new NamingBeanImpl().start();

		Element mbean = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(DataSourceTest.class.getResourceAsStream("/META-INF/nas-ds-service.xml"))
				.getElementsByTagName("mbean").item(0);
		s_name = new ObjectName(mbean.getAttribute("name"));
		s_server.registerMBean(Class.forName(mbean.getAttribute("code")).getDeclaredConstructor().newInstance(), s_name);
		NodeList attributes = mbean.getElementsByTagName("attribute");
		for (int i = 0; i < attributes.getLength(); i++) {
			Element a = (Element) attributes.item(i);
			s_server.setAttribute(s_name, new Attribute(a.getAttribute("name"), a.getTextContent().trim()));
		}
		s_server.invoke(s_name, "create", new Object[0], new String[0]);
		s_server.invoke(s_name, "start", new Object[0], new String[0]);
	}

	@AfterClass
	public static void undeploy() throws Exception {
		Connection conn = DatabaseConnectionFactory.getConnection();
		Statement stmt = new Statement(conn.createStatement());
		stmt.executeUpdate("DELETE FROM RN_DEVICE WHERE DeviceID = " + ID);
		DatabaseConnectionFactory.closeConnection(conn, stmt);
		s_server.invoke(s_name, "destroy", new Object[0], new String[0]);
		s_server.unregisterMBean(s_name);
	}

	@Test
	public void poolFoundThroughJndiRunsQueriesAndCounts() throws Exception {
		Connection conn = DatabaseConnectionFactory.getConnection();
		// the connection is the pool's, as the MBean counts it (the first one taken in this JVM)
		assertEquals(1, ((Integer) s_server.getAttribute(s_name, "NumBusyConnections")).intValue());
		assertTrue(((Integer) s_server.getAttribute(s_name, "NumConnections")).intValue() >= 1);
		assertEquals("MySQL", DatabaseConnectionFactory.getDatabaseType());
		assertEquals("", DatabaseConnectionFactory.getNoLockString());

		PreparedStatement insert = new PreparedStatement(conn,
				"INSERT INTO RN_DEVICE (DeviceID, PrimaryIPAddress, ManagementStatus) VALUES (?, ?, ?)");
		insert.setInt(1, ID);
		insert.setString(2, "127.0.0.201");
		insert.setShort(3, (short) 0);
		assertEquals(1, insert.executeUpdate());
		DatabaseConnectionFactory.closeConnection(null, insert);

		Statement stmt = new Statement(conn.createStatement());
		ResultSet rs = stmt.executeQuery("SELECT PrimaryIPAddress FROM RN_DEVICE WHERE DeviceID = " + ID);
		assertTrue(rs.next());
		assertEquals("127.0.0.201", rs.getString(1));
		DatabaseConnectionFactory.closeConnection(conn, stmt, rs, null);
	}
}
