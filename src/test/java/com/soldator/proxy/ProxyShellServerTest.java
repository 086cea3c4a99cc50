/*
 * Starts the server in its own JVM, with a proxy.rcx written into a temporary config directory,
 * and a device process that replays a transcript. It then checks that an SSH login to the proxy
 * port is refused with a banner naming the missing licence file. It also checks that an SshShell
 * run in this JVM over piped keys reaches the device by telnet and SSH and leaves session rows
 * that the CLIProcessing bean lists. start() must run first, since it fixes the ports and inserts
 * device row 901411 that the shell looks up.
 */
package com.soldator.proxy;

import static com.soldator.ServerProcess.freePort;
import static com.soldator.ServerProcess.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import com.soldator.ServerProcess;
import com.soldator.api.Result;
import com.soldator.appserver.CLIProcessing;
import com.soldator.appserver.persistence.InterceptorLogVO;
import com.soldator.appserver.persistence.UserVO;
import com.soldator.connect.SessionFactory;
import com.soldator.util.config.Config;

/**
 * The SSH proxy of the server (in its own JVM on 127.0.0.1) and the device stand-in. Without a
 * licence the proxy refuses every SSH login; the proxy session behind the login runs here, over
 * the server's beans, as the proxy runs it for a signed-in user.
 */
public class ProxyShellServerTest {
	/**
	 * The command rows are deleted before the log rows because their subquery finds the log IDs by
	 * DeviceID. These run before start, against rows left by an earlier run, and again after stop.
	 */
	private static final String[] CLEANUP = { "DELETE FROM RN_DEVICE WHERE DeviceID = 901411",
		"DELETE FROM RN_INTERCEPTOR_LOG_COMMAND WHERE InterceptorLogID IN"
			+ " (SELECT InterceptorLogID FROM RN_INTERCEPTOR_LOG WHERE DeviceID = 901411)",
		"DELETE FROM RN_INTERCEPTOR_LOG WHERE DeviceID = 901411" };
	private static ServerProcess s_server;
	private static ServerProcess s_device;
	private static File s_config;
	private static int s_sshPort;
	private static int s_deviceTelnet;
	private static int s_deviceSsh;

	/**
	 * Collects every byte the shell writes. expect() copies it under its own lock, and s_seen is
	 * the offset up to which text has already been matched.
	 */
	private static final ByteArrayOutputStream s_output = new ByteArrayOutputStream();
	private static int s_seen;

	@BeforeClass
	public static void start() throws Exception {
		sql(CLEANUP);
		s_config = Files.createTempDirectory("proxy").toFile();
		// Ports 0 and 1 become jnp.port and jnp.rmiPort, and port 2 is the proxy's SSH port
		// through proxy.rcx. The temporary directory comes before target/classes in config.path.
		s_server = ServerProcess.onFreePorts(3, "Server started", ports -> {
			// The TFTP directory and the host key file are placed inside the temporary directory,
			// so nothing the proxy writes lands outside it.
			Files.writeString(new File(s_config, "proxy.rcx").toPath(), "proxy/ssh/port: " + ports[2]
				+ "\nTFTP/Path: " + s_config + "/tftp\nproxy/ssh/host_key: " + s_config + "/host.key\n");
			return new String[] { "-Dconfig.path=" + s_config + File.pathSeparator + "target/classes",
				"-Djnp.port=" + ports[0], "-Djnp.rmiPort=" + ports[1], "org.jboss.Main" };
		});
		s_sshPort = s_server.port(2);
		// The device replays router1.txt; its port 0 is the telnet listener and port 1 the SSH
		// listener.
		s_device = ServerProcess.onFreePorts(2, "ready", ports -> new String[] { "device.TranscriptDevice", "-transcript",
			"src/test/resources/device/router1.txt", "-telnet", "" + ports[0], "-ssh", "" + ports[1] });
		s_deviceTelnet = s_device.port(0);
		s_deviceSsh = s_device.port(1);
		// The CLIProcessing lookup at the end of the session test reaches the server through this
		// URL, built from the server's port 0.
		Config.getConfig().set("connect/AppServerURL", "127.0.0.1:" + s_server.port(0));
		// The device row the shell finds by address 127.0.0.1. The cleanup and the later session
		// listing rely on this ID and address.
		sql("INSERT INTO RN_DEVICE (DeviceID, PrimaryIPAddress, HostName, ManagementStatus, ExcludeFromPoll, SiteID,"
			+ " DeviceGroup1ID) VALUES (901411, '127.0.0.1', 'router1', 0, 0, 1, 1)");
	}

	@AfterClass
	public static void stop() throws Exception {
		s_server.stop();
		s_device.stop();
		sql(CLEANUP);
		for (File f : s_config.listFiles()) {
			f.delete();
		}
		s_config.delete();
	}

	@Test
	public void sshLoginIsRefusedWithoutALicence() throws Exception {
		// Signs in as admin/admin on the proxy's SSH port. Host key checking is off because the
		// key in the temporary directory is not known beforehand.
		Session session = new JSch().getSession("admin", "127.0.0.1", s_sshPort);
		session.setPassword("admin");
		session.setConfig("StrictHostKeyChecking", "no");
		StringBuilder banner = new StringBuilder();
		// JSch hands a server's banner text to showMessage, so the builder collects what the proxy
		// sends. Every prompt is answered no.
		session.setUserInfo(new UserInfo() {
			public void showMessage(String message) {
				banner.append(message);
			}

			public String getPassphrase() {
				return null;
			}

			public String getPassword() {
				return null;
			}

			public boolean promptPassword(String message) {
				return false;
			}

			public boolean promptPassphrase(String message) {
				return false;
			}

			public boolean promptYesNo(String message) {
				return false;
			}
		});
		try {
			// The connect must fail with an authentication error, a message starting with "Auth ";
			// a successful connect means a login without a licence.
			session.connect(10000);
			fail("signed in without a licence");
		} catch (JSchException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Auth "));
		}
		// The banner names the licence file resolved against the working directory, so this
		// assertion holds only when the server process runs from the same directory as this JVM.
		assertEquals("Login refused: No licence is installed (" + new File("ncm_ds.lic").getAbsolutePath()
			+ " is missing).\r\n", banner.toString());
	}

	@Test
	public void proxySessionRunsCommandsReachesTheDeviceAndIsLogged() throws Exception {
		UserVO admin = new UserVO();
		admin.setUserID(1);
		admin.setUserName("admin");
		PipedOutputStream keys = new PipedOutputStream();
		// The shell runs as user 1 on an 80x24 terminal. What type() writes to the pipe is its
		// input, through a 4096-byte pipe buffer.
		SshShell shell = new SshShell(admin, 80, 24, new PipedInputStream(keys, 4096), s_output, null);
		Thread session = new Thread(shell);
		session.start();
		expect("admin@proxy> ");
		type(keys, "show device -ip 127.0.0.1");
		expect("DeviceID: 901411");
		// An address with no device row is rejected before any connection is tried.
		type(keys, "telnet 127.0.8.99");
		expect("Device not found: 127.0.8.99");
		type(keys, "telnet 127.0.0.1 " + s_deviceTelnet);
		expect("Username: ");
		type(keys, "admin");
		expect("Password: ");
		type(keys, "secret");
		expect("router1>");
		type(keys, "show version");
		expect("ExOS router software");
		type(keys, "exit");
		expect("Connection to 127.0.0.1 closed.\r\nadmin@proxy> ");
		type(keys, "ssh admin@127.0.0.1 " + s_deviceSsh);
		expect("Password: ");
		type(keys, "secret");
		expect("router1>");
		// 0x1d is Ctrl-]. It leaves the SSH session from the keyboard instead of typing exit, and
		// the shell returns to its prompt.
		keys.write(0x1d);
		expect("Connection to 127.0.0.1 closed.\r\nadmin@proxy> ");
		// Nothing listens on a fresh free port, so this attempt fails; it is the failed telnet
		// session the listing below expects.
		type(keys, "telnet 127.0.0.1 " + freePort());
		expect("Cannot connect to 127.0.0.1: Connection refused");
		type(keys, "exit");
		// exit ends the shell's run, so the thread must finish within 10 seconds.
		session.join(10000);
		assertTrue(!session.isAlive());

		// the sessions, as the command table shows them
		CLIProcessing cli = (CLIProcessing) SessionFactory.getInstance().getSessionBean("CLIProcessing");
		// Each row is keyed by session type plus status. Exactly three keys must appear, one for
		// each of: closed telnet, closed ssh and failed telnet. Every row must belong to user 1.
		Result list = cli.processThinAPI("list session -ip  127.0.0.1", 0, 1);
		assertTrue(list.toString(), list.getSucceeded());
		ResultSet logs = list.getResultSet();
		Map<String,Integer> ids = new HashMap<String,Integer>();
		while (logs.next()) {
			assertEquals(1, logs.getInt("UserID"));
			ids.put(logs.getString("SessionType") + logs.getShort("Status"), logs.getInt("InterceptorLogID"));
		}
		assertEquals(ids.toString(), 3, ids.size());
		int telnet = ids.get("telnet" + InterceptorLogVO.STATUS_CLOSED);
		assertTrue(ids.containsKey("ssh" + InterceptorLogVO.STATUS_CLOSED));
		assertTrue(ids.containsKey("telnet" + InterceptorLogVO.STATUS_FAILED));
		// The password is logged masked. The regex strips each line's timestamp prefix: four-digit
		// year, month, day, hour, minute, second and two spaces.
		String commands = cli.processCLI("show session commands -id " + telnet, 0, 1).m_result;
		assertEquals("200 OK:\nadmin\n********\nshow version\nexit",
			commands.replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  ", ""));
		// The telnet log keeps the device's output in SessionData and has an EndDate once closed.
		ResultSet log = cli.processThinAPI("show session -id " + telnet, 0, 1).getResultSet();
		assertTrue(log.next());
		assertTrue(log.getString("SessionData"), log.getString("SessionData").contains("ExOS router software"));
		assertTrue(log.getTimestamp("EndDate") != null);
	}

	private static void type(OutputStream keys, String line) throws Exception {
		// Enter is sent as a carriage return, and the flush makes the line reach the shell's
		// reader at once.
		keys.write((line + "\r").getBytes());
		keys.flush();
	}

	/**
	 * Waits until the shell has written the text since the text last waited for.
	 */
	private static void expect(String text) throws Exception {
		// Polls up to 200 times at 100 ms, about 20 seconds, searching only from s_seen. Text
		// matched earlier therefore can't satisfy a later call. Example: with output "a> x a> "
		// and s_seen 0, expect("a> ") matches at 0 and sets s_seen to 3. The next expect("a> ")
		// matches at 5 and sets s_seen to 8.
		for (int i = 0; i < 200; i++) {
			String output;
			// ByteArrayOutputStream's write methods synchronize on the stream itself, so holding
			// its monitor gives a copy no write is halfway through.
			synchronized (s_output) {
				output = s_output.toString();
			}
			int at = output.indexOf(text, s_seen);
			if (at >= 0) {
				s_seen = at + text.length();
				return;
			}
			Thread.sleep(100);
		}
		// The failure shows only the text after the last match.
		fail("no \"" + text + "\" in: " + s_output.toString().substring(s_seen));
	}
}
