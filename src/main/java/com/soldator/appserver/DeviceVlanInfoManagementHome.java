/*
 * Remote home for DeviceVlanInfoManagement: a client looks it up by the names below and calls
 * create() to get the remote component.
 */
package com.soldator.appserver;

/**
 * Home Interface Declaration
 */
public interface DeviceVlanInfoManagementHome extends javax.ejb.EJBHome {

    public static final String COMP_NAME="java:comp/env/ejb/DeviceVlanInfoManagement";
    public static final String JNDI_NAME="DeviceVlanInfoManagement";
    
    public DeviceVlanInfoManagement create() throws javax.ejb.CreateException, java.rmi.RemoteException;

}
