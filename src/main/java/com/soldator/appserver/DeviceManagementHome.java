/*
 * Declares the remote home for DeviceManagement: create returns a remote reference, found through
 * COMP_NAME in the component environment or through JNDI_NAME.
 */
package com.soldator.appserver;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DeviceManagementHome extends EJBHome {

    final static String COMP_NAME = "java:comp/env/ejb/DeviceManagement";

    final static String JNDI_NAME = "DeviceManagement";

    public DeviceManagement create()
      throws CreateException, RemoteException;

}
