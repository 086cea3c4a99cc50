package com.soldator.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soldator.access.bulk.client.RemoteFTPClientSession;
import com.soldator.access.bulk.client.RemoteTFTPClientSession;
import com.soldator.util.TimeoutMap;
import com.soldator.util.config.Config;

import java.io.Closeable;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;

import org.junit.Test;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;

/**
 * The rules of Remote's dispatch, and the expiry of the sessions it keeps.
 */
public class RemoteTest {
	/**
	 * Server halves to call: overloads that differ in a parameter's type, and an instance method
	 * of the same name that must not be taken.
	 */
	public static class Target {
		public static String kind(RpcID id, PDU pdu) {
			return "PDU";
		}

		public static String kind(RpcID id, ScopedPDU pdu) {
			return "ScopedPDU";
		}

		public String kind(RpcID id) {
			return "instance";
		}
	}

	private static final String KIND = "com.soldator.rpc.RemoteTest$Target.kind";

	@Test
	public void callsTheMostSpecificStaticMethodInTheLocalRealm() {
		assertEquals("ScopedPDU", Remote.call(null, KIND, new Object[] { new RpcID("s0"), new ScopedPDU() }));
		assertEquals("PDU", Remote.call("", KIND, new Object[] { new RpcID("s0"), new PDU() }));
		// null fits both, and the most specific wins, as with Java's own overloads
		assertEquals("ScopedPDU", Remote.call(Remote.DEFAULT_REALM, KIND, new Object[] { new RpcID("s0"), null }));
		try {
			Remote.call(null, KIND, new Object[] { new RpcID("s0") });
			fail();
		} catch (RpcException ex) {
			assertTrue(ex.getMessage().contains(KIND));
		}
		// the two-argument call makes a session (create), and a boolean comes back boxed
		assertFalse(new RemoteTFTPClientSession(null).isOpen());
	}

	@Test
	public void anotherRealmIsRefused() {
		try {
			new RemoteFTPClientSession("Realm Two");
			fail();
		} catch (RpcException ex) {
			assertTrue(ex.getMessage().contains("Realm Two"));
		}
	}

	@Test
	public void whatTheMethodThrowsComesBackWithItsMessage() throws Exception {
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		Config.getConfig().set("access/ftp/port", String.valueOf(port));
		RemoteFTPClientSession session = new RemoteFTPClientSession(null);
		try {
			session.connect("127.0.0.1");
			fail();
		} catch (IOException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("refused"));
		}
	}

	@Test
	public void sessionsIdlePastTheTimeoutAreDroppedAndClosed() throws Exception {
		Config.getConfig().set("rpc/session_timeout", "1");
		final boolean[] closed = new boolean[2];
		Map sessions = new TimeoutMap();
		sessions.put(new RpcID("s0"), (Closeable) () -> closed[0] = true);
		Object used = (Closeable) () -> closed[1] = true;
		sessions.put(new RpcID("s1"), used);
		Thread.sleep(600);
		assertSame(used, sessions.get(new RpcID("s1")));
		Thread.sleep(600);
		assertNull(sessions.get(new RpcID("s0")));
		assertTrue(closed[0]);
		assertSame(used, sessions.remove(new RpcID("s1")));
		assertFalse(closed[1]);
	}
}
