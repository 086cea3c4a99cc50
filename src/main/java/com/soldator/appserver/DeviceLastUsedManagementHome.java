/*
 * Declares the remote home whose create hands out DeviceLastUsedManagement; COMP_NAME is the
 * component-environment lookup name and JNDI_NAME the plain name.
 */
package com.soldator.appserver;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DeviceLastUsedManagementHome extends EJBHome {

    final static String COMP_NAME = "java:comp/env/ejb/DeviceLastUsedManagement";
    final static String JNDI_NAME = "DeviceLastUsedManagement";

    public DeviceLastUsedManagement create()
      throws CreateException, RemoteException;

}
