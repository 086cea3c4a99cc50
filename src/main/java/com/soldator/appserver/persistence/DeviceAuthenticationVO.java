/*
 * Carries one device's credential set as plain data: device ID, local user name, connection
 * methods, SNMP read and write community strings, access variables and a change user ID. Each is a
 * nullable object read and written through its own accessor pair. The copy constructor gives a
 * second holder with the same references. toString leaves out the community strings and the access
 * variables.
 */
package com.soldator.appserver.persistence;

import java.io.Serializable;

/**
 * Value object for one set of credentials of a device: the connection methods to try, the SNMP
 * community strings, the access variables and the local user name.
 */
public class DeviceAuthenticationVO extends BaseVO implements Serializable
{
   /**
    * Every field starts null in the no-argument constructor and stays so until its setter is
    * called; no setter checks its value.
    */
   protected Integer m_deviceAuthID;
   protected Integer m_deviceID;
   protected String m_localUserName;
   protected String m_accessVariables;
   protected String m_connectionMethods;
   protected String m_readCommunityString;
   protected String m_writeCommunityString;
   protected Integer m_changeUserID;

   public DeviceAuthenticationVO() { }

   /**
    * Copy constructor; every field is immutable and shared.
    */
   public DeviceAuthenticationVO(DeviceAuthenticationVO that)
   {
      // BaseVO's copy constructor copies the inherited part first, so the copy carries that state
      // as well as the eight fields below.
      super(that);
      this.m_deviceAuthID = that.m_deviceAuthID;
      this.m_deviceID = that.m_deviceID;
      this.m_localUserName = that.m_localUserName;
      this.m_accessVariables = that.m_accessVariables;
      this.m_connectionMethods = that.m_connectionMethods;
      this.m_readCommunityString = that.m_readCommunityString;
      this.m_writeCommunityString = that.m_writeCommunityString;
      this.m_changeUserID = that.m_changeUserID;
   }

   public Integer getDeviceAuthID() { return m_deviceAuthID; }
   public void setDeviceAuthID(Integer pDeviceAuthID) { m_deviceAuthID = pDeviceAuthID; }

   public Integer getDeviceID() { return m_deviceID; }
   public void setDeviceID(Integer pDeviceID) { m_deviceID = pDeviceID; }

   public String getLocalUserName() { return m_localUserName; }
   public void setLocalUserName(String pLocalUserName) { m_localUserName = pLocalUserName; }

   public String getAccessVariables() { return m_accessVariables; }
   public void setAccessVariables(String pAccessVariables) { m_accessVariables = pAccessVariables; }

   public String getConnectionMethods() { return m_connectionMethods; }
   public void setConnectionMethods(String pConnectionMethods) { m_connectionMethods = pConnectionMethods; }

   public String getReadCommunityString() { return m_readCommunityString; }
   public void setReadCommunityString(String pReadCommunityString) { m_readCommunityString = pReadCommunityString; }

   public String getWriteCommunityString() { return m_writeCommunityString; }
   public void setWriteCommunityString(String pWriteCommunityString) { m_writeCommunityString = pWriteCommunityString; }

   public Integer getChangeUserID() { return m_changeUserID; }
   public void setChangeUserID(Integer pChangeUserID) { m_changeUserID = pChangeUserID; }

   /**
    * The credentials without their secrets (the community strings and access variables).
    */
   public String toString()
   {
      // A field never set prints as null, so a new object gives {deviceAuthID=null deviceID=null
      // localUserName=null connectionMethods=null changeUserID=null}.
      return "{deviceAuthID=" + m_deviceAuthID + " deviceID=" + m_deviceID + " localUserName=" + m_localUserName
         + " connectionMethods=" + m_connectionMethods + " changeUserID=" + m_changeUserID + "}";
   }
}
