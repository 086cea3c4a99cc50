/*
 * Remote home that clients use to create the DeviceAuthenticationManagement bean, found by
 * COMP_NAME in the component environment or by JNDI_NAME.
 */
package com.soldator.appserver;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DeviceAuthenticationManagementHome extends EJBHome {

    final static String COMP_NAME = "java:comp/env/ejb/DeviceAuthenticationManagement";
    final static String JNDI_NAME = "DeviceAuthenticationManagement";

    public DeviceAuthenticationManagement create()
      throws CreateException, RemoteException;

}
