package com.soldator.appserver;

/**
 * Home Interface Declaration
 */
public interface DriverLookupManagementHome
	extends javax.ejb.EJBHome
{

    /** Home Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/DriverLookupManagement";
    /** Deployed JNDI name. */
    public static final String JNDI_NAME="DriverLookupManagement";

	/**
	 * Creates a remote reference to the driver lookup bean.
	 */
	public DriverLookupManagement create()
		throws javax.ejb.CreateException,
			   java.rmi.RemoteException;
}
