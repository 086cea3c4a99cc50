/*
 * Exposes schedule task operations for Flex remoting. Each call reads the caller's user ID from
 * the security association, runs a named regular permission check, and then delegates to a newly
 * obtained local EJB. Any exception from these steps is logged under FlexUI/Service and rethrown
 * unchanged, so the remote client still sees it.
 */
package com.soldator.appserver.flex.service;

import com.soldator.appserver.EJBHomeFactory;
import com.soldator.appserver.ScheduleTaskManagementLocal;
import com.soldator.appserver.ScheduleTaskManagementLocalHome;
import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.security.Permission;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.util.log.Log;

/**
 * Schedule management service exposed for Flex remoting.
 */
public class ScheduleTaskManagementFlexService {

  public Integer addScheduleTask(ScheduleTaskVO task) throws Exception {
    try {
      Integer userID = TCSecurityAssociation.getPrincipal().getUserID();
      // The permission check runs before the EJB is looked up. Reading a task uses a separate
      // "show task" permission.
      Permission.checkRegularPermission("schedule task", userID);
      return getScheduleTaskManagement().addScheduleTask(task);
    }
    catch(Exception ex) {
      // The exception is logged here and rethrown as the same object, not wrapped.
      Log.getLog("FlexUI/Service").error(this, "Flex Service: ", ex);
      throw ex;
    }
  }

  
  public ScheduleTaskVO lookupScheduleTaskByID(Integer id) throws Exception {
    try {
      Integer userID = TCSecurityAssociation.getPrincipal().getUserID();
      Permission.checkRegularPermission("show task", userID);
      return getScheduleTaskManagement().lookupScheduleTaskByID(id);
    }
    catch(Exception ex) {
      Log.getLog("FlexUI/Service").error(this, "Flex Service: ", ex);
      throw ex;
    }
  }
  
  
  /**
   * Get the schedule task management EJB, if possible.
   */
  public static final ScheduleTaskManagementLocal getScheduleTaskManagement() throws Exception {
    // The local home is resolved by name and a bean is created from it on every call. Nothing is
    // cached between calls.
    return (ScheduleTaskManagementLocal) ((ScheduleTaskManagementLocalHome)EJBHomeFactory.getInstance().getEJBLocalHome("ScheduleTaskManagementLocal")).create();
  }
}
