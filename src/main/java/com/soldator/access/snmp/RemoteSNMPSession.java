/*
 * Forwards SNMP session calls to a central server and serves them there. The instance methods send
 * each call through Remote.call to the realm given at construction. They name a method of this
 * class by its full name, and every call after open passes the RpcID that open returned. The
 * static methods keep one LocalSNMPSession per RpcID in the shared s_sessions map: open creates
 * the entry, the other calls look it up, and close removes it. open must therefore be called
 * first, and close ends the session.
 */
package com.soldator.access.snmp;

import com.soldator.rpc.Remote;
import com.soldator.rpc.RpcID;
import com.soldator.util.TimeoutMap;

import java.io.IOException;
import java.util.Map;

import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

 /**
  * A remote-capable SNMPSession, that forwards its function calls to a 
  * Central Server.
  */
public class RemoteSNMPSession extends BaseSNMPSession {
          /**
	    * Counter for maintaining a unique session ID
	    */
   private static int s_counter = 0;
   
	// Key = SessionID, value=LocalSNMPSession
	private static Map s_sessions = new TimeoutMap();
      
	/**
	 * Null until open returns; getPDU, get, getColumn, set, getSnmpVersion and close all send it
	 * as the session key.
	 */
	private RpcID        m_rpcID;
	/**
	 * Realm named in every Remote.call this instance makes.
	 */
	private String       m_realmName;
	
	
	public RemoteSNMPSession(String realmName)
	{
	 	m_realmName = realmName;
	} // ctor
	

	public void openv2(String host, int retries, long timeout,
						  String community) 
		throws IOException
	{
      // A v2 session passes the community and leaves all six v3 arguments null.
      open(host, retries, timeout, community, 
           null, null, null, null, null, null);
   } // openv2

	
	public void openv3(String host, int retries, long timeout, 
						  String v3Mode, String v3User,
						  String v3AuthHashMethod, String v3AuthPassword,
						  String v3PrivEncryptMethod, String v3PrivPassword)
		throws IOException
	{
      // A v3 session passes a null community along with the v3 mode, user, auth and privacy
      // settings.
      open(host, retries, timeout, null, 
           v3Mode, v3User, v3AuthHashMethod, v3AuthPassword,
           v3PrivEncryptMethod, v3PrivPassword);
	}
	
		
	void open(String host, int retries, long timeout,
				 String community, 
				 String v3Mode, String v3User,
				 String v3AuthHashMethod, String v3AuthPassword,
				 String v3PrivEncryptMethod, String v3PrivacyPassword)
		throws IOException
	{
      // The empty RpcID only fills the first argument slot, because the server-side open replaces
      // it with a newly numbered ID. The numbers are boxed so that they match the Integer and Long
      // parameters of the static open.
      Object[] args = {new RpcID(""), host, 
                       new Integer(retries), new Long(timeout), 
                       community, 
                       v3Mode, v3User, v3AuthHashMethod, v3AuthPassword, 
                       v3PrivEncryptMethod, v3PrivacyPassword
      };
      // The ID returned here keys this session on the server for all later calls.
      m_rpcID = (RpcID)Remote.call
         (m_realmName, "com.soldator.access.snmp."+
          "RemoteSNMPSession.open", args);
	}
	
	
	public void close()
	{
      // On the server this removes the session's entry before closing it, and m_rpcID keeps its
      // old value.
      Remote.call(m_realmName, "com.soldator.access.snmp."+
                  "RemoteSNMPSession.close", new Object[]{m_rpcID});
	} 
	
	
	/**
	 *  Returns an empty PDU that matches the SNMP version requested.
	 * @return the empty PDU
	 */
	public PDU getPDU()
	{
      return (PDU) Remote.call(m_realmName, "com.soldator.access.snmp."+
                               "RemoteSNMPSession.getPDU", 
                               new Object[]{m_rpcID});
	}
	
	
	public PDU get(PDU pduIn)
	{
      return (PDU) Remote.call(m_realmName, "com.soldator.access.snmp."+
                               "RemoteSNMPSession.get", 
                               new Object[]{m_rpcID, pduIn});
	} 
   
	
	public VariableBinding[] getColumn(OID oidIn)
	{
		return (VariableBinding[]) 
         Remote.call(m_realmName, "com.soldator.access.snmp."+
                     "RemoteSNMPSession.getColumn", 
                     new Object[]{m_rpcID, oidIn});
	} 
   
	
	public PDU set(PDU pduIn)
	{
     return (PDU) Remote.call(m_realmName, "com.soldator.access.snmp."+
                               "RemoteSNMPSession.set", 
                              new Object[]{m_rpcID, pduIn});
	} 
   
   
	/**
	 * Returns the version of the PDU being used in this SNMP session.
	 * @return the version, as defined in PDU/snmp4j
	 */
	public int getSnmpVersion()
	{
      Integer version = 
         (Integer) Remote.call(m_realmName, "com.soldator.access.snmp."+
                               "RemoteSNMPSession.getSnmpVersion", 
                               new Object[]{m_rpcID});
		return version.intValue();
	}

   
   // The following are the server-side methods

   public static synchronized RpcID 
      open(RpcID id, String host, Integer retries, Long timeout,
           String community, 
           String v3Mode, String v3User,
           String v3AuthHashMethod, String v3AuthPassword,
           String v3PrivEncryptMethod, String v3PrivacyPassword)
		throws IOException
	{
      // Counter values give IDs "s0", "s1" and so on. The increment is made under the class lock
      // because this method is static synchronized.
      id = new RpcID("s" + s_counter++);

      LocalSNMPSession session = new LocalSNMPSession();
      // The session is opened before it is stored. If open throws IOException, no map entry is
      // created and no ID is returned.
      session.open(host, retries, timeout, 
                         community, 
                         v3Mode, v3User, v3AuthHashMethod, v3AuthPassword,
                         v3PrivEncryptMethod, v3PrivacyPassword);

      s_sessions.put(id, session);
      return id;
   }

   public static void
   close(RpcID id) throws IOException 
   {
      // Removing before closing takes the ID out of the map even if close then throws.
      LocalSNMPSession session = (LocalSNMPSession) s_sessions.remove(id);
      session.close();
   }

   public static PDU
   getPDU(RpcID id) throws IOException
   {
      LocalSNMPSession session = (LocalSNMPSession) s_sessions.get(id);
      return session.getPDU();
   }
   
   public static PDU
   get(RpcID id, PDU pduIn) throws IOException
   {
      LocalSNMPSession session = (LocalSNMPSession) s_sessions.get(id);
      return session.get(pduIn);
   }

   public static PDU
   get(RpcID id, ScopedPDU pduIn) throws IOException
   {
      // The cast selects the PDU overload. Without it, a ScopedPDU argument would resolve to this
      // same method and recurse.
      return get(id, (PDU)pduIn);
   }
   
   public static VariableBinding[]
   getColumn(RpcID id, OID oidIn) throws IOException 
   {
      LocalSNMPSession session= (LocalSNMPSession) s_sessions.get(id);
      return session.getColumn(oidIn);
   }

   public static PDU
   set(RpcID id, PDU pduIn) throws IOException 
   {
      LocalSNMPSession session = (LocalSNMPSession) s_sessions.get(id);
      return session.set(pduIn);
   }

   public static PDU
   set(RpcID id, ScopedPDU pduIn) throws IOException 
   {
      // Same reason as the get overload: the cast hands the call on to set(RpcID, PDU) instead of
      // calling itself.
      return set(id, (PDU)pduIn);
   }

   public static int
   getSnmpVersion(RpcID id) 
   {
      LocalSNMPSession session = (LocalSNMPSession) s_sessions.get(id);
      return session.getSnmpVersion();
   }
} // class RemoteSNMPSession
