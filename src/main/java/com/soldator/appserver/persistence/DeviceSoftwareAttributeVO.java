/*
 * Holds one key/value attribute of a device software image, with an integer attribute type and a
 * last-modified date. equals and hashCode use the image ID, key, value and type. They leave out
 * the attribute's own ID and the date, so two rows with the same content compare equal. equals
 * uses getClass, so a subclass instance never equals a base instance.
 */
package com.soldator.appserver.persistence;

import java.util.Date;

public class DeviceSoftwareAttributeVO extends BaseVO
{

    private Integer mDeviceSoftwareAttributeID;

    private Integer mDeviceSoftwareImageID;

    private String  mAttributeKey;

    private String  mAttributeValue;

    private Integer mAttributeType;

    private Date    mLastModifiedDate;

    /**
     * Two type values, 0 and 1, held as separately constructed Integer objects. Compare against
     * them with equals, because == with an Integer obtained elsewhere can be false even when the
     * numbers match.
     */
    public static final Integer IMAGE_ATTRIBUTE = new Integer(0);

    public static final Integer IMAGE_REQUIREMENT = new Integer(1);

    public DeviceSoftwareAttributeVO()
    {
    }

    /**
     * Reads the source's fields directly and shares its Date object; a null vo throws
     * NullPointerException.
     */
    public DeviceSoftwareAttributeVO(final DeviceSoftwareAttributeVO vo)
    {
        super();

        mDeviceSoftwareAttributeID = vo.mDeviceSoftwareAttributeID;
        mDeviceSoftwareImageID = vo.mDeviceSoftwareImageID;
        mAttributeKey = vo.mAttributeKey;
        mAttributeValue = vo.mAttributeValue;
        mAttributeType = vo.mAttributeType;
        mLastModifiedDate = vo.mLastModifiedDate;
    }

    /**
     * Uses the same four fields as equals, with each null contributing 0. Multiplying by 31 makes
     * field order matter, so swapping key and value changes the hash.
     */
    public int hashCode()
    {
        final int PRIME = 31;
        int result = 1;

        result = PRIME
                * result
                + ((mDeviceSoftwareImageID == null) ? 0
                        : mDeviceSoftwareImageID.hashCode());
        result = PRIME * result
                + ((mAttributeKey == null) ? 0 : mAttributeKey.hashCode());
        result = PRIME
                * result
                + ((mAttributeValue == null) ? 0 : mAttributeValue.hashCode());
        result = PRIME * result
                + ((mAttributeType == null) ? 0 : mAttributeType.hashCode());

        return result;
    }

    /**
     * Each field pair compares null-safely: both null is a match, and one null is a mismatch.
     */
    public boolean equals(final Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final DeviceSoftwareAttributeVO other = (DeviceSoftwareAttributeVO) obj;
        if (mDeviceSoftwareImageID == null)
        {
            if (other.mDeviceSoftwareImageID != null)
                return false;
        }
        else if (!mDeviceSoftwareImageID.equals(other.mDeviceSoftwareImageID))
            return false;
        if (mAttributeKey == null)
        {
            if (other.mAttributeKey != null)
                return false;
        }
        else
        {
            if (!mAttributeKey.equals(other.mAttributeKey))
                return false;
        }
        if (mAttributeValue == null)
        {
            if (other.mAttributeValue != null)
                
                return false;
        }
        else
        {
            if (!mAttributeValue.equals(other.mAttributeValue))
                return false;
        }
        if (mAttributeType == null)
        {
            if (other.mAttributeType != null)
                return false;
        }
        else if (!mAttributeType.equals(other.mAttributeType))
            return false;
        return true;
    }

    public String getAttributeKey()
    {
        return mAttributeKey;
    }

    public void setAttributeKey(String attributeKey)
    {
        mAttributeKey = attributeKey;
    }

    public String getAttributeValue()
    {
        return mAttributeValue;
    }

    public void setAttributeValue(String attributeValue)
    {
        mAttributeValue = attributeValue;
    }

    public Integer getDeviceSoftwareAttributeID()
    {
        return mDeviceSoftwareAttributeID;
    }

    public void setDeviceSoftwareAttributeID(Integer deviceSoftwareAttributeID)
    {
        mDeviceSoftwareAttributeID = deviceSoftwareAttributeID;
    }

    public Integer getDeviceSoftwareImageID()
    {
        return mDeviceSoftwareImageID;
    }

    public void setDeviceSoftwareImageID(final Integer deviceSoftwareImageID)
    {
        mDeviceSoftwareImageID = deviceSoftwareImageID;
    }

    public Integer getAttributeType()
    {
        return mAttributeType;
    }

    public void setAttributeType(Integer attributeType)
    {
        mAttributeType = attributeType;
    }

    public Date getLastModifiedDate()
    {
        return mLastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate)
    {
        mLastModifiedDate = lastModifiedDate;
    }
}
