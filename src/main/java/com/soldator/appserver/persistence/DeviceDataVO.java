package com.soldator.appserver.persistence;

import java.io.Serializable;

/**
 * Value object for one block of data taken from a device (a row of RN_DEVICE_DATA), such as a
 * configuration: its type, format and text, and the access log entry it came with.
 */
public class DeviceDataVO extends BaseVO implements Serializable
{
   protected Integer m_deviceDataID;
   protected Integer m_deviceAccessLogID;
   protected String m_blockType;
   protected Short m_blockFormat;
   protected String m_dataBlock;

   public DeviceDataVO() { }

   public Integer getDeviceDataID() { return m_deviceDataID; }
   public void setDeviceDataID(Integer pDeviceDataID) { m_deviceDataID = pDeviceDataID; }

   public Integer getDeviceAccessLogID() { return m_deviceAccessLogID; }
   public void setDeviceAccessLogID(Integer pDeviceAccessLogID) { m_deviceAccessLogID = pDeviceAccessLogID; }

   public String getBlockType() { return m_blockType; }
   public void setBlockType(String pBlockType) { m_blockType = pBlockType; }

   public Short getBlockFormat() { return m_blockFormat; }
   public void setBlockFormat(Short pBlockFormat) { m_blockFormat = pBlockFormat; }

   public String getDataBlock() { return m_dataBlock; }
   public void setDataBlock(String pDataBlock) { m_dataBlock = pDataBlock; }
}
