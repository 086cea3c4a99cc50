/*
 * Wraps a JSch SSH session and the SFTP channel opened on it, so that bulk transfers can put, get,
 * remove and list files on a device. connect must succeed before any file call: until then, and
 * after close, getChannel throws an IOException. put, rm, cd and mkdir turn an SftpException into
 * false with a debug line, while get and getWorkingDirectory throw it on as an IOException. close
 * and disconnect clear both fields, so the same object can connect again.
 */
package com.soldator.access.bulk.client;

import com.soldator.access.cli.ConnectionException;
import com.soldator.util.Message;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

/**
   The SFTP client session that talks to the device, on JSch: password login on the port of the
   setting access/sftp/port (22), waiting at most access/bulk/timeout milliseconds (60000) to
   connect and for each answer. The device's host key is taken as it comes, since the server
   keeps no list of device keys.
*/
public class LocalSFTPClientSession implements SFTPClientSession, Closeable
{
    private static LogPrinter s_log = Log.getLog("Access/SFTP");

    /**
     * Set together only once both the session and its channel have connected, and cleared together
     * by close; null means no connection.
     */
    private Session m_session;
    private ChannelSftp m_channel;

    /**
       Returns false when the device refuses the user or the password; a device that cannot be
       reached gives a ConnectionException.
    */
    public boolean connect(String host, String username, String password)
        throws ConnectionException
    {
        // The one timeout serves three waits: the session's socket reads, the session's connect
        // and the channel's connect.
        int timeout = Config.getConfig().get("access/bulk/timeout", 60000);
        // Declared outside the try so the catch can disconnect a session that was made but failed
        // to connect.
        Session session = null;
        try
        {
            session = new JSch().getSession(username, host, Config.getConfig().get("access/sftp/port", 22));
            session.setPassword(password);
            session.setConfig("StrictHostKeyChecking", "no");
            session.setTimeout(timeout);
            session.connect(timeout);
        }
        catch(JSchException ex)
        {
            // Null only when getSession itself threw.
            if (session != null)
                session.disconnect();
            // Only a message that starts with "Auth fail" counts as a refused login and gives
            // false; any other failure, a null message included, becomes a ConnectionException.
            if (ex.getMessage() != null && ex.getMessage().startsWith("Auth fail"))
            {
                s_log.debug(this, "login to " + host + " refused: " + ex.getMessage());
                return false;
            }
            throw new ConnectionException(Message.get("sftp/connect_failed", host, ex.getMessage()));
        }
        try
        {
            // Up to here the fields are untouched, so a failed connect leaves the object as it
            // was; the session is disconnected here so that no half-made connection stays open.
            ChannelSftp channel = (ChannelSftp)session.openChannel("sftp");
            channel.connect(timeout);
            m_session = session;
            m_channel = channel;
            return true;
        }
        catch(JSchException ex)
        {
            session.disconnect();
            throw new ConnectionException(Message.get("sftp/connect_failed", host, ex.getMessage()));
        }
    }

    public void disconnect()
        throws ConnectionException
    {
        // Never throws; it only clears the connection as close does.
        close();
    }

    public boolean isConnected()
    {
        // True only between a successful connect and close, and only while JSch still reports the
        // channel open.
        return m_channel != null && m_channel.isConnected();
    }

    public boolean put(InputStream in, String remoteFile)
        throws IOException
    {
        try
        {
            // A call while not connected throws the IOException of getChannel rather than
            // returning false.
            getChannel().put(in, remoteFile);
            return true;
        }
        catch(SftpException ex)
        {
            s_log.debug(this, "put " + remoteFile + " failed: " + ex.getMessage());
            return false;
        }
    }

    public InputStream get(String remoteFile)
        throws IOException
    {
        try
        {
            // A failed get keeps the SftpException as the cause of the IOException it throws.
            return getChannel().get(remoteFile);
        }
        catch(SftpException ex)
        {
            throw new IOException(Message.get("sftp/get_failed", remoteFile, ex.getMessage()), ex);
        }
    }

    public boolean rm(String pathname)
        throws ConnectionException, IOException
    {
        try
        {
            // False when the device refuses the removal; the cause goes only to the debug log.
            getChannel().rm(pathname);
            return true;
        }
        catch(SftpException ex)
        {
            s_log.debug(this, "rm " + pathname + " failed: " + ex.getMessage());
            return false;
        }
    }

    public boolean cd(String pathname)
        throws ConnectionException, IOException
    {
        try
        {
            // The directory changes for this channel's later relative paths.
            getChannel().cd(pathname);
            return true;
        }
        catch(SftpException ex)
        {
            s_log.debug(this, "cd " + pathname + " failed: " + ex.getMessage());
            return false;
        }
    }

    public boolean mkdir(String pathname)
        throws ConnectionException, IOException
    {
        try
        {
            // False when the directory cannot be made, for instance when the device refuses it.
            getChannel().mkdir(pathname);
            return true;
        }
        catch(SftpException ex)
        {
            s_log.debug(this, "mkdir " + pathname + " failed: " + ex.getMessage());
            return false;
        }
    }

    public String getWorkingDirectory()
        throws IOException
    {
        try
        {
            return getChannel().pwd();
        }
        catch(SftpException ex)
        {
            // The SftpException message is kept unchanged.
            throw new IOException(ex.getMessage(), ex);
        }
    }

    /**
       Disconnects when connected.
    */
    public void close()
    {
        // Testing the session alone is enough, because connect sets both fields at once.
        if (m_session != null)
        {
            m_channel.disconnect();
            m_session.disconnect();
        }
        // Cleared every time, so calling close twice does nothing more.
        m_channel = null;
        m_session = null;
    }

    private ChannelSftp getChannel()
        throws IOException
    {
        // Every file call goes through this check, so none of them reaches a null channel.
        if (m_channel == null)
            throw new IOException(Message.get("sftp/not_connected"));
        return m_channel;
    }
}
