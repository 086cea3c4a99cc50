package com.soldator.appserver.persistence;

import com.soldator.util.Constants;
import com.soldator.util.RenditionUtil;

import java.util.Date;

/**
 * The Value Object for the SatelliteEJB.
 * <br>
 */

public class SatelliteVO extends BaseVO {

    /**
     * Satellite row; realmName and iPSpaceName are filled in for the UI only and are not
     * persisted, yet equals and hashCode still include them.
     */
    private Integer satelliteID;
    private String satelliteName;
    private Integer satelliteRealmID;
    private String gateway;
    private String gWAddress;
    private Short status;
    private Date lastModifiedDate;

    // Non-persistent fields used by the UI

    // The realm name corresponding to the satelliteRealmID.
    // This is non-persistent data used only for display purposes on the UI.
    // Note that a realm could have been deleted since this row
    // in the satellite table was last updated, so there may not be a
    // realm name.
    private String realmName;

    // The iPSpace name corresponding to the realm.
    // This is non-persistent data used only for display purposes on the UI.
    // Note that a realm could have been deleted since this row
    // in the satellite table was last updated, so there may not be a
    // iPSpace name.
    private String iPSpaceName;

    /**
     * Create an empty SatelliteVO.
     */
    public SatelliteVO() {
    }

    /**
     * Create a copy SatelliteVO.
     */
    public SatelliteVO(SatelliteVO that) {
        this.satelliteID = that.satelliteID;
        this.satelliteName = that.satelliteName;
        this.satelliteRealmID = that.satelliteRealmID;
        this.gateway = that.gateway;
        this.gWAddress = that.gWAddress;
        // Copies the raw status, so a null status stays null in the copy even though getStatus
        // reports it as Constants.TRUE.
        this.status = that.status;
        this.lastModifiedDate = that.lastModifiedDate;
        this.realmName = that.realmName;
        this.iPSpaceName = that.iPSpaceName;
    }

    /**
     * Set the satellite ID.
     */
    public void setSatelliteID(Integer satelliteID_) {
        satelliteID = satelliteID_;
    }

    /**
     * Get the satellite ID.
     */
    public Integer getSatelliteID() {
        return satelliteID;
    }

    /**
     * Set the satellite name.
     */
    public void setSatelliteName(String satelliteName_) {
        satelliteName = satelliteName_;
    }

    /**
     * Get the satellite name.
     */
    public String getSatelliteName() {
        return satelliteName;
    }

    /**
     * Set the satellite realm ID.
     */
    public void setSatelliteRealmID(Integer satelliteRealmID_) {
        satelliteRealmID = satelliteRealmID_;
    }

    /**
     * Get the satellite realm ID.
     */
    public Integer getSatelliteRealmID() {
        return satelliteRealmID;
    }

    /**
     * Set the satellite gateway.
     */
    public void setGateway(String gateway_) {
        gateway = gateway_;
    }

    /**
     * Get the gateway.
     */
    public String getGateway() {
        return gateway;
    }

    /**
     * Set the gateway address.
     */
    public void setGWAddress(String gWAddress_) {
        gWAddress = gWAddress_;
    }

    /**
     * Get the gateway address.
     */
    public String getGWAddress() {
        return gWAddress;
    }

    /**
     * Set the status for this satellite.
     * <br>
     * @param status_ The status.  One of Constants.
     */
    public void setStatus(Short status_) {
        status = status_;
    }

    /**
     * Get the status for this satellite.
     * <br>
     * @return The status.  One of Constants.
     */
    public Short getStatus() {
        // A null status is reported as Constants.TRUE, while equals, hashCode and toString still
        // see the stored null, so getStatus alone cannot tell the two apart.
        if(status==null)
            return Constants.TRUE;
        return status;
    }

    /**
     * Set the last modified date.
     */
    public void setLastModifiedDate(Date lastModifiedDate_) {
        lastModifiedDate = lastModifiedDate_;
    }

    /**
     * Get the last modified date.
     */
    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setRealmName(String realmName) {
        this.realmName = realmName;
    }

    public String getRealmName() {
        // The realm may have been deleted since this row was written, so a missing name is shown
        // as "unknown"; equals still compares the raw null.
        if(realmName==null)
            return "unknown";
        else
            return realmName;
    }

    public void setIPSpaceName(String iPSpaceName) {
        this.iPSpaceName = iPSpaceName;
    }

    public String getIPSpaceName() {
        // Unlike the realm name, a missing iPSpace name is returned as null.
        return iPSpaceName;
    }

    /**
     * Describe this object's fields.
     */
    public String toString() {
        // Prints the raw fields, so a null status or realm name appears as "null" and not as the
        // value the getter would return.
        StringBuffer sb = new StringBuffer(1024);
        sb.append('{');
        sb.append("SatelliteID=").append(satelliteID).append(" ");
        sb.append("SatelliteName=").append(satelliteName).append(" ");
        sb.append("RealmID=").append(satelliteRealmID).append(" ");
        sb.append("Gateway=").append(gateway).append(" ");
        sb.append("GWAddress=").append(gWAddress).append(" ");
        sb.append("Status=").append(status).append(" ");
        sb.append("LastModifiedDate=").append(lastModifiedDate).append(" ");
        sb.append("RealmName=").append(realmName).append(" ");
        sb.append("IPSpaceName=").append(iPSpaceName).append(" ");
        sb.append('}');
        return sb.toString();
    }

    /**
     * Determine if another object is equal to this.
     *
     * @param o the other object
     * @return <code>true</code> if all of the fields of <code>o</code>
     * are equal to the corresponding fields of this.
     */
    public boolean equals(Object o) {
        // Uses instanceof, so a subclass instance can compare equal to this class.
        if(!(o instanceof SatelliteVO))
            return false;
        SatelliteVO that = (SatelliteVO)o;
        if(!RenditionUtil.eq(this.satelliteID, that.satelliteID))
            return false;
        if(!RenditionUtil.eq(this.satelliteName, that.satelliteName))
            return false;
        if(!RenditionUtil.eq(this.satelliteRealmID, that.satelliteRealmID))
            return false;
        if(!RenditionUtil.eq(this.gateway, that.gateway))
            return false;
        if(!RenditionUtil.eq(this.gWAddress, that.gWAddress))
            return false;
        if(!RenditionUtil.eq(this.status, that.status))
            return false;
        if(!RenditionUtil.eq(this.lastModifiedDate, that.lastModifiedDate))
            return false;
        if(!RenditionUtil.eq(this.realmName, that.realmName))
            return false;
        if(!RenditionUtil.eq(this.iPSpaceName, that.iPSpaceName))
            return false;
        return true;
    }

    /**
     * Implements the hashcode function for all fields of this object.
     *
     * @return a hashcode for all fields of this object.
     */
    public int hashCode() {
        // Hashes the same fields equals compares, using the stored values and not the getters'
        // defaults.
        int result = 17;
        result = 37 * result + (satelliteID != null ? satelliteID.hashCode() : 0);
        result = 37 * result + (satelliteName != null ? satelliteName.hashCode() : 0);
        result = 37 * result + (satelliteRealmID != null ? satelliteRealmID.hashCode() : 0);
        result = 37 * result + (gateway != null ? gateway.hashCode() : 0);
        result = 37 * result + (gWAddress != null ? gWAddress.hashCode() : 0);
        result = 37 * result + (status != null ? status.hashCode() : 0);
        result = 37 * result + (lastModifiedDate != null ? lastModifiedDate.hashCode() : 0);
        result = 37 * result + (realmName != null ? realmName.hashCode() : 0);
        result = 37 * result + (iPSpaceName != null ? iPSpaceName.hashCode() : 0);
        return result;
    }

}
