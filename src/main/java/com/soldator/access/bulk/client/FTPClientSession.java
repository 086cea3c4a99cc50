package com.soldator.access.bulk.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
   Simple interface to an FTP client implementation. The methods are those of the commons-net
   FTPClient, whose meaning they keep: the boolean ones tell whether the server answered with a
   positive reply, and getReplyCode/getReplyString give that reply.
*/
public interface FTPClientSession
{
    public void close();

    public void connect(String host)
        throws IOException;

    public void disconnect()
        throws IOException;

    public int getReplyCode();

    public String getReplyString();

    public boolean login(String username, String password)
        throws IOException;

    public boolean logout()
        throws IOException;

    public boolean isConnected();

    public boolean setFileType(int fileType)
        throws IOException;

    public boolean storeFile(String remoteFile, InputStream contentStream)
        throws IOException;

    public boolean retrieveFile(String remoteFile, OutputStream local)
        throws IOException;

    public boolean deleteFile(String pathname)
        throws IOException;

    public boolean changeWorkingDirectory(String pathname)
        throws IOException;

    public boolean makeDirectory(String pathname)
        throws IOException;

    public boolean removeDirectory(String pathname)
        throws IOException;
}
