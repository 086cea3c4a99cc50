/*
 * Starts the application server in its own JVM on fixed naming ports and drives it the way the
 * clients do. runClient runs the command-line client as a child process, while the other tests
 * call the CLIProcessing bean directly through SessionFactory, at the address set in Config.
 * startServer removes leftover rows, starts the server, and inserts two devices and a user whose
 * COMMAND role grants Edit Device. stopServer stops the server and removes those rows and the
 * temporary client configuration. The expected replies fix the status lines (200, 400, 404, 503)
 * and what a Result carries.
 */
package com.soldator.client;

import static com.soldator.ServerProcess.sql;
import static com.soldator.ServerProcess.sqlValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.soldator.ServerProcess;
import com.soldator.api.RenditionAPIException;
import com.soldator.api.Result;
import com.soldator.api.Session;
import com.soldator.appserver.CLIProcessing;
import com.soldator.cli.CLIResult;
import com.soldator.cli.Messages;
import com.soldator.connect.SessionFactory;
import com.soldator.util.config.Config;

/**
 * The command-line client and the Java API against the server as the README starts it, in its
 * own JVM on 127.0.0.1. This install has no licence, so every login is refused; the commands are
 * sent to the CLIProcessing bean as the clients send them after a login.
 */
public class CommandLineServerTest {
	private static final String PORT = "21199";
	/**
	 * Run both before and after the class, so rows left by an interrupted run don't collide with
	 * the inserts.
	 */
	private static final String[] CLEANUP = { "DELETE FROM RN_DEVICE WHERE DeviceID IN (900811, 900812)",
		"DELETE FROM RN_USER WHERE UserID = 900813", "DELETE FROM RN_USER_GROUP WHERE UserGroupID = 900813",
		"DELETE FROM RN_USER_GROUP_USER_MAP WHERE UserGroupID = 900813", "DELETE FROM RN_ROLE WHERE RoleID = 900813",
		"DELETE FROM RN_USER_GROUP_ROLE_MAP WHERE UserGroupID = 900813" };
	private static ServerProcess s_server;
	private static File s_config;

	@BeforeClass
	public static void startServer() throws Exception {
		sql(CLEANUP);
		// PORT is the naming port both clients connect to; the RMI port is set next to it.
		s_server = ServerProcess.server("-Djnp.port=" + PORT, "-Djnp.rmiPort=21198");
		// Makes the beans fetched through SessionFactory in this JVM come from the server just
		// started.
		Config.getConfig().set("connect/AppServerURL", "127.0.0.1:" + PORT);
		// the client's own settings: the server
		s_config = Files.createTempDirectory("cli").toFile();
		// The client process gets this directory first on its config.path, so this file gives it
		// the server's address.
		Files.write(new File(s_config, "client.rcx").toPath(), ("connect/AppServerURL: 127.0.0.1:" + PORT).getBytes());
		// Device 900811 has the comment 'lab' and 900812 has none, which the API test reads back
		// as null.
		sql("INSERT INTO RN_DEVICE (DeviceID, PrimaryIPAddress, HostName, Comments, ManagementStatus,"
				+ " SiteID, DeviceGroup1ID) VALUES (900811, '127.0.8.11', 'r811', 'lab', 0, 1, 1),"
				+ " (900812, '127.0.8.12', 'r812', NULL, 0, 1, 1)",
			// a user who may edit devices, but none of the device groups
			"INSERT INTO RN_USER (UserID, UserName) VALUES (900813, 'clieditor')",
			"INSERT INTO RN_USER_GROUP (UserGroupID, UserGroupName) VALUES (900813, 'CLI Editors')",
			"INSERT INTO RN_USER_GROUP_USER_MAP (UserGroupID, UserID) VALUES (900813, 900813)",
			"INSERT INTO RN_ROLE (RoleID, RoleName, RoleType, GrantedResources) VALUES (900813, 'CLI Edit', 'COMMAND', '|Edit Device|')",
			"INSERT INTO RN_USER_GROUP_ROLE_MAP (UserGroupID, RoleID) VALUES (900813, 900813)");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		s_server.stop();
		sql(CLEANUP);
		// File.delete removes only an empty directory, so the file goes first.
		new File(s_config, "client.rcx").delete();
		s_config.delete();
	}

	@Test
	public void cliLoginIsRefusedWithoutALicenceAndForAWrongPassword() throws Exception {
		// The refusal names the licence file as an absolute path resolved from the working
		// directory, so the expected text is built the same way.
		assertEquals("Login refused: No licence is installed (" + new File("ncm_ds.lic").getAbsolutePath()
			+ " is missing).", runClient("admin"));
		assertEquals("Login failed: wrong user name or password.", runClient("wrong"));
	}

	@Test
	public void commandsRoundTripThroughProcessCLI() throws Exception {
		CLIProcessing cli = (CLIProcessing) SessionFactory.getInstance().getSessionBean("CLIProcessing");
		// The tests keep the first number at 0 and use the second as the user ID: 1 may do
		// everything here, 2 may only look, 900813 is the inserted editor and 900899 has no row.
		CLIResult show = cli.processCLI("show device -ip 127.0.8.11", 0, 1);
		// A reply starts with its status line, and show lists one Name: value line per field.
		assertTrue(show.m_result, show.m_result.startsWith("200 OK:\nDeviceID: 900811\nPrimaryIPAddress: 127.0.8.11\n"
			+ "HostName: r811\n"));
		assertEquals("200 OK: Device information changed successfully",
			cli.processCLI("mod device -ip 127.0.8.11 -comments \"rack 4, row \\\"B\\\"\"", 0, 1).m_result);
		assertTrue(cli.processCLI("list device", 0, 1).m_result.contains("| 900811   | 127.0.8.11       | r811     |"));
		assertEquals("rack 4, row \"B\"", sqlValue("SELECT Comments FROM RN_DEVICE WHERE DeviceID = 900811"));

		// A failure inside the bean comes back as a 503 reply with m_hadException set, not as a
		// thrown exception.
		CLIResult missing = cli.processCLI("mod device -ip 127.0.8.99 -comments x", 0, 1);
		assertEquals("503 Operation Failed: Device not found: 127.0.8.99", missing.m_result);
		assertTrue(missing.m_hadException);
		// operator may look only; the editor may not modify this device
		assertEquals("503 Operation Failed: You do not have permission to Edit Device.",
			cli.processCLI("mod device -ip 127.0.8.11 -comments x", 0, 2).m_result);
		// This refusal comes from the per-device check after the command check has passed.
		assertEquals("503 Operation Failed: You do not have permission to Edit Device on this device.",
			cli.processCLI("mod device -ip 127.0.8.11 -comments x", 0, 900813).m_result);
		// An unknown command gets 404 with the line echoed; a missing required option gets 400
		// with OptionError's text.
		assertEquals("404 Command Not Found: lst device", cli.processCLI("lst device", 0, 1).m_result);
		assertEquals("400 Syntax Error: Option -ip is required", cli.processCLI("show device", 0, 1).m_result);
		// A user ID with no RN_USER row gets the USER_DELETED message as the whole reply.
		assertEquals(Messages.USER_DELETED, cli.processCLI("list user", 0, 900899).m_result);
	}

	@Test
	public void apiSessionIsRefusedAndExecGivesAResultSet() throws Exception {
		try {
			// Opening a session goes through the same login, so the exception message ends with
			// the text the command-line client prints.
			new Session().open("admin", "admin", "127.0.0.1:" + PORT);
			fail("a session was opened without a licence");
		} catch (RenditionAPIException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("Login refused: No licence is installed ("
				+ new File("ncm_ds.lic").getAbsolutePath() + " is missing)."));
		}
		// what exec returns for the command, as the server answers it
		CLIProcessing cli = (CLIProcessing) SessionFactory.getInstance().getSessionBean("CLIProcessing");
		// processThinAPI returns a Result instead of text, and the extra space before the value is
		// parsed away.
		Result result = cli.processThinAPI("show device -ip  127.0.8.12", 0, 1);
		assertTrue(result.toString(), result.getSucceeded());
		ResultSet device = result.getResultSet();
		ResultSetMetaData meta = device.getMetaData();
		assertTrue(device.next());
		assertEquals(900812, device.getInt("DeviceID"));
		assertEquals("127.0.8.12", device.getString("PrimaryIPAddress"));
		assertEquals("r812", device.getString("HostName"));
		// A NULL column reads as null, and the metadata gives Integer as the class of DeviceID.
		assertEquals(null, device.getString("Comments"));
		assertEquals("java.lang.Integer", meta.getColumnClassName(device.findColumn("DeviceID")));
		assertEquals(false, device.next());

		// A privilege refusal gives succeeded false and NOT_ENOUGH_PRIVIL as the return status,
		// not a 503 text.
		Result refused = cli.processThinAPI("mod device -ip 127.0.8.12 -comments x", 0, 2);
		assertEquals(false, refused.getSucceeded());
		assertEquals(Messages.NOT_ENOUGH_PRIVIL, refused.getReturnStatus());
	}

	/**
	 * Runs the command-line client as the user admin with the password, and returns what it
	 * printed.
	 */
	private static String runClient(String password) throws Exception {
		// Standard error is merged into the captured output.
		Process client = new ProcessBuilder("java", "-Dconfig.path=" + s_config + File.pathSeparator + "target/classes",
			"-cp", "target/classes:target/lib/*", "com.soldator.client.CommandLineClient", "-u", "admin", "-p", password)
			.redirectErrorStream(true).start();
		// Standard input is closed at once, so the client can't sit waiting for typed input.
		client.getOutputStream().close();
		String output = new String(client.getInputStream().readAllBytes()).trim();
		// The client exits with 255 after a refused or failed login, and the output serves as the
		// assertion message so a mismatch shows what was printed.
		assertEquals(output, 255, client.waitFor());
		return output;
	}
}
