package com.maverick.sshd.vfs;

/**
 * Stand-in for the Maverick SSH server's (commercial, not served) type of the permissions of a
 * virtual file system: the file system that has one calls its own handler, so no member is
 * called here.
 */
public interface VFSPermissionHandler {
}
