package com.soldator.appserver;

/**
 * Home Interface Declaration
 */
public interface DriverDiscoveryHome
	extends javax.ejb.EJBHome
{

    /** Home Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/DriverDiscovery";
    /** Deployed JNDI name. */
    public static final String JNDI_NAME="DriverDiscovery";

	/**
	 * Returns a remote reference to a discovery bean.
	 */
	public DriverDiscovery create()
		throws javax.ejb.CreateException,
			   java.rmi.RemoteException;
}
