package com.soldator.distributed;

import static com.soldator.ServerProcess.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.nas.datasource.DataSourceDeployment;
import com.soldator.ServerProcess;
import com.soldator.security.PermissionCache;
import com.soldator.service.permits.PermitInfo;
import com.soldator.util.Encrypter;
import com.soldator.util.FileUtils;

/**
 * This JVM is the local core (1); a server stand-in in its own JVM is the peer core 900121 of
 * RN_CORE. A permission change here reaches the peer's RemoteAgent bean, which drops its
 * permission caches; with the peer's row gone nothing is sent. This core's licence data reaches
 * the peer's Admin bean.
 */
public class PeerCoreTest {
	private static final int PEER = 900121;
	private static ServerProcess s_peer;
	private static int s_peerPort;
	private static File s_peerDir;

	@BeforeClass
	public static void startPeer() throws Exception {
		DataSourceDeployment.deploy();
		removePeer();
		File configDir = Files.createTempDirectory("peer").toFile();
		s_peerDir = configDir;
		Files.write(new File(configDir, "peer.rcx").toPath(), ("distributed/core_id: " + PEER + "\n"
			+ "install/dir: " + configDir + "\n"
			+ "log/System/Cache/level: 10\n").getBytes());
		s_peer = ServerProcess.serverOnFreePorts("-Dconfig.path=" + configDir + File.pathSeparator + "target/classes");
		s_peerPort = s_peer.port(0);
	}

	private static void insertPeer() throws Exception {
		sql("DELETE FROM RN_CORE WHERE CoreID = " + PEER);
		sql("INSERT INTO RN_CORE (CoreID, Name, CoreHostname, CoreRMIPort, IsMasterDef, Status) VALUES ("
			+ PEER + ", 'peer core', '127.0.0.1', " + s_peerPort + ", 0, 'ActiveRunning')");
	}

	@AfterClass
	public static void removePeer() throws Exception {
		sql("DELETE FROM RN_CORE WHERE CoreID = " + PEER);
		if (s_peer != null) {
			s_peer.stop();
		}
	}

	/** Waits for the updates this JVM is sending to the peers. */
	private static void awaitBroadcasts() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("RemoteUpdateThread")) {
				t.join();
			}
		}
	}

	/**
	 * The number of the peer's log lines that contain the text, once there are at least min of
	 * them or the time is up.
	 */
	private static int awaitPeerLines(String text, int min, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			int n = 0;
			for (String l : s_peer.output().split("\n")) {
				n += l.contains(text) ? 1 : 0;
			}
			if (n >= min || System.currentTimeMillis() > end) {
				return n;
			}
			Thread.sleep(100);
		}
	}

	@Test
	public void permissionChangeReloadsThePeersPermissions() throws Exception {
		// no peer core in RN_CORE: nothing is sent
		sql("DELETE FROM RN_CORE WHERE CoreID = " + PEER);
		PermissionCache.reset();
		awaitBroadcasts();

		insertPeer();
		PermissionCache.reset();
		awaitBroadcasts();
		// the peer dropped both permission regions, and only once: the sends are over, so what
		// it logged is on its way here
		assertEquals(1, awaitPeerLines("Removing all keys in USERGROUPPERMISSIONS_REGION cache.", 1, 20000));
		assertEquals(1, awaitPeerLines("Removing all keys in USERGROUPPERMISSIONS_REGION cache.", 2, 1000));
		assertEquals(1, awaitPeerLines("Removing all keys in USERPERMISSIONS_REGION cache.", 2, 0));
	}

	@Test
	public void licencePushReachesThePeersAdminBean() throws Exception {
		insertPeer();
		// this core has no licence: what it pushes allows nothing, and the peer keeps that
		RemoteUpdateThread.broadcast(new LicenseUpdater(PermitInfo.getLocalPermitInfo()));
		awaitBroadcasts();
		File kept = new File(s_peerDir, PermitInfo.LICENSE_FILE);
		assertTrue(kept.isFile());
		assertEquals(PermitInfo.NO_LICENSE_DATA, new Encrypter().decrypt(FileUtils.readFile(kept.getPath())));
	}
}
