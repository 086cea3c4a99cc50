/*
 * Starts an in-memory FTP server on a free loopback port with one account whose home is /home, and
 * drives a RemoteFTPClientSession through connect, login, directory changes, store, retrieve and
 * delete against it. The server and its fake file system are static and shared by both tests, so
 * the first test removes the directory it made. The session finds the server only through the
 * access/ftp/port setting written at startup. Holding the file system lets a test check the server
 * side of a transfer directly.
 */
package com.soldator.access.bulk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldator.util.config.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.commons.net.ftp.FTP;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * FTP through RemoteFTPClientSession in the local realm, against MockFtpServer on 127.0.0.1.
 */
public class RemoteFTPClientSessionTest {
	private static FakeFtpServer s_server;
	private static UnixFakeFileSystem s_files;

	@BeforeClass
	public static void startServer() throws Exception {
		s_files = new UnixFakeFileSystem();
		s_files.add(new DirectoryEntry("/home"));
		s_server = new FakeFtpServer();
		// Port 0 lets the server take any free port; start() can return before the listener is
		// bound, so the loop polls isStarted() before the chosen port is read.
		s_server.setServerControlPort(0);
		s_server.addUserAccount(new UserAccount("device", "secret", "/home"));
		s_server.setFileSystem(s_files);
		s_server.start();
		while (!s_server.isStarted()) {
			Thread.sleep(10);
		}
		// The session reads its port from this key when it connects, so the key must be set after
		// the server is bound and before any test runs.
		Config.getConfig().set("access/ftp/port", String.valueOf(s_server.getServerControlPort()));
	}

	@AfterClass
	public static void stopServer() {
		s_server.stop();
	}

	@Test(timeout = 30000)
	public void storeRetrieveDeleteAndDirectories() throws Exception {
		RemoteFTPClientSession session = new RemoteFTPClientSession(null);
		session.connect("127.0.0.1");
		assertTrue(session.isConnected());
		assertTrue(session.login("device", "secret"));
		assertTrue(session.setFileType(FTP.BINARY_FILE_TYPE));
		assertTrue(session.makeDirectory("configs"));
		assertTrue(session.changeWorkingDirectory("configs"));
		// The working directory reads back as an absolute path: the home /home joined with the
		// relative name configs.
		assertEquals("/home/configs", session.getWorkingDirectory());

		byte[] config = "hostname router1\ninterface eth0\n".getBytes("UTF-8");
		assertTrue(session.storeFile("router1.cfg", new ByteArrayInputStream(config)));
		assertTrue(s_files.exists("/home/configs/router1.cfg"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(session.retrieveFile("router1.cfg", out));
		assertEquals(new String(config, "UTF-8"), out.toString("UTF-8"));

		assertTrue(session.deleteFile("router1.cfg"));
		// After the delete a retrieve returns false rather than throwing, and the reply code left
		// behind is 550, FTP's file-unavailable reply.
		assertFalse(session.retrieveFile("router1.cfg", new ByteArrayOutputStream()));
		assertEquals(550, session.getReplyCode());
		// The working directory has to be left before it can be removed, so the session returns to
		// /home by its absolute path.
		assertTrue(session.changeWorkingDirectory("/home"));
		assertTrue(session.removeDirectory("configs"));
		assertTrue(session.logout());
		session.disconnect();
		session.close();
	}

	@Test(timeout = 30000)
	public void aBadLoginGivesTheReplyCode() throws Exception {
		RemoteFTPClientSession session = new RemoteFTPClientSession(null);
		session.connect("127.0.0.1");
		assertFalse(session.login("device", "wrong"));
		// 530 is FTP's not-logged-in reply; getReplyString() gives the server's whole reply line,
		// which begins with that code.
		assertEquals(530, session.getReplyCode());
		assertTrue(session.getReplyString().startsWith("530"));
		session.disconnect();
		session.close();
	}
}
