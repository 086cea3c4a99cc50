/*
 * Stand-in for the TACACS+ client of the commercial com.theorem.tacacs library, which no registry
 * serves, together with the TACACS+ server it talks to (none can be had here). It answers in
 * process, from the user list named by the setting authentication/tacacs/standin/users: a file of
 * "name:password" lines ('#' starts a comment). An unset or unreadable list is a server that
 * doesn't answer (IOException). When authentication/tacacs/standin/secret is set, a client whose
 * shared secret differs gets status 7 (error), as a server that can't read the packet.
 * Only the members TacacsAuthenticator calls.
 */
package com.theorem.tacacs;

import com.soldator.util.config.Config;
import com.theorem.tacacs.util.Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TACACSClient {
    // authentication statuses
    static final int PASS = 1, FAIL = 2, GETUSER = 4, GETPASS = 5, ERROR = 7;

    private final String m_server;
    private final String m_secret;
    /** What an ASCII exchange waits for next (GETUSER or GETPASS), 0 outside one. */
    private int m_awaiting;

    public TACACSClient(InetAddress host, int port, String secret, int timeout) {
	m_server = host.getHostAddress() + ":" + port;
	m_secret = secret;
    }

    public TACACSSession createSession(Object o) {
	return new TACACSSession();
    }

    public void reset() {
	m_awaiting = 0;
    }

    public void close() {
	m_awaiting = 0;
    }

    /** Starts an authentication with the session's type, name and the type's data. */
    public Object authentication(int action, TACACSSession session, byte[] data) throws IOException {
	Map<String,String> users = users();
	String standinSecret = Config.getConfig().get("authentication/tacacs/standin/secret", "");
	if (standinSecret.length() > 0 && !standinSecret.equals(m_secret)) {
	    return new AuthenticationPacket(ERROR, "Bad shared secret", null);
	}
	String pw = users.get(session.m_name);
	switch (session.m_authenType) {
	    case 1: // ASCII: ask for what the session lacks
		m_awaiting = (session.m_name == null || session.m_name.length() == 0) ? GETUSER : GETPASS;
		return new AuthenticationPacket(m_awaiting, m_awaiting == GETUSER ? "Username: " : "Password: ", null);
	    case 2: // PAP: the password itself
		return result(pw != null && Arrays.equals(Util.toASCII(pw), data), null);
	    case 3: // CHAP and MSCHAP: id, challenge, response to it
	    case 5:
		return result(pw != null && data != null && data.length == 33
		    && Arrays.equals(Arrays.copyOfRange(data, 17, 33),
			AuthenticationPacket.digest(Arrays.copyOfRange(data, 0, 1), Util.toASCII(pw), Arrays.copyOfRange(data, 1, 17))), null);
	    case 4: // ARAP: the client's challenge and its response; the reply proves the server knows the password too
		if (pw == null || data == null || data.length != 16
		    || !Arrays.equals(Arrays.copyOfRange(data, 8, 16), AuthenticationPacket.arap(1, Util.toASCII(pw), Arrays.copyOf(data, 8)))) {
		    return result(false, null);
		}
		return result(true, AuthenticationPacket.arap(2, Util.toASCII(pw), Arrays.copyOf(data, 8)));
	    default:
		return new AuthenticationPacket(ERROR, "Authentication type " + session.m_authenType + " not supported", null);
	}
    }

    /** Answers the server's last prompt of an ASCII exchange with userMsg. */
    public Object authenticationContinue(int action, TACACSSession session, int flags, byte[] userMsg, byte[] data) throws IOException {
	Map<String,String> users = users();
	String answer = userMsg == null ? "" : new String(userMsg, StandardCharsets.US_ASCII);
	if (m_awaiting == GETUSER) {
	    session.m_name = answer;
	    m_awaiting = GETPASS;
	    return new AuthenticationPacket(GETPASS, "Password: ", null);
	}
	if (m_awaiting == GETPASS) {
	    m_awaiting = 0;
	    return result(answer.equals(users.get(session.m_name)), null);
	}
	return new AuthenticationPacket(ERROR, "No authentication in progress", null);
    }

    private AuthenticationPacket result(boolean pass, byte[] data) {
	return new AuthenticationPacket(pass ? PASS : FAIL, pass ? "" : "Authentication failed", data);
    }

    /** The user list: the server's answer, or an IOException when there is none. */
    private Map<String,String> users() throws IOException {
	String file = Config.getConfig().get("authentication/tacacs/standin/users", "");
	if (file.length() == 0) {
	    throw new IOException("No TACACS+ server answers at " + m_server);
	}
	Map<String,String> users = new HashMap<String,String>();
	try (BufferedReader in = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8))) {
	    String line;
	    while ((line = in.readLine()) != null) {
		int colon = line.indexOf(':');
		if (!line.trim().startsWith("#") && colon > 0) {
		    users.put(line.substring(0, colon).trim(), line.substring(colon + 1));
		}
	    }
	}
	return users;
    }
}
