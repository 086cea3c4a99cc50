package com.soldator.access.bulk.client;

import com.soldator.util.config.Config;
import com.soldator.util.log.Log;

import java.io.Closeable;
import java.io.IOException;
import java.time.Duration;

import org.apache.commons.net.ftp.FTPClient;

/**
   The FTP client session that talks to the device: the commons-net FTPClient, on the port of the
   setting access/ftp/port (21), waiting at most access/bulk/timeout milliseconds (60000) to
   connect and for each reply or data read.
*/
public class LocalFTPClientSession extends FTPClient implements FTPClientSession, Closeable
{
    public LocalFTPClientSession()
    {
        int timeout = Config.getConfig().get("access/bulk/timeout", 60000);
        setDefaultPort(Config.getConfig().get("access/ftp/port", DEFAULT_PORT));
        setConnectTimeout(timeout);
        setDefaultTimeout(timeout);
        setDataTimeout(Duration.ofMillis(timeout));
    }

    /**
       Disconnects when connected.
    */
    public void close()
    {
        if (isConnected())
        {
            try
            {
                disconnect();
            }
            catch(IOException ex)
            {
                Log.getLog("Access/FTP").debug(this, "disconnect failed", ex);
            }
        }
    }
}
