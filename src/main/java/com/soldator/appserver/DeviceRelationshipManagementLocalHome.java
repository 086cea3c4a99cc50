/*
 * Local home through which clients obtain DeviceRelationshipManagementLocal, for querying and
 * removing device relationships.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface DeviceRelationshipManagementLocalHome
	extends javax.ejb.EJBLocalHome
{

    /** Local Component name. */
    public static final String COMP_NAME="java:comp/env/ejb/DeviceRelationshipManagementLocal";
    /**
     * Matches COMP_NAME minus the java:comp/env prefix.
     */
    public static final String JNDI_NAME="DeviceRelationshipManagementLocal";

	public DeviceRelationshipManagementLocal create()
		throws javax.ejb.CreateException;
}
