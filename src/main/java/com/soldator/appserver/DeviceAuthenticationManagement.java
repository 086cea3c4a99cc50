/*
 * Remote operations on device credentials, any of which can fail with RemoteException. Entries are
 * added either for a device or as defaults, and are modified and looked up as
 * DeviceAuthenticationVO values. The two list methods return raw Collections, so callers cast the
 * elements, and they alone declare no ValueObjectError.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceAuthenticationVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * The credentials devices are reached with: those of a device, and the defaults (no device)
 * tried for any device.
 */
public interface DeviceAuthenticationManagement extends EJBObject {

    public DeviceAuthenticationVO addDeviceAuthentication(DeviceAuthenticationVO deviceAuth)
      throws ValueObjectError, RemoteException;

    public DeviceAuthenticationVO addDefaultDeviceAuthentication(DeviceAuthenticationVO deviceAuth)
      throws ValueObjectError, RemoteException;

    public DeviceAuthenticationVO modifyDeviceAuthentication(DeviceAuthenticationVO deviceAuth)
      throws ValueObjectError, RemoteException;

    public boolean removeDeviceAuthentication(DeviceAuthenticationVO deviceAuth)
      throws ValueObjectError, RemoteException;

    /**
     * Takes only the ID and returns nothing, whereas removeDeviceAuthentication takes the whole
     * value object and returns a boolean.
     */
    public void removeRecordPhysically(Integer deviceAuthID)
      throws ValueObjectError, RemoteException;

    public DeviceAuthenticationVO lookupDeviceAuthenticationByID(Integer deviceAuthID)
      throws ValueObjectError, RemoteException;

    public Collection listDeviceAuthenticationsByDeviceID(Integer deviceID)
      throws RemoteException;

    public Collection listAllDefaultDeviceAuthentications()
      throws RemoteException;

}
