package com.soldator.appserver;

import static com.soldator.ServerProcess.sql;
import static com.soldator.ServerProcess.sqlValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.soldator.ServerProcess;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.connect.SessionFactory;
import com.soldator.security.TCPrincipal;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.service.permits.PermitException;
import com.soldator.util.config.Config;
import com.soldator.util.importing.CSVImporter;

/**
 * The device jobs through the DeviceManagement bean of the server, started as the README starts
 * it in its own JVM on 127.0.0.1, on devices put in the database here. No licence is installed,
 * so adding and enabling are refused.
 */
public class DeviceInventoryServerTest {
	private static final String PORT = "22481";
	/**
	 * Used as both the site name and its group name, and as the "site:address" prefix in the move
	 * and add tests.
	 */
	private static final String SITE = "Test Site 90084";
	private static ServerProcess s_server;
	private static DeviceManagement s_dm;

	@BeforeClass
	public static void startServer() throws Exception {
		cleanUp();
		// The site's group has DeviceViewID 1, which makes it a partition group.
		sql("INSERT INTO RN_DEVICE_GROUP (DeviceGroupID, DeviceGroupName, Shared, DeviceViewID) VALUES (900841, '" + SITE + "', 1, 1)");
		sql("INSERT INTO RN_SITE (SiteID, Name, OwningCoreID, ManagingCoreID, RealmName, DeviceGroupID) VALUES (900841, '" + SITE + "', 1, 1, 'Default Realm', 900841)");
		// Only 900842 lives in the new site 900841; the other devices are in site 1 and group 1.
		sql("INSERT INTO RN_DEVICE (DeviceID, PrimaryIPAddress, HostName, ManagementStatus, ExcludeFromPoll, SiteID, DeviceGroup1ID) VALUES"
			+ " (900841, '127.0.84.1', 'r841', 0, 0, 1, 1), (900842, '127.0.84.2', 'r842', 0, 0, 900841, 900841),"
			+ " (900843, '127.0.84.3', 'r843', 0, 0, 1, 1), (900844, '127.0.84.4', 'r843-ctx', 0, 0, 1, 1),"
			+ " (900845, '127.0.84.5', 'r845', 0, 0, 1, 1), (900846, '127.0.84.6', 'r846', 0, 0, 1, 1)");
		// Only 900843 gets an RN_IP row, which the removal test checks is deleted.
		sql("INSERT INTO RN_IP (IpID, DeviceID, IpValue, IpType) VALUES (900843, 900843, '127.0.84.3', 1)");
		// 900844 is a context of 900843, which has a metadata field
		sql("INSERT INTO RN_DEVICE_RELATIONSHIP (DeviceRelationshipID, RelationshipTypeID, OriginatingDeviceID, DestinationDeviceID, CreatedBy) VALUES (900841, 0, 900843, 900844, 2)");
		// The metadata value is tied to device 900843 through AssociatedTableID.
		sql("INSERT INTO RN_METADATA_FIELD (FieldID, FieldName, TableName) VALUES (900841, 'TestField90084', 'RN_DEVICE')");
		sql("INSERT INTO RN_METADATA (MetadataID, AssociatedTableID, FieldID, Data) VALUES (900841, 900843, 900841, 'x')");

		// the server reaches its own beans through connect/AppServerURL
		File config = Files.createTempDirectory("devtest").toFile();
		// The temporary directory is placed ahead of target/classes in config.path, so the server
		// reads this setting.
		Files.write(new File(config, "test.rcx").toPath(), ("connect/AppServerURL: 127.0.0.1:" + PORT + "\n").getBytes());
		s_server = ServerProcess.server("-Dconfig.path=" + config + ":target/classes", "-Djnp.port=" + PORT,
			"-Djnp.rmiPort=22480");
		Config.getConfig().set("connect/AppServerURL", "127.0.0.1:" + PORT);
		// One bean reference is fetched here and used by every test.
		s_dm = (DeviceManagement) SessionFactory.getInstance().getSessionBean("DeviceManagement");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		s_server.stop();
		cleanUp();
	}

	private static void cleanUp() throws Exception {
		sql("DELETE FROM RN_DEVICE WHERE DeviceID BETWEEN 900840 AND 900849 OR PrimaryIPAddress LIKE '127.0.84.%'");
		sql("DELETE FROM RN_IP WHERE DeviceID BETWEEN 900840 AND 900849");
		sql("DELETE FROM RN_DEVICE_GROUP_DEVICE_MAP WHERE DeviceID BETWEEN 900840 AND 900849");
		sql("DELETE FROM RN_DEVICE_RELATIONSHIP WHERE DeviceRelationshipID = 900841");
		sql("DELETE FROM RN_METADATA WHERE MetadataID = 900841");
		sql("DELETE FROM RN_METADATA_FIELD WHERE FieldID = 900841");
		sql("DELETE FROM RN_SITE WHERE SiteID = 900841");
		sql("DELETE FROM RN_DEVICE_GROUP WHERE DeviceGroupID = 900841");
	}

	@Test
	public void addingAndEnablingAreRefusedWithoutALicence() throws Exception {
		// The principal is reset at the start of each test because other tests switch to user 3.
		TCSecurityAssociation.setDefaultPrincipal();
		DeviceVO device = new DeviceVO();
		device.setPrimaryIPAddress("127.0.84.9");
		try {
			s_dm.addDevice(device);
			fail("a device was added without a licence");
		} catch (PermitException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("No licence is installed"));
		}
		try {
			// The lookup succeeds and the enable is refused; only the exception type is checked.
			s_dm.enableDevice(s_dm.lookupDeviceByIp("127.0.84.5"));
			fail("a device was enabled without a licence");
		} catch (PermitException expected) {
		}
		// The refused add leaves no row at that address.
		assertEquals(0, count("SELECT COUNT(*) FROM RN_DEVICE WHERE PrimaryIPAddress = '127.0.84.9'"));
	}

	@Test
	public void importUpdatesTheDeviceThereAndReportsTheLinesThatFail() throws Exception {
		TCSecurityAssociation.setDefaultPrincipal();
		File csv = File.createTempFile("devices", ".csv");
		csv.deleteOnExit();
		Files.write(csv.toPath(), ("ip,hostname,comments\n127.0.84.1,r841,\"imported, once\"\n"
			+ "127.0.84.10,r850,new\nnot-an-ip,bad,x\n").getBytes());
		// The arguments are parsed as a command line, and the import runs for user 1.
		String result = CSVImporter.executeImport(new String[] { "import", "-input", csv.getPath() }, 1).toString();
		String[] lines = result.split("\n");
		// The result's first line gives the count, followed by one line for each failed row: the
		// new address is refused for want of a licence and the bad address is rejected.
		assertEquals(result, "1 of 3 rows imported.", lines[0]);
		assertTrue(result, lines[1].startsWith("Line 3: ") && lines[1].contains("No licence is installed"));
		assertTrue(result, lines[2].startsWith("Line 4: ") && lines[2].endsWith("\"not-an-ip\" is not a valid IP address."));
		// The existing device was updated, with the quoted comma kept in its comment.
		assertEquals("imported, once", s_dm.lookupDeviceByIp("127.0.84.1").getComments());
	}

	@Test
	public void aModifiedCommentIsReadBackAndDisablingAppendsToIt() throws Exception {
		TCSecurityAssociation.setDefaultPrincipal();
		DeviceVO device = s_dm.lookupDeviceByIp("127.0.84.5");
		device.setComments("rack 5");
		s_dm.modifyDevice(device);
		assertEquals("rack 5", s_dm.lookupDeviceByIp("127.0.84.5").getComments());

		// Disabling sets ManagementStatus to 1 and adds a note naming the user after the existing
		// comment.
		s_dm.disableDevice(device);
		DeviceVO disabled = s_dm.lookupDeviceByID(new Integer(900845));
		assertEquals(new Short((short) 1), disabled.getManagementStatus());
		assertTrue(disabled.getComments(), disabled.getComments().startsWith("rack 5"));
		assertTrue(disabled.getComments(), disabled.getComments().contains("Device deactivated by admin"));
	}

	@Test
	public void removingADeviceRemovesItsContextsAndMetadata() throws Exception {
		TCSecurityAssociation.setDefaultPrincipal();
		// The removed list holds the device and its context 900844, hence 2.
		List<?> removed = s_dm.removeDevice(s_dm.lookupDeviceByIp("127.0.84.3"));
		assertEquals(2, removed.size());
		for (String ip : new String[] { "127.0.84.3", "127.0.84.4" }) {
			try {
				s_dm.lookupDeviceByIp(ip);
				fail(ip + " is still there");
			} catch (ValueObjectError expected) {
			}
		}
		// The device's metadata, IP and relationship rows all go with it.
		assertEquals(0, count("SELECT COUNT(*) FROM RN_METADATA WHERE MetadataID = 900841"));
		assertEquals(0, count("SELECT COUNT(*) FROM RN_IP WHERE DeviceID = 900843"));
		assertEquals(0, count("SELECT COUNT(*) FROM RN_DEVICE_RELATIONSHIP WHERE DeviceRelationshipID = 900841"));
	}

	@Test
	public void devicesAreListedByAddressAndHostNameInTheCallersView() throws Exception {
		TCSecurityAssociation.setDefaultPrincipal();
		// Filters are address, host name and realm; 900842 is found by its address, and the
		// unknown realm gives an empty list.
		assertEquals(list("127.0.84.2", null, null), ids(900842));
		assertEquals(list(null, "r841", null), ids(900841));
		assertEquals(list("127.0.84.2", null, "Default Realm"), ids(900842));
		assertEquals(list("127.0.84.2", null, "Far Realm"), ids());
		try {
			s_dm.lookupDeviceByIp("127.0.84.99");
			fail("found a device no row has");
		} catch (ValueObjectError e) {
			assertEquals("Device not found: 127.0.84.99", e.getMessage());
		}

		// siteuser sees the default site's partition only
		TCSecurityAssociation.setPrincipal(new TCPrincipal(new Integer(3), "siteuser"));
		assertEquals(list("127.0.84.2", null, null), ids());
		assertEquals(list("127.0.84.1", null, null), ids(900841));
	}

	@Test
	public void aDeviceIsADuplicateAtAnAddressManagedInItsSiteOrRealm() throws Exception {
		TCSecurityAssociation.setDefaultPrincipal();
		DeviceVO device = new DeviceVO();
		// The address belongs to managed device 900841 in site 1.
		device.setPrimaryIPAddress("127.0.84.1");
		device.setSiteID(new Integer(1));
		try {
			s_dm.performDuplicateDeviceCheck(device, true);
			fail("a second device in the site");
		} catch (ValueObjectError e) {
			assertTrue(e.getMessage(), e.getMessage().contains("already exists in its site"));
		}
		// Site 900841 is another site, so the clash is now reported for the realm.
		device.setSiteID(new Integer(900841));
		try {
			s_dm.performDuplicateDeviceCheck(device, true);
			fail("a second device in the realm");
		} catch (ValueObjectError e) {
			assertTrue(e.getMessage(), e.getMessage().contains("already exists in the realm Default Realm"));
		}
		// With ManagementStatus 1 the same device passes the check.
		device.setManagementStatus(new Short((short) 1));
		s_dm.performDuplicateDeviceCheck(device, true);
	}

	@Test
	public void aSiteNamedWithTheAddressGivesTheDeviceItsSiteAndPartition() throws Exception {
		TCSecurityAssociation.setDefaultPrincipal();
		DeviceVO device = s_dm.lookupDeviceByIp("127.0.84.6");
		// The "site:address" form moves the device: it gets the new address, the site, the site's
		// group as DeviceGroup1ID, a group map row and an RN_IP row.
		s_dm.modifyDevice(device, SITE + ":127.0.84.7");
		DeviceVO moved = s_dm.lookupDeviceByID(new Integer(900846));
		assertEquals("127.0.84.7", moved.getPrimaryIPAddress());
		assertEquals(new Integer(900841), moved.getSiteID());
		assertEquals(new Integer(900841), moved.getDeviceGroup1ID());
		assertEquals(1, count("SELECT COUNT(*) FROM RN_DEVICE_GROUP_DEVICE_MAP WHERE DeviceID = 900846 AND DeviceGroupID = 900841"));
		assertEquals(1, count("SELECT COUNT(*) FROM RN_IP WHERE DeviceID = 900846 AND IpValue = '127.0.84.7'"));

		// siteuser may not put a device in a site whose partition it can't see
		TCSecurityAssociation.setPrincipal(new TCPrincipal(new Integer(3), "siteuser"));
		// User 3 can't see the site's partition, so the add is refused with a message naming the
		// site.
		DeviceVO added = new DeviceVO();
		added.setPrimaryIPAddress(SITE + ":127.0.84.8");
		try {
			s_dm.addDevice(added);
			fail("siteuser added a device to a site it can't see");
		} catch (ValueObjectError e) {
			assertEquals("You do not have permission to see the site " + SITE + ".", e.getMessage());
		}
	}

	private static List<Integer> list(String ip, String host, String realm) throws Exception {
		// The address, host name and realm go in positions 11 to 13; the other filters are left
		// null.
		Collection<?> devices = s_dm.listDevices(null, null, null, null, null, null, null, null, null, null, ip, host,
			realm, null, null, null, null);
		List<Integer> ids = new ArrayList<Integer>();
		for (Object device : devices) {
			ids.add(((DeviceVO) device).getDeviceID());
		}
		return ids;
	}

	private static List<Integer> ids(Integer... ids) {
		// Called with no arguments, this gives an empty list that equals an empty result.
		return java.util.Arrays.asList(ids);
	}

	private static int count(String sql) throws Exception {
		// sqlValue returns text, so the count is parsed.
		return Integer.parseInt(sqlValue(sql));
	}
}
