package com.soldator.access.snmp;

import java.io.IOException;

/**
 * What every SNMPSession shares: the names of the SNMPv3 authentication hash and privacy
 * encryption methods, and openv2/openv3 as the two forms of open.
 */
public abstract class BaseSNMPSession implements SNMPSession 
{
	/**
	 * The authentication hash methods openv3 takes (case does not matter).
	 */
	static final String[] AUTH_HASH_METHODS = {
		"MD5", "SHA", "SHA224", "SHA256", "SHA384", "SHA512"
	};

	/**
	 * The privacy encryption methods openv3 takes (case does not matter).
	 */
	static final String[] PRIV_ENCRYPT_METHODS = {
		"DES", "3DES", "AES128", "AES192", "AES256"
	};

	public BaseSNMPSession() {
	}

	public void openv2(String host, int retries, long timeout, String community) 
		throws IOException
	{
		open(host, retries, timeout, community, null, null, null, null, null, null);
	}

	public void openv3(String host, int retries, long timeout, 
					   String v3Mode, String v3User,
					   String v3AuthHashMethod, String v3AuthPassword,
					   String v3PrivEncryptMethod, String v3PrivPassword)
		throws IOException
	{
		open(host, retries, timeout, null, v3Mode, v3User, v3AuthHashMethod, v3AuthPassword,
			 v3PrivEncryptMethod, v3PrivPassword);
	}

	/**
	 * Opens an SNMPv2c session when the community is given, else an SNMPv3 one.
	 */
	abstract void open(String host, int retries, long timeout,
					   String community, 
					   String v3Mode, String v3User,
					   String v3AuthHashMethod, String v3AuthPassword,
					   String v3PrivEncryptMethod, String v3PrivacyPassword)
		throws IOException;

	public boolean isValidAuthHashMethod(String authHashMethod) {
		return indexOf(AUTH_HASH_METHODS, authHashMethod) >= 0;
	}

	public String[] getAuthHashMethods() {
		return (String[])AUTH_HASH_METHODS.clone();
	}

	public boolean isValidPrivEncryptMethod(String privEncryptMethod) {
		return indexOf(PRIV_ENCRYPT_METHODS, privEncryptMethod) >= 0;
	}

	public String[] getPrivEncryptMethods() {
		return (String[])PRIV_ENCRYPT_METHODS.clone();
	}

	/**
	 * The place of the method name in the list, or -1.
	 */
	static int indexOf(String[] methods, String name) {
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}
}
