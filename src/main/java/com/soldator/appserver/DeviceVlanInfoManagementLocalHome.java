/*
 * Local home for DeviceVlanInfoManagementLocal: in-application callers look it up by the names
 * below and call create(), which declares only CreateException.
 */
package com.soldator.appserver;

/**
 * Local EJB Home interface declaration
 */

public interface DeviceVlanInfoManagementLocalHome extends javax.ejb.EJBLocalHome {

    public static final String COMP_NAME="java:comp/env/ejb/DeviceVlanInfoManagementLocal";
    public static final String JNDI_NAME="DeviceVlanInfoManagementLocal";

    public DeviceVlanInfoManagementLocal create() throws javax.ejb.CreateException;

}
