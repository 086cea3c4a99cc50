package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface DriverDiscoveryLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Home Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/DriverDiscoveryLocal";
    /** Deployed JNDI name. */
    public static final String JNDI_NAME="DriverDiscoveryLocal";

	/**
	 * Creates a local discovery bean reference.
	 */
	public DriverDiscoveryLocal create()
		throws javax.ejb.CreateException;
}
