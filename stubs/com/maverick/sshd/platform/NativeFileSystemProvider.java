package com.maverick.sshd.platform;

import com.maverick.sshd.SessionChannel;
import com.maverick.sshd.SftpFile;
import com.maverick.sshd.SftpFileAttributes;
import com.maverick.sshd.SshContext;
import com.maverick.util.UnsignedInteger32;
import com.maverick.util.UnsignedInteger64;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for the Maverick SSH server's (commercial, not served) file system of the SFTP and SCP
 * sessions: the server makes one for each session (SshContext.setFileSystemProvider) and hands
 * each request to it. Files and directories are opened to handles; the flags of openFile are those
 * of SFTP (1 read, 2 write, 4 append, 8 create, 0x10 truncate, 0x20 exclusive). Only the members
 * the server calls.
 */
public interface NativeFileSystemProvider {

	/**
	 * Starts the file system of a session.
	 *
	 * @param protocolInUse "sftp" or "scp"
	 */
	void init(byte[] sessionid, SessionChannel session, SshContext context, String protocolInUse) throws IOException;

	void closeFilesystem();

	String getRealPath(String path) throws IOException, FileNotFoundException;

	SftpFileAttributes getFileAttributes(String path) throws IOException, FileNotFoundException,
		PermissionDeniedException;

	SftpFileAttributes getFileAttributes(byte[] handle) throws IOException, InvalidHandleException,
		PermissionDeniedException;

	void setFileAttributes(String path, SftpFileAttributes attrs) throws PermissionDeniedException, IOException,
		FileNotFoundException;

	void setFileAttributes(byte[] handle, SftpFileAttributes attrs) throws PermissionDeniedException, IOException,
		InvalidHandleException;

	byte[] openFile(String path, UnsignedInteger32 flags, SftpFileAttributes attrs) throws PermissionDeniedException,
		FileNotFoundException, IOException;

	int readFile(byte[] handle, UnsignedInteger64 offset, byte[] buf, int start, int numBytesToRead)
		throws InvalidHandleException, EOFException, IOException;

	void writeFile(byte[] handle, UnsignedInteger64 offset, byte[] data, int off, int len)
		throws InvalidHandleException, IOException;

	void closeFile(byte[] handle) throws InvalidHandleException, IOException;

	/**
	 * @return the handle, null when the path is no directory
	 */
	byte[] openDirectory(String path) throws PermissionDeniedException, FileNotFoundException, IOException;

	SftpFile[] readDirectory(byte[] handle) throws InvalidHandleException, EOFException, IOException;

	boolean makeDirectory(String path) throws PermissionDeniedException, FileNotFoundException, IOException;

	void removeDirectory(String path) throws PermissionDeniedException, FileNotFoundException, IOException;

	void removeFile(String path) throws PermissionDeniedException, IOException, FileNotFoundException;

	void renameFile(String oldpath, String newpath) throws PermissionDeniedException, FileNotFoundException,
		IOException;

	SftpFile readSymbolicLink(String path) throws UnsupportedFileOperationException, FileNotFoundException,
		IOException, PermissionDeniedException;

	void createSymbolicLink(String link, String target) throws UnsupportedFileOperationException,
		FileNotFoundException, IOException, PermissionDeniedException;
}
