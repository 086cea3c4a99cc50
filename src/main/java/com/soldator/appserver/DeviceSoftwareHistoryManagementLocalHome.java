/*
 * Local home through which clients obtain DeviceSoftwareHistoryManagementLocal references from the
 * EJB container.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface DeviceSoftwareHistoryManagementLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/DeviceSoftwareHistoryManagementLocal";
    public static final String JNDI_NAME="DeviceSoftwareHistoryManagementLocal";

	/**
	 * Throws CreateException when the container cannot create the reference.
	 */
	public DeviceSoftwareHistoryManagementLocal create()
		throws javax.ejb.CreateException;
}
