/*
 * Local home for DriverLookupManagementLocal: look it up by the names below and call create(),
 * which declares only CreateException.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface DriverLookupManagementLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/DriverLookupManagementLocal";
    public static final String JNDI_NAME="DriverLookupManagementLocal";

	public DriverLookupManagementLocal create()
		throws javax.ejb.CreateException;
}
