/*
 * Remote EJB interface for looking up a device port by its ID; the lookup also declares
 * RemoteException.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DevicePortVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface DevicePortManagement extends EJBObject {

    public DevicePortVO lookupPortByID(Integer portID) throws ValueObjectError, RemoteException;

}
