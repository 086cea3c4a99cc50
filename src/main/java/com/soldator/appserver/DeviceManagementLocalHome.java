package com.soldator.appserver;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface DeviceManagementLocalHome extends EJBLocalHome {

    final static String COMP_NAME = "java:comp/env/ejb/DeviceManagementLocal";
    final static String JNDI_NAME = "DeviceManagementLocal";

    public DeviceManagementLocal create()
      throws CreateException;

}
