/*
 * Serves SFTP/SCP requests for an SSH session from one flat local directory, the configured
 * "TFTP/Path" root, by mapping every client path to a file name directly under that root. init
 * must run first, because it sets the permission handler, user name and group that the attribute
 * and open calls use. openFile and openDirectory create random text handles and store an OpenFile
 * or OpenDirectory under that handle's string form in m_openFiles. readFile, writeFile,
 * readDirectory and the closeFile variants turn the client's byte handle back into that key to
 * find the entry. Creating or removing directories is refused, and symbolic links are unsupported.
 */
package com.soldator.proxy;

import com.maverick.crypto.security.SecureRandom;
import com.maverick.sshd.SessionChannel;
import com.maverick.sshd.SftpFile;
import com.maverick.sshd.SftpFileAttributes;
import com.maverick.sshd.SshContext;
import com.maverick.sshd.platform.AuthenticationProvider;
import com.maverick.sshd.platform.InvalidHandleException;
import com.maverick.sshd.platform.NativeFileSystemProvider;
import com.maverick.sshd.platform.PermissionDeniedException;
import com.maverick.sshd.platform.UnsupportedFileOperationException;
import com.maverick.sshd.vfs.VFSPermissionHandler;
import com.maverick.util.UnsignedInteger32;
import com.maverick.util.UnsignedInteger64;
import com.soldator.util.config.Config;
import com.soldator.util.config.OptionNotFoundException;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class SshFileSystemProvider implements NativeFileSystemProvider {

	LogPrinter m_sshLog = Log.getLog("Device/Session/SCP");
	
	/**
	 * Read once when the provider is built; translatePath prefixes this root to every client path,
	 * and getDefaultPath returns it as is.
	 */
	private String rootPath = Config.getConfig().get("TFTP/Path", null);
	
	/**
	 * Keyed by the US-ASCII string of each handle handed to the client. Values are OpenFile or
	 * OpenDirectory, and each lookup picks its behaviour with instanceof.
	 */
	private Map<String, Object> m_openFiles = new HashMap<String, Object>();
	
	
	private AuthenticationProvider authentication;
	private SshContext context;
	private byte[] sessionid;
	private PermissionHandler permissionHandler;
	String username;
	String group;
	
	/**
	 * Returns true when the entry stays in m_openFiles because remove is false, and false once it
	 * has been removed. A file's RandomAccessFile is closed either way, while a directory has
	 * nothing to close. closeFilesystem relies on this return value to drop entries through its
	 * own iterator.
	 */
	public boolean closeFile(byte[] handle, boolean remove)
			throws InvalidHandleException, IOException {
		
		String shandle = getHandle(handle);
		
		if(!m_openFiles.containsKey(shandle)  ) 
		{
			throw new InvalidHandleException("The handle is invalid");
		}
		
		Object obj  = m_openFiles.get(shandle);
		if( obj instanceof OpenDirectory) {
			// This is not a file thus no close exists this is still
			// a valid operation
			if( !remove) {
				return true;
			}
			
			m_openFiles.remove(shandle);
		} else if( obj instanceof OpenFile) {
			OpenFile of = (OpenFile)obj;
			of.getRandomAccessFile().close();
			
			if( !remove) {
				// the user just wants to close the file but keep it on the openfiles list
				return true;
			}
			
			m_openFiles.remove(shandle);
			// otherwise we want the file to be removed from the open list
		} else {
			throw new InvalidHandleException("Internal server error");
		}
		return false;
	}

	/**
	 * Unlike the two-argument form, an unknown handle is silently ignored here, and a directory
	 * entry is just removed from the map.
	 */
	public void closeFile(byte[] handle) throws InvalidHandleException,
			IOException {
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "In closeFile");
		
		String shandle = getHandle(handle);
		
		Object obj = m_openFiles.remove(shandle);
		if( obj != null && obj instanceof OpenFile) {
			OpenFile of = (OpenFile)obj;
			of.getRandomAccessFile().close();
			if( m_sshLog.atTrace())
				m_sshLog.trace(this, "Closing " + of.getFileName());
		}
	}

	public void closeFilesystem() {
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "In closeFilesystem");
		
		// Entries are removed with it.remove() instead of by closeFile itself, which avoids
		// changing the key set during the loop. Any failure is swallowed so the remaining handles
		// still get closed.
		for(Iterator it=m_openFiles.keySet().iterator();it.hasNext();) {
			Object obj=it.next();
			try {
				if(closeFile(((String)obj).getBytes(),false)) {
					it.remove();
				}
			} catch(Exception ex) {
				// Do we need to do anything? Complete shutdown anyways		
			}
		}
	}

	public void createSymbolicLink(String link, String target)
			throws UnsupportedFileOperationException, FileNotFoundException,
			IOException, PermissionDeniedException {
		throw new UnsupportedFileOperationException("Symbolic links are not supported.");
	}

	public boolean fileExists(String path) throws IOException {
		String fullPath = translatePath(path);
		File f = new File(fullPath);
		if( m_sshLog.atTrace())
			m_sshLog.trace(this, "fileExists: " + fullPath + " " + f.exists());
		return f.exists();
	}

	public String getDefaultPath() throws FileNotFoundException {
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "getDefaultPath: " + rootPath);
		
		return rootPath;
	}

	public SftpFileAttributes getFileAttributes(String path)
			throws IOException, FileNotFoundException, PermissionDeniedException {
		
		if( m_sshLog.atTrace())
			m_sshLog.trace(this, "In getFileAttributes: " + path);
		
		path = translatePath(path);
		File f = new File(path);
		// The canonical path only feeds the not-found message; the permissions lookup below uses
		// f's absolute path.
		path = f.getCanonicalPath();
		if( !f.exists() ) {
			throw new FileNotFoundException(path + " doesn't exist");
		}

		SftpFileAttributes attrs = permissionHandler.getPermissions(username, f.getAbsolutePath());
		attrs.setSize(new UnsignedInteger64(String.valueOf(f.length())));
        // SFTP times are unsigned 32-bit seconds, so the millisecond timestamp is divided and
        // clamped to 0..4294967295. For example, 1500000 ms becomes 1500 s, and a negative value
        // (before the epoch) becomes 0.
        long modifiedInSecs = f.lastModified() / 1000; // times in sftp are in secs
        if (modifiedInSecs < 0) {
            modifiedInSecs = 0;
        } else if (modifiedInSecs > 4294967295L) {
            modifiedInSecs = 4294967295L;
        }
		// The same value is passed as both access time and modification time.
		attrs.setTimes(new UnsignedInteger32(modifiedInSecs), new UnsignedInteger32(modifiedInSecs));
		return attrs;
	}

	/**
	 * Only file handles are accepted. A directory handle in the map still ends in IOException, and
	 * an unknown handle in InvalidHandleException.
	 */
	public SftpFileAttributes getFileAttributes(byte[] handle)
			throws IOException, InvalidHandleException, PermissionDeniedException {
		String shandle = getHandle(handle);
		
		if( !m_openFiles.containsKey(shandle)) {
			throw new InvalidHandleException("The file handle is invalid");
		}
		
		Object obj = m_openFiles.get(shandle);
		if( obj instanceof OpenFile) {
			OpenFile o = (OpenFile)obj;
			File f = o.getFile();
			return getFileAttributes(f.getAbsolutePath());
		} else {
			throw new IOException("Unexpected open file handle");
		}
	}

	/**
	 * Returns the client's path untouched; the mapping to the local root happens only inside
	 * translatePath.
	 */
	public String getRealPath(String path) throws IOException, FileNotFoundException {
		if( m_sshLog.atTrace())
			m_sshLog.trace(this, "In getRealPath: " + path);
		return path;
	}

	public void init(SessionChannel session, SshContext context)
			throws IOException {
		init(session.getSessionIdentifier(), session, context);
	}

	public void init(byte[] sessionid, SessionChannel session,
			SshContext context, String protocolInUse) throws IOException {
		init(sessionid, session,context);
	}
	
	/**
	 * The other two init overloads end here. username and group are looked up once per session
	 * from the session id, and permissionHandler is created only if none exists yet.
	 */
	public void init(byte[] sessionid, SessionChannel session,
			SshContext context) throws IOException {
		
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "In init");
	
		this.sessionid = sessionid;
		this.context = context;
		if(permissionHandler==null)
			permissionHandler = new PermissionHandler();
		authentication=context.getAuthenticationProvider();
		username = AuthenticationProvider.getUsername(sessionid);
		group = authentication.getGroup(sessionid);
	}

	public boolean makeDirectory(String path) throws PermissionDeniedException,
			FileNotFoundException, IOException {
		throw new PermissionDeniedException("Directory creation is not permitted.");
	}

	/**
	 * Returns null instead of throwing when the translated path is not an existing directory. Both
	 * the client path (realPath) and the local path are kept, because readDirectory builds child
	 * paths from the client path.
	 */
	public byte[] openDirectory(String path) throws PermissionDeniedException,
			FileNotFoundException, IOException {
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "In openDirectory: " + path);
		
		String realPath = path;
		path = translatePath(path);
		File f = new File(path);
		if( f.exists() && f.isDirectory()) {
			byte[] handle = getHandle(f);
			// The map key is the US-ASCII string of the handle bytes returned to the client, so
			// later byte handles decode to the same key.
			m_openFiles.put(getHandle(handle), new OpenDirectory(realPath, path, f));
			return handle;
		}
		
		return null;
		
	}

	public byte[] openFile(String path, UnsignedInteger32 flags,
			SftpFileAttributes attrs) throws PermissionDeniedException,
			FileNotFoundException, IOException {
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "In openFile: " + path);
		
		path = translatePath(path);
		
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "Opening file " + path);
		
		// Bits follow the SFTP open flags: 1 is read, 2 write, 4 append, 8 create, 0x10 truncate
		// and 0x20 exclusive. A permission is checked only when the matching flag is requested.
		if(!permissionHandler.canRead(username, group, path)
				&& (flags.intValue() & 1) != 0
				) {
			throw new PermissionDeniedException("The user does not have permission to read file.");
		}
		
		if(!permissionHandler.canWrite(username, group, path)
				&& (flags.intValue() & 2) != 0
				) {
			throw new PermissionDeniedException("The user does not have permission to write file.");
		}
		
		File f = new File(path);
		
		// A missing file is an error unless the create flag (8) is set. With create plus exclusive
		// (0x20), an existing file is refused instead.
		if( !f.exists()) {
			if( (flags.longValue() & 8L) != 8L ) {
				throw new FileNotFoundException("File does not exist: " + path);
			}
			
			// Create the file since we can, we can't be sure they want to only read
			if( !f.createNewFile() ) {
				throw new IOException("Could not create file: " + path);
			}
		}
		else if( (flags.longValue() & 8L) == 8L ) {
			if( (flags.longValue() & 0x20L) == 0x20L ) {
				throw new IOException("File already exists and cannot be re-created: " + path);
			}
			
		}
		
		
		// Java's RandomAccessFile has no write-only mode, so write access is always opened as
		// "rw". Without the write flag the mode is "r", even when the read flag is absent.
		String mode = "r" + ((flags.longValue() & 2L) == 2L ? "w" : "");
		RandomAccessFile raf = new RandomAccessFile(f, mode);
		
		
		// Truncation happens only when create and truncate are both set. A truncate flag on its
		// own leaves the file's content in place.
		if( (flags.longValue() & 8L) == 8L 
			&& (flags.longValue() & 0x10L) == 0x10L ) {
			raf.setLength(0);
		}
		
		// The handle comes from the RandomAccessFile's string form: its hash code, a dash and a
		// random int, e.g. "12345--678".
		byte[] handle = getHandle(raf.toString());
		m_openFiles.put(getHandle(handle), new OpenFile(f, raf, flags, path));
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "Opened file " + path);
		
		return handle;
	}

	public SftpFile[] readDirectory(byte[] handle) throws InvalidHandleException,
			EOFException, IOException {
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "In readDirectory");
		
		String shandle = getHandle(handle);
		Object obj = m_openFiles.get(shandle);
		if( obj == null || !(obj instanceof OpenDirectory))
			throw new InvalidHandleException("Handle is not an open directory");
		
		OpenDirectory dir = (OpenDirectory)obj;
		// readpos starts at 0 for each open handle and persists between calls, so each call
		// continues where the previous one stopped.
		int pos = dir.getPosition();

		// The child list was taken once when the directory was opened. listFiles gives null on an
		// I/O error, which is reported here as a permission error.
		File [] children = dir.getChildren();
		if( children == null ) {
			throw new IOException("Permission denied");
		}
		
		// Each reply holds at most 100 entries. For example, with 250 children and pos 200, count
		// is 50 and readpos becomes 250. The next call gets count 0 and throws EOFException, which
		// signals the end of the listing.
		int count = children.length-pos < 100 ? children.length-pos : 100;
		if( count > 0) {
			Vector<SftpFile> files = new Vector<SftpFile>();
			for(int i=0;i<count;i++) {
				File f = children[pos +i];
				// Entries that are neither a regular file nor a directory are left out of the
				// reply.
				if( children[pos+i].isFile() || children[pos+i].isDirectory()) {
					// The child is addressed through the client path. getFileAttributes translates
					// it again, and because translatePath keeps only the last path segment, this
					// resolves to root/name.
					String absolutePath = dir.realPath + (dir.realPath.endsWith("/") ? "" : "/") + f.getName();
					try {
						SftpFile sftpfile = new SftpFile(f.getName(), getFileAttributes(absolutePath));
						files.add(sftpfile);
					} catch(PermissionDeniedException ex) {
						continue;
					}
				}
			}
			
			// Skipped entries are consumed as well
			dir.readpos = pos + count;
			SftpFile[] sf = new SftpFile[files.size()];
			files.copyInto(sf);
			return sf;
		}

		throw new EOFException("No more files in the directory");
	}

	public int readFile(byte[] handle, UnsignedInteger64 offset, byte[] buf,
			int start, int numBytesToRead) throws InvalidHandleException,
			EOFException, IOException {
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "In readFile");
		
		String shandle = getHandle(handle);
		Object obj = m_openFiles.get(shandle);
		if( !(obj instanceof OpenFile))
			throw new InvalidHandleException("Handle is incorrect");
		
		OpenFile file = (OpenFile)obj;
		// Only handles opened with the read flag (1) may be read. A handle opened only for writing
		// gets InvalidHandleException even though its file is readable.
		if( ( file.getFlags().longValue() & 1L) == 1L) {
			// The RandomAccessFile keeps its position between calls, so consecutive sequential
			// reads need no seek.
			if(file.getRandomAccessFile().getFilePointer() != offset.longValue()) {
				file.getRandomAccessFile().seek(offset.longValue());
			}
			
			// A result of -1 means end of file and becomes an EOFException; a short read of 0 or
			// more is returned as is.
			int read = file.getRandomAccessFile().read(buf, start, numBytesToRead);
			if( read >= 0)
				return read;
			
			throw new EOFException("EOF reached in file");
		}
		
		throw new InvalidHandleException("The file handle was not opened for reading");
	}

	public SftpFile readSymbolicLink(String path)
			throws UnsupportedFileOperationException, FileNotFoundException,
			IOException, PermissionDeniedException {
		throw new UnsupportedFileOperationException("Symbolic links are not supported.");
	}

	public void removeDirectory(String path) throws PermissionDeniedException,
			FileNotFoundException, IOException {
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "In removeDirectory: " + path);
		throw new PermissionDeniedException("Directory removal is not permitted.");
	}

	public void removeFile(String path) throws PermissionDeniedException,
			IOException, FileNotFoundException {
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "In removeFile: " + path);
	}

	public void renameFile(String oldpath, String newpath)
			throws PermissionDeniedException, FileNotFoundException, IOException {
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "In renameFile: " + oldpath + " " + newpath);
		
	}

	public void setFileAttributes(String path, SftpFileAttributes attrs)
			throws PermissionDeniedException, IOException, FileNotFoundException {
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "In setFileAttributes: " + path);
		
	}

	public void setFileAttributes(byte[] handle, SftpFileAttributes attrs)
			throws PermissionDeniedException, IOException, InvalidHandleException {
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "In setFileAttributes");
	}

	public void writeFile(byte[] handle, UnsignedInteger64 offset,
			byte[] data, int off, int len) throws InvalidHandleException, IOException {
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "In writeFile");
		
		String shandle = getHandle(handle);
		
		Object obj = m_openFiles.get(shandle);
		if( obj == null || !(obj instanceof OpenFile)) {
			throw new InvalidHandleException("Invalid handle: " + shandle);
		}

		OpenFile of = (OpenFile)obj;
		if( m_sshLog.atTrace() )
			m_sshLog.trace(this, "In writeFile, writing " + of.getFileName());
		
		
		// Writing requires the write flag (2). With the append flag (4), the client offset is
		// ignored and each write lands at the current end of the file.
		if ((of.getFlags().longValue() & 2L) == 2L) {
			if ((of.getFlags().longValue() & 4L) == 4L) {
				// Append mode always writes at the end of the file
				of.getRandomAccessFile().seek(of.getRandomAccessFile().length());
			} else {
				if( of.getRandomAccessFile().getFilePointer() != offset.longValue())
					of.getRandomAccessFile().seek(offset.longValue());
			}
			
			of.getRandomAccessFile().write(data, off, len);
		} else {
			throw new InvalidHandleException("File not open for writing: " + shandle);
		}
	}
	
	
	/**
	 * The path may actually be a virtual device path. So strip out the actual path and convert it into a real local path
	 */
	protected String translatePath(String path) {
		if(path != null) {
			int idx = path.lastIndexOf('/');
			if(idx>=0 && idx+1<=path.length())
				path = path.substring(path.lastIndexOf('/')+1);
			path = path.substring(path.lastIndexOf(File.separatorChar)+1);
			if(path.equals(".."))
				path = "";
		}
		return rootPath + File.separator + path;
	}
	
	
	/**
	 * A new handle is built on every call. It joins the object's hashCode and a random int from a
	 * fresh SHA1PRNG instance as US-ASCII bytes, e.g. hash 42 and random 7 give "42-7".
	 */
	protected byte[] getHandle(Object h) throws UnsupportedEncodingException {
		if(Log.getLog("System/Resources/Random").atTrace())
			Log.getLog("System/Resources/Random").trace(this,"Initializing socket context with randomized data.");
		return (h.hashCode()+ "-" + SecureRandom.getInstance("SHA1PRNG").nextInt()).getBytes("US-ASCII");
	}
	
	/**
	 * Inverse of getHandle(Object), used to turn client byte handles back into m_openFiles keys.
	 */
	protected String getHandle(byte[] b) throws UnsupportedEncodingException {
		return new String(b, "US-ASCII");
	}
	
	
	/**
	 * Holds everything one open file needs: the File for attribute queries, the positioned
	 * RandomAccessFile, and the SFTP open flags that readFile and writeFile check.
	 */
	private class OpenFile {
		private File f;
		private RandomAccessFile raf;
		private UnsignedInteger32 flags;
		private String fname;
		public OpenFile(File f, RandomAccessFile raf, UnsignedInteger32 flags, String fname) {
			this.f = f;
			this.raf=raf;
			this.flags = flags;
			this.fname = fname;
		}
		public File getFile() {
			return this.f;
		}
		
		public RandomAccessFile getRandomAccessFile() {
			return this.raf;
		}
		
		public UnsignedInteger32 getFlags() {
			return this.flags;
		}
		
		public String getFileName() { return this.fname ; }
	}
	
	/**
	 * Holds the snapshot of children taken at open time, plus readpos, the index of the next entry
	 * readDirectory will return.
	 */
	private class OpenDirectory {
		File f;
		File[] children;
		int readpos = 0;
		String path, realPath;
		public OpenDirectory(String realPath, String path, File f) {
			this.path = path;
			this.realPath = realPath;
			this.f=f;
			children = f.listFiles();
		}
		public File getFile() {
			return f;
		}
		public File[] getChildren() {
			return children;
		}
		public int getPosition() {
			return readpos;
		}
		public void setPosition(int readpos) {
			this.readpos = readpos;
		}
	}
	
	/**
	 * Permissions on the VFS: reading and writing are always allowed, executing never.
	 */
	private class PermissionHandler implements VFSPermissionHandler {

		public boolean canExecute(String username, String group, String path) {
			// Entire system is canExecute...FALSE
			return false;
		}

		public boolean canRead(String username, String group, String path) {
			return true;
		}

		public boolean canWrite(String username, String group, String path) {
			// Entire system is canWrite...TRUE
			return true;
		}

		public SftpFileAttributes getPermissions(String username, String path) throws FileNotFoundException {
			File f = new File(path);
			SftpFileAttributes attrs = new SftpFileAttributes();
			// 0x01ff gives rwx to owner, group and others. It is ORed with the POSIX type bit:
			// 0x4000 for a directory or 0x8000 for a regular file.
			attrs.setPermissions(new UnsignedInteger32( 0x01ff | (f.isDirectory() ? 0x4000 : 0x8000)));
			return attrs;
		}

		/**
		 * Reads the same "TFTP/Path" option as rootPath but requires it, turning a missing option
		 * into FileNotFoundException.
		 */
		public String getVFSHomeDirectory(String username)
				throws FileNotFoundException {
			try {
				return Config.getConfig().getRequiredString("TFTP/Path");
			} catch (OptionNotFoundException e) {
				throw new FileNotFoundException(e.getMessage());
			}
		}
	
	}
}
