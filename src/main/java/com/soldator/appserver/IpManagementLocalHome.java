/*
 * Local home that RenditionSessionBean.getIpMgmt looks up as local/IpManagement.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface IpManagementLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/IpManagementLocal";
    public static final String JNDI_NAME="IpManagementLocal";

	/**
	 * A CreateException here is rethrown as RenditionUncheckedException.
	 */
	public IpManagementLocal create()
		throws javax.ejb.CreateException;
}
