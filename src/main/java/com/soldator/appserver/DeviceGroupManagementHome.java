/*
 * Remote home interface whose create() yields DeviceGroupManagement. COMP_NAME is the
 * component-environment JNDI name and JNDI_NAME is the bare name.
 */
package com.soldator.appserver;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DeviceGroupManagementHome
  extends EJBHome
{
  /**
   * Lives under java:comp/env, so it resolves only inside a component that declares this EJB
   * reference.
   */
  public static final String COMP_NAME = "java:comp/env/ejb/DeviceGroupManagement";
  public static final String JNDI_NAME = "DeviceGroupManagement";

  public DeviceGroupManagement create() 
    throws CreateException, RemoteException;
}
