/*
 * Local EJB home holding the local bean's environment and JNDI names; create() returns a local
 * instance without RemoteException.
 */
package com.soldator.appserver.test;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface DeviceDataPerformanceTestLocalHome extends EJBLocalHome  {

  public static final String COMP_NAME = "java:comp/env/ejb/DeviceDataPerformanceTestLocal";
  public static final String JNDI_NAME = "DeviceDataPerformanceTestLocal";

  public DeviceDataPerformanceTestLocal create() throws CreateException;

}
