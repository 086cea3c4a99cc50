package com.soldator.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.maverick.sshd.SshContext;
import com.maverick.sshd.SshDaemon;
import com.maverick.sshd.platform.AuthenticationProvider;
import com.soldator.util.config.Config;

/**
 * SFTP to the proxy's SSH server works on the flat directory TFTP/Path (SshFileSystemProvider),
 * as a device that sends its configuration uses it. The server's own login (the Connect bean)
 * refuses everyone without a licence, so this server signs in a user of the test's own.
 */
public class SshFileSystemProviderTest {

	@Test
	public void sftpPutLandsInTheTftpDirectory() throws Exception {
		File tftp = Files.createTempDirectory("tftp").toFile();
		Config.getConfig().set("TFTP/Path", tftp.getPath());
		SshContext context = new SshContext();
		context.setAuthenticationProvider(new AuthenticationProvider() {
			public String getGroup(byte[] sessionid) {
				return null;
			}

			protected String logon(byte[] sessionid, String username, String password, SocketAddress client) {
				return username.equals("router1") && password.equals("secret") ? null : "refused";
			}

			protected void logoff(byte[] sessionid, String username) {
			}
		});
		context.setFileSystemProvider(SshFileSystemProvider.class);
		SshDaemon daemon = new SshDaemon(context);
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		daemon.start("127.0.0.1", port, new File(tftp, "host.key").toPath());
		Session session = new JSch().getSession("router1", "127.0.0.1", port);
		try {
			session.setPassword("secret");
			session.setConfig("StrictHostKeyChecking", "no");
			session.connect(10000);
			ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
			sftp.connect(10000);
			// the device's path is flattened to the file's name
			sftp.put(new ByteArrayInputStream("hostname router1\n".getBytes()), "/configs/site1/router1.cfg");
			assertEquals("hostname router1\n", Files.readString(new File(tftp, "router1.cfg").toPath()));
			assertEquals("hostname router1\n", new String(sftp.get("router1.cfg").readAllBytes()));
			List<String> names = new ArrayList<String>();
			for (Object entry : (Vector<?>) sftp.ls(".")) {
				names.add(((ChannelSftp.LsEntry) entry).getFilename());
			}
			names.sort(null);
			assertEquals(Arrays.asList("host.key", "router1.cfg"), names);
			// a path up out of the directory stays in it
			names.clear();
			for (Object entry : (Vector<?>) sftp.ls("/configs/..")) {
				names.add(((ChannelSftp.LsEntry) entry).getFilename());
			}
			names.sort(null);
			assertEquals(Arrays.asList("host.key", "router1.cfg"), names);
			try {
				sftp.mkdir("configs");
				fail("made a directory");
			} catch (SftpException e) {
				assertEquals(ChannelSftp.SSH_FX_PERMISSION_DENIED, e.id);
			}
		} finally {
			session.disconnect();
			daemon.stop();
			for (File f : tftp.listFiles()) {
				f.delete();
			}
			tftp.delete();
		}
	}
}
