package com.rsa.jsafe.crypto;

/**
 * Stand-in for the toolkit class of RSA Crypto-J (commercial, not served): the FIPS 140 state of
 * the toolkit. This stand-in is no validated module, so it never reports FIPS 140 compliance.
 */
public final class CryptoJ {
	private static int s_mode = 0;

	private CryptoJ() {
	}

	/** Whether the toolkit in the class path is a FIPS 140 validated one: never this stand-in. */
	public static boolean isFIPS140Compliant() {
		return false;
	}

	/** Sets the toolkit's operating mode. */
	public static void setMode(int mode) {
		s_mode = mode;
	}
}
