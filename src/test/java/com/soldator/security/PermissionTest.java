/*
 * Checks Permission, PermissionCache and PermissionMatrix against the database, using the seeded
 * users 1, 2 and 3 and the role, group, user and devices that rows() inserts. rows() sets UNITTEST
 * and deploys the data source before any SQL. It calls removeRows() first, to clear rows left by
 * an earlier run, and removeRows() runs again after the class. The approver tests switch
 * security/approver through Config and set it back to empty. The last test binds proxy beans under
 * local/ names, so CustomApprover can look up a device and a user and contact a desktop agent over
 * UDP.
 */
package com.soldator.security;

import static com.soldator.ServerProcess.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.jboss.util.naming.NonSerializableFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.nas.datasource.DataSourceDeployment;
import com.hp.nas.sql.Statement;
import com.soldator.api.Approver;
import com.soldator.appserver.DeviceManagementLocal;
import com.soldator.appserver.DeviceManagementLocalHome;
import com.soldator.appserver.UserManagementLocal;
import com.soldator.appserver.UserManagementLocalHome;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.UserVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.cli.Argument;
import com.soldator.cli.Command;
import com.soldator.util.config.Config;
import com.soldator.util.profile.UserProfile;

/**
 * The permission checks through security.Permission on the seeded users (admin 1, operator 2,
 * siteuser 3) and on rows of the test's own: roles read from MariaDB, the matrix, the view clause
 * and the approver.
 */
public class PermissionTest {
	/**
	 * IDs of the seeded users.
	 */
	private static final Integer ADMIN = 1, OPERATOR = 2, SITEUSER = 3;
	/** A user whose group may edit the devices of device group 900402, which holds device 900405. */
	private static final Integer EDITOR = 900404;
	/**
	 * Set only once deploy has run. removeRows() resets the approver only then, since it also runs
	 * before the deploy has finished.
	 */
	private static ObjectName s_dataSource;

	@BeforeClass
	public static void rows() throws Exception {
		System.setProperty("UNITTEST", "1");
		s_dataSource = DataSourceDeployment.deploy();
		removeRows();
		// Role 900401 grants the Edit Device action by name, and role 900402 has type MDP with
		// device group 900402 as its resource. Both go to group 900403, whose only member is user
		// 900404.
		sql("INSERT INTO RN_ROLE (RoleID, RoleName, RoleType, GrantedResources) VALUES "
			+ "(900401, 'test edit', 'COMMAND', '|Edit Device|'), (900402, 'test mdp', 'MDP', '|900402|')");
		sql("INSERT INTO RN_USER_GROUP (UserGroupID, UserGroupName) VALUES (900403, 'test editors')");
		sql("INSERT INTO RN_USER_GROUP_ROLE_MAP (UserGroupID, RoleID) VALUES (900403, 900401), (900403, 900402)");
		sql("INSERT INTO RN_USER (UserID, UserName) VALUES (900404, 'test editor')");
		sql("INSERT INTO RN_USER_GROUP_USER_MAP (UserGroupID, UserID) VALUES (900403, 900404)");
		// 900405 is in partition 1 and mapped into device group 900402. 900406 is in partition
		// 900499 and in no device group.
		sql("INSERT INTO RN_DEVICE (DeviceID, PrimaryIPAddress, DeviceGroup1ID) VALUES "
			+ "(900405, '127.0.4.5', 1), (900406, '127.0.4.6', 900499)");
		sql("INSERT INTO RN_DEVICE_GROUP_DEVICE_MAP (DeviceGroupID, DeviceID) VALUES (900402, 900405)");
	}

	@AfterClass
	public static void removeRows() throws Exception {
		// Each DELETE names only test IDs, so the seeded rows stay.
		sql("DELETE FROM RN_ROLE WHERE RoleID IN (900401, 900402)");
		sql("DELETE FROM RN_USER_GROUP WHERE UserGroupID = 900403");
		sql("DELETE FROM RN_USER_GROUP_ROLE_MAP WHERE UserGroupID = 900403");
		sql("DELETE FROM RN_USER WHERE UserID = 900404");
		sql("DELETE FROM RN_USER_GROUP_USER_MAP WHERE UserID = 900404");
		sql("DELETE FROM RN_DEVICE WHERE DeviceID IN (900405, 900406)");
		sql("DELETE FROM RN_DEVICE_GROUP_DEVICE_MAP WHERE DeviceID = 900405");
		if (s_dataSource != null) {
			Config.getConfig().set("security/approver", "");
		}
	}

	@Test
	public void administratorPassesEveryCheck() {
		// user 1 is no special case in the checks: the administrator role of its group decides
		assertTrue(PermissionCache.getUserPermissions(ADMIN).isAdministrator());
		// Every action in the matrix must pass for the administrator, including the device check
		// on 900406, a device in no group at all.
		for (Iterator it = PermissionMatrix.getPermissionActions().iterator(); it.hasNext(); ) {
			PermissionEntry entry = (PermissionEntry) it.next();
			Permission.checkRegularPermission(entry.getName(), ADMIN);
			assertTrue(Permission.hasPermission(entry.getName(), ADMIN, new Integer(900406)));
		}
		Permission.checkPermission("mod device", ADMIN, null, (Command) null, (Argument) null);
		// A name absent from the matrix still passes for the administrator; for the operator,
		// checkRegularPermission refuses it in refusalsSayWhy.
		assertTrue(Permission.hasRegularPermission("not in the matrix", ADMIN));
		assertTrue(Permission.hasModifyDevicePermission("mod device", ADMIN, new Integer(900406)));
		// 900499 is a group no test row maps a device into.
		assertTrue(Permission.hasGroupModifyDevicePermission("mod device", ADMIN, new Integer(900499)));
		assertTrue(Permission.hasScriptPermission(ADMIN, "any script"));
		assertTrue(PermissionCache.getUserPermissions(ADMIN).hasViewAllPermission());
	}

	@Test
	public void userWithoutTheCommandIsRefused() {
		// the operator's read-only role has "list device" (View Device) but not "mod device"
		Permission.checkPermission("list device", OPERATOR, null, (Command) null, (Argument) null);
		// The refusal names the action of the matrix, Edit Device, not the command.
		try {
			Permission.checkPermission("mod device", OPERATOR, null, (Command) null, (Argument) null);
			fail();
		} catch (PermissionException e) {
			assertEquals("You do not have permission to Edit Device.", e.getMessage());
		}
		assertFalse(Permission.isAdministrator(OPERATOR));
		// Without the command, a device check fails even for a device in a group.
		assertFalse(Permission.hasModifyDevicePermission("mod device", OPERATOR, new Integer(900405)));
		assertFalse(Permission.hasScriptPermission(OPERATOR, "any script"));
	}

	@Test
	public void refusalsSayWhy() {
		try {
			// A name absent from the matrix is refused with its own message, not as a missing
			// permission.
			Permission.checkRegularPermission("no such command", OPERATOR);
			fail();
		} catch (PermissionException e) {
			assertEquals("The operation no such command is not defined in the permission matrix.", e.getMessage());
		}
		try {
			// A null user ID is refused as not logged in, and the message names the action.
			Permission.checkRegularPermission("list device", null);
			fail();
		} catch (PermissionException e) {
			assertEquals("You are not logged in; log in before you View Device.", e.getMessage());
		}
		// O: the owner may run it without the action, anyone else is told it isn't theirs
		Permission.checkPermission("Administer Device Groups", OPERATOR, Collections.singletonMap("owningUser", "2"));
		// The reason for a refusal is appended to the StringBuffer. An owner given as the array
		// {"1"} doesn't match operator 2, so the check fails, unlike the String "2" above.
		StringBuffer why = new StringBuffer();
		assertFalse(Permission.hasPermission("Administer Device Groups", OPERATOR,
			Collections.singletonMap("owningUser", new String[] { "1" }), why));
		assertEquals("You do not own the resource you tried to Administer Device Groups.", why.toString());
	}

	@Test
	public void modifyDevicePermissionFollowsTheDeviceGroups() {
		// The editor may change 900405 through its MDP group 900402, and not 900406, which is in
		// no group.
		assertTrue(Permission.hasModifyDevicePermission("mod device", EDITOR, new Integer(900405)));
		assertFalse(Permission.hasModifyDevicePermission("mod device", EDITOR, new Integer(900406)));
		assertTrue(Permission.hasGroupModifyDevicePermission("mod device", EDITOR, new Integer(900402)));
		assertFalse(Permission.hasGroupModifyDevicePermission("mod device", EDITOR, new Integer(900499)));
		// the action's letter M asks for the device the input names
		Permission.checkPermission("mod device", EDITOR, Collections.singletonMap("deviceID", "900405"));
		// The deviceID in the input map is the device checked. 900405 passes above, and 900406 is
		// refused with the device named.
		try {
			Permission.checkPermission("mod device", EDITOR, Collections.singletonMap("deviceID", "900406"));
			fail();
		} catch (PermissionException e) {
			assertEquals("You do not have permission to Edit Device on this device.", e.getMessage());
		}
		// the device groups don't give the action itself
		assertFalse(Permission.hasModifyDevicePermission("del device", EDITOR, new Integer(900405)));
	}

	@Test
	public void partitionUserGetsThatPartitionsViewClause() throws Exception {
		// The site user has no view-all permission and sees only partition 1.
		UserPermissions site = PermissionCache.getUserPermissions(SITEUSER);
		assertFalse(site.hasViewAllPermission());
		assertEquals(Arrays.asList(1), new ArrayList(site.getViewPermissions().getPartitionIDs(1)));
		String clause = site.getViewPermissions().getViewClause("d");
		// The clause uses the alias it is given, here d.
		assertEquals("d.DeviceGroup1ID IN (1)", clause);

		// Runs the clause against the two test devices: 900405 in partition 1 stays, and 900406 in
		// partition 900499 is filtered out.
		java.sql.Connection conn = DatabaseConnectionFactory.getConnection();
		Statement stmt = new Statement(conn.createStatement());
		ResultSet rs = stmt.executeQuery("SELECT DeviceID FROM RN_DEVICE d WHERE DeviceID IN (900405, 900406) AND " + clause);
		List<Integer> seen = new ArrayList<Integer>();
		while (rs.next()) {
			seen.add(rs.getInt(1));
		}
		DatabaseConnectionFactory.closeConnection(conn, stmt, rs, null);
		assertEquals(Arrays.asList(900405), seen);

		assertTrue(PermissionCache.getUserPermissions(OPERATOR).hasViewAllPermission());
		// With view-all, the clause is 1=1, true for every row.
		assertEquals("1=1", PermissionCache.getUserPermissions(OPERATOR).getViewPermissions().getViewClause("d"));

		// a user of another partition is out of sight of the site users' group (4), not of a group
		// that holds no view role (900403)
		UserVO other = new UserVO();
		// A user in partition 900499, outside the site users' partition 1.
		other.setDeviceGroup1ID(900499);
		try {
			// Both calls pass the same flags, so only the group list decides the outcome.
			Permission.checkViewPermissionForUserGroup(other, Arrays.asList(4), null, false, true);
			fail();
		} catch (ValueObjectError e) {
			assertEquals("You do not have permission to see this user.", e.getMessage());
		}
		Permission.checkViewPermissionForUserGroup(other, Arrays.asList(4, 900403), null, false, true);
	}

	/** Answers no to everything and remembers what it was asked. */
	public static class RefusingApprover implements Approver {
		/**
		 * Static, so the test can read what the approver instance made from the configured class
		 * name recorded. It is never cleared, so the assertion expects the calls of one run of the
		 * test.
		 */
		static final List<String> s_asked = new ArrayList<String>();

		/**
		 * Always false, and the call is not recorded.
		 */
		public boolean approveInterceptorSessionLogin(Integer userID, Integer deviceID, boolean defaultValue) {
			return false;
		}

		public boolean hasModifyDevicePermission(String commandName, Integer userID, Integer deviceID, boolean defaultValue) {
			s_asked.add(commandName + " " + userID + " " + deviceID + " " + defaultValue);
			return false;
		}

		public boolean hasGroupModifyDevicePermission(String commandName, Integer userID, Integer deviceGroupID, boolean defaultValue) {
			s_asked.add(commandName + " " + userID + " group " + deviceGroupID + " " + defaultValue);
			return false;
		}

		public boolean hasScriptPermission(Integer userID, String scriptName, boolean defaultValue) {
			s_asked.add(userID + " script " + scriptName + " " + defaultValue);
			return false;
		}

		public boolean hasPermission(String permissionCommandString, Integer userID, String commandStr, boolean defaultValue) {
			return false;
		}
	}

	@Test
	public void configuredApproverIsAskedAndItsNoRefuses() {
		// Permission picks up the approver from this Config key by class name.
		Config.getConfig().set("security/approver", RefusingApprover.class.getName());
		assertFalse(Permission.hasModifyDevicePermission("mod device", EDITOR, new Integer(900405)));
		assertFalse(Permission.hasGroupModifyDevicePermission("mod device", ADMIN, new Integer(900402)));
		assertFalse(Permission.hasScriptPermission(OPERATOR, "backup"));
		// The recorded default is what the permission check alone would answer: true for the
		// editor on 900405 and for the administrator's group, false for the operator's script. The
		// approver's false decides even when the default is true.
		assertEquals(Arrays.asList("mod device 900404 900405 true", "mod device 1 group 900402 true",
			"2 script backup false"), RefusingApprover.s_asked);

		// with none set the permission check alone decides
		Config.getConfig().set("security/approver", "");
		// With the key empty, the editor's group permission decides again.
		assertTrue(Permission.hasModifyDevicePermission("mod device", EDITOR, new Integer(900405)));
	}

	/**
	 * A local bean of the server as EJBHomeFactory finds it (its home is also its interface),
	 * answering lookups from the given results; the DeviceManagement and UserManagement beans are
	 * not deployed yet.
	 */
	private static void bindBean(String name, Class<?> home, Class<?> local, final Map<String,Object> results)
			throws Exception {
		// The array lets the lambda return the proxy itself. create gives back the same object, so
		// the home also serves as the local interface. Every other method returns the result
		// stored under its name, or null when none is.
		final Object[] bean = new Object[1];
		bean[0] = Proxy.newProxyInstance(home.getClassLoader(), new Class<?>[] { home, local },
			(proxy, method, args) -> method.getName().equals("create") ? bean[0] : results.get(method.getName()));
		InitialContext ctx = new InitialContext();
		// NonSerializableFactory lets an object that can't be serialized, like this proxy, be
		// bound in JNDI under local/name.
		NonSerializableFactory.rebind(ctx, "local/" + name, bean[0], true);
		ctx.close();
	}

	@Test
	public void customApproverAsksTheUsersAgentAndItsNoRefuses() throws Exception {
		DeviceVO device = new DeviceVO();
		device.setDeviceID(900405);
		device.setPrimaryIPAddress("127.0.4.5");
		// lookupDeviceByID gives a device whose address is what the agent should be sent.
		bindBean("DeviceManagement", DeviceManagementLocalHome.class, DeviceManagementLocal.class,
			Collections.<String,Object>singletonMap("lookupDeviceByID", device));
		Map<String,Object> users = new HashMap<String,Object>();
		// clientHost is where the agent listens, and lookupUserByID gives a user with an email
		// address for the mail that fails.
		users.put("lookupUserProfileByUserID", new UserProfile(Collections.singletonMap("clientHost", "127.0.0.1")));
		UserVO user = new UserVO();
		user.setEmailAddress("editor@localhost");
		users.put("lookupUserByID", user);
		bindBean("UserManagement", UserManagementLocalHome.class, UserManagementLocal.class, users);

		// the user's desktop agent: it is sent the device's address and answers "false"
		final DatagramSocket agent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		Thread agentThread = new Thread(() -> {
			try {
				// Up to 100 bytes are read; the text received is recorded in asked.
				DatagramPacket p = new DatagramPacket(new byte[100], 100);
				agent.receive(p);
				asked.add(new String(p.getData(), 0, p.getLength()));
				byte[] no = "false".getBytes();
				while (!agent.isClosed()) {
					// Sends "false" to the sender's address at the agent's port plus one, every
					// 100 ms until the socket is closed. A reply sent before the approver listens
					// is therefore repeated. Closing the socket makes send throw, which ends the
					// thread.
					agent.send(new DatagramPacket(no, no.length, p.getAddress(), agent.getLocalPort() + 1));
					Thread.sleep(100);
				}
			} catch (Exception e) {
				// closed at the end of the test
			}
		});
		agentThread.start();
		// The agent is given 10 seconds to answer.
		Config.getConfig().set("integration_agent/tc_listening_port", String.valueOf(agent.getLocalPort()));
		Config.getConfig().set("agent/timeout", "10000");
		// no mail server: the mail to the user and the administrator fails and is logged
		try (ServerSocket closed = new ServerSocket(0)) {
			// The socket is closed when the try ends, so nothing listens on that SMTP port.
			Config.getConfig().set("smtp/port", String.valueOf(closed.getLocalPort()));
		}
		Config.getConfig().set("security/approver", "com.soldator.solutions.agent.CustomApprover");
		try {
			assertFalse(Permission.hasModifyDevicePermission("mod device", EDITOR, new Integer(900405)));
			// The agent was asked exactly once, about the device's address.
			assertEquals(Arrays.asList("127.0.4.5"), asked);
			// CustomApprover leaves scripts to the permission check
			assertTrue(Permission.hasScriptPermission(ADMIN, "backup"));
			assertFalse(Permission.hasScriptPermission(OPERATOR, "backup"));
		} finally {
			// Config is shared by the other tests, so the approver is cleared even when an
			// assertion fails. Closing the agent's socket ends its thread.
			Config.getConfig().set("security/approver", "");
			agent.close();
		}
	}
}
