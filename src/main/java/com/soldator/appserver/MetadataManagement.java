/*
 * Remote interface of the metadata bean, through which clients list the metadata of one row of a
 * table and remove metadata by its ID.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.MetadataVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

public interface MetadataManagement extends EJBObject {

    public List<MetadataVO> listMetadata(String tableName, Integer associatedTableID) throws RemoteException;

    /**
     * Throws ValueObjectError when no metadata has the ID.
     */
    public void removeMetadata(Integer metadataID) throws ValueObjectError, RemoteException;

}
