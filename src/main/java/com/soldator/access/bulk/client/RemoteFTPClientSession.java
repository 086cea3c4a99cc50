/*
 * Forwards FTP client operations to a named realm over RPC and, on the realm side, carries them
 * out on LocalFTPClientSession objects held in a shared id-keyed map. Each instance method calls
 * Remote.call with the realm name, the name of the matching static method of this class and an
 * argument array that starts with the session id. That static method looks the id up in m_sessions
 * and calls the local session. The constructor's open call must come first, since it creates the
 * local session and returns the id every later call carries, and close removes it. File contents
 * cross as whole byte arrays, and calling-side RpcException failures in the IOException methods
 * are rethrown as IOException.
 */
package com.soldator.access.bulk.client;

import com.soldator.rpc.Remote;
import com.soldator.rpc.RpcException;
import com.soldator.rpc.RpcID;
import com.soldator.util.TimeoutMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Map;

public class RemoteFTPClientSession implements FTPClientSession
{
    /**
     * Per-process count of opened sessions; it forms the first part of each id and is incremented
     * once per open call.
     */
    private static int m_counter = 0;
    /**
     * Static, so every call arriving for this class in the process shares it. Only open adds
     * entries, each a LocalFTPClientSession, which is what lets close and getWorkingDirectory cast
     * found values to that class.
     */
    private static Map m_sessions = new TimeoutMap();
    private static final SecureRandom m_random = new SecureRandom();
    /**
     * Id returned by the realm's open call in the constructor. It is sent as the first argument of
     * every later call so the realm finds this instance's session.
     */
    private RpcID m_rpcID;
    /**
     * Realm that every Remote.call of this instance goes to; fixed at construction.
     */
    private String m_realmName;

    /**
       Construct a new remote FTP client session on the given realm.

       @param realmName the name of the realm to connect to.
    */
    public RemoteFTPClientSession(String realmName)
    {
        m_realmName = realmName;
        // Asks the realm to create its local session. The returned id is the handle that every
        // other method of this instance depends on.
        m_rpcID = (RpcID)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.open");
    }

    public void close()
    {
        // Drops the server-side session object and disconnects it if still connected.
        Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.close", new Object[] { m_rpcID } );
    }

    public void connect(String host)
        throws IOException
    {
        try
        {
            // The array order must match the static connect(RpcID, String) parameters, with the id
            // first.
            Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.connect", new Object[] { m_rpcID, host } );
        }
        catch(RpcException ex)
        {
            // Only the RPC message is carried over; the RpcException is not attached as a cause,
            // and the same holds for every other wrapper in this class.
            throw new IOException(ex.getMessage());
        }
    }

    public void disconnect()
        throws IOException
    {
        try
        {
            Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.disconnect", new Object[] { m_rpcID } );
        }
        catch(RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    public int getReplyCode()
    {
        // The realm side's int result arrives boxed and is unboxed here. This method and the other
        // methods without a catch let any RpcException propagate unchanged.
        Integer code = (Integer)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.getReplyCode", new Object[] { m_rpcID } );
        return code.intValue();
    }

    public String getReplyString()
    {
        return (String)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.getReplyString", new Object[] { m_rpcID } );
    }

    public boolean login(String username, String password)
        throws IOException
    {
        try
        {
            Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.login", new Object[] { m_rpcID, username, password } );
            return bool.booleanValue();
        }
        catch(RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    public boolean logout()
        throws IOException
    {
        try
        {
            Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.logout", new Object[] { m_rpcID } );
            return bool.booleanValue();
        }
        catch(RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    public boolean isConnected()
    {
        Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.isConnected", new Object[] { m_rpcID } );
        return bool.booleanValue();
    }

    public boolean setFileType(int fileType)
    {
        // The file type travels boxed as an Integer to match the static setFileType(RpcID,
        // Integer), which unboxes it before calling the local session.
        Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.setFileType", new Object[] { m_rpcID, new Integer(fileType) } );
        return bool.booleanValue();
    }

    public boolean storeFile(String remoteFile, InputStream contentStream)
        throws IOException
    {
        try
        {
            // The whole content stream is read into memory first, because the call carries the
            // file as one byte array rather than as a stream.
            byte[] contents = Remote.readBinary(contentStream);
            Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.storeFile", new Object[] { m_rpcID, remoteFile, contents } );
            return bool.booleanValue();
        }
        catch(RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    public boolean retrieveFile(String remoteFile, OutputStream local)
        throws IOException
    {
        try
        {
            // A null result is the realm's way of saying the local retrieveFile returned false; in
            // that case nothing is written to local.
            byte[] contents = (byte[])(byte[])Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.retrieveFile", new Object[] { m_rpcID, remoteFile } );
            if(contents == null)
                return false;

            // The full file arrives as one array and is written in a single call; local is not
            // closed here.
            local.write(contents);
            return true;
        }
        catch(RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    public boolean deleteFile(String pathname)
        throws IOException
    {
        try
        {
            Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.deleteFile", new Object[] { m_rpcID, pathname } );
            return bool.booleanValue();
        }
        catch(RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    public boolean changeWorkingDirectory(String pathname)
        throws IOException
    {
        try
        {
            Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.changeWorkingDirectory", new Object[] { m_rpcID, pathname } );
            return bool.booleanValue();
        }
        catch(RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    public boolean makeDirectory(String pathname)
        throws IOException
    {
        try
        {
            Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.makeDirectory", new Object[] { m_rpcID, pathname } );
            return bool.booleanValue();
        }
        catch(RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    public boolean removeDirectory(String pathname)
        throws IOException
    {
        try
        {
            Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.removeDirectory", new Object[] { m_rpcID, pathname } );
            return bool.booleanValue();
        }
        catch(RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    public String getWorkingDirectory()
        throws IOException
    {
        try
        {
            String pwd = (String)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteFTPClientSession.getWorkingDirectory", new Object[] { m_rpcID } );
            return pwd;
        }
        catch(RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    /**
       Create a new local FTPClientSession implementation to service
       requests from the remote invocation.

       @param id ignored; a new identifier is always generated.
       @return the local session identifier
    */
    public static RpcID open(RpcID id)
    {
        // The first session gets an id such as s0x followed by 32 hex digits. The counter makes
        // ids from one process distinct in sequence, and the token adds 128 random bits.
        id = new RpcID("s" + m_counter++ + "x" + nextToken());
        // Registered before the id is returned, so the client's first call carrying that id finds
        // the session.
        m_sessions.put(id, new LocalFTPClientSession());
        return id;
    }

    /**
     * Returns 16 random bytes as 32 lowercase hex digits, two per byte with leading zeros kept.
     */
    private static String nextToken()
    {
        byte[] bytes = new byte[16];
        m_random.nextBytes(bytes);
        StringBuffer buf = new StringBuffer();
        // Masking with 0xff turns a negative byte into 0..255, and OR-ing 0x100 forces three hex
        // digits so that substring(1) keeps exactly two. For example, byte 0x0a gives 10|256=266,
        // hex 10a, then 0a; byte -1 gives 255|256=511, hex 1ff, then ff.
        for(int i = 0; i < bytes.length; i++)
            buf.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
        return buf.toString();
    }

    /**
       Close a remote local FTP client session.

       @param id the local session identifier to close.
    */
    public static void close(RpcID id)
    {
        // Removing before closing means a second close with the same id finds nothing and does
        // nothing. The cast holds because open is the only place entries are put.
        LocalFTPClientSession session = (LocalFTPClientSession)m_sessions.remove(id);
        if(session != null)
            session.close();
    }

    public static void connect(RpcID id, String host)
        throws IOException
    {
        // Looks up the session by the id sent from the client instance; the same lookup starts
        // each forwarding method below.
        FTPClientSession session = (FTPClientSession)m_sessions.get(id);
        session.connect(host);
    }

    public static void disconnect(RpcID id)
        throws IOException
    {
        FTPClientSession session = (FTPClientSession)m_sessions.get(id);
        session.disconnect();
    }

    public static int getReplyCode(RpcID id)
    {
        FTPClientSession session = (FTPClientSession)m_sessions.get(id);
        return session.getReplyCode();
    }

    public static String getReplyString(RpcID id)
    {
        FTPClientSession session = (FTPClientSession)m_sessions.get(id);
        return session.getReplyString();
    }

    public static boolean login(RpcID id, String username, String password)
        throws IOException
    {
        FTPClientSession session = (FTPClientSession)m_sessions.get(id);
        return session.login(username, password);
    }

    public static boolean logout(RpcID id)
        throws IOException
    {
        FTPClientSession session = (FTPClientSession)m_sessions.get(id);
        return session.logout();
    }

    public static boolean isConnected(RpcID id)
    {
        FTPClientSession session = (FTPClientSession)m_sessions.get(id);
        return session.isConnected();
    }

    public static boolean setFileType(RpcID id, Integer fileType)
        throws IOException
    {
        FTPClientSession session = (FTPClientSession)m_sessions.get(id);
        // Unboxes the Integer sent by the client's setFileType, since the local session takes a
        // plain int.
        return session.setFileType(fileType.intValue());
    }

    public static boolean storeFile(RpcID id, String remoteFile, byte[] contents)
        throws IOException
    {
        FTPClientSession session = (FTPClientSession)m_sessions.get(id);
        // Wraps the received bytes as a stream because the local storeFile reads from an
        // InputStream. The finally close runs whether storeFile returns or throws.
        ByteArrayInputStream istream = new ByteArrayInputStream(contents);
        try
        {
            return session.storeFile(remoteFile, istream);
        }
        finally
        {
            istream.close();
        }
    }

    public static byte[] retrieveFile(RpcID id, String remoteFile)
        throws IOException
    {
        FTPClientSession session = (FTPClientSession)m_sessions.get(id);
        // Collects the local download in memory so it can be returned as the RPC result.
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        try
        {
            // A false result maps to null, which the client's retrieveFile turns back into false.
            // A successful empty file gives a zero-length array, not null, so the two cases stay
            // apart.
            if(session.retrieveFile(remoteFile, ostream) == false)
                return null;
            else
                return ostream.toByteArray();
        }
        finally
        {
            ostream.close();
        }
    }

    public static boolean deleteFile(RpcID id, String pathname)
        throws IOException
    {
        FTPClientSession session = (FTPClientSession)m_sessions.get(id);
        return session.deleteFile(pathname);
    }

    public static boolean changeWorkingDirectory(RpcID id, String pathname)
        throws IOException
    {
        FTPClientSession session = (FTPClientSession)m_sessions.get(id);
        return session.changeWorkingDirectory(pathname);
    }

    public static boolean makeDirectory(RpcID id, String pathname)
        throws IOException
    {
        FTPClientSession session = (FTPClientSession)m_sessions.get(id);
        return session.makeDirectory(pathname);
    }

    public static boolean removeDirectory(RpcID id, String pathname)
        throws IOException
    {
        FTPClientSession session = (FTPClientSession)m_sessions.get(id);
        return session.removeDirectory(pathname);
    }

    public static String getWorkingDirectory(RpcID id)
        throws IOException
    {
        // Casts to LocalFTPClientSession to reach printWorkingDirectory. The cast holds for any
        // found entry because open is the only place entries are added.
        LocalFTPClientSession session = (LocalFTPClientSession)m_sessions.get(id);
        return session.printWorkingDirectory();
    }
}
