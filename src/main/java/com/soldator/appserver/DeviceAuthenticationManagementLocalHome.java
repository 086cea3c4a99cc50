/*
 * Local home of the device authentication bean: a caller finds it by COMP_NAME or JNDI_NAME and
 * calls create for its local interface.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface DeviceAuthenticationManagementLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/DeviceAuthenticationManagementLocal";
    /**
     * The same bean's name without the java:comp/env prefix.
     */
    public static final String JNDI_NAME="DeviceAuthenticationManagementLocal";

	public DeviceAuthenticationManagementLocal create()
		throws javax.ejb.CreateException;
}
