/*
 * Forwards TFTP transfers to a named realm over RPC and, on the realm side, runs them on
 * LocalTFTPClientSession objects kept in a shared id-keyed map. The constructor calls the static
 * create, which registers the local session and returns its id. open, isOpen and close then act on
 * that session, while sendFile and receiveFile move whole files as byte arrays along with the host
 * and mode. Calling-side RpcException failures become SocketException in open and IOException in
 * the transfers.
 */
package com.soldator.access.bulk.client;

import com.soldator.rpc.Remote;
import com.soldator.rpc.RpcID;
import com.soldator.util.TimeoutMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Map;

public class RemoteTFTPClientSession implements TFTPClientSession
{
    private static int m_counter = 0;
    private static Map m_sessions = new TimeoutMap();
    private static final SecureRandom m_random = new SecureRandom();
    private RpcID m_rpcID;
    private String m_realmName;

    /**
       Construct a new remote TFTP client session on the given realm.

       @param realmName the name of the realm to connect to.
    */
    public RemoteTFTPClientSession(String realmName)
    {
        m_realmName = realmName;
        // Calls create rather than open, because open is a separate operation on an existing
        // session here. The id returned is sent with every later call.
        m_rpcID = (RpcID)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteTFTPClientSession.create");
    }

    public void open()
        throws java.net.SocketException
    {
        try
        {
            Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteTFTPClientSession.open", new Object[] { m_rpcID } );
        }
        catch(com.soldator.rpc.RpcException ex)
        {
            // Only the RPC message is kept, rethrown as the SocketException that open declares.
            throw new java.net.SocketException(ex.getMessage());
        }
    }

    public boolean isOpen()
    {
        Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteTFTPClientSession.isOpen", new Object[] { m_rpcID } );
        return bool.booleanValue();
    }

    public void close()
    {
        Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteTFTPClientSession.close", new Object[] { m_rpcID } );
    }

    public void sendFile(String filename, int mode, InputStream istream, String host)
        throws IOException
    {
        try
        {
            byte[] contents = Remote.readBinary(istream);
            // The mode is boxed and the array ordered to match the static sendFile(RpcID, String,
            // Integer, byte[], String). The whole input stream is read into memory first.
            Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteTFTPClientSession.sendFile", new Object[] { m_rpcID, filename, new Integer(mode), contents, host } );
        }
        catch(com.soldator.rpc.RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    public boolean receiveFile(String filename, int mode, OutputStream ostream, String host)
        throws IOException
    {
        try
        {
            // A null result means the realm's local receiveFile returned false, so nothing is
            // written and false is returned.
            byte[] contents = (byte[])(byte[])Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteTFTPClientSession.receiveFile", new Object[] { m_rpcID, filename, new Integer(mode), host } );
            if(contents == null)
                return false;

            ostream.write(contents);
            return true;
        }
        catch(com.soldator.rpc.RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    /**
       Create a new local TFTPClientSession implementation to service
       requests from the remote invocation.

       @param id ignored; a new identifier is always generated.
       @return the local session identifier
    */
    public static RpcID create(RpcID id)
    {
        // Ids look like s0x followed by 32 hex digits: the counter, the separator x, then a
        // 16-byte random token.
        id = new RpcID("s" + m_counter++ + "x" + nextToken());
        m_sessions.put(id, new LocalTFTPClientSession());
        return id;
    }

    /**
     * Two lowercase hex digits per random byte. OR-ing 0x100 keeps leading zeros, so byte 0x00
     * gives 100 and then 00.
     */
    private static String nextToken()
    {
        byte[] bytes = new byte[16];
        m_random.nextBytes(bytes);
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < bytes.length; i++)
            buf.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
        return buf.toString();
    }

    public static void open(RpcID id)
        throws java.net.SocketException
    {
        TFTPClientSession session = (TFTPClientSession)m_sessions.get(id);
        session.open();
    }

    public static boolean isOpen(RpcID id)
    {
        TFTPClientSession session = (TFTPClientSession)m_sessions.get(id);
        return session.isOpen();
    }

    public static void close(RpcID id)
    {
        // Removes the session before closing it, so the id no longer resolves afterwards.
        TFTPClientSession session = (TFTPClientSession)m_sessions.remove(id);
        session.close();
    }

    public static void sendFile(RpcID id, String filename, Integer mode, byte[] contents, String host)
        throws IOException
    {
        TFTPClientSession session = (TFTPClientSession)m_sessions.get(id);
        ByteArrayInputStream istream = new ByteArrayInputStream(contents);
        try
        {
            session.sendFile(filename, mode.intValue(), istream, host);
        }
        finally
        {
            istream.close();
        }
    }

    public static byte[] receiveFile(RpcID id, String filename, Integer mode, String host)
        throws IOException
    {
        TFTPClientSession session = (TFTPClientSession)m_sessions.get(id);
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        try
        {
            // False maps to null, so the client can tell a failure apart from a successful empty
            // file, which returns a zero-length array.
            if(session.receiveFile(filename, mode.intValue(), ostream, host) == false)
                return null;
            else
                return ostream.toByteArray();
        }
        finally
        {
            ostream.close();
        }
    }
}
