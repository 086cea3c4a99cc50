/*
 * Remote EJB home that holds the performance test bean's environment and JNDI names and creates a
 * remote instance through create().
 */
package com.soldator.appserver.test;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DeviceDataPerformanceTestHome extends EJBHome  {

  public static final String COMP_NAME="java:comp/env/ejb/DeviceDataPerformanceTest";

  public static final String JNDI_NAME="DeviceDataPerformanceTest";

  public DeviceDataPerformanceTest create() throws CreateException, RemoteException;

}
