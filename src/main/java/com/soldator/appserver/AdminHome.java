/*
 * Remote home for the Admin bean: its create returns an Admin reference, found under COMP_NAME or
 * JNDI_NAME.
 */
package com.soldator.appserver;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdminHome extends EJBHome {

    final static String COMP_NAME = "java:comp/env/ejb/Admin";
    final static String JNDI_NAME = "Admin";

    public Admin create()
      throws CreateException, RemoteException;

}
