/*
 * Remote home of the session log bean: its naming names and its create method.
 */
package com.soldator.appserver;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface InterceptorLogManagementHome extends EJBHome {

    /**
     * COMP_NAME is the environment-relative name; JNDI_NAME is the global one.
     */
    final static String COMP_NAME = "java:comp/env/ejb/InterceptorLogManagement";
    final static String JNDI_NAME = "InterceptorLogManagement";

    public InterceptorLogManagement create()
      throws CreateException, RemoteException;

}
