/*
 * Starts the server in its own process with a temporary config directory whose approver.rcx names
 * CustomApprover, gives free ports to the agent listener and SMTP, and sets agent/timeout to 500.
 * The first test checks device counts and lookups through the DeviceManagement bean and then
 * removes the principal. The second test modifies a device through CLIProcessing as user 1 and
 * expects the approver to refuse.
 */
package com.soldator.appserver;

import static com.soldator.ServerProcess.freePort;
import static com.soldator.ServerProcess.sql;
import static com.soldator.ServerProcess.sqlValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.rmi.RemoteException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.soldator.ServerProcess;
import com.soldator.cli.CLIResult;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.connect.SessionFactory;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.util.config.Config;

/**
 * The server as the README starts it, in its own JVM on 127.0.0.1: the DeviceManagement bean
 * reached through SessionFactory answers from RN_DEVICE rows, with the caller's principal. The
 * server's approver plug-in is CustomApprover, with no desktop agent to say yes.
 */
public class DeviceManagementServerTest {
	private static final String PORT = "21099";
	private static ServerProcess s_server;
	private static File s_config;

	@BeforeClass
	public static void startServer() throws Exception {
		// Clears rows an earlier run may have left before the server starts.
		sql("DELETE FROM RN_DEVICE WHERE DeviceID IN (900611, 900612)");
		s_config = Files.createTempDirectory("approver").toFile();
		Files.write(new File(s_config, "approver.rcx").toPath(), ("security/approver: com.soldator.solutions.agent.CustomApprover\n"
			+ "integration_agent/tc_listening_port: " + freePort() + "\nagent/timeout: 500\nsmtp/port: " + freePort() + "\n").getBytes());
		// The temporary directory comes before target/classes, so its approver.rcx is read.
		s_server = ServerProcess.server("-Dconfig.path=" + s_config + File.pathSeparator + "target/classes",
			"-Djnp.port=" + PORT, "-Djnp.rmiPort=21098");
		Config.getConfig().set("connect/AppServerURL", "127.0.0.1:" + PORT);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		s_server.stop();
		sql("DELETE FROM RN_DEVICE WHERE DeviceID IN (900611, 900612)");
		new File(s_config, "approver.rcx").delete();
		s_config.delete();
	}

	@Test
	public void devicesAreCountedAndLookedUpForTheCallersPrincipal() throws Exception {
		DeviceManagement dm = (DeviceManagement) SessionFactory.getInstance().getSessionBean("DeviceManagement");
		TCSecurityAssociation.setDefaultPrincipal();
		int[] before = dm.getDeviceCount();
		sql("INSERT INTO RN_DEVICE (DeviceID, PrimaryIPAddress, HostName, ManagementStatus, SiteID, DeviceGroup1ID)"
				+ " VALUES (900611, '127.0.6.11', 'r611', 0, 1, 1), (900612, '127.0.6.12', 'r612', 1, 1, 1)");
		// The two rows differ only in ManagementStatus, and each of the first two counts rises by
		// exactly one.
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
			// The bean lacks this four-argument method, and the call comes back as a
			// RemoteException naming it.
			dm.performDuplicateDeviceCheck("1", device, false, false);
			fail("a method the bean lacks was called");
		} catch (RemoteException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("has no method performDuplicateDeviceCheck"));
		}

		// a caller without a principal sees no device
		TCSecurityAssociation.removePrincipal();
		// Once the principal is removed, even a device just found is reported missing.
		try {
			dm.lookupDeviceByIp("127.0.6.11");
			fail("a device was found for no user");
		} catch (ValueObjectError expected) {
		}
	}

	@Test
	public void theApproverHasTheLastWordOnModifyingADevice() throws Exception {
		// Device 900613 is not covered by the class cleanup, so the finally block below deletes
		// it.
		sql("INSERT INTO RN_DEVICE (DeviceID, PrimaryIPAddress, HostName, Comments, ManagementStatus, SiteID, DeviceGroup1ID)"
			+ " VALUES (900613, '127.0.6.13', 'r613', 'lab', 0, 1, 1)");
		try {
			CLIProcessing cli = (CLIProcessing) SessionFactory.getInstance().getSessionBean("CLIProcessing");
			// As user 1 the change is refused with a 503, and the stored comment stays 'lab'.
			CLIResult refused = cli.processCLI("mod device -ip 127.0.6.13 -comments x", 0, 1);
			assertEquals("503 Operation Failed: You do not have permission to Edit Device on this device.", refused.m_result);
			assertEquals("lab", sqlValue("SELECT Comments FROM RN_DEVICE WHERE DeviceID = 900613"));
		} finally {
			sql("DELETE FROM RN_DEVICE WHERE DeviceID = 900613");
		}
	}
}
