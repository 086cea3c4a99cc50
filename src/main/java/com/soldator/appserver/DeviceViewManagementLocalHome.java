package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface DeviceViewManagementLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/DeviceViewManagementLocal";
    /**
     * Deployed global name; COMP_NAME is the environment-relative name.
     */
    public static final String JNDI_NAME="DeviceViewManagementLocal";

	public DeviceViewManagementLocal create()
		throws javax.ejb.CreateException;
}
