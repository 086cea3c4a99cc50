/*
 * Serializable value object for a site: ID, name, owning and managing core IDs, comments, realm
 * name, device group ID and last-modified date. The copy constructor calls the BaseVO copy
 * constructor first, then copies each field. equals and hashCode cover the same eight fields.
 * getRealmName maps an empty realm to null, while the field, toString, equals and hashCode all see
 * the raw value.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.io.Serializable;
import java.util.Date;

public class SiteVO extends BaseVO implements Serializable
{
    /**
     * Fields are protected, so subclasses read and write them directly, bypassing the getters,
     * including getRealmName's empty-to-null mapping.
     */
    protected Integer m_siteID;
    protected String m_name;
    protected Integer m_owningCoreID;
    protected Integer m_managingCoreID;
    protected String m_comments;
    protected String m_realmName;
    protected Integer m_deviceGroupID;
    protected Date m_lastModifiedDate;

    public SiteVO()
    {

    }

    public SiteVO(SiteVO that)
    {
        super(that);
        m_siteID = that.m_siteID;
        m_name = that.m_name;
        m_owningCoreID = that.m_owningCoreID;
        m_managingCoreID = that.m_managingCoreID;
        m_comments = that.m_comments;
        m_realmName = that.m_realmName;
        m_deviceGroupID = that.m_deviceGroupID;
        // The date is cloned into a new Date so setTime on one copy leaves the other alone. Null
        // stays null.
        m_lastModifiedDate = that.m_lastModifiedDate == null ? null : new Date(that.m_lastModifiedDate.getTime());
    }

    public Integer getSiteID()
    {
        return m_siteID;
    }

    public void setSiteID(Integer siteID)
    {
        m_siteID = siteID;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public Integer getOwningCoreID()
    {
        return m_owningCoreID;
    }

    public void setOwningCoreID(Integer owningCoreID)
    {
        m_owningCoreID = owningCoreID;
    }

    public Integer getManagingCoreID()
    {
        return m_managingCoreID;
    }

    public void setManagingCoreID(Integer managingCoreID)
    {
        m_managingCoreID = managingCoreID;
    }

    public String getComments()
    {
        return m_comments;
    }

    public void setComments(String comments)
    {
        m_comments = comments;
    }
    /**
     * Returns null for an empty realm name without changing the field, so a getter call leaves
     * state alone. equals and hashCode can still tell "" apart from null.
     */
    public String getRealmName() {
    	if((m_realmName != null) && (m_realmName.equals(""))){
    		return null;
    	}
    	else
        return m_realmName;
    }

    public void setRealmName(String realmName) {
        m_realmName = realmName;
    }

    public Integer getDeviceGroupID() {
        return m_deviceGroupID;
    }

    public void setDeviceGroupID(Integer deviceGroupID) {
        m_deviceGroupID = deviceGroupID;
    }

    public Date getLastModifiedDate()
    {
        return m_lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate)
    {
        m_lastModifiedDate = lastModifiedDate;
    }

    public String toString()
    {
        // Starts with 500 chars of capacity. Prints the raw realm, so an empty realm shows as
        // "RealmName=" and not null. LastModifiedDate is printed before RealmName, out of field
        // order.
        StringBuffer sb = new StringBuffer(500);
        sb.append('{');
        sb.append("SiteID=" ).append(m_siteID);
        sb.append(" Name=").append(m_name);
        sb.append(" OwningCoreID=").append(m_owningCoreID);
        sb.append(" ManagingCoreID=").append(m_managingCoreID);
        sb.append(" Comments=").append(m_comments);
        sb.append(" LastModifiedDate=").append(m_lastModifiedDate);
        sb.append(" RealmName=").append(m_realmName);
        sb.append(" DeviceGroupID=").append(m_deviceGroupID);
        sb.append('}');
        return sb.toString();
    }

    public boolean equals(Object pOther)
    {
        // A null argument or any non-SiteVO yields false. Otherwise the fields are checked one by
        // one, returning false at the first mismatch.
        if (!(pOther instanceof SiteVO))
            return false;
        SiteVO that = (SiteVO) pOther;

        if (!RenditionUtil.eq(m_siteID, that.m_siteID))
            return false;
        if (!RenditionUtil.eq(m_name, that.m_name))
            return false;
        if (!RenditionUtil.eq(m_owningCoreID, that.m_owningCoreID))
            return false;
        if (!RenditionUtil.eq(m_managingCoreID, that.m_managingCoreID))
            return false;
        if (!RenditionUtil.eq(m_comments, that.m_comments))
            return false;
        if (!RenditionUtil.eq(m_realmName, that.m_realmName))
            return false;
        if (!RenditionUtil.eq(m_deviceGroupID, that.m_deviceGroupID))
            return false;
        if (!RenditionUtil.eq(m_lastModifiedDate, that.m_lastModifiedDate))
            return false;

        return true;
    }

    public int hashCode()
    {
        // Same 17/37 scheme over the same eight fields as equals, with 0 for null. With m_siteID
        // 3, the first step gives 37*17+3 = 632, and each later null field just multiplies by 37,
        // wrapping on int overflow.
        int result = 17;
        result = 37 * result + (m_siteID != null ? m_siteID.hashCode() : 0);
        result = 37 * result + (m_name != null ? m_name.hashCode() : 0);
        result = 37 * result + (m_owningCoreID != null ? m_owningCoreID.hashCode() : 0);
        result = 37 * result + (m_managingCoreID != null ? m_managingCoreID.hashCode() : 0);
        result = 37 * result + (m_comments != null ? m_comments.hashCode() : 0);
        result = 37 * result + (m_realmName != null ? m_realmName.hashCode() : 0);
        result = 37 * result + (m_deviceGroupID != null ? m_deviceGroupID.hashCode() : 0);
        result = 37 * result + (m_lastModifiedDate != null ? m_lastModifiedDate.hashCode() : 0);
        return result;
    }
}
