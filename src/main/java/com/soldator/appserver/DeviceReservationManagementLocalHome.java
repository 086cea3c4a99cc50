/*
 * Local home the EJB container implements to give out DeviceReservationManagementLocal references.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface DeviceReservationManagementLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/DeviceReservationManagementLocal";
    public static final String JNDI_NAME="DeviceReservationManagementLocal";

	/**
	 * Each call asks the container for a reference; failures surface as CreateException.
	 */
	public DeviceReservationManagementLocal create()
		throws javax.ejb.CreateException;
}
