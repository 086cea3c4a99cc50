package com.maverick.ssh;

/**
 * Stand-in for the Maverick SSH library's (commercial, not served) error of an SSH operation.
 */
public class SshException extends Exception {
	public SshException(String message) {
		super(message);
	}
}
