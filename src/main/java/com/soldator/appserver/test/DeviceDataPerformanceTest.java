/*
 * Remote EJB interface: a client switches performance-data capture on or off, then reads the read
 * and write measurements as maps.
 */
package com.soldator.appserver.test;

import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.EJBObject;

public interface DeviceDataPerformanceTest extends EJBObject {
 
  public void setCapturePerformanceData(boolean capturePerfData) throws RemoteException;
  public HashMap getReadPerformanceData() throws RemoteException;
  public HashMap getWritePerformanceData() throws RemoteException;
}
