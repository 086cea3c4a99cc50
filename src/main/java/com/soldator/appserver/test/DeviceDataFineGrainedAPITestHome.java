/*
 * Remote EJB home for that test bean: it holds the bean's component-environment and global JNDI
 * lookup names and creates remote instances.
 */
package com.soldator.appserver.test;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DeviceDataFineGrainedAPITestHome extends EJBHome  {

  public static final String COMP_NAME="java:comp/env/ejb/DeviceDataFineGrainedAPITest";
  public static final String JNDI_NAME="DeviceDataFineGrainedAPITest";
  public DeviceDataFineGrainedAPITest create() throws CreateException, RemoteException;

}
