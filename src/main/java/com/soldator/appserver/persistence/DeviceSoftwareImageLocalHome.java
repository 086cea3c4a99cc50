/*
 * Creates and locates DeviceSoftwareImage entities in-process, keyed by an Integer ID. One create
 * takes only the key and site ID; the other also sets the image name, image-set name, path and
 * creating user.
 */
package com.soldator.appserver.persistence;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * Local Interface Home for the DeviceSoftwareImage EJB.
 *
 */
public interface DeviceSoftwareImageLocalHome extends EJBLocalHome {

    /**
     * COMP_NAME is the component-environment lookup name, and JNDI_NAME is the bare name.
     */
    public static final String COMP_NAME="java:comp/env/ejb/DeviceSoftwareImageLocal";
    public static final String JNDI_NAME="DeviceSoftwareImageLocal";

    DeviceSoftwareImageLocal create(Integer pdeviceSoftwareImageID, Integer siteID)
        throws CreateException;

    DeviceSoftwareImageLocal findByPrimaryKey(Integer pKey)
        throws FinderException;

    DeviceSoftwareImageLocal create(Integer pdeviceSoftwareImageID,
       Integer siteID, String aimageName, String aimageSetName,
       String aimagePath, Integer acreateUserID)
            throws CreateException;


}
