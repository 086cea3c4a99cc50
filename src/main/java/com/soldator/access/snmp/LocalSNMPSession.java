/*
 * Each session serves a single device. open builds the message dispatcher, either a v2c community
 * target or a v3 user target with a USM of its own, and starts the UDP listener. Only then does it
 * store m_snmp and m_target, which every later request shares. get and set go through send;
 * getColumn walks a subtree with GETBULK. All three fail with an SNMPException until open has
 * succeeded and again after close. A v3 report answer is turned by reportError into an
 * SNMPEncyptException or an SNMPAuthIOException.
 */
package com.soldator.access.snmp;

import com.soldator.util.Message;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthHMAC128SHA224;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthHMAC256SHA384;
import org.snmp4j.security.AuthHMAC384SHA512;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.AuthenticationProtocol;
import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.PrivacyProtocol;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.RetrievalEvent;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;

/**
 * The SNMP session that talks to the device itself, over UDP to the port of the setting
 * access/snmp/port (161). SNMPv2c when a community is given, else SNMPv3 as the user in the
 * given mode. Each request waits the timeout given to open and is sent again as often as the
 * retries given; a device that does not answer (as with a wrong community) gives an
 * SNMPException, and a v3 report (unknown user, wrong password) an SNMPAuthIOException or, for a
 * decryption error, an SNMPEncyptException.
 */
public class LocalSNMPSession extends BaseSNMPSession implements Closeable
{
	private static LogPrinter s_log = Log.getLog("Access/SNMP");

	/**
	 * The snmp4j protocols of BaseSNMPSession's method names, in the same order.
	 */
	private static final AuthenticationProtocol[] AUTH_PROTOCOLS = {
		new AuthMD5(), new AuthSHA(), new AuthHMAC128SHA224(), new AuthHMAC192SHA256(),
		new AuthHMAC256SHA384(), new AuthHMAC384SHA512()
	};
	/**
	 * The snmp4j privacy protocols of BaseSNMPSession's encryption method names, in the same
	 * order, because open picks a protocol by the index of its name.
	 */
	private static final PrivacyProtocol[] PRIV_PROTOCOLS = {
		new PrivDES(), new Priv3DES(), new PrivAES128(), new PrivAES192(), new PrivAES256()
	};

	static {
		// Registers every protocol with the process-wide SecurityProtocols instance once, at class
		// load, so that the USM and MPv3 built in open can resolve them by OID.
		for (int i = 0; i < AUTH_PROTOCOLS.length; i++) {
			SecurityProtocols.getInstance().addAuthenticationProtocol(AUTH_PROTOCOLS[i]);
		}
		for (int i = 0; i < PRIV_PROTOCOLS.length; i++) {
			SecurityProtocols.getInstance().addPrivacyProtocol(PRIV_PROTOCOLS[i]);
		}
	}

	private Snmp m_snmp;
	private Target m_target;

	public LocalSNMPSession() {
	}

	/**
	 * A non-null community selects v2c, and every v3 argument is then ignored; with a null
	 * community the mode and user are required, and the method names only as far as the mode needs
	 * them.
	 */
	void open(String host, int retries, long timeout,
			  String community, 
			  String v3Mode, String v3User,
			  String v3AuthHashMethod, String v3AuthPassword,
			  String v3PrivEncryptMethod, String v3PrivacyPassword)
		throws IOException
	{
		// The port comes from the setting and defaults to 161, so host h gives "udp:h/161"; a
		// string the parser cannot read yields null.
		Address address = GenericAddress.parse("udp:" + host + "/" + Config.getConfig().get("access/snmp/port", 161));
		if (address == null) {
			throw new SNMPOptionException(Message.get("snmp/bad_host", host));
		}
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		// MPv2c is always added; MPv3 is added only in the v3 branch below.
		dispatcher.addMessageProcessingModel(new MPv2c());
		Target target;
		if (community != null) {
			target = new CommunityTarget(address, new OctetString(community));
			target.setVersion(SnmpConstants.version2c);
		}
		else {
			// An unknown or null mode throws here, before the user or the methods are checked.
			int level = getSecurityLevel(v3Mode);
			if (v3User == null) {
				throw new SNMPOptionException(Message.get("snmp/no_user"));
			}
			OID authProtocol = null;
			OID privProtocol = null;
			if (level != SecurityLevel.NOAUTH_NOPRIV) {
				// The name's position picks the protocol at the same position in AUTH_PROTOCOLS,
				// so the second name gives AuthSHA; a name that is not listed gives -1 and throws.
				int i = indexOf(AUTH_HASH_METHODS, v3AuthHashMethod);
				if (i < 0) {
					throw new SNMPOptionException(Message.get("snmp/bad_method", v3AuthHashMethod, list(AUTH_HASH_METHODS)));
				}
				authProtocol = AUTH_PROTOCOLS[i].getID();
			}
			// A privacy protocol is looked up only for authPriv; for authNoPriv privProtocol stays
			// null.
			if (level == SecurityLevel.AUTH_PRIV) {
				int i = indexOf(PRIV_ENCRYPT_METHODS, v3PrivEncryptMethod);
				if (i < 0) {
					throw new SNMPOptionException(Message.get("snmp/bad_method", v3PrivEncryptMethod, list(PRIV_ENCRYPT_METHODS)));
				}
				privProtocol = PRIV_PROTOCOLS[i].getID();
			}
			OctetString user = new OctetString(v3User);
			// Each session makes a fresh local engine ID and USM, so its user is unknown to any
			// other session.
			byte[] engineID = MPv3.createLocalEngineID();
			USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(engineID), 0);
			// toOctets drops a password whose protocol is null, so a noAuthNoPriv user carries no
			// keys at all.
			usm.addUser(user, new UsmUser(user, authProtocol, toOctets(v3AuthPassword, authProtocol),
										  privProtocol, toOctets(v3PrivacyPassword, privProtocol)));
			// The session's own USM, so that sessions with different users do not share one.
			dispatcher.addMessageProcessingModel(new MPv3(engineID, null, SecurityProtocols.getInstance(),
				SecurityModels.getCollection(new SecurityModel[] { usm }), CounterSupport.getInstance()));
			target = new UserTarget();
			target.setAddress(address);
			target.setSecurityName(user);
			target.setSecurityLevel(level);
			target.setVersion(SnmpConstants.version3);
		}
		// These apply to every request, including each GETBULK step of getColumn.
		target.setRetries(retries);
		target.setTimeout(timeout);

		Snmp snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping());
		// m_snmp is assigned only after listen returns, so if listen throws, the session stays
		// unopened and checkOpen keeps failing.
		snmp.listen();
		m_snmp = snmp;
		m_target = target;
		s_log.debug(this, "opened " + address + " with SNMP " + (community != null ? "v2c" : "v3"));
	}

	public PDU getPDU() throws SNMPException {
		checkOpen();
		// v3 requests need a ScopedPDU, which carries the context fields.
		return (m_target.getVersion() == SnmpConstants.version3) ? new ScopedPDU() : new PDU();
	}

	public PDU get(PDU pduIn) throws IOException {
		return send(pduIn, PDU.GET);
	}

	public PDU set(PDU pduIn) throws IOException {
		return send(pduIn, PDU.SET);
	}

	/**
	 * Walks the subtree under the OID (GETBULK) and returns its variables in order.
	 */
	public VariableBinding[] getColumn(OID oidIn) throws IOException {
		checkOpen();
		// The empty octet strings are the context engine ID and context name of each GETBULK PDU;
		// getSubtree blocks until the walk ends.
		List events = new TreeUtils(m_snmp, new DefaultPDUFactory(PDU.GETBULK, new OctetString(), new OctetString())).getSubtree(m_target, oidIn);
		List column = new ArrayList();
		for (Iterator it = events.iterator(); it.hasNext(); ) {
			TreeEvent event = (TreeEvent)it.next();
			// The first timeout, report or error aborts the whole walk, and the bindings gathered
			// so far are discarded.
			if (event.getStatus() == RetrievalEvent.STATUS_TIMEOUT) {
				throw new SNMPException(Message.get("snmp/timeout", m_target.getAddress()));
			}
			if (event.getStatus() == RetrievalEvent.STATUS_REPORT) {
				throw reportError(event.getReportPDU());
			}
			if (event.isError()) {
				throw new SNMPException(Message.get("snmp/error", m_target.getAddress(), event.getErrorMessage()),
										event.getException());
			}
			VariableBinding[] vbs = event.getVariableBindings();
			// An event may carry no bindings, so vbs is null-checked before copying.
			for (int i = 0; vbs != null && i < vbs.length; i++) {
				column.add(vbs[i]);
			}
		}
		return (VariableBinding[])column.toArray(new VariableBinding[column.size()]);
	}

	public void close() throws IOException {
		// Calling close again does nothing; afterwards checkOpen fails, but m_target is kept.
		if (m_snmp != null) {
			m_snmp.close();
			m_snmp = null;
		}
	}

	/**
	 * Works only after open has set m_target, and still answers after close.
	 */
	public int getSnmpVersion() {
		return m_target.getVersion();
	}

	/**
	 * Sends the PDU as the given type and returns the answer; an answer with an error status is
	 * returned as it is, for the caller to read.
	 */
	private PDU send(PDU pdu, int type) throws IOException {
		checkOpen();
		// The caller's PDU object itself is retyped, so one PDU can be reused for get and set.
		pdu.setType(type);
		ResponseEvent event = m_snmp.send(pdu, m_target);
		// An error here means the request could not be sent; a null response means every retry
		// timed out.
		if (event.getError() != null) {
			throw new SNMPException(Message.get("snmp/error", m_target.getAddress(), event.getError().getMessage()),
									event.getError());
		}
		PDU response = event.getResponse();
		if (response == null) {
			throw new SNMPException(Message.get("snmp/timeout", m_target.getAddress()));
		}
		// v3 agents answer authentication and decryption failures with a REPORT, not with an error
		// status.
		if (response.getType() == PDU.REPORT) {
			throw reportError(response);
		}
		return response;
	}

	private IOException reportError(PDU report) {
		// The first binding's OID names the USM counter that was hit; an empty or null report
		// gives a null OID and thus an SNMPAuthIOException.
		OID oid = (report != null && report.size() > 0) ? report.get(0).getOid() : null;
		String msg = Message.get("snmp/report", m_target.getAddress(), oid);
		if (SnmpConstants.usmStatsDecryptionErrors.equals(oid)) {
			return new SNMPEncyptException(msg);
		}
		return new SNMPAuthIOException(msg);
	}

	private void checkOpen() throws SNMPException {
		if (m_snmp == null) {
			throw new SNMPException(Message.get("snmp/not_open"));
		}
	}

	private static int getSecurityLevel(String v3Mode) throws SNMPOptionException {
		// The match ignores case; a null mode matches none of the three and reaches bad_mode.
		if (V3MODE_NOAUTHNOPRIV.equalsIgnoreCase(v3Mode)) {
			return SecurityLevel.NOAUTH_NOPRIV;
		}
		if (V3MODE_AUTHNOPRIV.equalsIgnoreCase(v3Mode)) {
			return SecurityLevel.AUTH_NOPRIV;
		}
		if (V3MODE_AUTHPRIV.equalsIgnoreCase(v3Mode)) {
			return SecurityLevel.AUTH_PRIV;
		}
		throw new SNMPOptionException(Message.get("snmp/bad_mode", v3Mode));
	}

	private static OctetString toOctets(String password, OID protocol) {
		// Returns null when either the protocol or the password is missing, which UsmUser takes as
		// no key.
		return (protocol == null || password == null) ? null : new OctetString(password);
	}

	private static String list(String[] names) {
		return String.join(", ", names);
	}
}
