/*
 * Local component view of one device software compliance entity. Clients in the same application
 * get it from DeviceSoftwareComplianceLocalHome. They can read or write its attributes one at a
 * time through the paired accessors, or all at once as a DeviceSoftwareComplianceVO through
 * getData and setData. The accessors mirror the fields of DeviceSoftwareComplianceVO one for one,
 * so adding an attribute means changing both types.
 */
package com.soldator.appserver.persistence;

import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface DeviceSoftwareComplianceLocal
	extends EJBLocalObject
{
	public DeviceSoftwareComplianceVO getData();
	
	/**
	 * Counterpart of getData for bulk updates. The key is part of the value object too, and its
	 * own setter below is marked as not for normal use.
	 */
	public void setData(DeviceSoftwareComplianceVO dataHolder);
	
	public Integer getDeviceSoftwareComplianceID();
	
	/**
	 * Note that this should not normally be called explicitely.
	 */
	public void setDeviceSoftwareComplianceID(Integer deviceSoftwareComplianceID);
	
	public String getVersion();
	
	public void setVersion(String version);
	
	public String getModel();
	
	public void setModel(String model);
	
	public Integer getCompliance();
	
	public void setCompliance(Integer compliance);
	
	public String getComments();
	
	public void setComments(String comments);
	
	public String getDriver();
	
	public void setDriver(String driver);
	
	public String getConfigText();
	
	public void setConfigText(String configText);
	
	public Short getImportance();
	
	public void setImportance(Short importance);
	
	public String getName();
	
	public void setName(String name);
	
	public String getSolution();
	
	public void setSolution(String solution);
	
	public String getCVE();
	
	public void setCVE(String CVE);
	
	public String getVendorAdvisoryURL();
	
	public void setVendorAdvisoryURL(String vendorAdvisoryURL);
	
	public String getVendorSolutionURL();
	
	public void setVendorSolutionURL(String vendorSolutionURL);
	
	public Date getDisclosureDate();
	
	public void setDisclosureDate(Date disclosureDate);
	
	public Short getPrecedence();
	
	public void setPrecedence(Short precedence);
	
	public Short getIsActive();
	
	public void setIsActive(Short isActive);
	
	public Date getLastModifiedDate();
	
	public void setLastModifiedDate(Date lastModifiedDate);
	
	public String getFilenamePattern();
	
	public void setFilenamePattern(String filenamePattern);
	
	public Integer getSiteID();
	
	public void setSiteID(Integer siteID);
}
