package com.maverick.crypto.security;

import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Maverick SSH library's (commercial, not served) random number generator: the
 * JDK's SecureRandom of the algorithm, or the JDK's default one where it has no such algorithm.
 */
public class SecureRandom {
	private final java.security.SecureRandom m_random;

	private SecureRandom(java.security.SecureRandom random) {
		m_random = random;
	}

	public static SecureRandom getInstance(String algorithm) {
		try {
			return new SecureRandom(java.security.SecureRandom.getInstance(algorithm));
		} catch (NoSuchAlgorithmException e) {
			return new SecureRandom(new java.security.SecureRandom());
		}
	}

	public int nextInt() {
		return m_random.nextInt();
	}
}
