/*
 * Holds a last-used record of six fields: IDs for the record, the device, the IP and the device
 * auth, plus a protocol string and a modification date. A copy constructor duplicates only the
 * Date, toString prints the fields for debugging, and equals and hashCode both cover all six
 * fields. No state inherited from BaseVO takes part in equals or hashCode.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.io.Serializable;
import java.util.Date;

public class DeviceLastUsedVO
    extends BaseVO
    implements Serializable
{
   protected Integer m_deviceLastUsedID;
   protected Integer m_deviceID;
   protected String m_protocol;
   protected Integer m_ipID;
   protected Integer m_deviceAuthID;
   protected Date m_lastModifiedDate;


   public DeviceLastUsedVO() { }

    /**
     * Copy (clone) constructor<br>
     * Object reference attribute values are copied by reference.<br>
     * String references are copied by reference.<br>
     * Date references are copied by value.<br>
     */
    public DeviceLastUsedVO(DeviceLastUsedVO that)
    {
        // BaseVO's copy constructor handles the inherited state before the six fields here are
        // copied.
        super(that);
        // primitive data types and String
        this.m_deviceLastUsedID = that.m_deviceLastUsedID;
        this.m_deviceID = that.m_deviceID;
        this.m_protocol = that.m_protocol;
        this.m_ipID = that.m_ipID;
        this.m_deviceAuthID = that.m_deviceAuthID;
        // Date references are copied by value
        this.m_lastModifiedDate =
            (that.m_lastModifiedDate == null) ? null : new Date(that.m_lastModifiedDate.getTime());    }

   public Integer getDeviceLastUsedID() { return m_deviceLastUsedID; }
   public void setDeviceLastUsedID(Integer pDeviceLastUsedID) { m_deviceLastUsedID = pDeviceLastUsedID; }

   public Integer getDeviceID() { return m_deviceID; }
   public void setDeviceID(Integer pDeviceID) { m_deviceID = pDeviceID; }

   public String getProtocol() { return m_protocol; }
   public void setProtocol(String pProtocol) { m_protocol = pProtocol; }

   public Integer getIpID() { return m_ipID; }
   public void setIpID(Integer pIpID) { m_ipID = pIpID; }

   public Integer getDeviceAuthID() { return m_deviceAuthID; }
   public void setDeviceAuthID(Integer pDeviceAuthID) { m_deviceAuthID = pDeviceAuthID; }

   /**
    * The getter and setter share the Date object with the caller, and only the copy constructor
    * makes a new one. Changing a returned Date therefore changes this object's equality and hash.
    */
   public Date getLastModifiedDate() { return m_lastModifiedDate; }
   public void setLastModifiedDate(Date pLastModifiedDate) { m_lastModifiedDate = pLastModifiedDate; }


   /**
    * Returns all of the properties for printing or debugging.
    */
   public String toString()
   {
      // Output looks like {DeviceLastUsedID=1 DeviceID=2 Protocol=null ...}, with null fields
      // printed as null; 500 is only the starting capacity.
      StringBuilder sb = new StringBuilder(500);
      sb.append('{');
      sb.append("DeviceLastUsedID=").append(m_deviceLastUsedID);
      sb.append(" DeviceID=").append(m_deviceID);
      sb.append(" Protocol=").append(m_protocol);
      sb.append(" IpID=").append(m_ipID);
      sb.append(" DeviceAuthID=").append(m_deviceAuthID);
      sb.append(" LastModifiedDate=").append(m_lastModifiedDate);
      sb.append('}');
      return sb.toString();
    }
    /**
     * Checks for equality.  Attributes that are objects are compared using
     * <code>RenditionUtil.eq(Object, Object)</code> so to handle null values.
     */
    public boolean equals(Object pOther)
    {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(pOther instanceof DeviceLastUsedVO))
        {
            return false;
        }
        DeviceLastUsedVO that = (DeviceLastUsedVO)pOther;

        // The first differing field returns false; these are the same six fields that hashCode
        // folds in.
        if (!RenditionUtil.eq(m_deviceLastUsedID, that.m_deviceLastUsedID))
        {
            return false;
        }

        if (!RenditionUtil.eq(m_deviceID, that.m_deviceID))
        {
            return false;
        }

        if (!RenditionUtil.eq(m_protocol, that.m_protocol))
        {
            return false;
        }

        if (!RenditionUtil.eq(m_ipID, that.m_ipID))
        {
            return false;
        }

        if (!RenditionUtil.eq(m_deviceAuthID, that.m_deviceAuthID))
        {
            return false;
        }

        if (!RenditionUtil.eq(m_lastModifiedDate, that.m_lastModifiedDate))
        {
            return false;
        }

        return true;
    }

    public int hashCode()
    {
        // Null fields add 0. With only m_deviceID = 3 set, the steps give 37 * 17 = 629, then 37 *
        // 629 + 3 = 23276, then four more multiplications by 37, wrapping silently on int
        // overflow.
        int result = 17;
        result = 37 * result + (m_deviceLastUsedID!= null ? m_deviceLastUsedID.hashCode() : 0);
        result = 37 * result + (m_deviceID!= null ? m_deviceID.hashCode() : 0);
        result = 37 * result + (m_protocol!= null ? m_protocol.hashCode() : 0);
        result = 37 * result + (m_ipID!= null ? m_ipID.hashCode() : 0);
        result = 37 * result + (m_deviceAuthID!= null ? m_deviceAuthID.hashCode() : 0);
        result = 37 * result + (m_lastModifiedDate!= null ? m_lastModifiedDate.hashCode() : 0);
        return result;
    }
}
