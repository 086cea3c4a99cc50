package com.maverick.util;

import java.math.BigInteger;

/**
 * Stand-in for the Maverick SSH library's (commercial, not served) unsigned 64-bit number of the
 * SFTP protocol (sizes, offsets).
 */
public class UnsignedInteger64 {
	private static final BigInteger MAX = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);

	private final BigInteger m_value;

	public UnsignedInteger64(String value) {
		m_value = new BigInteger(value);
		if (m_value.signum() < 0 || m_value.compareTo(MAX) > 0) {
			throw new NumberFormatException("Not an unsigned 64-bit number: " + value);
		}
	}

	/**
	 * The value as a long: above Long.MAX_VALUE it is negative (the same 64 bits).
	 */
	public long longValue() {
		return m_value.longValue();
	}

	public String toString() {
		return m_value.toString();
	}
}
