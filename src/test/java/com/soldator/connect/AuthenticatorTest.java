/*
 * Checks SimpleAuthenticator.getAuthenticator and the authenticators it returns for each
 * authentication/external/type setting, all read from the shared Config. users() writes a users
 * file holding one user, alice, whose password pa:ss contains a colon, and points the TACACS+ and
 * Twist settings at it. The radius test starts a TinyRadius server with the same user on loopback.
 * The tests expect RESULT_OK for the right password, RESULT_AUTH_ERROR for a wrong one, and
 * RESULT_CONNECT_ERROR for a wrong secret, an unknown type or no answering server; the local type
 * gives no authenticator.
 */
package com.soldator.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soldator.util.Encrypter;
import com.soldator.util.config.Config;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.tinyradius.util.RadiusServer;

/**
 * External sign-in as the login picks it by authentication/external/type: RADIUS against a
 * TinyRadius server on 127.0.0.1, TACACS+ and Twist through their stand-ins, each with the
 * shared secret stored encrypted.
 */
public class AuthenticatorTest {
	/**
	 * One Config is shared by all the tests, and its settings stay from one test to the next, so
	 * each test sets the type it needs.
	 */
	private static final Config s_config = Config.getConfig();

	@BeforeClass
	public static void users() throws Exception {
		File users = File.createTempFile("users", ".txt");
		users.deleteOnExit();
		// The password pa:ss contains a colon, so the line must be split at its first colon for
		// alice to sign in.
		Files.writeString(users.toPath(), "# name:password\nalice:pa:ss\n");
		s_config.set("authentication/tacacs/standin/users", users.getPath());
		s_config.set("authentication/twist/standin/users", users.getPath());
	}

	@Test
	public void radius() throws Exception {
		// A DatagramSocket on port 0 gets a free port from the system and is closed again so the
		// RADIUS server can bind that number; one port is for authentication, one for accounting.
		int[] ports = new int[2];
		for (int i = 0; i < 2; i++) {
			try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
				ports[i] = s.getLocalPort();
			}
		}
		RadiusServer server = new RadiusServer() {
			public String getSharedSecret(InetSocketAddress client) {
				return "radius-secret";
			}

			public String getUserPassword(String name) {
				return "alice".equals(name) ? "pa:ss" : null;
			}
		};
		server.setListenAddress(InetAddress.getLoopbackAddress());
		server.setAuthPort(ports[0]);
		server.setAcctPort(ports[1]);
		// start(true, false) starts only the authentication listener.
		server.start(true, false);
		s_config.set("authentication/external/type", "radius");
		s_config.set("authentication/radius/host/0", "127.0.0.1");
		s_config.set("authentication/radius/port", String.valueOf(ports[0]));
		s_config.set("authentication/radius/timeout", "300");
		// The client setting holds the secret encrypted by Encrypter, while the server compares
		// against the plain text.
		s_config.set("authentication/radius/secret", new Encrypter().encrypt("radius-secret"));
		try {
			SimpleAuthenticator auth = SimpleAuthenticator.getAuthenticator();
			assertTrue(auth instanceof RadiusAuthenticator);
			assertEquals(SimpleAuthenticator.RESULT_OK, auth.auth("alice", "pa:ss", "cli", "127.0.0.1"));
			assertEquals(SimpleAuthenticator.RESULT_AUTH_ERROR, auth.auth("alice", "wrong", "cli", "127.0.0.1"));
			// An unknown user is refused like a wrong password, and the last two arguments may be
			// null.
			assertEquals(SimpleAuthenticator.RESULT_AUTH_ERROR, auth.auth("bob", "pa:ss", null, null));
			// another secret: the answer doesn't authenticate
			s_config.set("authentication/radius/secret", "other");
			// The unencrypted "other" doesn't yield the server's secret, so the reply fails its
			// check and counts as a connect error rather than a refusal.
			assertEquals(SimpleAuthenticator.RESULT_CONNECT_ERROR, auth.auth("alice", "pa:ss", "cli", "127.0.0.1"));
		} finally {
			server.stop();
		}
		// Once the server has stopped, no reply comes within the timeout, which is also a connect
		// error.
		assertEquals(SimpleAuthenticator.RESULT_CONNECT_ERROR, SimpleAuthenticator.getAuthenticator().auth("alice", "pa:ss", "cli", "127.0.0.1"));
	}

	@Test
	public void tacacs() throws Exception {
		s_config.set("authentication/external/type", "twist_tacacs");
		s_config.set("authentication/tacacs/host/0", "127.0.0.1");
		s_config.set("authentication/tacacs/secret", new Encrypter().encrypt("tacacs-secret"));
		s_config.set("authentication/tacacs/standin/secret", "tacacs-secret");
		SimpleAuthenticator auth = SimpleAuthenticator.getAuthenticator();
		assertTrue(auth instanceof TacacsAuthenticator);
		// ASCII (prompts), PAP, CHAP, ARAP (the server's answer checked), MS-CHAP
		for (int type = 1; type <= 5; type++) {
			s_config.set("authentication/tacacs/auth_type", String.valueOf(type));
			// Types 1 to 5 follow the order in the comment above, and each must accept the right
			// password and refuse a wrong one.
			assertEquals("type " + type, SimpleAuthenticator.RESULT_OK, auth.auth("alice", "pa:ss", "cli", "127.0.0.1"));
			assertEquals("type " + type, SimpleAuthenticator.RESULT_AUTH_ERROR, auth.auth("alice", "wrong", "cli", "127.0.0.1"));
		}
		// Type 9 lies outside 1 to 5 and ends in a connect error, not a refusal.
		s_config.set("authentication/tacacs/auth_type", "9");
		assertEquals(SimpleAuthenticator.RESULT_CONNECT_ERROR, auth.auth("alice", "pa:ss", "cli", "127.0.0.1"));
		// Back to PAP (2) for the cases that remain.
		s_config.set("authentication/tacacs/auth_type", "2");
		// the server can't read the packet (status 7)
		s_config.set("authentication/tacacs/standin/secret", "other");
		assertEquals(SimpleAuthenticator.RESULT_CONNECT_ERROR, auth.auth("alice", "pa:ss", "cli", "127.0.0.1"));
		// no server answers
		String users = s_config.get("authentication/tacacs/standin/users", "");
		// The users setting is saved and put back in finally, so the Twist test still finds alice.
		s_config.set("authentication/tacacs/standin/users", "");
		try {
			assertEquals(SimpleAuthenticator.RESULT_CONNECT_ERROR, auth.auth("alice", "pa:ss", "cli", "127.0.0.1"));
		} finally {
			s_config.set("authentication/tacacs/standin/users", users);
		}
		s_config.set("authentication/external/type", "local");
		// With the local type, getAuthenticator returns null.
		assertNull(SimpleAuthenticator.getAuthenticator());
	}

	@Test
	public void twist() {
		// TwistAuthenticator.auth is static and answers true or false for the user's password.
		assertTrue(TwistAuthenticator.auth("alice", "pa:ss", "cli", "127.0.0.1"));
		assertFalse(TwistAuthenticator.auth("alice", "wrong", "cli", "127.0.0.1"));
		String users = s_config.get("authentication/twist/standin/users", "");
		s_config.set("authentication/twist/standin/users", "");
		try {
			// With no server answering, Twist throws a RuntimeException instead of returning
			// false.
			TwistAuthenticator.auth("alice", "pa:ss", "cli", "127.0.0.1");
			fail();
		} catch (RuntimeException ex) {
			// no server answers
		} finally {
			s_config.set("authentication/twist/standin/users", users);
		}
	}
}
