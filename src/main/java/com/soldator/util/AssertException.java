package com.soldator.util;

/**
 * Thrown by a failed log assertion when "log/assert" is set to "throw".
 */
public class AssertException extends RuntimeException {
	public AssertException(String message, Throwable cause) {
		super(message, cause);
	}
}
