/*
 * Local home of CLIProcessing: create() returns a CLIProcessingLocal; COMP_NAME is the
 * environment-relative name, JNDI_NAME the global one.
 */
package com.soldator.appserver;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface CLIProcessingLocalHome extends EJBLocalHome {

    final static String COMP_NAME = "java:comp/env/ejb/CLIProcessingLocal";
    final static String JNDI_NAME = "CLIProcessingLocal";

    public CLIProcessingLocal create()
      throws CreateException;

}
