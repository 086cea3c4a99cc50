/*
 * Starts the server in its own JVM, inserts four devices, and calls DeviceDataManagement,
 * DeviceAuthenticationManagement and CLIProcessing through SessionFactory as the default
 * principal. The tests cover access logs, stored configuration blocks and their diffs, the BasicIP
 * and DeviceInformation models, the text commands of the thin API, and device credentials. 900911
 * is shared by the diff and BasicIP tests, and 900912 is both the device given credentials and the
 * device with no stored configuration. cleanUp runs before and after, clearing the dependent
 * tables before RN_DEVICE.
 */
package com.soldator.appserver;

import static com.soldator.ServerProcess.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.soldator.ServerProcess;
import com.soldator.api.Result;
import com.soldator.appserver.persistence.AddressPair;
import com.soldator.appserver.persistence.BasicIPVO;
import com.soldator.appserver.persistence.DeviceAccessLogVO;
import com.soldator.appserver.persistence.DeviceAuthenticationVO;
import com.soldator.appserver.persistence.DeviceDataVO;
import com.soldator.appserver.persistence.IPPortVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.connect.SessionFactory;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.util.config.Config;

/**
 * The device data and device credential beans in the server as the README starts it, in its own
 * JVM on 127.0.0.1, called through SessionFactory as the administrator.
 */
public class DeviceDataServerTest {
	private static final String PORT = "24719";
	/**
	 * The device IDs in SQL list form, pasted into each DELETE in cleanUp.
	 */
	private static final String DEVICES = "(900911, 900912, 900913, 900914)";
	private static ServerProcess s_server;

	@BeforeClass
	public static void startServer() throws Exception {
		cleanUp();
		sql("INSERT INTO RN_DEVICE (DeviceID, PrimaryIPAddress, HostName, ManagementStatus, SiteID, DeviceGroup1ID)"
				+ " VALUES (900911, '127.0.9.11', 'r911', 0, 1, 1), (900912, '127.0.9.12', 'r912', 0, 1, 1),"
				+ " (900913, '127.0.9.13', 'r913', 0, 1, 1), (900914, '127.0.9.14', 'r914', 0, 1, 1)");
		s_server = ServerProcess.server("-Djnp.port=" + PORT, "-Djnp.rmiPort=24718");
		// The client side reaches the server through its naming port.
		Config.getConfig().set("connect/AppServerURL", "127.0.0.1:" + PORT);
		// Later bean calls carry the default principal; the tests expect records created through
		// it to have user ID 1.
		TCSecurityAssociation.setDefaultPrincipal();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		s_server.stop();
		cleanUp();
	}

	private static DeviceDataManagement data() throws Exception {
		return (DeviceDataManagement) SessionFactory.getInstance().getSessionBean("DeviceDataManagement");
	}

	@Test
	public void accessLogsAreAddedFoundModifiedAndRemoved() throws Exception {
		DeviceDataManagement dm = data();
		DeviceAccessLogVO log = new DeviceAccessLogVO();
		log.setDeviceID(900913);
		log.setComments("first");
		log = dm.addDeviceAccessLog(log);
		assertEquals(new Integer(1), log.getCreateUserID());

		log.setComments("changed");
		log.setExternalChangeRequestID("CR-7");
		dm.modifyDeviceAccessLog(log);
		// The latest access log is looked up by the device's PrimaryIPAddress from RN_DEVICE, not
		// by its ID.
		DeviceAccessLogVO latest = dm.lookupLatestDeviceAccessLog("127.0.9.13");
		assertEquals(log.getDeviceAccessLogID(), latest.getDeviceAccessLogID());
		assertEquals("changed", latest.getComments());
		assertEquals("CR-7", latest.getExternalChangeRequestID());
		assertEquals(1, dm.lookupDeviceAccessLogByDeviceIp("127.0.9.13").size());

		assertTrue(dm.removeDeviceAccessLog(latest));
		// Removing the same log a second time returns false instead of throwing.
		assertFalse(dm.removeDeviceAccessLog(latest));
		assertTrue(dm.lookupDeviceAccessLogByDeviceId(900913).isEmpty());
		// With no logs left, the latest-log lookup throws ValueObjectError instead of returning
		// null.
		try {
			dm.lookupLatestDeviceAccessLog("127.0.9.13");
			fail("found the latest access of a device without any");
		} catch (ValueObjectError expected) {
		}
	}

	@Test
	public void twoConfigurationsGiveTheirDiff() throws Exception {
		DeviceDataManagement dm = data();
		dm.addConfigBlob(900911, "configuration", "hostname r911\ninterface e0\n ip address 10.0.0.1\nend");
		DeviceDataVO newest = dm.addConfigBlob(900911, "configuration", "hostname r911\ninterface e0\n ip address 10.0.0.2\nend");
		assertEquals("hostname r911\ninterface e0\n ip address 10.0.0.2\nend", dm.getRawConfigByIP("127.0.9.11", null, null));
		// Each addConfigBlob records an access log, and the newest blob's access log is the
		// device's latest one.
		assertEquals(newest.getDeviceAccessLogID(), dm.lookupLatestDeviceAccessLog("127.0.9.11").getDeviceAccessLogID());

		String diff = dm.showLatestDiff("127.0.9.11", 0, null);
		// The diff has only the changed line, as a "- " line followed by a "+ " line. The
		// unchanged hostname line is left out.
		assertTrue(diff, diff.contains("\n- ip address 10.0.0.1\n+ ip address 10.0.0.2"));
		assertFalse(diff, diff.contains("hostname"));

		try {
			dm.getRawConfigByIP("127.0.9.12", null, null);
			fail("a configuration of a device without any");
		} catch (ValueObjectError e) {
			assertEquals("Device 127.0.9.12 has no stored configuration.", e.getMessage());
		}
	}

	@Test
	public void basicIPModelIsReadFromItsStoredBlock() throws Exception {
		DeviceDataManagement dm = data();
		// The BasicIP block is stored as YAML text with flow-style maps and lists, and the stored
		// text is read back as a BasicIPVO.
		dm.addConfigBlob(900911, "BasicIP", "dns: [192.0.2.53]\ndomainList: [example.com]\ndefaultGateway: 192.0.2.1\n"
				+ "ports:\n  Ethernet1: {portType: ethernet, portDescription: uplink, address: 192.0.2.10, mask: 255.255.255.0,"
				+ " secondaryAddr: [{address: 192.0.2.11, mask: 255.255.255.0}]}\n"
				+ "  Ethernet0: {portType: ethernet, portDescription: spare}\n");
		BasicIPVO basicIP = (BasicIPVO) dm.getBasicIPModel("127.0.9.11", null);
		assertEquals("192.0.2.1", basicIP.getDefaultGateway());
		assertEquals(Arrays.asList("example.com"), basicIP.getDomainList());
		// The ports map keeps the order of the stored text, Ethernet1 before Ethernet0, and is not
		// sorted by name.
		assertEquals(Arrays.asList("Ethernet1", "Ethernet0"), Arrays.asList(basicIP.getPorts().keySet().toArray()));
		IPPortVO port = (IPPortVO) basicIP.getPorts().get("Ethernet1");
		assertEquals("192.0.2.10", port.getAddressPair().getAddress());
		assertEquals("192.0.2.11", ((AddressPair) port.getSecondaryAddr().iterator().next()).getAddress());

		// A block that holds plain text is stored without complaint; the error comes only when a
		// model is read from it.
		dm.addConfigBlob(900911, "DeviceInformation", "just text");
		try {
			dm.getDeviceInfoModel("127.0.9.11", null);
			fail("a model of a block that holds none");
		} catch (ValueObjectError e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("The stored DeviceInformation of device 900911 is not a model"));
		}
	}

	/**
	 * The data commands of api/examples/Example1 as its Session sends them after a login (none
	 * without a licence), answered as Example1 reads them.
	 */
	@Test
	public void example1DataCommandsAnswerFromStoredData() throws Exception {
		DeviceDataManagement dm = data();
		dm.addConfigBlob(900914, "configuration", "hostname r914\nend");
		// The second configuration adds one line, so the latest diff must show it as an added
		// line.
		dm.addConfigBlob(900914, "configuration", "hostname r914\nsnmp-server location lab\nend");
		// The IDs returned here are what the list commands must report and what the show -id
		// commands take.
		int routing = dm.addConfigBlob(900914, "RoutingTable", "S* 0.0.0.0/0 via 127.0.9.1").getDeviceDataID();
		int ospf = dm.addConfigBlob(900914, "ShowOSPFNeighbors", "10.0.0.2 FULL/DR e0").getDeviceDataID();
		dm.addConfigBlob(900914, "ShowInterfaces", "Ethernet0 is up");
		dm.addConfigBlob(900914, "BasicIP", "dns: []\ndomainList: []\ndefaultGateway: 127.0.9.1\nports: {}");
		dm.addConfigBlob(900914, "DeviceInformation", "deviceType: Router\ndeviceInfo: {Vendor: Example}");
		CLIProcessing cli = (CLIProcessing) SessionFactory.getInstance().getSessionBean("CLIProcessing");

		assertEquals("hostname r914\nsnmp-server location lab\nend", exec(cli, "show device config -ip 127.0.9.14").getText());
		ResultSet access = exec(cli, "show latest access -ip 127.0.9.14").getResultSet();
		assertTrue(access.next());
		assertEquals(1, access.getInt("CreateUserID"));
		assertEquals(0, access.getInt("ExternalChangeRequestID"));
		assertTrue(exec(cli, "show device latest diff -ip 127.0.9.14").getText().contains("\n+snmp-server location lab\n"));
		ResultSet routings = exec(cli, "list routing -ip 127.0.9.14").getResultSet();
		assertTrue(routings.next());
		assertEquals(routing, routings.getInt("DeviceDataID"));
		assertTrue(routings.getTimestamp("CreateDate") != null);
		assertEquals("S* 0.0.0.0/0 via 127.0.9.1", exec(cli, "show routing -id " + routing).getText());
		ResultSet neighbours = exec(cli, "list ospfneighbor -ip 127.0.9.14").getResultSet();
		assertTrue(neighbours.next());
		assertEquals(ospf, neighbours.getInt("DeviceDataID"));
		assertEquals("10.0.0.2 FULL/DR e0", exec(cli, "show ospfneighbor -id " + ospf).getText());
		// The basicip text puts the label on its own line and the value on the next.
		assertTrue(exec(cli, "show basicip -ip 127.0.9.14").getText().contains("Default Gateway: \n127.0.9.1\n"));
		assertEquals("Ethernet0 is up", exec(cli, "show int -ip 127.0.9.14").getText());
		assertTrue(exec(cli, "list deviceinfo -ip 127.0.9.14").getResultSet().next());
		assertTrue(exec(cli, "show deviceinfo -ip 127.0.9.14").getText().startsWith("DeviceType: Router\n"));

		// A failing command is not thrown. It comes back as a Result that has not succeeded, with
		// a 503 text that wraps the ValueObjectError message.
		Result none = cli.processThinAPI("show device config -ip 127.0.9.12", 0, 1);
		assertFalse(none.getSucceeded());
		assertEquals("503 Operation Failed: Could not show full config: Device 127.0.9.12 has no stored configuration.",
				none.getText());
	}

	private static Result exec(CLIProcessing cli, String command) throws Exception {
		Result result = cli.processThinAPI(command, 0, 1);
		// The whole Result is put in the failure message, so a failed command shows what the
		// server answered.
		assertTrue(command + ": " + result, result.getSucceeded());
		return result;
	}

	@Test
	public void credentialsAreAddedModifiedAndRemoved() throws Exception {
		DeviceAuthenticationManagement am = (DeviceAuthenticationManagement) SessionFactory.getInstance()
				.getSessionBean("DeviceAuthenticationManagement");
		DeviceAuthenticationVO auth = new DeviceAuthenticationVO();
		auth.setDeviceID(900912);
		auth.setReadCommunityString("public1");
		auth = am.addDeviceAuthentication(auth);
		// A local user name that was never set reads back as an empty string, not as null.
		assertEquals("", am.lookupDeviceAuthenticationByID(auth.getDeviceAuthID()).getLocalUserName());

		auth.setReadCommunityString("public2");
		am.modifyDeviceAuthentication(auth);
		assertEquals("public2", am.lookupDeviceAuthenticationByID(auth.getDeviceAuthID()).getReadCommunityString());
		// Listing by device ID returns only the one set of credentials added here.
		Collection auths = am.listDeviceAuthenticationsByDeviceID(900912);
		assertEquals(1, auths.size());

		assertTrue(am.removeDeviceAuthentication(auth));
		assertTrue(am.listDeviceAuthenticationsByDeviceID(900912).isEmpty());
		try {
			// removeDeviceAuthentication leaves no row behind, so removing the record physically
			// afterwards throws ValueObjectError.
			am.removeRecordPhysically(auth.getDeviceAuthID());
			fail("removed credentials that are gone");
		} catch (ValueObjectError expected) {
		}
	}

	private static void cleanUp() throws Exception {
		// Rows that refer to the devices are deleted before the devices themselves.
		sql("DELETE FROM RN_DEVICE_DATA WHERE DeviceID IN " + DEVICES);
		sql("DELETE FROM RN_DEVICE_ACCESS_LOG WHERE DeviceID IN " + DEVICES);
		sql("DELETE FROM RN_DEVICE_AUTHENTICATION WHERE DeviceID IN " + DEVICES);
		sql("DELETE FROM RN_DEVICE WHERE DeviceID IN " + DEVICES);
	}
}
