/*
 * Holds one device port's data as plain fields, each written and read through a setter and getter
 * pair with no checks and no change tracking. The port is tied to its device only by m_deviceID,
 * and to a channel by a channel ID and a channel name that are stored separately. The address list
 * is held by reference.
 */
package com.soldator.appserver.persistence;

import java.io.Serializable;
import java.util.List;

/**
 * Value object for one port of a device: its name, type, state, MAC address, VLAN, duplex and
 * speed, the channel it belongs to, and its addresses (AddressPair).
 */
public class DevicePortVO extends BaseVO implements Serializable
{
   protected Integer m_deviceID;
   protected String m_portName;
   protected String m_portType;
   protected String m_portStatus;
   protected String m_macAddress;
   protected String m_temporaryVlanName;
   protected String m_configuredDuplex;
   protected String m_configuredSpeed;
   /**
    * Channel ID and channel name are set independently; setting one leaves the other as it was, so
    * callers keep the pair in step.
    */
   protected Integer m_associatedChannelID;
   protected String m_associatedChannelName;
   protected String m_description;
   /**
    * A raw List, so this class does not check the type of its elements.
    */
   protected List m_ipAddresses;

   /**
    * All fields start null, the address list included, so a reader of getIpAddresses must allow
    * for null.
    */
   public DevicePortVO() { }

   public Integer getDeviceID() { return m_deviceID; }
   public void setDeviceID(Integer pDeviceID) { m_deviceID = pDeviceID; }

   public String getPortName() { return m_portName; }
   public void setPortName(String pPortName) { m_portName = pPortName; }

   public String getPortType() { return m_portType; }
   public void setPortType(String pPortType) { m_portType = pPortType; }

   public String getPortStatus() { return m_portStatus; }
   public void setPortStatus(String pPortStatus) { m_portStatus = pPortStatus; }

   public String getMacAddress() { return m_macAddress; }
   public void setMacAddress(String pMacAddress) { m_macAddress = pMacAddress; }

   public String getTemporaryVlanName() { return m_temporaryVlanName; }
   public void setTemporaryVlanName(String pTemporaryVlanName) { m_temporaryVlanName = pTemporaryVlanName; }

   public String getConfiguredDuplex() { return m_configuredDuplex; }
   public void setConfiguredDuplex(String pConfiguredDuplex) { m_configuredDuplex = pConfiguredDuplex; }

   public String getConfiguredSpeed() { return m_configuredSpeed; }
   public void setConfiguredSpeed(String pConfiguredSpeed) { m_configuredSpeed = pConfiguredSpeed; }

   /**
    * The port ID of the channel (port aggregate) the port belongs to, or null.
    */
   public Integer getAssociatedChannelID() { return m_associatedChannelID; }
   public void setAssociatedChannelID(Integer pAssociatedChannelID) { m_associatedChannelID = pAssociatedChannelID; }

   public String getAssociatedChannelName() { return m_associatedChannelName; }
   public void setAssociatedChannelName(String pAssociatedChannelName) { m_associatedChannelName = pAssociatedChannelName; }

   public String getDescription() { return m_description; }
   public void setDescription(String pDescription) { m_description = pDescription; }

   /**
    * The addresses of the port, a List of AddressPair.
    */
   public List getIpAddresses() { return m_ipAddresses; }
   /**
    * Stores the given list itself, not a copy, and getIpAddresses returns that same list, so
    * adding to it through either reference changes this object; null is accepted.
    */
   public void setIpAddresses(List pIpAddresses) { m_ipAddresses = pIpAddresses; }
}
