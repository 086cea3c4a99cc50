/*
 * Remote EJB interface exposing a single runTest call to clients.
 */
package com.soldator.appserver.test;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface DeviceDataFineGrainedAPITest extends EJBObject {

  public void runTest() throws RemoteException;

}
