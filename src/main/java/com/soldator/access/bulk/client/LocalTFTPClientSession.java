package com.soldator.access.bulk.client;

import com.soldator.util.config.Config;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

/**
   The TFTP client session that talks to the device: the commons-net TFTPClient, sending to the
   port of the setting access/tftp/port (69). It waits for each packet as long as TFTPClient
   does (5 seconds, 5 times).
*/
public class LocalTFTPClientSession implements TFTPClientSession, Closeable
{
    private TFTPClient m_client = new TFTPClient();

    public void open()
        throws SocketException
    {
        m_client.open();
    }

    public boolean isOpen()
    {
        return m_client.isOpen();
    }

    public void close()
    {
        m_client.close();
    }

    public void sendFile(String filename, int mode, InputStream istream, String host)
        throws IOException
    {
        m_client.sendFile(filename, mode, istream, host, getPort());
    }

    /**
       Returns true once the whole file is received; a failed transfer throws.
    */
    public boolean receiveFile(String filename, int mode, OutputStream ostream, String host)
        throws IOException
    {
        m_client.receiveFile(filename, mode, ostream, host, getPort());
        return true;
    }

    private static int getPort()
    {
        return Config.getConfig().get("access/tftp/port", TFTP.DEFAULT_PORT);
    }
}
