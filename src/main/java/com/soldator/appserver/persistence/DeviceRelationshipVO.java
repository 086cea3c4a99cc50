/*
 * Holds a relationship from an originating device to a destination device, with a relationship
 * type ID, a creator code and a last-modified date. equals and hashCode cover all six fields,
 * including the relationship ID and date, and equals compares them pairwise through
 * RenditionUtil.eq. The nested CreatedType enum supplies two short codes through shortValue, while
 * createdBy itself is a plain Short set by callers.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.util.Date;

public class DeviceRelationshipVO
    extends BaseVO
{
    /**
     * Fixed serialization version, so instances written by one build read back in another build
     * with the same fields.
     */
    private static final long serialVersionUID = 1L;
    private Integer destinationDeviceID;
    private Integer deviceRelationshipID;
    private Integer relationshipTypeID;
    private Integer originatingDeviceID;
    private Short createdBy;
    private Date lastModifiedDate;

    
    /**
     * Codes for how a relationship came to exist: MANUAL is 1 and SYSTEM_INVENTORY is 2.
     */
    public enum CreatedType
    {
        MANUAL((short) 1),
        SYSTEM_INVENTORY((short) 2);
        
        private Short value;
        private CreatedType(short val)
        {
            value = val;
        }
        
        /**
         * Returns the Short boxed at construction, so repeated calls yield the same object;
         * compare it with createdBy using equals.
         */
        public Short shortValue()
        {
            return value;
        }
    }
    /**
     * @return Returns the lastModifiedDate.
     */
    public Date getLastModifiedDate()
    {
        return lastModifiedDate;
    }
    /**
     * @param lastModifiedDate The lastModifiedDate to set.
     */
    public void setLastModifiedDate(Date lastModifiedDate)
    {
        this.lastModifiedDate = lastModifiedDate;
    }
    public Integer getRelationshipTypeID() {return relationshipTypeID;}
    public Integer getDeviceRelationshipID() {return deviceRelationshipID;}
    public Integer getOriginatingDeviceID() {return originatingDeviceID;}
    public Integer getDestinationDeviceID() {return destinationDeviceID;}
    public Short getCreatedBy() {return createdBy;}
    public void setCreatedBy(final Short type) {createdBy = type;}
    public void setDestinationDeviceID(final Integer deviceID) {destinationDeviceID = deviceID;}
    /**
     * Sets originatingDeviceID; callers must use the method name exactly as spelled here.
     */
    public void setOrginatingDeviceID(final Integer deviceID) {originatingDeviceID = deviceID;}
    public void setRelationshipTypeID(final Integer relTypeID) {relationshipTypeID = relTypeID;}
    public void setDeviceRelationshipID(final Integer relID) {deviceRelationshipID = relID;}
    
    /**
     * Renders a multi-line brace block with one field per line, and labels createdBy as
     * createdType.
     */
    @SuppressWarnings("boxing")
    public String toString()
    {
        final StringBuffer str = new StringBuffer("\n{\n");
        str.append("  relationshipID=").append(deviceRelationshipID);
        str.append(",\n  relationshipTypeID=").append(relationshipTypeID);
        str.append(",\n  originatingDeviceID=").append(originatingDeviceID);
        str.append(",\n  destinationDeviceID=").append(destinationDeviceID);
        str.append(",\n  createdType=").append(createdBy);
        str.append(",\n  lastModifiedDate=").append(lastModifiedDate);
        str.append("\n}");
        return str.toString();
    }
    
    public boolean equals(Object pOther)
    {
        // Uses instanceof rather than getClass, so a subclass instance can equal this one; a null
        // argument also fails here and returns false.
        if (! (pOther instanceof DeviceRelationshipVO) )
        {
           return false; // NOPMD
        }

        final DeviceRelationshipVO that = (DeviceRelationshipVO) pOther;
        
        // Fields are checked in a fixed order, and the first mismatch returns false.
        if (! RenditionUtil.eq(deviceRelationshipID, that.deviceRelationshipID))
        {
            return false; // NOPMD
        }
        if (! RenditionUtil.eq(relationshipTypeID, that.relationshipTypeID))
        {
            return false; // NOPMD
        }
        if (! RenditionUtil.eq(originatingDeviceID, that.originatingDeviceID))
        {
            return false; // NOPMD
        }
        if (! RenditionUtil.eq(destinationDeviceID, that.destinationDeviceID))
        {
            return false; // NOPMD
        }
        if (! RenditionUtil.eq(createdBy, that.createdBy))
        {
            return false; // NOPMD
        }
        if (! RenditionUtil.eq(lastModifiedDate, that.lastModifiedDate))
        {
            return false; // NOPMD
        }
        return true;
    }
    
    public int hashCode()
    {
        // Seed 17 and multiplier 37 run over the same six fields equals uses, in the same order. A
        // null field adds 0, and the arithmetic wraps on overflow.
        int result = 17;
        
        // include each field in the hash, but null val's make it
        // not so clean, so check...
        result = 37 * result + 
            (deviceRelationshipID != null ? deviceRelationshipID.hashCode() :
                0);
        result = 37 * result + 
            (relationshipTypeID != null ? relationshipTypeID.hashCode() :
                0);
        result = 37 * result + 
            (originatingDeviceID != null ? originatingDeviceID.hashCode() :
                0);
        result = 37 * result + 
            (destinationDeviceID != null ? destinationDeviceID.hashCode() :
                0);
        result = 37 * result + 
            (createdBy != null ? createdBy.hashCode() :
                0);
        result = 37 * result + 
            (lastModifiedDate != null ? lastModifiedDate.hashCode() :
                0);
        return result;
    }
    
    
    // ----------------------------------------------------------
    // Construction
    // ----------------------------------------------------------
    
    public DeviceRelationshipVO(final Integer relID, final Integer relTypeID,
                                final Integer origDeviceID, final Integer destDeviceID,
                                final Short createdType, final Date lastModDate)
    {
        // Stores every argument as given; any of them may be null.
        deviceRelationshipID = relID;
        relationshipTypeID = relTypeID;
        originatingDeviceID = origDeviceID;
        destinationDeviceID = destDeviceID;
        createdBy = createdType;
        lastModifiedDate = lastModDate;
    }
    
    /**
     * copy ctor
     * @param otherData not null
     */
    public DeviceRelationshipVO(final DeviceRelationshipVO otherData)
    {
        // Copies references, so the copy and the original share the same Date object. A null
        // otherData throws NullPointerException.
        deviceRelationshipID = otherData.deviceRelationshipID;
        relationshipTypeID = otherData.relationshipTypeID;
        originatingDeviceID = otherData.originatingDeviceID;
        destinationDeviceID = otherData.destinationDeviceID;
        createdBy = otherData.createdBy;
        lastModifiedDate = otherData.lastModifiedDate;
    }
    
    /**
     * no-arg construction
     */
    public DeviceRelationshipVO()
    {
    }
}
