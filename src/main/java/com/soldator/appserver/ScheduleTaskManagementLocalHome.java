/*
 * Local EJB home through which callers obtain the ScheduleTaskManagement bean's local interface by
 * calling create().
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface ScheduleTaskManagementLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/ScheduleTaskManagementLocal";
    /**
     * Same name as COMP_NAME without its java:comp/env/ejb/ prefix.
     */
    public static final String JNDI_NAME="ScheduleTaskManagementLocal";

	public ScheduleTaskManagementLocal create()
		throws javax.ejb.CreateException;
}
