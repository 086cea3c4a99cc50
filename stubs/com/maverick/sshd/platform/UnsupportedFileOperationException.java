package com.maverick.sshd.platform;

/**
 * Stand-in for the Maverick SSH server's (commercial, not served) error of an operation the file
 * system does not offer; the SFTP and SCP layers answer the client with it.
 */
public class UnsupportedFileOperationException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnsupportedFileOperationException(String message) {
		super(message);
	}
}
