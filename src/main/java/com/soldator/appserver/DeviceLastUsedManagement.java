/*
 * Declares the remote EJB business interface for per-device last-used records, obtained through
 * DeviceLastUsedManagementHome.create. Every method declares RemoteException, as EJBObject methods
 * must. Arguments and results cross the call by value, so changes the bean makes to them are not
 * seen by the caller.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceLastUsedVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.rmi.RemoteException;
import java.sql.Statement;
import java.util.List;

import javax.ejb.EJBObject;

public interface DeviceLastUsedManagement extends EJBObject {

    public List listDeviceLastUsed(Integer deviceID)
      throws RemoteException;

    public DeviceLastUsedVO lookupDeviceLastUsed(Integer deviceID)
      throws ValueObjectError, RemoteException;

    public DeviceLastUsedVO lookupDeviceLastUsed(Integer deviceID, String ipAddress)
      throws ValueObjectError, RemoteException;

    public void removeDeviceLastUsed(Integer deviceID)
      throws ValueObjectError, RemoteException;

    public void removeDeviceLastUsed(Integer deviceID, Statement stmt)
      throws ValueObjectError, RemoteException;

    public void removeBrokenLastUsedAuthentication(Integer authID, String ipAddress)
      throws RemoteException;

    public void clearDeviceLastUsedAuth(Integer deviceID)
      throws ValueObjectError, RemoteException;

    public void clearDeviceLastUsedIP(Integer deviceID)
      throws ValueObjectError, RemoteException;

    /**
     * List overload of clearDeviceLastUsedIP; unlike the single-ID form, it declares no
     * ValueObjectError.
     */
    public void clearDeviceLastUsedIP(List deviceIDs)
      throws RemoteException;

    public void modifyDeviceAuthID(Integer deviceID, Integer authID)
      throws ValueObjectError, RemoteException;

    /**
     * All four arguments are boxed or reference types, so null can be passed for any of them.
     */
    public void setDeviceLastUsed(Integer deviceID, String ipAddress,
      Integer authID, Integer siteID)
      throws RemoteException;

}
