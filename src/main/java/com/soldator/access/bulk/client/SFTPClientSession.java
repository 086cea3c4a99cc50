/*
 * Declares the SFTP operations that RemoteSFTPClientSession forwards over RPC: connecting with
 * credentials, stream-based put and get, and the rm, cd and mkdir path commands. connect, put, rm,
 * cd and mkdir report success as a boolean.
 */
package com.soldator.access.bulk.client;

import com.soldator.access.cli.ConnectionException;

import java.io.IOException;
import java.io.InputStream;

/**
   Simple interface to an SFTP client implementation.
*/
public interface SFTPClientSession
{
    public boolean connect(String host, String username, String password)
	throws ConnectionException;

    public void disconnect()
	throws ConnectionException;

    public boolean isConnected();

    public boolean put(InputStream in, String remoteFile)
    throws IOException;

    public InputStream get(String remoteFile)
    throws IOException;

    public boolean rm(String pathname)
	throws ConnectionException, IOException;

    public boolean cd(String pathname)
	throws ConnectionException, IOException;

    public boolean mkdir(String pathname)
	throws ConnectionException, IOException;

	public void close();

}
