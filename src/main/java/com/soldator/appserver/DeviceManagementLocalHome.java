/*
 * Local home the EJB container implements to hand out DeviceManagementLocal references.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface DeviceManagementLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/DeviceManagementLocal";
    public static final String JNDI_NAME="DeviceManagementLocal";

	/**
	 * Throws CreateException when the container cannot create the bean.
	 */
	public DeviceManagementLocal create()
		throws javax.ejb.CreateException;
}
