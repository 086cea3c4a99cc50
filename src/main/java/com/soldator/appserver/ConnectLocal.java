/*
 * Same-JVM view of the Connect bean: the same extendedLogin and logout as Connect, without
 * RemoteException.
 */
package com.soldator.appserver;

import javax.ejb.EJBLocalObject;

public interface ConnectLocal extends EJBLocalObject {

    public ConnectResult extendedLogin(String userName, String password, String client, String clientIP,
        String hostName, String source, boolean authenticateOnly);

    public void logout(String userName, String source);

}
