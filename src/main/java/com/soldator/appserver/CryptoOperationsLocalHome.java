/*
 * Local home that a caller looks up by name and whose create gives the crypto bean's local
 * interface.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface CryptoOperationsLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/CryptoOperationsLocal";
    public static final String JNDI_NAME="CryptoOperationsLocal";

	/**
	 * Throws CreateException when the container cannot make the bean.
	 */
	public CryptoOperationsLocal create()
		throws javax.ejb.CreateException;
}
