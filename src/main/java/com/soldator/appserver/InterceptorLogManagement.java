package com.soldator.appserver;

import com.soldator.appserver.persistence.InterceptorLogVO;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * The log of the proxy's device sessions, as the proxy writes it (see InterceptorLogManagementEJB).
 */
public interface InterceptorLogManagement extends EJBObject {

    public Integer addInterceptorLog(InterceptorLogVO log)
      throws RemoteException;

    public void addInterceptorLogCommand(Integer interceptorLogID, String command)
      throws RemoteException;

    public void endInterceptorLog(Integer interceptorLogID, Short status, String sessionData)
      throws RemoteException;

}
