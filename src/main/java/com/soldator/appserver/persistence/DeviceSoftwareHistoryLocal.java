package com.soldator.appserver.persistence;

import java.util.Date;

import javax.ejb.EJBLocalObject;

/**
 * Local view of one device software history record. Each record names the record before it through
 * previousHistoryID. imageID, compliance and lastModifiedDate have setters here but no getters, so
 * read them through getData(). The version strings cover OS, platform and runpack combinations
 * before and after a deployment. The image set and image names may be null.
 */
public interface DeviceSoftwareHistoryLocal
	extends EJBLocalObject
{
	/**
	 * @return a data holder object containing all of this instance's attribute values
	 */
	public DeviceSoftwareHistoryVO getData();
	
	/**
	 * @param dataHolder a DeviceSoftwareHistoryVO containing the attribute values
	 * to be set into this instance
	 */
	public void setData(DeviceSoftwareHistoryVO dataHolder);
	
	/**
	 * @return deviceSoftwareHistoryID
	 */
	public Integer getDeviceSoftwareHistoryID();
	
	/**
	 * Note that this should not normally be called explicitely.
	 */
	public void setDeviceSoftwareHistoryID(Integer deviceSoftwareHistoryID);
	
	/**
	 * @return deviceID
	 */
	public Integer getDeviceID();
	
	/**
	 * Note that this should not normally be called explicitely.
	 */
	public void setDeviceID(Integer deviceID);
	
	/**
	 * @param previousHistoryID previous device software history record ID
	 */
	public void setPreviousHistoryID(Integer previousHistoryID);
	
	/**
	 * @return previousHistoryID previous device software history record ID
	 */
	public Integer getPreviousHistoryID();
	
	/**
	 * Gets the date this historical record was created
	 */
	public Date getChangeDate();

	/**
	 * @param changeDate date this historical record was created
	 */
	public void setChangeDate(Date changeDate);

	/**
	 * Gets the user that corresponds to this historical record
	 */
	public Integer getChangeUserID();

	/**
	 * @param changeUserID user that corresponds to this historical record
	 */
	public void setChangeUserID(Integer changeUserID);

	/**
	 * Gets how this historical record was created
	 */
	public Integer getHowChanged();

	/**
	 * @param howChanged how the historical record was created
	 */
	public void setHowChanged(Integer howChanged);
	
	/**
	 * Gets the version before the devices software was deployed (OS, platform, and runpack combos)
	 * return version before the device software was deployed in the deployment
	 */
	public String getVersionBeforeDeploy();
	
	/**
	 * Sets the version before the devices software was deployed (OS, platform, and runpack combos)
	 * @param versionBeforeDeploy version before the device software was deployed
	 */
	public void setVersionBeforeDeploy(String versionBeforeDeploy);
	
	/**
	 * Gets the version after the devices software was deployed (OS, platform, and runpack combos)
	 * return version after the device software was deployed
	 */
	public String getVersionAfterDeploy();
	
	/**
	 * Sets the version after the devices software was deployed (OS, platform, and runpack combos)
	 * @param versionAfterDeploy version after the device software was deployed
	 */
	public void setVersionAfterDeploy(String versionAfterDeploy);
	
	/**
	 * Gets the image set name if there is one
	 */
	public String getImageSetName();

	/**
	 * @param imageSetName set the image set that is associated with this historical record (may be <code>null</code>)
	 */
	public void setImageSetName(String imageSetName);

	/**
	 * Gets the image name if there is one
	 */
	public String getImageName();

	/**
	 * @param imageName set the image that is associated with this historical record (may be <code>null</code>)
	 */
	public void setImageName(String imageName);
	
	/**
	 * Sets the image ID that is associated with this historical record
	 * @param imageID ID of the image
	 */
	public void setImageID(Integer imageID);
	
	/**
	 * Sets the compliance before the devices software was deployed (OS, platform, and runpack combos)
	 * @param compliance compliance before the device software was deployed
	 */
	public void setCompliance(Integer compliance);
	
	/**
	 * Sets the date this device software history record was last modified
	 * @param lastModifiedDate last modified date
	 */
	public void setLastModifiedDate(Date lastModifiedDate);
}
