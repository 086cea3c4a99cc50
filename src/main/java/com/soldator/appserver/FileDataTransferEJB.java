/*
 * Stores files sent by other cores under this server's install directory. uploadFile resolves the
 * path against that directory and rejects any path that lands outside it. It then creates missing
 * parent directories, writes the bytes and sets the modification time. The lifecycle methods keep
 * no state and do nothing.
 */
package com.soldator.appserver;

import com.soldator.util.RenditionUtil;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The FileDataTransfer bean: keeps the files other cores send under this core's install
 * directory (setting install/dir).
 */
public class FileDataTransferEJB implements SessionBean
{
	private static final LogPrinter s_log = Log.getLog("System/FileDataTransfer");

	public void uploadFile(String path, byte[] data, long timestamp) throws IOException
	{
		File file = new File(RenditionUtil.getServerInstallDir(), path);
		// Canonical forms resolve ".." and links, so "a/../../x" is judged by where it really
		// lands. Appending the separator stops a sibling directory such as "dir2" from matching
		// the prefix "dir".
		String base = new File(RenditionUtil.getServerInstallDir(), ".").getCanonicalPath();
		if (!file.getCanonicalPath().startsWith(base + File.separator))
		{
			throw new IOException("Path is outside the install directory: " + path);
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs())
		{
			throw new IOException("Cannot create the directory " + dir);
		}
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(data);
		}
		// Set after the stream has closed, since writing the bytes would otherwise change the time
		// again.
		file.setLastModified(timestamp);
		s_log.debug(this, "Received " + file + " (" + data.length + " bytes)");
	}

	public void ejbCreate()
	{
	}

	public void setSessionContext(SessionContext context)
	{
	}

	public void ejbRemove()
	{
	}

	public void ejbActivate()
	{
	}

	public void ejbPassivate()
	{
	}
}
