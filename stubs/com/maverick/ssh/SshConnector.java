package com.maverick.ssh;

import com.maverick.ssh2.Ssh2Context;

/**
 * Stand-in for the Maverick SSH library's (commercial, not served) client connector: the settings
 * of the connections it makes, one context per SSH protocol version. It speaks SSH2 only.
 */
public class SshConnector {
	private final Ssh2Context m_ssh2Context = new Ssh2Context();

	/**
	 * The context of the protocol version, null for a version this connector does not speak.
	 */
	public Object getContext(int version) throws SshException {
		return version == 2 ? m_ssh2Context : null;
	}
}
