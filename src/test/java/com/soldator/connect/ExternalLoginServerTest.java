package com.soldator.connect;

import static com.soldator.ServerProcess.sql;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.tinyradius.util.RadiusServer;

import com.soldator.ServerProcess;
import com.soldator.appserver.Connect;
import com.soldator.util.PasswordHash;

/**
 * Logins through an external sign-in (authentication/external/type), on two servers in their own
 * JVMs on 127.0.0.1: one asks a RADIUS server (TinyRadius, here), the other TACACS+ (its
 * stand-in, in the server). Each user's local password differs from the external one. This
 * install has no licence, so a password the sign-in accepts ends in the licence's refusal; the
 * command-line client shows it, the Connect bean the other answers.
 */
public class ExternalLoginServerTest {
	private static final String CLEANUP = "DELETE FROM RN_USER WHERE UserID IN (901451, 901452)";
	private static final String NO_LICENCE = "Login refused: No licence is installed ("
		+ new File("ncm_ds.lic").getAbsolutePath() + " is missing).";
	private static final String INVALID = "Login failed: wrong user name or password.";
	private static final String UNREACHABLE = "Login failed: the authentication server cannot be reached.";

	private static RadiusServer s_radius;
	private static File s_radiusConfig;
	private static File s_tacacsConfig;
	private static File s_tacacsUsers;
	private static ServerProcess s_radiusServer;
	private static ServerProcess s_tacacsServer;

	@BeforeClass
	public static void start() throws Exception {
		sql(CLEANUP, "INSERT INTO RN_USER (UserID, UserName, UserPassword) VALUES (901451, 'extradius', '"
			+ PasswordHash.hashPassword("local-pw") + "'), (901452, 'exttacacs', '" + PasswordHash.hashPassword("local-pw")
			+ "')");
		s_radius = new RadiusServer() {
			public String getSharedSecret(InetSocketAddress client) {
				return "radius-secret";
			}

			public String getUserPassword(String name) {
				return "extradius".equals(name) ? "radius-pw" : null;
			}
		};
		s_radius.setListenAddress(InetAddress.getLoopbackAddress());
		s_radius.setAuthPort(freeUdpPort());
		s_radius.setAcctPort(freeUdpPort());
		s_radius.start(true, false);
		s_radiusConfig = Files.createTempDirectory("login").toFile();
		s_radiusServer = server(s_radiusConfig, "authentication/external/type: radius\nauthentication/radius/host/0: 127.0.0.1\n"
			+ "authentication/radius/port: " + s_radius.getAuthPort() + "\nauthentication/radius/secret: radius-secret\n"
			+ "authentication/radius/timeout: 500\n");
		s_tacacsUsers = File.createTempFile("tacacs", ".users");
		Files.writeString(s_tacacsUsers.toPath(), "exttacacs:tacacs-pw\n");
		s_tacacsConfig = Files.createTempDirectory("login").toFile();
		s_tacacsServer = server(s_tacacsConfig, "authentication/external/type: tacacs\nauthentication/tacacs/host/0: 127.0.0.1\n"
			+ "authentication/tacacs/secret: tacacs-secret\nauthentication/tacacs/standin/secret: tacacs-secret\n"
			+ "authentication/tacacs/standin/users: " + s_tacacsUsers + "\n");
	}

	@AfterClass
	public static void stop() throws Exception {
		s_radius.stop();
		s_radiusServer.stop();
		s_tacacsServer.stop();
		sql(CLEANUP);
		for (File dir : new File[] { s_radiusConfig, s_tacacsConfig }) {
			new File(dir, "login.rcx").delete();
			dir.delete();
		}
		s_tacacsUsers.delete();
	}

	@Test
	public void radiusDecidesTheLogin() throws Exception {
		assertEquals(NO_LICENCE, runClient(s_radiusConfig, "extradius", "radius-pw"));
		assertEquals(INVALID, login(s_radiusConfig, "extradius", "local-pw"));
		s_radius.stop();
		assertEquals(UNREACHABLE, login(s_radiusConfig, "extradius", "radius-pw"));
		// a user who may fall back signs in with the local password while the server is down
		sql("UPDATE RN_USER SET AllowFailover = 1 WHERE UserID = 901451");
		assertEquals(NO_LICENCE, login(s_radiusConfig, "extradius", "local-pw"));
	}

	@Test
	public void tacacsDecidesTheLogin() throws Exception {
		assertEquals(NO_LICENCE, runClient(s_tacacsConfig, "exttacacs", "tacacs-pw"));
		assertEquals(INVALID, login(s_tacacsConfig, "exttacacs", "local-pw"));
		// the stand-in's server doesn't answer without its user list
		s_tacacsUsers.delete();
		assertEquals(UNREACHABLE, login(s_tacacsConfig, "exttacacs", "tacacs-pw"));
	}

	/**
	 * The answer of the Connect bean of the server of the settings to a login of the command-line
	 * client.
	 */
	private static String login(File config, String user, String password) throws Exception {
		String url = new String(Files.readAllBytes(new File(config, "login.rcx").toPath()))
			.replaceAll("(?s).*connect/AppServerURL: (\\S+).*", "$1");
		Connect connect = (Connect) SessionFactory.getInstance(url).getSessionBean("Connect");
		return connect.extendedLogin(user, password, "localhost", "127.0.0.1", url, "ScriptingInterface", false)
			.getLoginErrorMsg();
	}

	/**
	 * What the command-line client prints when it logs in to the server of the settings.
	 */
	private static String runClient(File config, String user, String password) throws Exception {
		Process client = new ProcessBuilder("java", "-Dconfig.path=" + config + File.pathSeparator + "target/classes",
			"-cp", "target/classes:target/lib/*", "com.soldator.client.CommandLineClient", "-u", user, "-p", password)
			.redirectErrorStream(true).start();
		client.getOutputStream().close();
		String output = new String(client.getInputStream().readAllBytes()).trim();
		assertEquals(output, 255, client.waitFor());
		return output;
	}

	/**
	 * Starts a server on a settings directory of its own and its clients': the settings, and the
	 * server's naming port.
	 */
	private static ServerProcess server(File config, String settings) throws Exception {
		return ServerProcess.onFreePorts(2, "Server started", ports -> {
			Files.writeString(new File(config, "login.rcx").toPath(), settings + "connect/AppServerURL: 127.0.0.1:"
				+ ports[0] + "\n");
			return new String[] { "-Dconfig.path=" + config + File.pathSeparator + "target/classes",
				"-Djnp.port=" + ports[0], "-Djnp.rmiPort=" + ports[1], "org.jboss.Main" };
		});
	}

	private static int freeUdpPort() throws Exception {
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}
}
