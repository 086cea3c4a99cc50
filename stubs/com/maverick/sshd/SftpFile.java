package com.maverick.sshd;

/**
 * Stand-in for the Maverick SSH server's (commercial, not served) entry of a directory listing:
 * a name and its attributes.
 */
public class SftpFile {
	private final String m_filename;
	private final SftpFileAttributes m_attributes;

	public SftpFile(String filename, SftpFileAttributes attributes) {
		m_filename = filename;
		m_attributes = attributes;
	}

	public String getFilename() {
		return m_filename;
	}

	public SftpFileAttributes getAttributes() {
		return m_attributes;
	}
}
