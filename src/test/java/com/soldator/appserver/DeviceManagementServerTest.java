package com.soldator.appserver;

import static com.soldator.ServerProcess.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.rmi.RemoteException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.soldator.ServerProcess;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.connect.SessionFactory;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.util.config.Config;

/**
 * The server as the README starts it, in its own JVM on 127.0.0.1: the DeviceManagement bean
 * reached through SessionFactory answers from RN_DEVICE rows, with the caller's principal.
 */
public class DeviceManagementServerTest {
	private static final String PORT = "21099";
	private static ServerProcess s_server;

	@BeforeClass
	public static void startServer() throws Exception {
		sql("DELETE FROM RN_DEVICE WHERE DeviceID IN (900611, 900612)");
		s_server = ServerProcess.server("-Djnp.port=" + PORT, "-Djnp.rmiPort=21098");
		Config.getConfig().set("connect/AppServerURL", "127.0.0.1:" + PORT);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		s_server.stop();
		sql("DELETE FROM RN_DEVICE WHERE DeviceID IN (900611, 900612)");
	}

	@Test
	public void devicesAreCountedAndLookedUpForTheCallersPrincipal() throws Exception {
		DeviceManagement dm = (DeviceManagement) SessionFactory.getInstance().getSessionBean("DeviceManagement");
		TCSecurityAssociation.setDefaultPrincipal();
		int[] before = dm.getDeviceCount();
		sql("INSERT INTO RN_DEVICE (DeviceID, PrimaryIPAddress, HostName, ManagementStatus, SiteID, DeviceGroup1ID)"
				+ " VALUES (900611, '127.0.6.11', 'r611', 0, 1, 1), (900612, '127.0.6.12', 'r612', 1, 1, 1)");
		int[] after = dm.getDeviceCount();
		assertEquals(before[0] + 1, after[0]);
		assertEquals(before[1] + 1, after[1]);

		DeviceVO device = dm.lookupDeviceByIp("127.0.6.11");
		assertEquals(new Integer(900611), device.getDeviceID());
		assertEquals("r611", device.getHostName());
		try {
			dm.lookupDeviceByIp("127.0.6.99");
			fail("found a device no row has");
		} catch (ValueObjectError e) {
			assertEquals("Device not found: 127.0.6.99", e.getMessage());
		}
		try {
			dm.performDuplicateDeviceCheck("1", device, false, false);
			fail("a method the bean lacks was called");
		} catch (RemoteException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("has no method performDuplicateDeviceCheck"));
		}

		// a caller without a principal sees no device
		TCSecurityAssociation.removePrincipal();
		try {
			dm.lookupDeviceByIp("127.0.6.11");
			fail("a device was found for no user");
		} catch (ValueObjectError expected) {
		}
	}
}
