package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.util.Date;

/**
 * A value holder for one device access log entry. Every field may be null; nothing here checks or
 * converts a value, and equals, hashCode and toString all read the full set of 22 fields.
 */
public class DeviceAccessLogVO extends BaseVO
{
	/**
	 * This must change whenever the serialized shape of the fields changes, or older streams would
	 * be read into a different layout.
	 */
	private static final long serialVersionUID = 2;

	protected Integer deviceAccessLogID;
	protected String displayName;
	protected String actionTaken;
	protected String accessTrigger;
	protected Date createDate;
	protected Integer createUserID;
	protected Integer interceptorLogID;
	protected String comments;
	/**
	 * Held as a Short rather than a boolean, so the field may be null as well as hold any short
	 * value. The class itself gives these values no meaning.
	 */
	protected Short noPrune;
	protected String externalChangeRequestID;
	protected Integer deviceID;
	protected String changeEventData;
	protected String deviceDataCustom1;
	protected String deviceDataCustom2;
	protected String deviceDataCustom3;
	protected String deviceDataCustom4;
	protected String deviceDataCustom5;
	protected String deviceDataCustom6;
	/**
	 * This field is held as a Short, like noPrune, and is stored and compared as it is given, with
	 * no range check.
	 */
	protected Short isConfigChange;
	protected Integer configID;
	protected String configComments;
	protected Date lastModifiedDate;


	//----------------------------------------------------------------------------------------------------
	public DeviceAccessLogVO() {
	}
	

	//----------------------------------------------------------------------------------------------------
	public DeviceAccessLogVO(Integer deviceAccessLogID, String displayName, String actionTaken, String accessTrigger, 
							 Date createDate, Integer createUserID, Integer interceptorLogID, String comments, 
							 Short noPrune, String externalChangeRequestID, Integer deviceID, String changeEventData, 
							 String deviceDataCustom1, String deviceDataCustom2, String deviceDataCustom3, 
							 String deviceDataCustom4, String deviceDataCustom5, String deviceDataCustom6, 
							 Short isConfigChange, Integer configID, String configComments, Date lastModifiedDate) {
		this.deviceAccessLogID = deviceAccessLogID;
		this.displayName = displayName;
		this.actionTaken = actionTaken;
		this.accessTrigger = accessTrigger;
		this.createDate = createDate;
		this.createUserID = createUserID;
		this.interceptorLogID = interceptorLogID;
		this.comments = comments;
		this.noPrune = noPrune;
		this.externalChangeRequestID = externalChangeRequestID;
		this.deviceID = deviceID;
		this.changeEventData = changeEventData;
		this.deviceDataCustom1 = deviceDataCustom1;
		this.deviceDataCustom2 = deviceDataCustom2;
		this.deviceDataCustom3 = deviceDataCustom3;
		this.deviceDataCustom4 = deviceDataCustom4;
		this.deviceDataCustom5 = deviceDataCustom5;
		this.deviceDataCustom6 = deviceDataCustom6;
		this.isConfigChange = isConfigChange;
		this.configID = configID;
		this.configComments = configComments;
		this.lastModifiedDate = lastModifiedDate;
	}
	

	//----------------------------------------------------------------------------------------------------
	public DeviceAccessLogVO (DeviceAccessLogVO otherData) {
		this.deviceAccessLogID = otherData.deviceAccessLogID;
		this.displayName = otherData.displayName;
		this.actionTaken = otherData.actionTaken;
		this.accessTrigger = otherData.accessTrigger;
		this.createDate = otherData.createDate;
		this.createUserID = otherData.createUserID;
		this.interceptorLogID = otherData.interceptorLogID;
		this.comments = otherData.comments;
		this.noPrune = otherData.noPrune;
		this.externalChangeRequestID = otherData.externalChangeRequestID;
		this.deviceID = otherData.deviceID;
		this.changeEventData = otherData.changeEventData;
		this.deviceDataCustom1 = otherData.deviceDataCustom1;
		this.deviceDataCustom2 = otherData.deviceDataCustom2;
		this.deviceDataCustom3 = otherData.deviceDataCustom3;
		this.deviceDataCustom4 = otherData.deviceDataCustom4;
		this.deviceDataCustom5 = otherData.deviceDataCustom5;
		this.deviceDataCustom6 = otherData.deviceDataCustom6;
		this.isConfigChange = otherData.isConfigChange;
		this.configID = otherData.configID;
		this.configComments = otherData.configComments;
		this.lastModifiedDate = otherData.lastModifiedDate;
	}


	/**
	 * Returns the value of field 'deviceAccessLogID'.
	 */
	public Integer getDeviceAccessLogID() {
		return deviceAccessLogID;
	}

	/**
	 * Sets the value of field 'deviceAccessLogID'.
	 *
	 * @param pDeviceAccessLogID The value for field 'deviceAccessLogID'.
	 */
	public void setDeviceAccessLogID(Integer pDeviceAccessLogID) {
		this.deviceAccessLogID = pDeviceAccessLogID;
	}

	/**
	 * Returns the value of field 'displayName'.
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the value of field 'displayName'.
	 *
	 * @param pDisplayName The value for field 'displayName'.
	 */
	public void setDisplayName(String pDisplayName) {
		this.displayName = pDisplayName;
	}

	/**
	 * Returns the value of field 'actionTaken'.
	 */
	public String getActionTaken() {
		return actionTaken;
	}

	/**
	 * Sets the value of field 'actionTaken'.
	 *
	 * @param pActionTaken The value for field 'actionTaken'.
	 */
	public void setActionTaken(String pActionTaken) {
		this.actionTaken = pActionTaken;
	}

	/**
	 * Returns the value of field 'accessTrigger'.
	 */
	public String getAccessTrigger() {
		return accessTrigger;
	}

	/**
	 * Sets the value of field 'accessTrigger'.
	 *
	 * @param pAccessTrigger The value for field 'accessTrigger'.
	 */
	public void setAccessTrigger(String pAccessTrigger) {
		this.accessTrigger = pAccessTrigger;
	}

	/**
	 * Returns the value of field 'createDate'.
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * Sets the value of field 'createDate'.
	 *
	 * @param pCreateDate The value for field 'createDate'.
	 */
	public void setCreateDate(Date pCreateDate) {
		// The setter keeps the given Date object and does not copy it, so later changes to that
		// Date by the caller show up here.
		this.createDate = pCreateDate;
	}

	/**
	 * Returns the value of field 'createUserID'.
	 */
	public Integer getCreateUserID() {
		return createUserID;
	}

	/**
	 * Sets the value of field 'createUserID'.
	 *
	 * @param pCreateUserID The value for field 'createUserID'.
	 */
	public void setCreateUserID(Integer pCreateUserID) {
		this.createUserID = pCreateUserID;
	}

	/**
	 * Returns the value of field 'interceptorLogID'.
	 */
	public Integer getInterceptorLogID() {
		return interceptorLogID;
	}

	/**
	 * Sets the value of field 'interceptorLogID'.
	 *
	 * @param pInterceptorLogID The value for field 'interceptorLogID'.
	 */
	public void setInterceptorLogID(Integer pInterceptorLogID) {
		this.interceptorLogID = pInterceptorLogID;
	}

	/**
	 * Returns the value of field 'comments'.
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * Sets the value of field 'comments'.
	 *
	 * @param pComments The value for field 'comments'.
	 */
	public void setComments(String pComments) {
		this.comments = pComments;
	}

	/**
	 * Returns the value of field 'noPrune'.
	 */
	public Short getNoPrune() {
		return noPrune;
	}

	/**
	 * Sets the value of field 'noPrune'.
	 *
	 * @param pNoPrune The value for field 'noPrune'.
	 */
	public void setNoPrune(Short pNoPrune) {
		this.noPrune = pNoPrune;
	}

	/**
	 * Returns the value of field 'externalChangeRequestID'.
	 */
	public String getExternalChangeRequestID() {
		return externalChangeRequestID;
	}

	/**
	 * Sets the value of field 'externalChangeRequestID'.
	 *
	 * @param pExternalChangeRequestID The value for field
	 * 'externalChangeRequestID'.
	 */
	public void setExternalChangeRequestID(String pExternalChangeRequestID) {
		this.externalChangeRequestID = pExternalChangeRequestID;
	}

	/**
	 * Returns the value of field 'deviceID'.
	 */
	public Integer getDeviceID() {
		return deviceID;
	}

	/**
	 * Sets the value of field 'deviceID'.
	 *
	 * @param pDeviceID The value for field 'deviceID'.
	 */
	public void setDeviceID(Integer pDeviceID) {
		this.deviceID = pDeviceID;
	}

	/**
	 * Returns the value of field 'changeEventData'.
	 */
	public String getChangeEventData() {
		return changeEventData;
	}

	/**
	 * Sets the value of field 'changeEventData'.
	 *
	 * @param pChangeEventData The value for field 'changeEventData'.
	 */
	public void setChangeEventData(String pChangeEventData) {
		this.changeEventData = pChangeEventData;
	}

	/**
	 * Returns the value of field 'deviceDataCustom1'.
	 */
	public String getDeviceDataCustom1() {
		return deviceDataCustom1;
	}

	/**
	 * Sets the value of field 'deviceDataCustom1'.
	 *
	 * @param pDeviceDataCustom1 The value for field
	 * 'deviceDataCustom1'.
	 */
	public void setDeviceDataCustom1(String pDeviceDataCustom1) {
		this.deviceDataCustom1 = pDeviceDataCustom1;
	}

	/**
	 * Returns the value of field 'deviceDataCustom2'.
	 */
	public String getDeviceDataCustom2() {
		return deviceDataCustom2;
	}

	/**
	 * Sets the value of field 'deviceDataCustom2'.
	 *
	 * @param pDeviceDataCustom2 The value for field
	 * 'deviceDataCustom2'.
	 */
	public void setDeviceDataCustom2(String pDeviceDataCustom2) {
		this.deviceDataCustom2 = pDeviceDataCustom2;
	}

	/**
	 * Returns the value of field 'deviceDataCustom3'.
	 */
	public String getDeviceDataCustom3() {
		return deviceDataCustom3;
	}

	/**
	 * Sets the value of field 'deviceDataCustom3'.
	 *
	 * @param pDeviceDataCustom3 The value for field
	 * 'deviceDataCustom3'.
	 */
	public void setDeviceDataCustom3(String pDeviceDataCustom3) {
		this.deviceDataCustom3 = pDeviceDataCustom3;
	}

	/**
	 * Returns the value of field 'deviceDataCustom4'.
	 */
	public String getDeviceDataCustom4() {
		return deviceDataCustom4;
	}

	/**
	 * Sets the value of field 'deviceDataCustom4'.
	 *
	 * @param pDeviceDataCustom4 The value for field
	 * 'deviceDataCustom4'.
	 */
	public void setDeviceDataCustom4(String pDeviceDataCustom4) {
		this.deviceDataCustom4 = pDeviceDataCustom4;
	}

	/**
	 * Returns the value of field 'deviceDataCustom5'.
	 */
	public String getDeviceDataCustom5() {
		return deviceDataCustom5;
	}

	/**
	 * Sets the value of field 'deviceDataCustom5'.
	 *
	 * @param pDeviceDataCustom5 The value for field
	 * 'deviceDataCustom5'.
	 */
	public void setDeviceDataCustom5(String pDeviceDataCustom5) {
		this.deviceDataCustom5 = pDeviceDataCustom5;
	}

	/**
	 * Returns the value of field 'deviceDataCustom6'.
	 */
	public String getDeviceDataCustom6() {
		return deviceDataCustom6;
	}

	/**
	 * Sets the value of field 'deviceDataCustom6'.
	 *
	 * @param pDeviceDataCustom6 The value for field
	 * 'deviceDataCustom6'.
	 */
	public void setDeviceDataCustom6(String pDeviceDataCustom6) {
		this.deviceDataCustom6 = pDeviceDataCustom6;
	}

	/**
	 * Returns the value of field 'isConfigChange'.
	 */
	public Short getIsConfigChange() {
		return isConfigChange;
	}

	/**
	 * Sets the value of field 'isConfigChange'.
	 *
	 * @param pIsConfigChange The value for field 'isConfigChange'.
	 */
	public void setIsConfigChange(Short pIsConfigChange) {
		this.isConfigChange = pIsConfigChange;
	}

	/**
	 * Returns the value of field 'configID'.
	 */
	public Integer getConfigID() {
		return configID;
	}

	/**
	 * Sets the value of field 'configID'.
	 *
	 * @param pConfigID The value for field 'configID'.
	 */
	public void setConfigID(Integer pConfigID) {
		this.configID = pConfigID;
	}

	/**
	 * Returns the value of field 'configComments'.
	 */
	public String getConfigComments() {
		return configComments;
	}

	/**
	 * Sets the value of field 'configComments'.
	 *
	 * @param pConfigComments The value for field 'configComments'.
	 */
	public void setConfigComments(String pConfigComments) {
		this.configComments = pConfigComments;
	}

	/**
	 * Returns the value of field 'lastModifiedDate'.
	 */
	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	/**
	 * Sets the value of field 'lastModifiedDate'.
	 *
	 * @param pLastModifiedDate The value for field 'lastModifiedDate'.
	 */
	public void setLastModifiedDate(Date pLastModifiedDate) {
		// This also stores the caller's Date object itself, and nothing in this class updates it
		// when other fields change.
		this.lastModifiedDate = pLastModifiedDate;
	}


	/**
	 * toString method: creates a String representation of the object
	 * @return the String representation
	 */
	public String toString()
	{
		// 500 is only the starting capacity; the buffer grows past it when long text fields such
		// as changeEventData or comments are appended.
		StringBuffer str = new StringBuffer(500);
		// Null fields print as the word null, so absent values still show up in the output.
		str.append('{');
		str.append("deviceAccessLogID=").append(this.deviceAccessLogID);
		str.append(" displayName=").append(this.displayName);
		str.append(" actionTaken=").append(this.actionTaken);
		str.append(" accessTrigger=").append(this.accessTrigger);
		// Dates are printed through Date.toString, which uses the default time zone of the running
		// JVM.
		str.append(" createDate=").append(this.createDate);
		str.append(" createUserID=").append(this.createUserID);
		str.append(" interceptorLogID=").append(this.interceptorLogID);
		str.append(" comments=").append(this.comments);
		str.append(" noPrune=").append(this.noPrune);
		str.append(" externalChangeRequestID=").append(this.externalChangeRequestID);
		str.append(" deviceID=").append(this.deviceID);
		str.append(" changeEventData=").append(this.changeEventData);
		str.append(" deviceDataCustom1=").append(this.deviceDataCustom1);
		str.append(" deviceDataCustom2=").append(this.deviceDataCustom2);
		str.append(" deviceDataCustom3=").append(this.deviceDataCustom3);
		str.append(" deviceDataCustom4=").append(this.deviceDataCustom4);
		str.append(" deviceDataCustom5=").append(this.deviceDataCustom5);
		str.append(" deviceDataCustom6=").append(this.deviceDataCustom6);
		str.append(" isConfigChange=").append(this.isConfigChange);
		str.append(" configID=").append(this.configID);
		str.append(" configComments=").append(this.configComments);
		str.append(" lastModifiedDate=").append(this.lastModifiedDate);
		str.append('}');
		return str.toString();
	}


	/**
	 * equals method: compares this VO object with another
	 * @param pOther Object, the other object to compare with
	 * @return boolean, true if the other object is equal to this one
	 */
	public boolean equals(Object pOther)
	{
		boolean result;
		// instanceof is false for null, so equals(null) returns false without reaching any field.
		// A subclass instance also passes this test, so the check is not symmetric if a subclass
		// adds fields of its own.
		if (pOther instanceof DeviceAccessLogVO == false) {
			result = false;
		}
		else {
			DeviceAccessLogVO that = (DeviceAccessLogVO) pOther;
			// The do-while(false) runs once and gives each failed field check a break to jump out,
			// so the first mismatch ends the comparison and leaves result false.
			do { // dummy do-while to support breaks
				// Field comparison goes through RenditionUtil.eq rather than calling equals on the
				// field, so the null case is left to that helper.
				if (RenditionUtil.eq(this.deviceAccessLogID, that.deviceAccessLogID) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.displayName, that.displayName) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.actionTaken, that.actionTaken) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.accessTrigger, that.accessTrigger) == false) {
					result = false;
					break;
				}
				// Dates compare by value here, so two log entries with the same instant but
				// distinct Date objects still match.
				if (RenditionUtil.eq(this.createDate, that.createDate) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.createUserID, that.createUserID) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.interceptorLogID, that.interceptorLogID) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.comments, that.comments) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.noPrune, that.noPrune) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.externalChangeRequestID, that.externalChangeRequestID) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.deviceID, that.deviceID) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.changeEventData, that.changeEventData) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.deviceDataCustom1, that.deviceDataCustom1) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.deviceDataCustom2, that.deviceDataCustom2) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.deviceDataCustom3, that.deviceDataCustom3) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.deviceDataCustom4, that.deviceDataCustom4) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.deviceDataCustom5, that.deviceDataCustom5) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.deviceDataCustom6, that.deviceDataCustom6) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.isConfigChange, that.isConfigChange) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.configID, that.configID) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.configComments, that.configComments) == false) {
					result = false;
					break;
				}
				if (RenditionUtil.eq(this.lastModifiedDate, that.lastModifiedDate) == false) {
					result = false;
					break;
				}
				// This is reached only when all 22 fields matched, so two objects whose fields are
				// all null are equal.
				result = true;
			}
			while (false);
		}
		return result;
	}
	

	/**
	 * hashCode method: returns a hash code computed from all fields
	 * @return int, the object's hash code 
	 */
	public int hashCode()
	{
		// Each step multiplies the running value by 37 and adds the next field's hash, with 0 for
		// null. For example, with only deviceAccessLogID set to 5, the first step gives 37 * 17 +
		// 5 = 634, and each later null field multiplies that by 37. The int arithmetic wraps on
		// overflow, which leaves the hash valid.
		int result = 17;
		// The order of these lines is part of the hash value: swapping two fields changes the
		// result for the same data.
		result = 37 * result + (this.deviceAccessLogID != null ? this.deviceAccessLogID.hashCode() : 0);
		result = 37 * result + (this.displayName != null ? this.displayName.hashCode() : 0);
		result = 37 * result + (this.actionTaken != null ? this.actionTaken.hashCode() : 0);
		result = 37 * result + (this.accessTrigger != null ? this.accessTrigger.hashCode() : 0);
		result = 37 * result + (this.createDate != null ? this.createDate.hashCode() : 0);
		result = 37 * result + (this.createUserID != null ? this.createUserID.hashCode() : 0);
		result = 37 * result + (this.interceptorLogID != null ? this.interceptorLogID.hashCode() : 0);
		result = 37 * result + (this.comments != null ? this.comments.hashCode() : 0);
		result = 37 * result + (this.noPrune != null ? this.noPrune.hashCode() : 0);
		result = 37 * result + (this.externalChangeRequestID != null ? this.externalChangeRequestID.hashCode() : 0);
		result = 37 * result + (this.deviceID != null ? this.deviceID.hashCode() : 0);
		result = 37 * result + (this.changeEventData != null ? this.changeEventData.hashCode() : 0);
		result = 37 * result + (this.deviceDataCustom1 != null ? this.deviceDataCustom1.hashCode() : 0);
		result = 37 * result + (this.deviceDataCustom2 != null ? this.deviceDataCustom2.hashCode() : 0);
		result = 37 * result + (this.deviceDataCustom3 != null ? this.deviceDataCustom3.hashCode() : 0);
		result = 37 * result + (this.deviceDataCustom4 != null ? this.deviceDataCustom4.hashCode() : 0);
		result = 37 * result + (this.deviceDataCustom5 != null ? this.deviceDataCustom5.hashCode() : 0);
		result = 37 * result + (this.deviceDataCustom6 != null ? this.deviceDataCustom6.hashCode() : 0);
		result = 37 * result + (this.isConfigChange != null ? this.isConfigChange.hashCode() : 0);
		result = 37 * result + (this.configID != null ? this.configID.hashCode() : 0);
		result = 37 * result + (this.configComments != null ? this.configComments.hashCode() : 0);
		result = 37 * result + (this.lastModifiedDate != null ? this.lastModifiedDate.hashCode() : 0);
		return result;
	}
	
	
}
