/*
 * Local home that creates AdminLocal references; JNDI_NAME follows the bean name plus "Local"
 * pattern that CLIProcessingEJB looks up.
 */
package com.soldator.appserver;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface AdminLocalHome extends EJBLocalHome {

    final static String COMP_NAME = "java:comp/env/ejb/AdminLocal";
    final static String JNDI_NAME = "AdminLocal";

    public AdminLocal create()
      throws CreateException;

}
