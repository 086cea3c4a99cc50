/*
 * Local home that callers find by name and whose create gives the device data bean's local
 * interface.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface DeviceDataManagementLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/DeviceDataManagementLocal";
    public static final String JNDI_NAME="DeviceDataManagementLocal";

	/**
	 * Throws CreateException when the container cannot make the bean.
	 */
	public DeviceDataManagementLocal create()
		throws javax.ejb.CreateException;
}
