/*
 * Integration tests that start an application server in its own process, seed two devices with
 * SQL, and then work device groups through two client paths. The cli helper calls the
 * CLIProcessing session bean found through SessionFactory, and the amf helper makes AMF remoting
 * calls that carry a serialized principal in an HTTP header. startServer runs CLEANUP before it
 * inserts anything, and stopServer runs it again after the server stops. The tests share devices
 * 901101 and 901102 and the g11 name prefix, and each test puts its own group rows under distinct
 * IDs.
 */
package com.soldator.appserver;

import static com.soldator.ServerProcess.sql;
import static com.soldator.ServerProcess.sqlValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.jboss.web.WebContainer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.soldator.ServerProcess;
import com.soldator.appserver.flex.controllers.DeviceGroupSearchParameter;
import com.soldator.appserver.flex.controllers.DeviceSearchParameter;
import com.soldator.connect.SessionFactory;
import com.soldator.security.TCPrincipal;
import com.soldator.util.config.Config;

import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;

/**
 * Device groups on the server as the README starts it, in its own JVM on 127.0.0.1: the group
 * commands through CLIProcessing, and the Flex UI's controllers and services through BlazeDS in
 * the server's web container, called as a Flex client calls them (AMF).
 */
public class DeviceGroupServerTest {
	/**
	 * PORT is the naming port handed to the server and written into connect/AppServerURL; WEB_PORT
	 * is the web container port whose messagebroker endpoint amf connects to.
	 */
	private static final String PORT = "21399";
	private static final String WEB_PORT = "21380";
	/**
	 * The map delete finds group IDs by name through a subquery, so it has to run before the group
	 * rows are deleted; the event and schedule-task rows are those the Flex test inserts under ID
	 * 901150.
	 */
	private static final String[] CLEANUP = {
		"DELETE FROM RN_DEVICE_GROUP_DEVICE_MAP WHERE DeviceID IN (901101, 901102) OR DeviceGroupID IN"
			+ " (SELECT DeviceGroupID FROM RN_DEVICE_GROUP WHERE DeviceGroupName LIKE 'g11%')",
		"DELETE FROM RN_DEVICE_GROUP WHERE DeviceGroupName LIKE 'g11%'",
		"DELETE FROM RN_EVENT WHERE EventDeviceID IN (901101, 901102) OR EventTaskID = 901150",
		"DELETE FROM RN_SCHEDULE_TASK WHERE ScheduleTaskID = 901150",
		"DELETE FROM RN_DEVICE WHERE DeviceID IN (901101, 901102)" };
	/**
	 * Set by startServer and stopped in stopServer.
	 */
	private static ServerProcess s_server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Cleaning first removes rows an interrupted earlier run may have left, so the inserts
		// below start from a known state.
		sql(CLEANUP);
		// The vendors differ on purpose: 'Acme' matches the dynamic filter in the dynamic-group
		// test and 'Other' does not.
		sql("INSERT INTO RN_DEVICE (DeviceID, PrimaryIPAddress, HostName, Vendor, ManagementStatus, SiteID, DeviceGroup1ID)"
			+ " VALUES (901101, '127.0.11.1', 'g11r1', 'Acme', 0, 1, 1), (901102, '127.0.11.2', 'g11r2', 'Other', 0, 1, 1)");
		// The naming, RMI and web ports are fixed, so they must be free on the machine running the
		// tests.
		s_server = ServerProcess.server("-Djnp.port=" + PORT, "-Djnp.rmiPort=21398", "-Dweb.port=" + WEB_PORT);
		// Setting this after the server has started points this JVM's SessionFactory lookups at
		// that server.
		Config.getConfig().set("connect/AppServerURL", "127.0.0.1:" + PORT);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// The server is stopped before the final cleanup, so the cleanup runs on a database the
		// server no longer uses.
		s_server.stop();
		sql(CLEANUP);
	}

	@Test
	public void groupIsMadeFilledListedSearchedAndEmptied() throws Exception {
		// User 1 gets the bare "200 OK:" status for each successful command.
		assertEquals("200 OK:", cli(1, "add group -name g11-lab -comments \"lab routers\""));
		assertEquals("200 OK:", cli(1, "add device to group -ip 127.0.11.1 -group g11-lab"));
		assertEquals("200 OK:", cli(1, "add device to group -ip 127.0.11.2 -group g11-lab"));
		// The listing is a padded table, so the checks match whole cells, including column
		// spacing.
		String members = cli(1, "list group members -name g11-lab");
		assertTrue(members, members.contains("| 901101   | 127.0.11.1       | g11r1")
			&& members.contains("| 901102   | 127.0.11.2       | g11r2"));

		// The text "11-la" is a substring of g11-lab; with a default search parameter exactly that
		// one group comes back, as a map of properties.
		List<?> found = (List<?>) amf(1, "DeviceGroupController.searchDeviceGroup", "11-la", new DeviceGroupSearchParameter());
		assertEquals(1, found.size());
		assertEquals("g11-lab", ((Map<?, ?>) found.get(0)).get("deviceGroupName"));

		// The trailing space in "| 901102 " keeps the check from matching a longer ID that merely
		// starts with those digits.
		assertEquals("200 OK:", cli(1, "del device from group -ip 127.0.11.2 -group g11-lab"));
		members = cli(1, "list group members -name g11-lab");
		assertTrue(members, members.contains("| 901101 ") && !members.contains("| 901102 "));
		assertTrue(cli(1, "show group -name g11-lab").contains("\nDeviceCount: 1"));

		// A duplicate name and a user without the Edit Device Group permission (user 2) both get a
		// 503 status with the reason in the text.
		assertEquals("503 Operation Failed: Device group already exists: g11-lab", cli(1, "add group -name g11-lab"));
		assertEquals("503 Operation Failed: You do not have permission to Edit Device Group.",
			cli(2, "add group -name g11-x"));
	}

	@Test
	public void dynamicGroupFollowsADeviceChangeEventThroughTheQueue() throws Exception {
		// Group 901140 has no map rows here; the server decides its members from the
		// DynamicFilter, whose doubled quote is the SQL escape for a single quote.
		sql("INSERT INTO RN_DEVICE_GROUP (DeviceGroupID, DeviceGroupName, Shared, ParentDeviceGroupID, IsParent, IsDynamic,"
			+ " DynamicFilter) VALUES (901140, 'g11-acme', 1, 1, 0, 1, 'Vendor = ''Acme''')");
		// an event of each device: the system message goes through the dynamic-group queue
		cli(1, "add system message -ip 127.0.11.1 -message \"vendor set\"");
		cli(1, "add system message -ip 127.0.11.2 -message \"vendor set\"");
		// Membership changes after the queue handles the events, so the test polls; only 901101
		// has vendor 'Acme'.
		assertEquals("901101", waitForMembers(901140, "901101"));
		// The vendor is changed straight in SQL, so the group only notices once the next event for
		// that device goes through the queue.
		sql("UPDATE RN_DEVICE SET Vendor = 'Other' WHERE DeviceID = 901101");
		cli(1, "add system message -ip 127.0.11.1 -message \"vendor changed\"");
		// An empty group reads as "" because of the COALESCE in waitForMembers.
		assertEquals("", waitForMembers(901140, ""));
	}

	/**
	 * The group's device IDs ("1,2") once they are the expected ones, or after 10 s.
	 */
	private static String waitForMembers(int groupID, String expected) throws Exception {
		String members = null;
		// Polls about every 100 ms until the list matches or 10 s pass; on a timeout the last
		// value read is returned, so the caller's assertEquals shows the real membership.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			// GROUP_CONCAT ordered by ID gives "901101,901102"; it yields NULL when there are no
			// rows, which COALESCE turns into "" so an empty group can be compared.
			members = sqlValue("SELECT COALESCE(GROUP_CONCAT(DeviceID ORDER BY DeviceID), '')"
				+ " FROM RN_DEVICE_GROUP_DEVICE_MAP WHERE DeviceGroupID = " + groupID);
			if (members.equals(expected)) {
				break;
			}
		}
		return members;
	}

	@Test
	public void flexClientGetsGroupTreeDeviceSearchTaskEventsAndPermissionError() throws Exception {
		// Parent 1 places g11-tree directly under the tree's root group.
		sql("INSERT INTO RN_DEVICE_GROUP (DeviceGroupID, DeviceGroupName, Shared, ParentDeviceGroupID, IsParent) VALUES"
			+ " (901120, 'g11-tree', 1, 1, 0)");
		// The tree arrives as one root, Inventory, whose child groups are under the "groups" key.
		List<?> tree = (List<?>) amf(1, "DeviceGroupController.getGroups");
		assertEquals(1, tree.size());
		Map<?, ?> inventory = (Map<?, ?>) tree.get(0);
		assertEquals("Inventory", inventory.get("localizedDeviceGroupName"));
		assertTrue(names((List<?>) inventory.get("groups")).contains("g11-tree"));

		DeviceSearchParameter all = new DeviceSearchParameter();
		// The address prefix matches both seeded devices; total is 2 and the first entry of
		// returnList is 127.0.11.1.
		Map<?, ?> devices = (Map<?, ?>) amf(1, "DeviceGroupController.searchDevice", "127.0.11.", all);
		assertEquals(2, devices.get("total"));
		assertEquals("127.0.11.1", ((Map<?, ?>) ((List<?>) devices.get("returnList")).get(0)).get("primaryIPAddress"));

		// Task status and event are inserted straight into the tables; the events text for task
		// 901150 puts the user's name (admin for user 1) at the end of a line and the event text
		// on the next one.
		sql("INSERT INTO RN_SCHEDULE_TASK (ScheduleTaskID, TaskUserID, TaskType, Status) VALUES (901150, 1, 'snapshot', 3)",
			"INSERT INTO RN_EVENT (EventID, EventUserID, EventType, EventDate, EventTaskID, EventText) VALUES"
				+ " (901150, 1, 'Task Completed', NOW(), 901150, 'snapshot of g11r1 done')");
		String events = (String) amf(1, "TaskController.getTaskEventsByTaskID", 901150);
		assertTrue(events, events.contains(" admin\nsnapshot of g11r1 done\n"));

		// operator may look, not schedule
		assertTrue(names((List<?>) amf(2, "DeviceGroupManagementFlexService.listGroups", "device", null, null))
			.contains("g11-tree"));
		// The refusal is all this part checks, so the task argument can be null.
		try {
			// The cast makes the varargs array hold one null element instead of being itself null.
			amf(2, "ScheduleTaskManagementFlexService.addScheduleTask", (Object) null);
			fail("operator scheduled a task");
		} catch (ServerStatusException e) {
			// The server's message appears in the exception's string form as "message=...".
			assertTrue(e.toString(), e.toString().contains("message=You do not have permission to Schedule Task."));
		}
	}

	/**
	 * The tree puts each group under its parent and a group whose parent is gone under the
	 * Inventory group; the search parameter's flags say which kinds of group a search returns.
	 */
	@Test
	public void groupTreeAndSearchParameterRules() throws Exception {
		// Seeded cases: a parent with one child, an orphan whose parent 901199 has no row, a
		// private group of user 1 and one of user 2, a dynamic group, and a partition group
		// (DeviceViewID 1, no parent).
		sql("INSERT INTO RN_DEVICE_GROUP (DeviceGroupID, DeviceGroupName, Shared, ManagerUserID, ParentDeviceGroupID,"
			+ " IsParent, IsDynamic, DeviceViewID) VALUES"
			+ " (901130, 'g11s-parent', 1, 1, 1, 1, 0, NULL), (901131, 'g11s-child', 1, 1, 901130, 0, 0, NULL),"
			+ " (901132, 'g11s-orphan', 1, 1, 901199, 0, 0, NULL), (901133, 'g11s-mine', 0, 1, 1, 0, 0, NULL),"
			+ " (901134, 'g11s-theirs', 0, 2, 1, 0, 0, NULL), (901135, 'g11s-dynamic', 1, 1, 1, 0, 1, NULL),"
			+ " (901136, 'g11s-partition', 1, 1, NULL, 0, 0, 1)");
		List<?> inventory = (List<?>) ((Map<?, ?>) ((List<?>) amf(1, "DeviceGroupController.getGroups")).get(0)).get("groups");
		// The orphan sits at the top level beside the parent, while the child appears only inside
		// the parent's own "groups" list.
		assertTrue(names(inventory).containsAll(List.of("g11s-parent", "g11s-orphan")));
		assertTrue(!names(inventory).contains("g11s-child"));
		for (Object group : inventory) {
			if ("g11s-parent".equals(((Map<?, ?>) group).get("deviceGroupName"))) {
				assertEquals(List.of("g11s-child"), names((List<?>) ((Map<?, ?>) group).get("groups")));
			}
		}

		DeviceGroupSearchParameter sp = new DeviceGroupSearchParameter();
		// With default flags only the shared, non-parent, non-dynamic, non-partition groups are
		// returned; every expected list here is in name order.
		assertEquals(List.of("g11s-child", "g11s-orphan"), search(1, sp));
		sp.setIncludeParentGroup(true);
		sp.setIncludePrivateGroup(true);
		// These flags add the parent and user 1's own private group, but not user 2's.
		assertEquals(List.of("g11s-child", "g11s-mine", "g11s-orphan", "g11s-parent"), search(1, sp));
		// After reset the parent and own private group no longer appear, so the flags are back to
		// their defaults.
		sp.reset();
		sp.setIncludePrivateGroupOfOtherUser(true);
		sp.setIncludeDynamicGroup(true);
		// The other-user flag adds g11s-theirs without adding user 1's g11s-mine.
		assertEquals(List.of("g11s-child", "g11s-dynamic", "g11s-orphan", "g11s-theirs"), search(1, sp));
		sp.reset();
		sp.setIncludePartition(true);
		assertEquals(List.of("g11s-child", "g11s-orphan", "g11s-partition"), search(1, sp));
		// siteuser may see the partition Inventory only
		assertEquals(List.of("g11s-child", "g11s-orphan"), search(3, sp));
		// With the view check off, user 3 also gets the partition group.
		sp.setCheckViewPermission(false);
		assertEquals(List.of("g11s-child", "g11s-orphan", "g11s-partition"), search(3, sp));
	}

	private static List<String> search(int userID, DeviceGroupSearchParameter sp) throws Exception {
		// The "g11s-" text limits results to this test's groups.
		return names((List<?>) amf(userID, "DeviceGroupController.searchDeviceGroup", "g11s-", sp));
	}

	/**
	 * Reads deviceGroupName from each property map, keeping the list's order.
	 */
	private static List<String> names(List<?> groups) {
		List<String> names = new ArrayList<String>();
		for (Object group : groups) {
			names.add((String) ((Map<?, ?>) group).get("deviceGroupName"));
		}
		return names;
	}

	/**
	 * A bean is looked up for each call; m_result holds the status line and any output, such as
	 * "200 OK:".
	 */
	private static String cli(int userID, String line) throws Exception {
		CLIProcessing cli = (CLIProcessing) SessionFactory.getInstance().getSessionBean("CLIProcessing");
		return cli.processCLI(line, 0, userID).m_result;
	}

	/**
	 * Calls the remoting destination's method as the user, as a Flex client does; value objects
	 * come back as maps of their properties.
	 */
	private static Object amf(int userID, String method, Object... args) throws Exception {
		// A new connection is made for each call and closed in the finally block, even when the
		// server answers with an error.
		AMFConnection amf = new AMFConnection();
		// With type instantiation off, the value objects the server returns are read as maps of
		// their properties.
		amf.setInstantiateTypes(false);
		amf.connect("http://127.0.0.1:" + WEB_PORT + "/nas/messagebroker/amf");
		ByteArrayOutputStream principal = new ByteArrayOutputStream();
		// The principal is Java-serialized, then Base64-encoded into the container's principal
		// header; its name is "user" plus the ID.
		try (ObjectOutputStream out = new ObjectOutputStream(principal)) {
			out.writeObject(new TCPrincipal(userID, "user" + userID));
		}
		amf.addHttpRequestHeader(WebContainer.PRINCIPAL_HEADER, Base64.getEncoder().encodeToString(principal.toByteArray()));
		try {
			return amf.call(method, args);
		} finally {
			amf.close();
		}
	}
}
