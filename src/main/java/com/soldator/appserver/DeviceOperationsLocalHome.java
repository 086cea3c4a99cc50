/*
 * Creates DeviceOperationsLocal references, whose snapshotGet methods schedule snapshot tasks for
 * devices.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface DeviceOperationsLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/DeviceOperationsLocal";
    public static final String JNDI_NAME="DeviceOperationsLocal";

	/**
	 * Fails with CreateException if the container cannot supply a reference.
	 */
	public DeviceOperationsLocal create()
		throws javax.ejb.CreateException;
}
