package com.soldator.appserver;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the MetadataManagement bean.
 */
public interface MetadataManagementHome extends EJBHome {

    public MetadataManagement create() throws CreateException, RemoteException;

}
