/*
 * Runs an Apache MINA SSHD server on a free loopback port, with password login for one user and an
 * SFTP subsystem rooted in a temporary directory, and tests RemoteSFTPClientSession against it.
 * The session takes its port from access/sftp/port when it connects. One test points that key at
 * port 1 and sets it back in a finally block, because every other test shares the same server and
 * key. Files written through the session are checked straight on the temporary directory, and the
 * last test polls the server until no session is left.
 */
package com.soldator.access.bulk.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soldator.access.cli.ConnectionException;
import com.soldator.rpc.Remote;
import com.soldator.util.config.Config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SFTP through RemoteSFTPClientSession in the local realm, against Apache MINA SSHD on 127.0.0.1
 * serving a temporary directory.
 */
public class RemoteSFTPClientSessionTest {
	private static SshServer s_server;
	private static Path s_root;

	@BeforeClass
	public static void startServer() throws Exception {
		s_root = Files.createTempDirectory("sftp");
		s_server = SshServer.setUpDefaultServer();
		s_server.setHost("127.0.0.1");
		s_server.setPort(0);
		// The host key is generated on first use and saved inside the temporary root, so it lives
		// no longer than the test data.
		s_server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(s_root.resolve("hostkey.ser")));
		// Only device/secret is accepted. The first connect in the transfer test depends on any
		// other password failing.
		s_server.setPasswordAuthenticator((user, password, session) -> "device".equals(user) && "secret".equals(password));
		s_server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// The virtual file system makes s_root the client's "/", so a directory made as configs
		// reads back as /configs and appears on disk under s_root.
		s_server.setFileSystemFactory(new VirtualFileSystemFactory(s_root));
		s_server.start();
		Config.getConfig().set("access/sftp/port", String.valueOf(s_server.getPort()));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		s_server.stop();
	}

	@Test(timeout = 60000)
	public void putGetRmCdAndMkdir() throws Exception {
		RemoteSFTPClientSession session = new RemoteSFTPClientSession(null);
		// A refused password makes connect return false instead of throwing, and the same session
		// object can then connect again with the right password.
		assertFalse(session.connect("127.0.0.1", "device", "wrong"));
		assertTrue(session.connect("127.0.0.1", "device", "secret"));
		assertTrue(session.isConnected());
		assertTrue(session.mkdir("configs"));
		assertTrue(session.cd("configs"));
		assertEquals("/configs", session.getWorkingDirectory());

		byte[] config = "hostname router1\n".getBytes("UTF-8");
		assertTrue(session.put(new ByteArrayInputStream(config), "router1.cfg"));
		assertArrayEquals(config, Files.readAllBytes(s_root.resolve("configs/router1.cfg")));
		// get returns a stream, which Remote.readBinary reads in full so it can be compared with
		// the bytes sent.
		assertArrayEquals(config, Remote.readBinary(session.get("router1.cfg")));

		assertTrue(session.rm("router1.cfg"));
		// Removing a file that is already gone returns false, and so does a cd into a missing
		// directory.
		assertFalse(session.rm("router1.cfg"));
		assertFalse(session.cd("missing"));
		try {
			session.get("router1.cfg");
			fail();
		} catch (IOException ex) {
			// A get of a missing file throws an IOException whose message names the file.
			assertTrue(ex.getMessage().contains("router1.cfg"));
		}
		session.disconnect();
		assertFalse(session.isConnected());
		session.close();
	}

	@Test(timeout = 60000)
	public void closeEndsASessionThatIsStillConnected() throws Exception {
		RemoteSFTPClientSession session = new RemoteSFTPClientSession(null);
		assertTrue(session.connect("127.0.0.1", "device", "secret"));
		session.close();
		// The server drops its session only after close has ended the client's connection. The
		// loop waits for that, and the test's timeout turns a session that stays open into a
		// failure.
		while (!s_server.getActiveSessions().isEmpty()) {
			Thread.sleep(50);
		}
	}

	@Test(timeout = 60000)
	public void aClosedPortIsAConnectionError() throws Exception {
		// Nothing is expected to listen on loopback port 1, so connect should fail with a
		// ConnectionException that names the host.
		Config.getConfig().set("access/sftp/port", "1");
		RemoteSFTPClientSession session = new RemoteSFTPClientSession(null);
		try {
			session.connect("127.0.0.1", "device", "secret");
			fail();
		} catch (ConnectionException ex) {
			assertTrue(ex.getMessage().contains("127.0.0.1"));
		} finally {
			// Restoring the real port keeps the shared key right for the tests that run after this
			// one.
			Config.getConfig().set("access/sftp/port", String.valueOf(s_server.getPort()));
			session.close();
		}
	}
}
