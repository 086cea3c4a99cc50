/*
 * Clients call create() on this local home to get DeviceModuleManagementLocal references.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface DeviceModuleManagementLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/DeviceModuleManagementLocal";
    /**
     * Same component name as COMP_NAME, without its java:comp/env prefix.
     */
    public static final String JNDI_NAME="DeviceModuleManagementLocal";

	public DeviceModuleManagementLocal create()
		throws javax.ejb.CreateException;
}
