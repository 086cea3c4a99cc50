/*
 * Local home for obtaining DeviceSoftwareComplianceManagementLocal references from the EJB
 * container.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface DeviceSoftwareComplianceManagementLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/DeviceSoftwareComplianceManagementLocal";
    /**
     * Bare name; COMP_NAME is the same name under java:comp/env.
     */
    public static final String JNDI_NAME="DeviceSoftwareComplianceManagementLocal";

	public DeviceSoftwareComplianceManagementLocal create()
		throws javax.ejb.CreateException;
}
