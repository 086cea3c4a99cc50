package com.maverick.sshd.platform;

import java.net.SocketAddress;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Maverick SSH server's (commercial, not served) sign-in of SSH users. The
 * server (SshDaemon) hands each password to the provider of its context (logon), keeps the name
 * each session signed in with, which getUsername gives by the session's id, and tells the provider
 * when a signed-in session ends (logoff).
 */
public abstract class AuthenticationProvider {
	private static final Map<String,String> s_usernames = new ConcurrentHashMap<String,String>();

	/**
	 * The name the session signed in with, null for a session that has not.
	 */
	public static String getUsername(byte[] sessionid) {
		return sessionid == null ? null : s_usernames.get(HexFormat.of().formatHex(sessionid));
	}

	/**
	 * The group of the user of the session.
	 */
	public abstract String getGroup(byte[] sessionid);

	/**
	 * Checks the password of a user who signs in.
	 *
	 * @param client the address of the client
	 * @return null when the user may sign in, else why not (the client is told)
	 */
	protected abstract String logon(byte[] sessionid, String username, String password, SocketAddress client);

	/**
	 * The session of a signed-in user has ended.
	 */
	protected abstract void logoff(byte[] sessionid, String username);

	/**
	 * Signs a session in (called by the server).
	 *
	 * @return null when it is signed in, else why not
	 */
	public final String authenticate(byte[] sessionid, String username, String password, SocketAddress client) {
		String refusal = logon(sessionid, username, password, client);
		if (refusal == null) {
			s_usernames.put(HexFormat.of().formatHex(sessionid), username);
		}
		return refusal;
	}

	/**
	 * The session has ended (called by the server).
	 */
	public final void sessionClosed(byte[] sessionid) {
		String username = s_usernames.remove(HexFormat.of().formatHex(sessionid));
		if (username != null) {
			logoff(sessionid, username);
		}
	}
}
