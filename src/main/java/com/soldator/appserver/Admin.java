package com.soldator.appserver;

import com.soldator.service.permits.PermitInfo;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * The server's settings and licence as other cores and the Java API ask for them (see AdminEJB).
 */
public interface Admin extends EJBObject {

    public String configGet(String name, String defaultValue)
      throws RemoteException;

    public String pullLicense()
      throws RemoteException;

    public void pushLicense(PermitInfo permitInfo)
      throws RemoteException;

}
