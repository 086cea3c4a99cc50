package com.soldator.appserver.persistence;

import java.io.Serializable;

/**
 * Value object for one connection seen on a port of a device: the port, and the MAC and IP
 * address of what is connected to it.
 */
public class DeviceTopologyConnectionVO extends BaseVO implements Serializable
{
   protected Integer m_deviceID;
   protected Integer m_devicePortID;
   protected String m_macAddress;
   protected String m_ipAddress;

   public DeviceTopologyConnectionVO() { }

   public Integer getDeviceID() { return m_deviceID; }
   public void setDeviceID(Integer pDeviceID) { m_deviceID = pDeviceID; }

   public Integer getDevicePortID() { return m_devicePortID; }
   public void setDevicePortID(Integer pDevicePortID) { m_devicePortID = pDevicePortID; }

   public String getMacAddress() { return m_macAddress; }
   public void setMacAddress(String pMacAddress) { m_macAddress = pMacAddress; }

   public String getIpAddress() { return m_ipAddress; }
   public void setIpAddress(String pIpAddress) { m_ipAddress = pIpAddress; }
}
