/*
 * Starts a JNP naming service inside this JVM on a free loopback port, binds a marker name in it,
 * and inserts three RN_CORE rows that all point at that port and differ only in status. One test
 * reads the seeded local core, its active peers, and the default site and realm; the other
 * broadcasts an update that is valid only for ActiveRunning peers and records each naming context
 * it reaches. The peer rows are deleted before the insert and after the class, so rows left by an
 * interrupted earlier run cause no duplicates.
 */
package com.soldator.distributed;

import static com.soldator.ServerProcess.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.jnp.server.Main;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.nas.datasource.DataSourceDeployment;
import com.soldator.appserver.persistence.CoreVO;
import com.soldator.util.RenditionUncheckedException;

/**
 * The cores and sites of the seeded install, and an update sent to the peer cores through their
 * naming: only to peers in a state the update is valid for.
 */
public class CoreManagerTest {
	private static ObjectName s_dataSource;
	private static int s_port;

	@BeforeClass
	public static void peers() throws Exception {
		s_dataSource = DataSourceDeployment.deploy();
		try (ServerSocket free = new ServerSocket(0)) {
			s_port = free.getLocalPort();
		}
		// the peers' naming: this JVM's, served by JNP on 127.0.0.1, holding a name of its own
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		// Only the naming port has to be known, because the core rows carry it; RMI port 0 lets
		// the system choose the RMI side's port.
		Main jnp = new Main();
		jnp.setNamingInfo(DataSourceDeployment.s_naming);
		jnp.setPort(s_port);
		jnp.setBindAddress("127.0.0.1");
		jnp.setRmiPort(0);
		jnp.setRmiBindAddress("127.0.0.1");
		jnp.start();
		// The broadcast test looks this marker up through each peer's context, so reading
		// "reached" proves the update went through this naming service.
		new InitialContext().rebind("peerMarker", "reached");

		removePeers();
		// The statuses are 900002 ActiveRunningNotasks, 900003 ActiveRunning and 900004 Stopped,
		// so a status filter is the only thing that can set the peers apart.
		sql("INSERT INTO RN_CORE (CoreID, Name, CoreHostname, CoreRMIPort, Status) VALUES "
			+ "(900002, 'peer without tasks', '127.0.0.1', " + s_port + ", 'ActiveRunningNotasks'), "
			+ "(900003, 'peer', '127.0.0.1', " + s_port + ", 'ActiveRunning'), "
			+ "(900004, 'stopped peer', '127.0.0.1', " + s_port + ", 'Stopped')");
	}

	@AfterClass
	public static void removePeers() throws Exception {
		sql("DELETE FROM RN_CORE WHERE CoreID BETWEEN 900002 AND 900004");
	}

	@Test
	public void seededCoreAndSite() {
		CoreManager cm = CoreManager.getInstance();
		assertEquals(new Integer(1), cm.getLocalCoreVO().getCoreID());
		List<Integer> peerIDs = new ArrayList<Integer>();
		for (CoreVO core : cm.getMMActivePeerCores(cm.getLocalCoreVO())) {
			peerIDs.add(core.getCoreID());
		}
		// Exactly 900002 and 900003, in that order: the Stopped 900004 and the local core 1 are
		// both left out.
		assertEquals(java.util.Arrays.asList(900002, 900003), peerIDs);

		assertEquals("Default Site", cm.getSiteVOFromSiteID(new Integer(1)).getName());
		assertEquals(new Integer(1), cm.getSiteVOFromSiteName("Default Site").getSiteID());
		assertEquals(new Integer(1), cm.getSiteVOFromGroupID(new Integer(1)).getSiteID());
		// An empty SiteVO with no fields set still maps to the default realm.
		assertEquals("Default Realm", cm.getCanonicalRealmName(new com.soldator.appserver.persistence.SiteVO()));
		assertEquals(new Integer(1), cm.getSiteIDsFromRealmName("Default Realm").get(0).getSiteID());
		// An unknown realm gives an empty list, while an unknown site name, below, throws.
		assertTrue(cm.getSiteIDsFromRealmName("Far Realm").isEmpty());
		try {
			cm.getSiteVOFromSiteName("no such site");
			fail();
		} catch (RenditionUncheckedException e) {
			assertEquals("There is no site no such site.", e.getMessage());
		}
	}

	@Test
	public void broadcastReachesTheValidPeersThroughTheirNaming() throws Exception {
		// The list is synchronized because sendUpdate runs on the broadcast's own thread, not on
		// the test thread.
		final List<String> reached = Collections.synchronizedList(new ArrayList<String>());
		// The latch opens on the first send; await at 360 returns false after 20 seconds if no
		// valid peer is reached, which fails the test.
		final CountDownLatch sent = new CountDownLatch(1);
		RemoteUpdateThread.broadcast(new RemoteUpdater() {
			public void sendUpdate(InitialContext ctx) throws Exception {
				reached.add(ctx.getEnvironment().get(Context.PROVIDER_URL) + " " + ctx.lookup("peerMarker"));
				sent.countDown();
			}

			public List<CoreStatus> validFor() {
				return Collections.singletonList(CoreStatus.ActiveRunning);
			}
		});
		assertTrue(sent.await(20, TimeUnit.SECONDS));
		// the peers are taken in the order of their IDs: 900002 (not valid) came before 900003
		assertEquals(Collections.singletonList("127.0.0.1:" + s_port + " reached"), reached);
	}
}
