/*
 * Local home of Connect: create() returns a ConnectLocal; COMP_NAME is the environment-relative
 * name, JNDI_NAME the global one.
 */
package com.soldator.appserver;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ConnectLocalHome extends EJBLocalHome {

    final static String COMP_NAME = "java:comp/env/ejb/ConnectLocal";
    final static String JNDI_NAME = "ConnectLocal";

    public ConnectLocal create()
      throws CreateException;

}
