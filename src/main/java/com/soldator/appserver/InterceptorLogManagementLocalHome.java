/*
 * Local home of InterceptorLogManagementLocal, whose create call returns a new local bean.
 */
package com.soldator.appserver;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface InterceptorLogManagementLocalHome extends EJBLocalHome {

    /**
     * The name under the component's java:comp/env environment; JNDI_NAME is the global name.
     */
    final static String COMP_NAME = "java:comp/env/ejb/InterceptorLogManagementLocal";
    final static String JNDI_NAME = "InterceptorLogManagementLocal";

    public InterceptorLogManagementLocal create()
      throws CreateException;

}
