/*
 * Declares the local EJB view of the same last-used operations as DeviceLastUsedManagement, with
 * matching signatures but no RemoteException. Local calls pass arguments by reference, so a
 * caller's objects are shared with the bean rather than copied.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceLastUsedVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.sql.Statement;
import java.util.List;

import javax.ejb.EJBLocalObject;

public interface DeviceLastUsedManagementLocal extends EJBLocalObject {

    public List listDeviceLastUsed(Integer deviceID);

    public DeviceLastUsedVO lookupDeviceLastUsed(Integer deviceID)
      throws ValueObjectError;

    public DeviceLastUsedVO lookupDeviceLastUsed(Integer deviceID, String ipAddress)
      throws ValueObjectError;

    public void removeDeviceLastUsed(Integer deviceID)
      throws ValueObjectError;

    public void removeDeviceLastUsed(Integer deviceID, Statement stmt)
      throws ValueObjectError;

    public void removeBrokenLastUsedAuthentication(Integer authID, String ipAddress);

    public void clearDeviceLastUsedAuth(Integer deviceID)
      throws ValueObjectError;

    public void clearDeviceLastUsedIP(Integer deviceID)
      throws ValueObjectError;

    public void clearDeviceLastUsedIP(List deviceIDs);

    public void modifyDeviceAuthID(Integer deviceID, Integer authID)
      throws ValueObjectError;

    /**
     * Declares no checked exception, so failures can reach the caller only as unchecked
     * exceptions.
     */
    public void setDeviceLastUsed(Integer deviceID, String ipAddress,
      Integer authID, Integer siteID);

}
