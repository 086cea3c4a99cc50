/*
 * Local home that RenditionSessionBean.getEventMgmt looks up through EJBHomeFactory, as
 * local/EventManagement.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface EventManagementLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/EventManagementLocal";
    public static final String JNDI_NAME="EventManagementLocal";

	/**
	 * Called on every getEventMgmt call; a CreateException is rethrown unchecked.
	 */
	public EventManagementLocal create()
		throws javax.ejb.CreateException;
}
