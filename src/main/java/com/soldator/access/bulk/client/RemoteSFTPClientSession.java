/*
 * Forwards SFTP client operations to a named realm over RPC and, on the realm side, performs them
 * on LocalSFTPClientSession objects kept in a shared id-keyed map. The constructor's open call
 * creates the local session and returns the id that every other instance method sends first in its
 * argument array. The matching static method looks that id up and calls the session. File data
 * crosses as whole byte arrays, copied into memory on the sending side. Calling-side RpcException
 * failures become ConnectionException in connect and disconnect, and IOException in the transfers
 * and directory commands.
 */
package com.soldator.access.bulk.client;

import com.soldator.access.cli.ConnectionException;
import com.soldator.rpc.Remote;
import com.soldator.rpc.RpcException;
import com.soldator.rpc.RpcID;
import com.soldator.util.FileUtils;
import com.soldator.util.TimeoutMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Map;

public class RemoteSFTPClientSession implements SFTPClientSession
{
    /**
     * Per-process session count used as the prefix of each id; it is incremented once per open.
     */
    private static int m_counter = 0;
    /**
     * Only open adds entries, each a LocalSFTPClientSession, so the casts in close and
     * getWorkingDirectory hold for any id found.
     */
    private static Map m_sessions = new TimeoutMap();
    private static final SecureRandom m_random = new SecureRandom();
    private RpcID m_rpcID;
    private String m_realmName;

    /**
       Construct a new remote SFTP client session on the given realm.

       @param realmName the name of the realm to connect to.
    */
    public RemoteSFTPClientSession(String realmName)
    {
        m_realmName = realmName;
        // Creates the realm-side session. The returned id is needed by every later call of this
        // instance.
        m_rpcID = (RpcID)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteSFTPClientSession.open");
    }

    public void close()
    {
        Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteSFTPClientSession.close", new Object[] { m_rpcID } );
    }

    public boolean connect(String host, String username, String password)
        throws ConnectionException
    {
        try
        {
            // Arguments follow the static connect(RpcID, String, String, String) order. Host,
            // username and password go to the realm side, where the local session connects.
            Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteSFTPClientSession.connect", new Object[] { m_rpcID, host, username, password } );
            return bool.booleanValue();
        }
        catch(RpcException ex)
        {
            // rm, cd and mkdir declare ConnectionException, but they map RPC failures to
            // IOException instead.
            throw new ConnectionException(ex.getMessage());
        }

    }

    public void disconnect()
        throws ConnectionException
    {
        try
        {
            Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteSFTPClientSession.disconnect", new Object[] { m_rpcID } );
        }
        catch(RpcException ex)
        {
            throw new ConnectionException(ex.getMessage());
        }
    }

    public boolean isConnected()
    {
        Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteSFTPClientSession.isConnected", new Object[] { m_rpcID } );
        return bool.booleanValue();
    }


    public boolean put(InputStream in, String remoteFile)
        throws IOException
    {
        try
        {
            // Typed as OutputStream for binaryCopy, so it is cast back to ByteArrayOutputStream
            // below to take the bytes.
            OutputStream dataStream = new ByteArrayOutputStream();
            FileUtils.binaryCopy(in, dataStream);

            ByteArrayOutputStream byteStream = (ByteArrayOutputStream)dataStream;
            byte[] contents = byteStream.toByteArray();
            // Contents come before remoteFile here. This matches the static put(RpcID, byte[],
            // String) and is the reverse of this method's own parameter order.
            Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteSFTPClientSession.put", new Object[] { m_rpcID, contents, remoteFile } );
            return bool.booleanValue();
        }catch(RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    public InputStream get(String remoteFile)
        throws IOException
    {
        byte[] contents = null;
        try
        {
            // The realm side returns the whole file as one array, which is then wrapped in a fresh
            // ByteArrayInputStream for the caller.
            contents = (byte[])(byte[])Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteSFTPClientSession.get", new Object[] { m_rpcID, remoteFile } );

        }
        catch(RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
        InputStream is = new ByteArrayInputStream(contents);
        return is;
    }

    public boolean rm(String pathname)
        throws ConnectionException, IOException
    {
        try
        {
            Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteSFTPClientSession.rm", new Object[] { m_rpcID, pathname } );
            return bool.booleanValue();
        }
        catch(RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }

    }

    public boolean cd(String pathname)
        throws ConnectionException, IOException
    {
        try
        {
            Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteSFTPClientSession.cd", new Object[] { m_rpcID, pathname } );
            return bool.booleanValue();
        }
        catch(RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    public boolean mkdir(String pathname)
        throws ConnectionException, IOException
    {
        try
        {
            Boolean bool = (Boolean)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteSFTPClientSession.mkdir", new Object[] { m_rpcID, pathname } );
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
            String pwd = (String)Remote.call(m_realmName, "com.soldator.access.bulk.client.RemoteSFTPClientSession.getWorkingDirectory", new Object[] { m_rpcID } );
            return pwd;
        }
        catch(RpcException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    /**
       Create a new local SFTPClientSession implementation to service
       requests from the remote invocation.

       @param id ignored; a new identifier is always generated.
       @return the local session identifier
    */
    public static RpcID open(RpcID id)
    {
        // Gives ids such as s0x followed by 32 hex digits. The counter orders them, and the token
        // adds 128 random bits.
        id = new RpcID("s" + m_counter++ + "x" + nextToken());
        // Registered before returning, so the first call carrying the id finds the session.
        m_sessions.put(id, new LocalSFTPClientSession());
        return id;
    }

    /**
     * Encodes 16 random bytes as 32 lowercase hex digits. OR-ing 0x100 onto the masked byte forces
     * a three-digit hex string whose first digit substring(1) drops, so byte 0x05 yields 105 and
     * then 05.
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

    /**
       Close a remote local SFTP client session. Security across realms is not considered, and any
       client may close any SFTP session created with open().

       @param id the local session identifier to close.
    */
    public static void close(RpcID id)
    {
        // The session is dropped from the map and disconnected if still connected.
        LocalSFTPClientSession session = (LocalSFTPClientSession)m_sessions.remove(id);
        if(session != null)
            session.close();
    }

    public static boolean connect(RpcID id, String host, String username, String password)
        throws ConnectionException
    {
        // Each forwarding method starts with this lookup of the id sent by the client instance.
        SFTPClientSession session = (SFTPClientSession)m_sessions.get(id);
        return session.connect(host, username, password);
    }

    public static void disconnect(RpcID id)
        throws ConnectionException
    {
        SFTPClientSession session = (SFTPClientSession)m_sessions.get(id);
        session.disconnect();
    }

    public static boolean isConnected(RpcID id)
    {
        SFTPClientSession session = (SFTPClientSession)m_sessions.get(id);
        return session.isConnected();
    }

    public static boolean put(RpcID id, byte[] contents, String remoteFile)
        throws IOException
    {
        SFTPClientSession session = (SFTPClientSession)m_sessions.get(id);
        // Wraps the received array because the local put reads from an InputStream. The finally
        // close runs whether put returns or throws.
        InputStream istream = new ByteArrayInputStream(contents);
        try
        {
            return session.put(istream, remoteFile);
        }
        finally
        {
            istream.close();
        }
    }

    public static byte[] get(RpcID id, String remoteFile)
        throws IOException
    {
        SFTPClientSession session = (SFTPClientSession)m_sessions.get(id);
        InputStream istream = null;
        try
        {
            // The stream returned by the local session is drained fully into memory, since the RPC
            // result must be a byte array.
            istream = session.get(remoteFile);

            OutputStream dataStream = new ByteArrayOutputStream();
            FileUtils.binaryCopy(istream, dataStream);

            ByteArrayOutputStream byteStream = (ByteArrayOutputStream)dataStream;
            return byteStream.toByteArray();
        }
        finally
        {
            // Guards the case where get threw before istream was assigned, so a stream is closed
            // only when one was obtained.
            if(istream != null)
                istream.close();
        }
    }

    public static boolean rm(RpcID id, String pathname)
        throws ConnectionException, IOException
    {
        SFTPClientSession session = (SFTPClientSession)m_sessions.get(id);
        return session.rm(pathname);
    }

    public static boolean cd(RpcID id, String pathname)
        throws ConnectionException, IOException
    {
        SFTPClientSession session = (SFTPClientSession)m_sessions.get(id);
        return session.cd(pathname);
    }

    public static boolean mkdir(RpcID id, String pathname)
        throws ConnectionException, IOException
    {
        SFTPClientSession session = (SFTPClientSession)m_sessions.get(id);
        return session.mkdir(pathname);
    }

    public static String getWorkingDirectory(RpcID id)
        throws IOException
    {
        // Casts to the concrete class because getWorkingDirectory is not part of
        // SFTPClientSession. Open is the only place entries are added, so the cast holds.
        LocalSFTPClientSession session = (LocalSFTPClientSession)m_sessions.get(id);
        return session.getWorkingDirectory();
    }
}
