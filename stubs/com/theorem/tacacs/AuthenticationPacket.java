/*
 * Stand-in for the TACACS+ authentication packet of the commercial com.theorem.tacacs library (not
 * served): a reply's status, message and data, and the data of the challenge types. CHAP and
 * MS-CHAP send an id, a 16-byte challenge and MD5(id, password, challenge); ARAP sends an 8-byte
 * challenge and the client's answer to it, and the server's reply holds its own answer, which
 * verifyARAP checks. See TACACSClient. Only the members TacacsAuthenticator calls.
 */
package com.theorem.tacacs;

import com.theorem.tacacs.util.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

public class AuthenticationPacket {
    private static final SecureRandom s_random = new SecureRandom();

    private int m_status;
    private String m_serverMessage;
    private byte[] m_data;
    private byte[] m_arapChallenge;

    public AuthenticationPacket() {
    }

    AuthenticationPacket(int status, String serverMessage, byte[] data) {
	m_status = status;
	m_serverMessage = serverMessage;
	m_data = data;
    }

    public static byte[] createChap(String password) {
	return challengeResponse(Util.toASCII(password));
    }

    public byte[] createMSCHAP(byte[] password) {
	return challengeResponse(password);
    }

    public byte[] createARAP(byte[] password) {
	m_arapChallenge = new byte[8];
	s_random.nextBytes(m_arapChallenge);
	byte[] data = Arrays.copyOf(m_arapChallenge, 16);
	System.arraycopy(arap(1, password, m_arapChallenge), 0, data, 8, 8);
	return data;
    }

    public byte[] getARAPChallenge() {
	return m_arapChallenge;
    }

    /** True when this reply holds the server's answer to challenge for password. */
    public boolean verifyARAP(byte[] password, byte[] challenge) {
	return m_data != null && Arrays.equals(m_data, arap(2, password, challenge));
    }

    public int getStatus() {
	return m_status;
    }

    public String getServerMessage() {
	return m_serverMessage;
    }

    private static byte[] challengeResponse(byte[] password) {
	byte[] data = new byte[33];
	s_random.nextBytes(data);
	System.arraycopy(digest(Arrays.copyOfRange(data, 0, 1), password, Arrays.copyOfRange(data, 1, 17)), 0, data, 17, 16);
	return data;
    }

    /** The 8-byte ARAP answer of side 1 (client) or 2 (server) to challenge. */
    static byte[] arap(int side, byte[] password, byte[] challenge) {
	return Arrays.copyOf(digest(new byte[] { (byte)side }, password, challenge), 8);
    }

    static byte[] digest(byte[]... parts) {
	try {
	    MessageDigest md5 = MessageDigest.getInstance("MD5");
	    for (byte[] part : parts) {
		md5.update(part);
	    }
	    return md5.digest();
	} catch (NoSuchAlgorithmException e) {
	    throw new IllegalStateException(e);
	}
    }
}
