/*
 * Remote home of the CLIProcessing bean: create() returns a CLIProcessing reference, named
 * COMP_NAME in a component's environment and JNDI_NAME globally.
 */
package com.soldator.appserver;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CLIProcessingHome extends EJBHome {

    final static String COMP_NAME = "java:comp/env/ejb/CLIProcessing";
    final static String JNDI_NAME = "CLIProcessing";

    public CLIProcessing create()
      throws CreateException, RemoteException;

}
