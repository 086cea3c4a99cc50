package com.soldator.util;

/**
 * Thrown when an IPv4 range cannot be parsed.
 */
public class IPv4RangeException extends Exception {
	/**
	 * Checked, unlike the other address exceptions here, so parse callers must handle bad input.
	 */
	public IPv4RangeException(String msg) {
		super(msg);
	}
}
