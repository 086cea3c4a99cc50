/*
 * Home interface whose no-argument create() yields DeviceDataManagement references; the constants
 * hold its two lookup names.
 */
package com.soldator.appserver;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DeviceDataManagementHome extends EJBHome {

	String COMP_NAME = "java:comp/env/ejb/DeviceDataManagement";
	String JNDI_NAME = "DeviceDataManagement";

	DeviceDataManagement create() throws CreateException, RemoteException;

}
