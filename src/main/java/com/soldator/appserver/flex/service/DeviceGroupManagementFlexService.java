package com.soldator.appserver.flex.service;

import com.soldator.appserver.DeviceGroupManagementLocal;
import com.soldator.appserver.DeviceGroupManagementLocalHome;
import com.soldator.appserver.EJBHomeFactory;
import com.soldator.appserver.persistence.DeviceGroupVO;
import com.soldator.security.Permission;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.util.log.Log;

import java.util.Collection;

/**
 * Device group service exposed for Flex remoting.
 */
public class DeviceGroupManagementFlexService {
  /**
   * Lists device groups with a given type that begin with a (partial) IP address
   * string, and their parent device group.
   */
  public Collection<DeviceGroupVO> listGroups(String groupType, String ip, String parent) throws Exception {
    try {
      Integer userID = TCSecurityAssociation.getPrincipal().getUserID();
      // The permission check runs before the EJB lookup, so a denied user never reaches
      // getDeviceGroupManagement.
      Permission.checkRegularPermission("list group", userID);
      return getDeviceGroupManagement().listGroups(groupType, ip, parent);
    }
    catch(Exception ex) {
      // Every failure, including a denied permission, is logged under FlexUI/Service and then
      // rethrown unchanged to the remoting caller.
      Log.getLog("FlexUI/Service").error(this, "Flex Service: ", ex);
      throw ex;
    }
  }
  
  
  /**
   * Get the device group management EJB, if possible.
   */
  public static final DeviceGroupManagementLocal getDeviceGroupManagement() throws Exception {
    // A new local EJB instance is created on every call; nothing is cached here.
    return (DeviceGroupManagementLocal) ((DeviceGroupManagementLocalHome)EJBHomeFactory.getInstance().getEJBLocalHome("DeviceGroupManagementLocal")).create();
  }
}
