/*
 * Local home interface whose create() yields DeviceGroupManagementLocal, with its
 * component-environment and bare JNDI names as constants.
 */
package com.soldator.appserver;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface DeviceGroupManagementLocalHome
  extends EJBLocalHome
{
  /**
   * Resolves only within a component declaring this local EJB reference.
   */
  public static final String COMP_NAME = "java:comp/env/ejb/DeviceGroupManagementLocal";
  public static final String JNDI_NAME = "DeviceGroupManagementLocal";

  public DeviceGroupManagementLocal create() 
    throws CreateException;
}
