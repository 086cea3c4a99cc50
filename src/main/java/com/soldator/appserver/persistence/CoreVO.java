/*
 * Holds the stored description of one core as a serializable value object: its ID and name, the
 * hostname and RMI port of the core, the hostname and port of its database, a master setting, a
 * timezone offset, a status, replication credentials, comments, a last-modified date and a realm
 * name. State is read and written through plain getters and setters. Status alone is exposed both
 * as a CoreStatus and as text. equals and hashCode cover all fifteen fields, while compareTo
 * orders by core ID only.
 */
package com.soldator.appserver.persistence;

import com.soldator.distributed.CoreStatus;
import com.soldator.util.RenditionUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * Fields are protected, so subclasses can read them directly, and the copy constructor and equals
 * use them without going through the getters.
 */
public class CoreVO extends BaseVO implements Serializable, Comparable<CoreVO>{
	protected Integer		m_coreID;
	protected String		m_name;
	protected String		m_databaseIdentifier;
	protected String		m_coreHostname;
	protected Integer		m_coreRMIPort;
	protected String		m_databaseHostname;
	protected Integer		m_databasePort;
	protected Short			m_isMasterDef;
	protected Integer		m_timezoneOffset;
	/**
	 * Kept as a CoreStatus object. setStatus(String) converts text through
	 * CoreStatus.toCoreStatus, and getStatus returns the object's toString form.
	 */
	protected CoreStatus 	m_status;
	protected String		m_replicationAdminUser;
	protected String		m_replicationPassword;
	protected String		m_comments;
	protected Date			m_lastModifiedDate;
	protected String		m_realmName;
	
	/**
	 * Leaves every field null, so callers must fill it through the setters. getStatus,
	 * getLocalizedStatus and compareTo dereference fields directly and need those fields set
	 * first.
	 */
	public CoreVO(){
		
	}
	
	/**
	 * Copy constructor
	 * @param that
	 */
	public CoreVO(CoreVO that)
	{
		super(that);
		m_coreID = that.m_coreID;
		m_name = that.m_name;
		m_databaseIdentifier = that.m_databaseIdentifier;
		m_coreHostname = that.m_coreHostname;
		m_coreRMIPort = that.m_coreRMIPort;
		m_databaseHostname = that.m_databaseHostname;
		m_databasePort = that.m_databasePort;
		m_isMasterDef = that.m_isMasterDef; 
		m_timezoneOffset = that.m_timezoneOffset;
		m_status = that.m_status;
		m_replicationAdminUser = that.m_replicationAdminUser;
		m_replicationPassword = that.m_replicationPassword;
		m_comments = that.m_comments;
		// Date is mutable, so the copy gets its own instance with the same millisecond value, and
		// a later setTime on either object leaves the other unchanged. Every other field is
		// assigned by reference.
		m_lastModifiedDate = (that.m_lastModifiedDate==null) ? null : new Date(that.m_lastModifiedDate.getTime());
		m_realmName = that.m_realmName;
	}

	public Integer getCoreID() {
		return m_coreID;
	}

	public void setCoreID(Integer coreID) {
		m_coreID = coreID;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getDatabaseIdentifier() {
		return m_databaseIdentifier;
	}

	public void setDatabaseIdentifier(String databaseIdentifier) {
		m_databaseIdentifier = databaseIdentifier;
	}

	public String getCoreHostname() {
		return m_coreHostname;
	}

	public void setCoreHostname(String coreHostname) {
		m_coreHostname = coreHostname;
	}

	public Integer getCoreRMIPort() {
		return m_coreRMIPort;
	}

	public void setCoreRMIPort(Integer coreRMIPort) {
		m_coreRMIPort = coreRMIPort;
	}

	public String getDatabaseHostname() {
		return m_databaseHostname;
	}

	public void setDatabaseHostname(String databaseHostname) {
		m_databaseHostname = databaseHostname;
	}

	public Integer getDatabasePort() {
		return m_databasePort;
	}

	public void setDatabasePort(Integer databasePort) {
		m_databasePort = databasePort;
	}

	public Short getIsMasterDef() {
		return m_isMasterDef;
	}

	public void setIsMasterDef(Short isMasterDef) {
		m_isMasterDef = isMasterDef;
	}

	public Integer getTimezoneOffset() {
		return m_timezoneOffset;
	}

	public void setTimezoneOffset(Integer timezoneOffset) {
		m_timezoneOffset = timezoneOffset;
	}

	public String getStatus() {
		// Needs a status to be set, because toString is called on the field directly. toString of
		// the whole object prints a missing status as null instead.
		return m_status.toString();
	}
	
	public CoreStatus getCoreStatus() {
		return m_status;
	}

	public void setStatus(String status) {
		// Whatever CoreStatus.toCoreStatus returns for the given text is stored unchanged,
		// including for text it does not recognise.
		m_status = CoreStatus.toCoreStatus(status);
	}
	
	public void setCoreStatus(CoreStatus status) {
		m_status = status;
	}

	public String getLocalizedStatus() {
		// Has the same precondition as getStatus: the text comes from toLocalizedString on the
		// status that is currently set.
		return m_status.toLocalizedString();
	}

	public String getReplicationAdminUser() {
		return m_replicationAdminUser;
	}

	public void setReplicationAdminUser(String replicationAdminUser) {
		m_replicationAdminUser = replicationAdminUser;
	}

	public String getReplicationPassword() {
		return m_replicationPassword;
	}

	public void setReplicationPassword(String replicationPassword) {
		m_replicationPassword = replicationPassword;
	}

	public String getComments() {
		return m_comments;
	}

	public void setComments(String comments) {
		m_comments = comments;
	}

	public Date getLastModifiedDate() {
		return m_lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		// Stores the caller's Date itself, so later changes to that Date show through this object.
		// The copy constructor, by contrast, makes its own Date.
		m_lastModifiedDate = lastModifiedDate;
	}

	/**
	 * A null or empty realm name is reported as "Default Realm"; the field is left unchanged.
	 */
	public String getRealmName() {
		if(m_realmName == null || m_realmName.equals("")){
			//Fall back to a default name when the realm name is empty
			return "Default Realm";
		}
		
		return m_realmName;
	}

	public void setRealmName(String realmName) {
		m_realmName = realmName;
	}

	public String toString()
	{
		// 500 is only the starting capacity; StringBuffer grows past it when the values are
		// longer.
		StringBuffer	sb = new StringBuffer(500);	
		
		sb.append('{');
		sb.append("CoreID=").append(m_coreID);
		sb.append(" Name=").append(m_name);
		sb.append(" DatabaseIdentifier=").append(m_databaseIdentifier);
		sb.append(" CoreHostname=").append(m_coreHostname);
		sb.append(" CoreRMIPort=").append(m_coreRMIPort);
		sb.append(" DatabaseHostname=").append(m_databaseHostname);		
		sb.append(" DatabasePort=").append(m_databasePort);	
		sb.append(" IsMasterDef=").append(m_isMasterDef);	
		sb.append(" TimezoneOffset=").append(m_timezoneOffset);
		// append(Object) writes a null reference as the text null, so this line works even when no
		// status is set.
		sb.append(" Status=").append(m_status);	
		sb.append(" ReplicationAdminUser=").append(m_replicationAdminUser);	
		sb.append(" ReplicationPassword=").append(m_replicationPassword);			
		sb.append(" Comments=").append(m_comments);	
		sb.append(" LastModifiedDate=").append(m_lastModifiedDate);
		// Appends the raw field, so a null or empty realm appears as such here rather than as the
		// default that getRealmName reports.
		sb.append(" RealmName=").append(m_realmName);
		sb.append('}');
		
		return sb.toString();

	}
	
	/**
	 * Any argument that is not a CoreVO, null included, fails the instanceof test, while
	 * subclasses pass it. Fields are then checked in declaration order through RenditionUtil.eq,
	 * and the first mismatch returns false.
	 */
	public boolean equals(Object pOther)
	{
		// handle null
		if(!(pOther instanceof CoreVO)){
			return false;
		}
		
		CoreVO that = (CoreVO)pOther;
		
		// fields are compared by value, not by identity
		
		if(!RenditionUtil.eq(m_coreID, that.m_coreID)){
			return false;
		}
		
		if(!RenditionUtil.eq(m_name, that.m_name)){
			return false;
		}
		
		if(!RenditionUtil.eq(m_databaseIdentifier , that.m_databaseIdentifier)){
			return false;
		}
		
		if(!RenditionUtil.eq(m_coreHostname, that.m_coreHostname)){
			return false;
		}
		
		if(!RenditionUtil.eq(m_coreRMIPort, that.m_coreRMIPort)){
			return false;
		}
		
		if(!RenditionUtil.eq(m_databaseHostname, that.m_databaseHostname)){
			return false;
		}
		
		if(!RenditionUtil.eq(m_databasePort, that.m_databasePort)){
			return false;
		}
		
		if(!RenditionUtil.eq(m_isMasterDef, that.m_isMasterDef)){
			return false;
		}
		
		if(!RenditionUtil.eq(m_timezoneOffset, that.m_timezoneOffset)){
			return false;
		}
		
		if(!RenditionUtil.eq(m_status, that.m_status)){
			return false;
		}
		
		if(!RenditionUtil.eq(m_replicationAdminUser, that.m_replicationAdminUser)){
			return false;
		}
		
		if(!RenditionUtil.eq(m_replicationPassword, that.m_replicationPassword)){
			return false;
		}
		
		if(!RenditionUtil.eq(m_comments, that.m_comments)){
			return false;
		}
		
		if(!RenditionUtil.eq(m_lastModifiedDate, that.m_lastModifiedDate)){
			return false;
		}
		
		// Compares the raw realm fields, not the defaulted value that getRealmName returns.
		if(!RenditionUtil.eq(m_realmName, that.m_realmName)){
			return false;
		}
		
		return true;
	}
	
	public int hashCode()
	{
		// Starts at 17, and for each field in the same order as equals multiplies by 37 and adds
		// that field's hash, or 0 for null. Example: with m_coreID 5, the first step gives 37*17+5
		// = 634. Each later field multiplies the total again, and int overflow simply wraps
		// around.
		int result = 17; // 17 is prime
		result = 37 *result + (m_coreID != null ? m_coreID.hashCode(): 0);
		result = 37 *result + (m_name != null ? m_name.hashCode(): 0);
		result = 37 *result + (m_databaseIdentifier != null ? m_databaseIdentifier.hashCode(): 0);
		result = 37 *result + (m_coreHostname != null ? m_coreHostname.hashCode(): 0);
		result = 37 *result + (m_coreRMIPort != null ? m_coreRMIPort.hashCode(): 0);
		result = 37 *result + (m_databaseHostname != null ? m_databaseHostname.hashCode(): 0);
		result = 37 *result + (m_databasePort != null ? m_databasePort.hashCode(): 0);
		result = 37 *result + (m_isMasterDef != null ? m_isMasterDef.hashCode(): 0);
		result = 37 *result + (m_timezoneOffset != null ? m_timezoneOffset.hashCode(): 0);
		result = 37 *result + (m_status != null ? m_status.hashCode(): 0);		
		result = 37 *result + (m_replicationAdminUser != null ? m_replicationAdminUser.hashCode(): 0);
		result = 37 *result + (m_replicationPassword != null ? m_replicationPassword.hashCode(): 0);
		result = 37 *result + (m_comments != null ? m_comments.hashCode(): 0);
		result = 37 *result + (m_lastModifiedDate != null ? m_lastModifiedDate.hashCode(): 0);
		result = 37 *result + (m_realmName != null ? m_realmName.hashCode(): 0);
		
		return result;
	}
	
	@Override
	public int compareTo(CoreVO coreVo) {
		// Orders ascending by core ID alone, so sorted collections treat cores with the same ID as
		// duplicates whatever their other fields hold. Both IDs must be non-null, since
		// getCoreID() is dereferenced for the comparison.
		return this.getCoreID().compareTo(coreVo.getCoreID());
	}
	
}
