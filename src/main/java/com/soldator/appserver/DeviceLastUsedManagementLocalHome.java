/*
 * Declares the local home whose create returns DeviceLastUsedManagementLocal; as a local home it
 * throws only CreateException, and COMP_NAME and JNDI_NAME give its lookup names.
 */
package com.soldator.appserver;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface DeviceLastUsedManagementLocalHome extends EJBLocalHome {

    final static String COMP_NAME = "java:comp/env/ejb/DeviceLastUsedManagementLocal";
    final static String JNDI_NAME = "DeviceLastUsedManagementLocal";

    public DeviceLastUsedManagementLocal create()
      throws CreateException;

}
