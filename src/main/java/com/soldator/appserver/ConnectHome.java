/*
 * Remote home of the Connect sign-in bean: create() returns a Connect reference, named COMP_NAME
 * in a component's environment and JNDI_NAME globally.
 */
package com.soldator.appserver;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ConnectHome extends EJBHome {

    final static String COMP_NAME = "java:comp/env/ejb/Connect";
    final static String JNDI_NAME = "Connect";

    public Connect create()
      throws CreateException, RemoteException;

}
