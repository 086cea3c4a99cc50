/*
 * Reads each request as a four-byte length followed by that many bytes and hands it to process.
 * process answers INIT with the version packet, and answers other types with one HANDLE, DATA,
 * NAME, ATTRS or STATUS reply carrying the request's id. send frames each reply with the same
 * length prefix. The loop stops when the input ends, and the file system opened at the start of
 * run is then closed.
 */
package com.maverick.sshd;

import com.maverick.sshd.platform.NativeFileSystemProvider;
import com.maverick.sshd.platform.PermissionDeniedException;
import com.maverick.sshd.platform.UnsupportedFileOperationException;
import com.maverick.util.UnsignedInteger32;
import com.maverick.util.UnsignedInteger64;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.sshd.common.util.buffer.Buffer;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.apache.sshd.server.Environment;

/**
 * Part of the stand-in for the Maverick SSH server (see SshDaemon): the "sftp" subsystem, SFTP
 * version 3, each request handed to the channel's NativeFileSystemProvider. A failure answers as
 * the SFTP status of its kind: FileNotFoundException no such file, PermissionDeniedException
 * permission denied, UnsupportedFileOperationException operation unsupported, EOFException end of
 * file, others failure (with the exception's message).
 */
class SftpSubsystem extends SshDaemon.ChannelCommand {
	private static final int INIT = 1, OPEN = 3, CLOSE = 4, READ = 5, WRITE = 6, LSTAT = 7, FSTAT = 8,
		SETSTAT = 9, FSETSTAT = 10, OPENDIR = 11, READDIR = 12, REMOVE = 13, MKDIR = 14, RMDIR = 15,
		REALPATH = 16, STAT = 17, RENAME = 18, READLINK = 19, SYMLINK = 20;
	private static final int VERSION = 2, STATUS = 101, HANDLE = 102, DATA = 103, NAME = 104, ATTRS = 105;
	private static final int OK = 0, EOF = 1, NO_SUCH_FILE = 2, PERMISSION_DENIED = 3, FAILURE = 4,
		OP_UNSUPPORTED = 8;
	private static final int ATTR_SIZE = 1, ATTR_UIDGID = 2, ATTR_PERMISSIONS = 4, ATTR_ACMODTIME = 8,
		ATTR_EXTENDED = 0x80000000;
	/** The most a READ answers with. */
	private static final int MAX_READ = 32768;

	private NativeFileSystemProvider m_fs;
	private DataOutputStream m_replies;

	SftpSubsystem(SshContext context) {
		super(context, "SFTP");
	}

	protected void run(Environment env) throws Exception {
		m_fs = openFileSystem("sftp");
		m_replies = new DataOutputStream(m_out);
		DataInputStream requests = new DataInputStream(m_in);
		try {
			while (true) {
				byte[] packet = new byte[requests.readInt()];
				requests.readFully(packet);
				process(new ByteArrayBuffer(packet));
			}
		} catch (EOFException end) {
			// the client is done
		} finally {
			m_fs.closeFilesystem();
		}
	}

	private void process(Buffer request) throws IOException {
		int type = request.getUByte();
		if (type == INIT) {
			Buffer reply = new ByteArrayBuffer();
			reply.putByte((byte) VERSION);
			reply.putInt(3);
			send(reply);
			return;
		}
		int id = request.getInt();
		try {
			switch (type) {
			case OPEN:
				String path = request.getString();
				UnsignedInteger32 flags = new UnsignedInteger32(request.getUInt());
				handle(id, m_fs.openFile(path, flags, readAttributes(request)));
				break;
			case CLOSE:
				m_fs.closeFile(request.getBytes());
				status(id, OK, "");
				break;
			case READ:
				byte[] handle = request.getBytes();
				UnsignedInteger64 offset = new UnsignedInteger64(Long.toUnsignedString(request.getLong()));
				byte[] data = new byte[(int) Math.min(request.getUInt(), MAX_READ)];
				int read = m_fs.readFile(handle, offset, data, 0, data.length);
				Buffer reply = reply(DATA, id);
				reply.putBytes(data, 0, read);
				send(reply);
				break;
			case WRITE:
				handle = request.getBytes();
				offset = new UnsignedInteger64(Long.toUnsignedString(request.getLong()));
				data = request.getBytes();
				m_fs.writeFile(handle, offset, data, 0, data.length);
				status(id, OK, "");
				break;
			case LSTAT:
			case STAT:
				attributes(id, m_fs.getFileAttributes(request.getString()));
				break;
			case FSTAT:
				attributes(id, m_fs.getFileAttributes(request.getBytes()));
				break;
			case SETSTAT:
				m_fs.setFileAttributes(request.getString(), readAttributes(request));
				status(id, OK, "");
				break;
			case FSETSTAT:
				m_fs.setFileAttributes(request.getBytes(), readAttributes(request));
				status(id, OK, "");
				break;
			case OPENDIR:
				path = request.getString();
				handle = m_fs.openDirectory(path);
				if (handle == null) {
					throw new FileNotFoundException(path + " is no directory");
				}
				handle(id, handle);
				break;
			case READDIR:
				names(id, m_fs.readDirectory(request.getBytes()));
				break;
			case REMOVE:
				m_fs.removeFile(request.getString());
				status(id, OK, "");
				break;
			case MKDIR:
				m_fs.makeDirectory(request.getString());
				status(id, OK, "");
				break;
			case RMDIR:
				m_fs.removeDirectory(request.getString());
				status(id, OK, "");
				break;
			case REALPATH:
				names(id, new SftpFile[] { new SftpFile(m_fs.getRealPath(request.getString()), new SftpFileAttributes()) });
				break;
			case RENAME:
				m_fs.renameFile(request.getString(), request.getString());
				status(id, OK, "");
				break;
			case READLINK:
				names(id, new SftpFile[] { m_fs.readSymbolicLink(request.getString()) });
				break;
			case SYMLINK:
				m_fs.createSymbolicLink(request.getString(), request.getString());
				status(id, OK, "");
				break;
			default:
				status(id, OP_UNSUPPORTED, "Unsupported request " + type);
			}
		} catch (EOFException e) {
			status(id, EOF, "End of file");
		} catch (FileNotFoundException e) {
			status(id, NO_SUCH_FILE, e.getMessage());
		} catch (PermissionDeniedException e) {
			status(id, PERMISSION_DENIED, e.getMessage());
		} catch (UnsupportedFileOperationException e) {
			status(id, OP_UNSUPPORTED, e.getMessage());
		} catch (Exception e) {
			status(id, FAILURE, String.valueOf(e.getMessage()));
		}
	}

	private static SftpFileAttributes readAttributes(Buffer request) {
		SftpFileAttributes attrs = new SftpFileAttributes();
		int flags = request.getInt();
		if ((flags & ATTR_SIZE) != 0) {
			attrs.setSize(new UnsignedInteger64(Long.toUnsignedString(request.getLong())));
		}
		if ((flags & ATTR_UIDGID) != 0) {
			request.getInt();
			request.getInt();
		}
		if ((flags & ATTR_PERMISSIONS) != 0) {
			attrs.setPermissions(new UnsignedInteger32(request.getUInt()));
		}
		if ((flags & ATTR_ACMODTIME) != 0) {
			UnsignedInteger32 atime = new UnsignedInteger32(request.getUInt());
			attrs.setTimes(atime, new UnsignedInteger32(request.getUInt()));
		}
		if ((flags & ATTR_EXTENDED) != 0) {
			for (int count = request.getInt(); count > 0; count--) {
				request.getString();
				request.getString();
			}
		}
		return attrs;
	}

	private static void putAttributes(Buffer reply, SftpFileAttributes attrs) {
		int flags = (attrs.getSize() != null ? ATTR_SIZE : 0) | (attrs.getPermissions() != null ? ATTR_PERMISSIONS : 0)
			| (attrs.getModifiedTime() != null ? ATTR_ACMODTIME : 0);
		reply.putInt(flags);
		if (attrs.getSize() != null) {
			reply.putLong(attrs.getSize().longValue());
		}
		if (attrs.getPermissions() != null) {
			reply.putInt(attrs.getPermissions().longValue());
		}
		if (attrs.getModifiedTime() != null) {
			reply.putInt((attrs.getAccessedTime() != null ? attrs.getAccessedTime() : attrs.getModifiedTime()).longValue());
			reply.putInt(attrs.getModifiedTime().longValue());
		}
	}

	/**
	 * The "ls -l" line of a directory entry.
	 */
	private static String longName(SftpFile file) {
		SftpFileAttributes attrs = file.getAttributes();
		long perms = attrs.getPermissions() == null ? 0 : attrs.getPermissions().longValue();
		StringBuilder mode = new StringBuilder(attrs.isDirectory() ? "d" : "-");
		for (int bit = 8; bit >= 0; bit--) {
			mode.append((perms & (1 << bit)) == 0 ? '-' : "rwx".charAt((8 - bit) % 3));
		}
		long mtime = attrs.getModifiedTime() == null ? 0 : attrs.getModifiedTime().longValue();
		return String.format("%s    1 %-8s %-8s %8d %s %s", mode, "owner", "group",
			attrs.getSize() == null ? 0 : attrs.getSize().longValue(),
			new SimpleDateFormat("MMM dd HH:mm").format(new Date(mtime * 1000)), file.getFilename());
	}

	private static Buffer reply(int type, int id) {
		Buffer reply = new ByteArrayBuffer();
		reply.putByte((byte) type);
		reply.putInt(id);
		return reply;
	}

	private void status(int id, int code, String message) throws IOException {
		Buffer reply = reply(STATUS, id);
		reply.putInt(code);
		reply.putString(message == null ? "" : message);
		reply.putString("");
		send(reply);
	}

	private void handle(int id, byte[] handle) throws IOException {
		Buffer reply = reply(HANDLE, id);
		reply.putBytes(handle);
		send(reply);
	}

	private void attributes(int id, SftpFileAttributes attrs) throws IOException {
		Buffer reply = reply(ATTRS, id);
		putAttributes(reply, attrs);
		send(reply);
	}

	private void names(int id, SftpFile[] files) throws IOException {
		Buffer reply = reply(NAME, id);
		reply.putInt(files.length);
		for (int i = 0; i < files.length; i++) {
			reply.putString(files[i].getFilename());
			reply.putString(longName(files[i]));
			putAttributes(reply, files[i].getAttributes());
		}
		send(reply);
	}

	private void send(Buffer reply) throws IOException {
		m_replies.writeInt(reply.available());
		m_replies.write(reply.array(), reply.rpos(), reply.available());
		m_replies.flush();
	}
}
