package com.soldator.appserver;

/**
 * Local Interface Declaration
 */
public interface CryptoOperationsLocal
	extends javax.ejb.EJBLocalObject
{
	/**
	 * Encrypts text that the server keeps (passwords of device access) with the server's key.
	 */
	public String encrypt(String text);

	public String decrypt(String text);
}
