/*
 * Local home that RenditionSessionBean.getDeviceTopologyDataMgmt looks up through EJBHomeFactory
 * and calls create on.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface DeviceTopologyDataManagementLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/DeviceTopologyDataManagementLocal";
    public static final String JNDI_NAME="DeviceTopologyDataManagementLocal";

	/**
	 * Each getter call creates a new bean; a CreateException is rethrown unchecked.
	 */
	public DeviceTopologyDataManagementLocal create()
		throws javax.ejb.CreateException;
}
