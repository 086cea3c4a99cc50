/*
 * Local EJB home that creates UserManagementLocal beans and holds the two names it is looked up
 * under.
 */
package com.soldator.appserver;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface UserManagementLocalHome extends EJBLocalHome {

    final static String COMP_NAME = "java:comp/env/ejb/UserManagementLocal";
    final static String JNDI_NAME = "UserManagementLocal";

    public UserManagementLocal create()
      throws CreateException;

}
