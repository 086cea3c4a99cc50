/*
 * Local home for device software history entities. Either create overload inserts a record under a
 * caller-supplied Integer key; the shorter one takes only key, device and previous record.
 * findByPrimaryKey loads one by that key.
 */
package com.soldator.appserver.persistence;

import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface DeviceSoftwareHistoryLocalHome
	extends EJBLocalHome
{
   public static final String COMP_NAME = "java:comp/env/ejb/DeviceSoftwareHistoryLocal";
   public static final String JNDI_NAME = "DeviceSoftwareHistoryLocal";
	
   /**
    * Creates a minimal device software history record
    */
	public DeviceSoftwareHistoryLocal create(Integer deviceSoftwareHistoryID, Integer deviceID, Integer previousHistoryID)
		throws CreateException;
	
   /**
    * Creates a complete device software history record
    */
	public DeviceSoftwareHistoryLocal create(Integer deviceSoftwareHistoryID, Integer deviceID, Integer previousHistoryID,
		Date changeDate, Integer changeUserID, Integer howChanged, String versionBeforeDeploy,
		String versionAfterDeploy, String imageSetName, String imageName)
		throws CreateException;
	
	/**
	 * Throws FinderException, by EJB rules its ObjectNotFoundException subclass, when no record
	 * has that key.
	 */
	public DeviceSoftwareHistoryLocal findByPrimaryKey(Integer deviceSoftwareHistoryID)
		throws FinderException;
}
