/*
 * Remote EJB component interface for the VLAN records kept per device. It covers lookups by VLAN
 * id, device id, device IP or port, creating, updating and deleting VLANs, and managing the ports
 * bound to each VLAN. Callers get an instance from DeviceVlanInfoManagementHome.create(). Every
 * method declares RemoteException because each call crosses the EJB remote boundary, and most also
 * declare ValueObjectError. DeviceVlanInfoManagementLocal declares the same operations for
 * in-application callers, without RemoteException.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceVlanInfoVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Remote Interface Declaration
 */
public interface DeviceVlanInfoManagement extends javax.ejb.EJBObject {

    /**
     * This form takes only a VLAN id; the two overloads below pair the VLAN id with a device IP or
     * a device id.
     */
    public DeviceVlanInfoVO getDeviceVlanInfo(java.lang.Integer vlanID) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;

	public java.util.Collection listDeviceVlanInfoByDeviceIP(String deviceIP)throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;

    /**
     * The compiler picks this overload or the next one by the static type of the first argument,
     * String versus Integer, so a bare null literal there matches both and does not compile.
     */
    public DeviceVlanInfoVO getDeviceVlanInfo(String deviceIP, Integer vlanID) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;

    public DeviceVlanInfoVO getDeviceVlanInfo(Integer deviceID, Integer vlanID) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;

    /**
     * The Lists, Collections and Maps in this interface are raw types, so the signatures do not
     * fix their element types and caller and bean must agree on them.
     */
    public java.util.List listDeviceVlanInfoInternalEntries(java.lang.Integer deviceID) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;

    public java.util.List listDeviceVlanInfoByDeviceID(java.lang.Integer deviceID) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;

    public java.util.Collection listAllDeviceVlanInfo() throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;

    public List listVlanOnSpecificPort(Integer portID) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;

    public Collection listVlanAndInternalEntriesOnSpecificPort(Integer portID) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;

    public DeviceVlanInfoVO addVlanInfo(DeviceVlanInfoVO vlanInfo) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;

    public DeviceVlanInfoVO updateDeviceVlanInfo(DeviceVlanInfoVO vlanInfo) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;

    public void removeDeviceVlanInfoInternalEntries(java.lang.Integer vlanID) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;

    public void removeDeviceVlanInfo(java.lang.Integer vlanID) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;

    public void removeDeviceVlanInfoByDeviceID(Integer vlanID) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;
    
    /**
     * Unlike the one-argument overload above, this form takes a JDBC Statement from the caller
     * alongside the device id.
     */
    public void removeDeviceVlanInfoByDeviceID(Integer deviceID, java.sql.Statement statement) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;

    public Map listDeviceVlanPorts(Integer deviceID) throws ValueObjectError, RemoteException ;

	public Collection listVlanPorts(String deviceIP, Integer vlanId) throws ValueObjectError, RemoteException ;

	public Collection listVlanPorts(Integer deviceId, Integer vlanID) throws ValueObjectError, RemoteException;

    public Map listDeviceVlanInfoByPortID(Integer deviceID) throws ValueObjectError, RemoteException;
    
	/**
	 * The one-argument add and update forms carry only the Map, while the overloads after them
	 * also pass the device id as a separate argument.
	 */
	public void addDeviceVlanPorts(Map portInfo) throws ValueObjectError, RemoteException;
	
	public void updateDeviceVlanPorts (Map portInfo) throws ValueObjectError, RemoteException;
	
	public void addDeviceVlanPorts(Integer deviceID, Map ports) throws ValueObjectError, RemoteException;
	
	public void updateDeviceVlanPorts(Integer deviceID, Map deviceVlanInfo) throws ValueObjectError, RemoteException;
	
	/**
	 * The last three methods declare no ValueObjectError, so any failure other than
	 * RemoteException must reach the caller as an unchecked exception.
	 */
	public void updateDescription(DeviceVlanInfoVO vlanInfo) throws java.rmi.RemoteException ;

	public void removeDeviceVlanPorts(Integer vlanID) throws java.rmi.RemoteException ;

	public void removeDeviceVlanPort( Integer vlanID, Integer portID) throws java.rmi.RemoteException ;


}
