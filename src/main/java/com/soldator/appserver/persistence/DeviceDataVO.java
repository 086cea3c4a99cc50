package com.soldator.appserver.persistence;

import java.io.Serializable;
import java.util.Date;

/**
 * Value object for one block of data taken from a device (a row of RN_DEVICE_DATA), such as a
 * configuration: its type, format and text, the device, when it was taken and the access log entry
 * it came with.
 */
public class DeviceDataVO extends BaseVO implements Serializable
{
   protected Integer m_deviceDataID;
   protected Integer m_deviceAccessLogID;
   protected Integer m_deviceID;
   protected Date m_createDate;
   protected String m_blockType;
   protected Short m_blockFormat;
   protected String m_dataBlock;

   public DeviceDataVO() { }

   public Integer getDeviceDataID() { return m_deviceDataID; }
   public void setDeviceDataID(Integer pDeviceDataID) { m_deviceDataID = pDeviceDataID; }

   public Integer getDeviceAccessLogID() { return m_deviceAccessLogID; }
   public void setDeviceAccessLogID(Integer pDeviceAccessLogID) { m_deviceAccessLogID = pDeviceAccessLogID; }

   public Integer getDeviceID() { return m_deviceID; }
   public void setDeviceID(Integer pDeviceID) { m_deviceID = pDeviceID; }

   public Date getCreateDate() { return m_createDate; }
   public void setCreateDate(Date pCreateDate) { m_createDate = pCreateDate; }

   public String getBlockType() { return m_blockType; }
   public void setBlockType(String pBlockType) { m_blockType = pBlockType; }

   public Short getBlockFormat() { return m_blockFormat; }
   public void setBlockFormat(Short pBlockFormat) { m_blockFormat = pBlockFormat; }

   public String getDataBlock() { return m_dataBlock; }
   public void setDataBlock(String pDataBlock) { m_dataBlock = pDataBlock; }

   public String toString()
   {
      return "{deviceDataID=" + m_deviceDataID + " deviceID=" + m_deviceID + " deviceAccessLogID=" + m_deviceAccessLogID
         + " blockType=" + m_blockType + " blockFormat=" + m_blockFormat + " createDate=" + m_createDate + "}";
   }
}
