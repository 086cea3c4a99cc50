package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ValueObjectError;

import javax.ejb.EJBLocalObject;

/**
 * Local interface of the DeviceManagement bean.
 */
public interface DeviceManagementLocal extends EJBLocalObject {

    public DeviceVO lookupDeviceByID(Integer deviceID)
      throws ValueObjectError;

}
