package com.soldator.appserver.persistence;

import java.io.Serializable;

/**
 * Value object for one address of a device (a row of RN_IP): the address, its type (see
 * service.IpAction) and the realm it is reached in.
 */
public class IpVO extends BaseVO implements Serializable
{
   protected Integer m_ipID;
   protected Integer m_deviceID;
   protected String m_ipValue;
   protected Short m_ipType;
   protected String m_realmName;

   public IpVO() { }

   /**
    * Copy constructor; every field is immutable and shared.
    */
   public IpVO(IpVO that)
   {
      super(that);
      this.m_ipID = that.m_ipID;
      this.m_deviceID = that.m_deviceID;
      this.m_ipValue = that.m_ipValue;
      this.m_ipType = that.m_ipType;
      this.m_realmName = that.m_realmName;
   }

   public Integer getIpID() { return m_ipID; }
   public void setIpID(Integer pIpID) { m_ipID = pIpID; }

   public Integer getDeviceID() { return m_deviceID; }
   public void setDeviceID(Integer pDeviceID) { m_deviceID = pDeviceID; }

   public String getIpValue() { return m_ipValue; }
   public void setIpValue(String pIpValue) { m_ipValue = pIpValue; }

   public Short getIpType() { return m_ipType; }
   public void setIpType(Short pIpType) { m_ipType = pIpType; }

   public String getRealmName() { return m_realmName; }
   public void setRealmName(String pRealmName) { m_realmName = pRealmName; }
}
