package com.maverick.sshd.platform;

/**
 * Stand-in for the Maverick SSH server's (commercial, not served) error of a file or directory
 * handle the session does not hold; the SFTP and SCP layers answer the client with it.
 */
public class InvalidHandleException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidHandleException(String message) {
		super(message);
	}
}
