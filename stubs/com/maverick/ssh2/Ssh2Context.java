package com.maverick.ssh2;

import com.maverick.ssh.components.ComponentFactory;

/**
 * Stand-in for the Maverick SSH library's (commercial, not served) settings of an SSH2 client
 * connection: the ciphers and MACs it offers in each direction.
 */
public class Ssh2Context {
	private final ComponentFactory m_ciphersSC = new ComponentFactory("aes128-ctr", "aes256-ctr", "aes128-cbc", "3des-cbc");
	private final ComponentFactory m_ciphersCS = new ComponentFactory("aes128-ctr", "aes256-ctr", "aes128-cbc", "3des-cbc");
	private final ComponentFactory m_macsSC = new ComponentFactory("hmac-sha2-256", "hmac-sha1", "hmac-md5");
	private final ComponentFactory m_macsCS = new ComponentFactory("hmac-sha2-256", "hmac-sha1", "hmac-md5");

	public ComponentFactory supportedCiphersSC() {
		return m_ciphersSC;
	}

	public ComponentFactory supportedCiphersCS() {
		return m_ciphersCS;
	}

	public ComponentFactory supportedMacsSC() {
		return m_macsSC;
	}

	public ComponentFactory supportedMacsCS() {
		return m_macsCS;
	}
}
