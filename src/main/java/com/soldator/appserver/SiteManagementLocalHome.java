/*
 * Local EJB home through which callers obtain the SiteManagement bean's local interface by calling
 * create().
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface SiteManagementLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/SiteManagementLocal";
    /**
     * COMP_NAME without its java:comp/env/ejb/ prefix.
     */
    public static final String JNDI_NAME="SiteManagementLocal";

	public SiteManagementLocal create()
		throws javax.ejb.CreateException;
}
