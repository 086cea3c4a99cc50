package com.maverick.util;

/**
 * Stand-in for the Maverick SSH library's (commercial, not served) unsigned 32-bit number of the
 * SFTP protocol (flags, permissions, times).
 */
public class UnsignedInteger32 {
	private final long m_value;

	public UnsignedInteger32(long value) {
		if (value < 0 || value > 0xFFFFFFFFL) {
			throw new NumberFormatException("Not an unsigned 32-bit number: " + value);
		}
		m_value = value;
	}

	public int intValue() {
		return (int) m_value;
	}

	public long longValue() {
		return m_value;
	}

	public String toString() {
		return String.valueOf(m_value);
	}
}
