package com.soldator.appserver;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Signs users in to the server and out again (see ConnectEJB).
 */
public interface Connect extends EJBObject {

    public ConnectResult extendedLogin(String userName, String password, String client, String clientIP,
        String hostName, String source, boolean authenticateOnly)
      throws RemoteException;

    public void logout(String userName, String source)
      throws RemoteException;

}
