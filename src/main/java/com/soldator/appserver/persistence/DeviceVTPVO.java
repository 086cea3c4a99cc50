/*
 * Plain value object for one device's VTP settings: domain name, versions, VLAN counts, modes,
 * digest and audit fields. Setters only store values and getters only return them, with no
 * validation or change tracking. equals compares every field except the description, and toString
 * prints all fields on one line.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.util.Date;

/**
 * This entity represents VTP data retrieved from a vmps device.
 */
public class DeviceVTPVO extends BaseVO
{
  /**
   * Fixed serialVersionUID that Java serialization checks when it reads instances back.
   */
  private static final long serialVersionUID = 20090527L;

  /**
   * Record ID, compared first in equals.
   */
  private Integer  deviceVTPID;
	private Integer  deviceID;
	private String   domainName;
	private String   vtpVersion;
	/**
	 * A Short holds only -32768 to 32767, so wider values must be range-checked before they are
	 * set.
	 */
	private Short    configurationVersion;
	private Integer  maxVLANNumber;
	/**
	 * toString prints this under the label "Number of Existing VLANs".
	 */
	private Integer  currentVLANNumber;
	private String   operatingMode;
	private String   pruningMode;
	private String   vtpV2Mode;
	private String   vtpTrapsGeneration;
	/**
	 * Kept as whatever text the caller supplies; nothing here computes or checks it.
	 */
	private String   md5Digest;
	private Integer  lastModifiedUserID;
	private Date _lastModifiedDate;
	/**
	 * Left out of equals, so two records that differ only here compare equal; toString still
	 * prints it.
	 */
	private String _description;

	public Integer getDeviceVTPID()
	{
		return deviceVTPID;
	}
	
	/**
	 * Like every setter here, it stores the value unchanged, null included.
	 */
	public void setDeviceVTPID(Integer deviceVTPID)
	{
		this.deviceVTPID = deviceVTPID;
	}
	
	public Integer getDeviceID()
	{
		return deviceID;
	}
	
	public void setDeviceID(Integer deviceID)
	{
		this.deviceID = deviceID;
	}
	
	public String getDomainName()
	{
		return domainName;
	}
	
	public void setDomainName(String domainName)
	{
		this.domainName = domainName;
	}
	
	public String getVtpVersion()
	{
		return vtpVersion;
	}
	
	public void setVtpVersion(String vtpVersion)
	{
		this.vtpVersion = vtpVersion;
	}
	
	public Short getConfigurationVersion()
	{
		return configurationVersion;
	}
	
	public void setConfigurationVersion(Short configurationVersion)
	{
		this.configurationVersion = configurationVersion;
	}
	
	public Integer getMaxVLANNumber()
	{
		return maxVLANNumber;
	}
	
	public void setMaxVLANNumber(Integer maxVLANNumber)
	{
		this.maxVLANNumber = maxVLANNumber;
	}
	
	public Integer getCurrentVLANNumber()
	{
		return currentVLANNumber;
	}
	
	public void setCurrentVLANNumber(Integer currentVLANNumber)
	{
		this.currentVLANNumber = currentVLANNumber;
	}
	
	public String getOperatingMode()
	{
		return operatingMode;
	}
	
	public void setOperatingMode(String operatingMode)
	{
		this.operatingMode = operatingMode;
	}
	
	public String getPruningMode()
	{
		return pruningMode;
	}
	
	public void setPruningMode(String pruningMode)
	{
		this.pruningMode = pruningMode;
	}
	
	public String getVtpV2Mode()
	{
		return vtpV2Mode;
	}
	
	public void setVtpV2Mode(String vtpV2Mode)
	{
		this.vtpV2Mode = vtpV2Mode;
	}
	
	public String getVtpTrapsGeneration()
	{
		return vtpTrapsGeneration;
	}
	
	public void setVtpTrapsGeneration(String vtpTrapsGeneration)
	{
		this.vtpTrapsGeneration = vtpTrapsGeneration;
	}
	
	public String getMd5Digest()
	{
		return md5Digest;
	}
	
	public void setMd5Digest(String md5Digest)
	{
		this.md5Digest = md5Digest;
	}
	
	public Integer getLastModifiedUserID()
	{
		return lastModifiedUserID;
	}
	
	public void setLastModifiedUserID(Integer lastModifiedUserID)
	{
		this.lastModifiedUserID = lastModifiedUserID;
	}
	
	public Date getLastModifiedDate()
	{
		return _lastModifiedDate;
	}
	
	public void setLastModifiedDate(Date lastModifiedDate)
	{
		this._lastModifiedDate = lastModifiedDate;
	}
	
	public String getDescription()
	{
		return _description;
	}
	
	public void setDescription(String description)
	{
		this._description = description;
	}
	
	/**
	 * Builds one line of label=value pairs through the getters, so a subclass that overrides a
	 * getter changes the output; null fields print as "null".
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("DeviceVTPID=")      .append(this.getDeviceVTPID());
		sb.append(" DeviceID=")        .append(this.getDeviceID());
		sb.append(" DomainName=")      .append(this.getDomainName());
		sb.append(" VTP Version=")     .append(this.getVtpVersion());
		sb.append(" Configuration Version=").append(this.getConfigurationVersion());
		sb.append(" MaxVLAN=")         .append(this.getMaxVLANNumber());
		sb.append(" Number of Existing VLANs=")   .append(this.getCurrentVLANNumber());
		sb.append(" OperatingMode=")   .append(this.getOperatingMode());
		sb.append(" PruningMode=")     .append(this.getPruningMode());
		sb.append(" VTP V2 Mode=")     .append(this.getVtpV2Mode());
		sb.append(" VTP Trap Generator=").append(this.getVtpTrapsGeneration());
		sb.append(" MD5 Digest=")      .append(this.getMd5Digest());
		sb.append(" LastModifiedUserID=").append(this.getLastModifiedUserID());
		sb.append(" LastModifiedDate=").append(this.getLastModifiedDate());
		sb.append(" Description=").append(this.getDescription());
		return sb.toString();
	}

	  public boolean equals( Object obj )
	  {
	    // instanceof rejects null and every class that is not this one or a subclass.
	    if(!(obj instanceof DeviceVTPVO)) 
	    { 
        return false; 
	    }
	    
	    DeviceVTPVO that = (DeviceVTPVO)obj;
	    // Fields are compared through the getters in turn, and the first mismatch ends the check.
	    if(!RenditionUtil.eq( this.getDeviceVTPID(), that.getDeviceVTPID()))
	    {
	    	return false;
	    }
	    
	    if(!RenditionUtil.eq( this.getDeviceID(), that.getDeviceID()))
	    {
	    	return false;
	    }
	    
	    if(!RenditionUtil.eq( this.getDomainName(), that.getDomainName()))
	    {
	    	return false;
	    }
	 
	    if(!RenditionUtil.eq( this.getVtpVersion(), that.getVtpVersion()))
	    {
	    	return false;
	    }
	    
	    if(!RenditionUtil.eq( this.getConfigurationVersion(), that.getConfigurationVersion()))
	    {
	    	return false;
	    }
	 
	    if(!RenditionUtil.eq( this.getMaxVLANNumber(), that.getMaxVLANNumber()))
	    {
	    	return false;
	    }
	   
	    if(!RenditionUtil.eq( this.getCurrentVLANNumber(), that.getCurrentVLANNumber()))
	    {
	    	return false;
	    }
	 
	    if(!RenditionUtil.eq( this.getOperatingMode(), that.getOperatingMode()))
	    {
	    	return false;
	    }
	 
	    if(!RenditionUtil.eq( this.getPruningMode(), that.getPruningMode()))
	    {
	    	return false;
	    }
	    
	    if(!RenditionUtil.eq( this.getVtpV2Mode(), that.getVtpV2Mode()))
	    {
	    	return false;
	    }
	    
	    if(!RenditionUtil.eq( this.getVtpTrapsGeneration(), that.getVtpTrapsGeneration()))
	    {
	    	return false;
	    }
	    
	    if(!RenditionUtil.eq( this.getMd5Digest(), that.getMd5Digest()))
	    {
	    	return false;
	    }
	    
	    // The audit date and user are part of equality, so the same VTP settings modified at
	    // different times are unequal.
	    if(!RenditionUtil.eq( this.getLastModifiedDate(), that.getLastModifiedDate()))
	    {
	    	return false;
	    }
	    
	    if(!RenditionUtil.eq( this.getLastModifiedUserID(), that.getLastModifiedUserID()))
	    {
	    	return false;
	    }
	    
	    // Reached only when all fourteen compared fields match.
	    return true;
	  }


}
