/*
 * Local EJB view of the same three performance-capture methods, called in-container without
 * RemoteException.
 */
package com.soldator.appserver.test;

import java.util.HashMap;

import javax.ejb.EJBLocalObject;

public interface DeviceDataPerformanceTestLocal extends EJBLocalObject {

  public void setCapturePerformanceData(boolean capturePerfData);
  public HashMap getReadPerformanceData();
  public HashMap getWritePerformanceData();

}
