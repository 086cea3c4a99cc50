/*
 * Builds an SNMP agent with snmp4j on a free loopback UDP port and tests RemoteSNMPSession get,
 * set and column walks over v2c and v3, along with its failures. startAgent fills a sorted table
 * of OIDs, sets up USM with one user and the v2c and v3 message processing models, and publishes
 * the port through access/snmp/port. Every request goes through answer, which builds the reply
 * from the table. getSetAndWalk holds the checks shared by the v2c and v3 tests. The table is
 * static and changed by SET, so a sysContact value written in one test is still there in the next.
 */
package com.soldator.access.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soldator.rpc.RpcException;
import com.soldator.util.config.Config;

import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP get, set and walk through RemoteSNMPSession in the local realm, against an agent on
 * 127.0.0.1 made here with snmp4j: community "public", v3 user "admin" (SHA, AES128).
 */
public class RemoteSNMPSessionTest {
	/**
	 * MIB-II sysDescr, sysContact and the ifDescr column, which is walked below.
	 */
	private static final OID SYS_DESCR = new OID("1.3.6.1.2.1.1.1.0");
	private static final OID SYS_CONTACT = new OID("1.3.6.1.2.1.1.4.0");
	private static final OID IF_DESCR = new OID("1.3.6.1.2.1.2.2.1.2");

	/**
	 * Sorted by OID, so higherKey gives the next object in MIB order, which GETBULK needs. Access
	 * goes through synchronized blocks because answer runs on snmp4j's threads.
	 */
	private static final TreeMap<OID, Variable> s_mib = new TreeMap<OID, Variable>();
	private static Snmp s_agent;

	@BeforeClass
	public static void startAgent() throws Exception {
		s_mib.put(SYS_DESCR, new OctetString("test agent"));
		s_mib.put(SYS_CONTACT, new OctetString("nobody"));
		for (int i = 1; i <= 3; i++) {
			s_mib.put(new OID(IF_DESCR).append(i), new OctetString("eth" + i));
		}
		// An entry in the next column, just past ifDescr.3, so a walk has to stop at the column's
		// end rather than run on to the end of the table.
		s_mib.put(new OID("1.3.6.1.2.1.2.2.1.3.1"), new OctetString("past the column"));

		// The same engine ID is given to USM and MPv3, so the client localizes admin's SHA and
		// AES128 keys against the ID the agent reports.
		byte[] engineID = MPv3.createLocalEngineID(new OctetString("agent"));
		USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(engineID), 0);
		usm.addUser(new OctetString("admin"), new UsmUser(new OctetString("admin"), AuthSHA.ID,
			new OctetString("authpass1"), PrivAES128.ID, new OctetString("privpass1")));
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.addMessageProcessingModel(new MPv2c());
		dispatcher.addMessageProcessingModel(new MPv3(engineID, null, SecurityProtocols.getInstance(),
			SecurityModels.getCollection(new SecurityModel[] { usm }), CounterSupport.getInstance()));
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
		s_agent = new Snmp(dispatcher, transport);
		s_agent.addCommandResponder(new CommandResponder() {
			public void processPdu(CommandResponderEvent e) {
				answer(e);
			}
		});
		s_agent.listen();
		Config.getConfig().set("access/snmp/port", String.valueOf(transport.getListenAddress().getPort()));
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		s_agent.close();
	}

	/**
	 * Answers GET, GETBULK and SET from the table; a request with another community goes
	 * unanswered, as a device does.
	 */
	private static void answer(CommandResponderEvent e) {
		// A v2c request with any community other than public gets no reply at all, so the client
		// runs into its timeout, as the wrong-community test expects.
		if (e.getSecurityModel() == SecurityModel.SECURITY_MODEL_SNMPv2c
			&& !"public".equals(new String(e.getSecurityName()))) {
			return;
		}
		PDU request = e.getPDU();
		// Cloning keeps the request's PDU class, so a v3 request is answered with a ScopedPDU.
		// clear() then drops the request's bindings, and the copied request ID lets the client
		// match the reply to its request.
		PDU response = (PDU) request.clone();
		response.setType(PDU.RESPONSE);
		response.clear();
		response.setRequestID(request.getRequestID());
		synchronized (s_mib) {
			for (VariableBinding vb : request.getVariableBindings()) {
				if (request.getType() == PDU.SET) {
					s_mib.put(vb.getOid(), vb.getVariable());
					response.add(vb);
				} else if (request.getType() == PDU.GETBULK) {
					OID oid = vb.getOid();
					// GETBULK gives up to maxRepetitions successors for each binding. From
					// IF_DESCR that is ifDescr.1 to .3, then the entry in the next column, then
					// endOfMibView, because nothing in the table lies past that entry.
					for (int n = 0; n < request.getMaxRepetitions(); n++) {
						oid = s_mib.higherKey(oid);
						if (oid == null) {
							response.add(new VariableBinding(vb.getOid(), Null.endOfMibView));
							break;
						}
						response.add(new VariableBinding(oid, s_mib.get(oid)));
					}
				} else {
					// A plain GET of an OID that is not in the table answers noSuchObject for that
					// binding instead of an error status.
					Variable value = s_mib.get(vb.getOid());
					response.add(new VariableBinding(vb.getOid(), value != null ? value : Null.noSuchObject));
				}
			}
		}
		try {
			// The reply goes out with the request's model, security name and level, so a v3 reply
			// is authenticated and encrypted as the request was.
			e.getMessageDispatcher().returnResponsePdu(e.getMessageProcessingModel(), e.getSecurityModel(),
				e.getSecurityName(), e.getSecurityLevel(), response, e.getMaxSizeResponsePDU(),
				e.getStateReference(), new StatusInformation());
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		e.setProcessed(true);
	}

	/**
	 * Gets sysDescr, sets sysContact and reads it back, and walks ifDescr.
	 */
	private static void getSetAndWalk(SNMPSession session) throws Exception {
		PDU pdu = session.getPDU();
		pdu.add(new VariableBinding(SYS_DESCR));
		// Each request needs a fresh PDU from the session, which gives a ScopedPDU for v3 and a
		// plain PDU for v2c.
		assertEquals("test agent", session.get(pdu).get(0).getVariable().toString());

		pdu = session.getPDU();
		pdu.add(new VariableBinding(SYS_CONTACT, new OctetString("ops")));
		assertEquals(PDU.noError, session.set(pdu).getErrorStatus());
		pdu = session.getPDU();
		pdu.add(new VariableBinding(SYS_CONTACT));
		assertEquals("ops", session.get(pdu).get(0).getVariable().toString());

		VariableBinding[] column = session.getColumn(IF_DESCR);
		assertEquals(3, column.length);
		// column[2] is the third row. Its OID is the column OID with index 3, which shows
		// getColumn returns full instance OIDs.
		assertEquals(new OID(IF_DESCR).append(3), column[2].getOid());
		assertEquals("eth3", column[2].getVariable().toString());
	}

	@Test(timeout = 20000)
	public void v2cGetSetAndWalk() throws Exception {
		RemoteSNMPSession session = new RemoteSNMPSession(null);
		session.openv2("127.0.0.1", 1, 2000, "public");
		assertEquals(SnmpConstants.version2c, session.getSnmpVersion());
		getSetAndWalk(session);
		session.close();
	}

	@Test(timeout = 20000)
	public void v3GetSetAndWalk() throws Exception {
		RemoteSNMPSession session = new RemoteSNMPSession(null);
		// The auth and privacy method names are given as "sha" and "AES128". The refused-method
		// test below passes "SHA", so the names are matched without regard to case.
		session.openv3("127.0.0.1", 1, 2000, SNMPSession.V3MODE_AUTHPRIV, "admin", "sha", "authpass1", "AES128", "privpass1");
		assertTrue(session.getPDU() instanceof ScopedPDU);
		getSetAndWalk(session);
		session.close();
	}

	@Test(timeout = 20000)
	public void aWrongCommunityTimesOutIntoTheSessionError() throws Exception {
		RemoteSNMPSession session = new RemoteSNMPSession(null);
		session.openv2("127.0.0.1", 1, 500, "private");
		PDU pdu = session.getPDU();
		pdu.add(new VariableBinding(SYS_DESCR));
		try {
			session.get(pdu);
			fail();
		} catch (RpcException ex) {
			// The unanswered request surfaces as an RpcException whose cause is an SNMPException
			// and whose message says the device did not answer.
			assertTrue(ex.getCause() instanceof SNMPException);
			assertTrue(ex.getMessage().contains("did not answer"));
		}
		try {
			session.getColumn(IF_DESCR);
			fail();
		} catch (RpcException ex) {
			// The column walk fails in the same way as the get, and is not returned as an empty
			// column.
			assertTrue(ex.getCause() instanceof SNMPException);
		}
		session.close();
	}

	@Test(timeout = 20000)
	public void anUnknownV3UserOrMethodIsRefused() throws Exception {
		RemoteSNMPSession session = new RemoteSNMPSession(null);
		// The agent has no user named nobody, so the get fails with an SNMPAuthIOException as the
		// cause.
		session.openv3("127.0.0.1", 0, 2000, SNMPSession.V3MODE_AUTHNOPRIV, "nobody", "SHA", "authpass1", null, null);
		PDU pdu = session.getPDU();
		pdu.add(new VariableBinding(SYS_DESCR));
		try {
			session.get(pdu);
			fail();
		} catch (RpcException ex) {
			assertTrue(ex.getCause().toString(), ex.getCause() instanceof SNMPAuthIOException);
		}
		session.close();
		try {
			// "SHA1" is not one of the accepted auth method names, so openv3 itself fails,
			// wrapping an SNMPOptionException, before anything is sent.
			session.openv3("127.0.0.1", 0, 2000, SNMPSession.V3MODE_AUTHNOPRIV, "admin", "SHA1", "authpass1", null, null);
			fail();
		} catch (RpcException ex) {
			assertTrue(ex.getCause() instanceof SNMPOptionException);
		}
	}
}
