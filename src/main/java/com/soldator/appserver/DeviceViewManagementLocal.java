package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceViewVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.util.Collection;

import javax.ejb.EJBLocalObject;

/**
 * Local interface of the bean that keeps the device views (the partitions a view shows).
 */
public interface DeviceViewManagementLocal extends EJBLocalObject {

    public Collection<DeviceViewVO> listAllDeviceViews();

    public DeviceViewVO lookupDeviceViewByID(Integer deviceViewID)
      throws ValueObjectError;

}
