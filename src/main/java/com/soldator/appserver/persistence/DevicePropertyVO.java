/*
 * Holds one device's property record: its own ID, the device ID, two pipe-delimited lists of
 * service types, and create and last-modified dates. Setters store service-type text as given. The
 * two service-type getters trim it, strip one delimiter from each edge and turn an exact empty
 * string into null. equals and hashCode use only the device ID and the two raw service-type
 * strings, so records that differ only in property ID or dates compare equal. The two-argument
 * setCustomServiceTypes can grow the custom list one entry at a time instead of replacing it.
 */
package com.soldator.appserver.persistence;

import java.util.Date;

public class DevicePropertyVO
    extends BaseVO
{
    public static final String DELIMITER = "|";
    /**
     * Escaped form for String.split, which takes a regular expression; a bare "|" would match the
     * empty string and split between every character.
     */
    private static final String DELIMITER_REGEXP = "\\|";
    private Integer mDevicePropertyID = null;
    private Integer mDeviceID = null;
    private String  mServiceTypes = null;
    private String  mCustomServiceTypes = null;
    private Date    mCreateDate = null;
    private Date    mLastModifiedDate = null;

    public DevicePropertyVO() 
    {}

    public DevicePropertyVO(final Integer deviceID)
    {
        init(deviceID, null, null);
    }

    public DevicePropertyVO(final Integer deviceID, final String serviceTypes)
    {
        init(deviceID, serviceTypes, null);
    }

    public DevicePropertyVO(final Integer deviceID, final String serviceTypes,
                            final String customServiceTypes)
    {
        init(deviceID, serviceTypes, customServiceTypes);
    }
    
    /**
     * Copies through the getters, so the copy gets formatted service-type text: " |a|b| " in the
     * source becomes "a|b" in the copy, and "" becomes null. A null dpvo throws
     * NullPointerException.
     */
    public DevicePropertyVO(final DevicePropertyVO dpvo)
    {
        super();
        mDevicePropertyID = dpvo.getDevicePropertyID();
        mDeviceID = dpvo.getDeviceID();
        mServiceTypes = dpvo.getServiceTypes();
        mCustomServiceTypes = dpvo.getCustomServiceTypes();
        mCreateDate = dpvo.getCreateDate();
        mLastModifiedDate = dpvo.getLastModifiedDate();
    }

    private void init(final Integer deviceID, final String serviceTypes,
                      final String customServiceTypes)
    {
        mDeviceID = deviceID;
        mServiceTypes = serviceTypes;
        mCustomServiceTypes = customServiceTypes;
    }
    
    /**
     * Covers the same three fields as equals, read raw rather than formatted, so "|a|" and "a"
     * hash and compare as different values.
     */
    public int hashCode()
    {
        final int PRIME = 31;
        int result = 1;

        result = PRIME * result + ((mDeviceID == null) ? 0 : mDeviceID.hashCode());
        result = PRIME * result + ((mServiceTypes == null) ? 0 : mServiceTypes.hashCode());
        result = PRIME * result + ((mCustomServiceTypes == null) ? 0 : mCustomServiceTypes.hashCode());
        return result;
    }

    public boolean equals(final Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final DevicePropertyVO other = (DevicePropertyVO)obj;
        if (mDeviceID == null)
        {
            if (other.mDeviceID != null)
                return false;
        }
        else if (!mDeviceID.equals(other.mDeviceID))
            return false;
        if (mServiceTypes == null)
        {
            if (other.mServiceTypes != null)
                return false;
        }
        else if (!mServiceTypes.equals(other.mServiceTypes))
            return false;
        if (mCustomServiceTypes == null)
        {
            if (other.mCustomServiceTypes != null)
                return false;
        }
        else if (!mCustomServiceTypes.equals(other.mCustomServiceTypes))
            return false;
        return true;
    }
    
    
    public String toString()
    {
        StringBuilder sb = new StringBuilder(128);
        sb.append("DevicePropertyID: ").append(mDevicePropertyID);
        sb.append(" DeviceID: ").append(mDeviceID);
        sb.append(" ServiceTypes: ").append(mServiceTypes);
        sb.append(" CustomServiceTypes: ").append(mCustomServiceTypes);
        sb.append(" Create Date: ").append(mCreateDate);
        sb.append(" Last Modified: ").append(mLastModifiedDate);
        
        return sb.toString();
    } 
    
    public Integer getDevicePropertyID()
    {
        return mDevicePropertyID;
    }
    public void setDevicePropertyID(final Integer devicePropertyID)
    {
        mDevicePropertyID = devicePropertyID;
    }
    public Integer getDeviceID()
    {
        return mDeviceID;
    }
    public void setDeviceID(final Integer deviceID)
    {
        mDeviceID = deviceID;
    }
    /**
     * Only the exact empty string maps to null; " " is trimmed by formatServiceTypes and comes
     * back as "".
     */
    public String getServiceTypes()
    {
        if ((mServiceTypes != null) && (mServiceTypes.equals("")))
        {
            return null;    
        }
        return formatServiceTypes(mServiceTypes);
    }
    public void setServiceTypes(String serviceTypes)
    {
        mServiceTypes = serviceTypes;
    }

    public String getCustomServiceTypes()
    {
        if ((mCustomServiceTypes != null) && (mCustomServiceTypes.equals("")))
        {
            return null;    
        }
        return formatServiceTypes(mCustomServiceTypes);
    }

    /**
     * When CLI is set, appends the given type to the delimited list unless
     * it is already present; otherwise replaces the list.
     */
    public void setCustomServiceTypes(String customServiceTypes, 
                                      final Boolean CLI) 
    {
        // Unboxes CLI, so a null CLI throws NullPointerException. When CLI is false, the argument
        // replaces the list, null included.
        if (CLI)
        {
            if ((mCustomServiceTypes != null) && (customServiceTypes != null))
            {
                // Fast path for a stored list holding one entry equal to the new one; nothing
                // changes.
                if ((mCustomServiceTypes.indexOf(DELIMITER) == -1) &&
                    (mCustomServiceTypes.equals(customServiceTypes)))
                {
                    return;
                }
                // Example: with "a|b" stored, adding "b" returns from the loop with no change, and
                // adding "c" leaves "a|b|c". The match is exact and case-sensitive, so " b" is
                // appended as a new entry.
                final String[] defined = 
                    mCustomServiceTypes.split(DELIMITER_REGEXP);
                for (int i = 0; i < defined.length; i++)
                {
                    if ((defined[i] != null) && 
                        (defined[i].equals(customServiceTypes)))
                    {
                        return;
                    }
                }
                mCustomServiceTypes += (DELIMITER + customServiceTypes);
            }
            else
            {
                // When either the stored list or the argument is null, the argument replaces the
                // list, so passing null clears it even in append mode.
                mCustomServiceTypes = customServiceTypes;
            }
        }
        else
        {
            this.setCustomServiceTypes(customServiceTypes);                
        }
    }

    public void setCustomServiceTypes(String customServiceTypes)
    {
        mCustomServiceTypes = customServiceTypes;
    }

    public Date getCreateDate()
    {
        return mCreateDate;
    }
    public void setCreateDate(final Date createDate)
    {
        mCreateDate = createDate;
    }
    public Date getLastModifiedDate()
    {
        return mLastModifiedDate;
    }
    public void setLastModifiedDate(final Date lastModifiedDate)
    {
        mLastModifiedDate = lastModifiedDate;
    }
    
    /**
     * Trims, then drops at most one delimiter at each end: " |a|b| " gives "a|b", "||a" gives
     * "|a", and a lone "|" gives "". Null passes through unchanged.
     */
    private String formatServiceTypes(String service)
    {
        if (service != null)
        {
            service = service.trim();
            int start = 0;
            int end = -1;
            
            if (service.startsWith(DELIMITER))
            {
                start = 1;
            }
            if (service.endsWith(DELIMITER))
            {
                // Math.max keeps end from falling below start when the trimmed text is just "|";
                // there length - 1 is 0 while start is 1.
                end = Math.max(start, service.length() - 1);
            }
            if (end != -1)
            {
                service = service.substring(start, end);
            }
            else if (start != 0)
            {
                service = service.substring(start);
            }
        }
        return service;
    }
}
