package com.maverick.sshd;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.sshd.server.ExitCallback;

/**
 * Stand-in for the Maverick SSH server's (commercial, not served) session channel of a client: a
 * shell, an SFTP subsystem or an SCP command of one SSH session. It ends with close: the client
 * gets the exit status 0 and the channel closes (through Apache MINA SSHD).
 */
public class SessionChannel {
	private final byte[] m_sessionId;
	private final ExitCallback m_exit;
	private final AtomicBoolean m_closed = new AtomicBoolean();

	SessionChannel(byte[] sessionId, ExitCallback exit) {
		m_sessionId = sessionId;
		m_exit = exit;
	}

	/**
	 * The id of the SSH session the channel belongs to (AuthenticationProvider keeps its user by it).
	 */
	public byte[] getSessionIdentifier() {
		return m_sessionId;
	}

	public void close() {
		if (!m_closed.getAndSet(true)) {
			m_exit.onExit(0);
		}
	}
}
