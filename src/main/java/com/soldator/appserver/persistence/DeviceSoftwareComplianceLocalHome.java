/*
 * Local home for the compliance entity: create inserts a record from sixteen values and returns
 * its local view, and findByPrimaryKey loads one by its Integer key.
 */
package com.soldator.appserver.persistence;

import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface DeviceSoftwareComplianceLocalHome
	extends EJBLocalHome
{
   public static final String COMP_NAME = "java:comp/env/ejb/DeviceSoftwareComplianceLocal";
   public static final String JNDI_NAME = "DeviceSoftwareComplianceLocal";

	/**
	 * configText, lastModifiedDate and filenamePattern are not parameters here, so they can only
	 * be given afterwards through their setters or setData.
	 */
	public DeviceSoftwareComplianceLocal create(Integer deviceSoftwareComplianceID,
		String version, 
		String model, 
		Integer compliance, 
		String comments, 
		String driver,
		Short importance, 
		String name, 
		String solution, 
		String CVE, 
		String vendorAdvisoryURL, 
		String vendorSolutionURL, 
		Date disclosureDate, 
		Short precedence, 
		Short isActive, 
		Integer siteID)
		throws CreateException;
	
	public DeviceSoftwareComplianceLocal findByPrimaryKey(Integer deviceSoftwareComplianceID)
		throws FinderException;
}
