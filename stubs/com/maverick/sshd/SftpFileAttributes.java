package com.maverick.sshd;

import com.maverick.util.UnsignedInteger32;
import com.maverick.util.UnsignedInteger64;

/**
 * Stand-in for the Maverick SSH server's (commercial, not served) attributes of a file in the
 * SFTP protocol (version 3): size, permissions (with the file type bits, 0x4000 directory,
 * 0x8000 regular file), access and modification times (seconds). A value not set is not sent.
 */
public class SftpFileAttributes {
	private UnsignedInteger64 m_size;
	private UnsignedInteger32 m_permissions;
	private UnsignedInteger32 m_atime;
	private UnsignedInteger32 m_mtime;

	public void setSize(UnsignedInteger64 size) {
		m_size = size;
	}

	public UnsignedInteger64 getSize() {
		return m_size;
	}

	public void setPermissions(UnsignedInteger32 permissions) {
		m_permissions = permissions;
	}

	public UnsignedInteger32 getPermissions() {
		return m_permissions;
	}

	public void setTimes(UnsignedInteger32 atime, UnsignedInteger32 mtime) {
		m_atime = atime;
		m_mtime = mtime;
	}

	public UnsignedInteger32 getModifiedTime() {
		return m_mtime;
	}

	UnsignedInteger32 getAccessedTime() {
		return m_atime;
	}

	public boolean isDirectory() {
		return m_permissions != null && (m_permissions.longValue() & 0xF000) == 0x4000;
	}
}
