package com.soldator.access.bulk.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Connectionless client: open() prepares the local socket, and each transfer names its host.
 */
public interface TFTPClientSession
{
    public void open()
        throws java.net.SocketException;
        
    public boolean isOpen();
        
    public void close();
        
    /**
       Transfers the contents of the given stream as the named file
       to the specified host using the TFTP protocol.
    */
    public void sendFile(String filename, int mode, InputStream istream, String host)
        throws IOException;

    /**
       Reads the remote file specified from the specified host
       using the TFTP protocol.
    */
    public boolean receiveFile(String filename, int mode, OutputStream ostream, String host)
        throws IOException;
}
