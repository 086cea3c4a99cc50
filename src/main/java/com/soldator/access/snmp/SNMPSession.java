package com.soldator.access.snmp;

import java.io.IOException;

import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * An SNMP session supporting SNMP v2 and v3 access.
 */
public interface SNMPSession 
{
	/**
	 * Accepted values for the v3Mode argument of openv3, from no authentication and no privacy up
	 * to both.
	 */
	public static final String V3MODE_NOAUTHNOPRIV = "noauthnopriv";
	public static final String V3MODE_AUTHNOPRIV   = "authnopriv";
	public static final String V3MODE_AUTHPRIV     = "authpriv";

   
	public void 
   openv2(String host, int retries, long timeout, String community) 
		throws IOException;

	public void 
   openv3(String host, int retries, long timeout, 
          String v3Mode, String v3User,
          String v3AuthHashMethod, String v3AuthPassword,
          String v3PrivEncryptMethod, String v3PrivPassword) 
		throws IOException;
	
	public PDU get(PDU pduIn) throws IOException;

	/**
	 * Callers get an empty PDU that already matches this session's SNMP version and should fill
	 * that one in.
	 */
	public PDU getPDU() throws SNMPException;

	public VariableBinding[] getColumn(OID oidIn) throws IOException;

	public PDU set(PDU pduIn) throws IOException;

	public void close() throws IOException;

	/**
	 * Lets callers check a hash method name before passing it to openv3.
	 */
	public boolean isValidAuthHashMethod(String authHashMethod);
	
	public String[] getAuthHashMethods();
	
	/**
	 * Lets callers check an encryption method name before passing it to openv3.
	 */
	public boolean isValidPrivEncryptMethod(String authEncryptMethod);
	
	public String[] getPrivEncryptMethods();
	
	
	/**
	 * Returns the SNMP version used by the SNMP command being made.
	 * @return returns the current version. For a list of prossible SNMP 
	 *         versions that can be returned, see the {@link PDU} object
	 */
	public int getSnmpVersion();
}
