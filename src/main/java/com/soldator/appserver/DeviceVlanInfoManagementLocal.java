/*
 * Local EJB interface with the same operations as DeviceVlanInfoManagement, for callers inside the
 * same application, obtained from DeviceVlanInfoManagementLocalHome.create(). Its methods omit
 * RemoteException. Under EJB local-call rules, arguments and results are passed by reference, so a
 * Map or value object handed in or returned is the same object the bean sees, not a copy.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceVlanInfoVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Local EJB interface declaration
 */
public interface DeviceVlanInfoManagementLocal extends javax.ejb.EJBLocalObject{

	
    public DeviceVlanInfoVO getDeviceVlanInfo(java.lang.Integer vlanID) throws com.soldator.appserver.persistence.ValueObjectError ;

	public java.util.Collection listDeviceVlanInfoByDeviceIP(String deviceIP)throws com.soldator.appserver.persistence.ValueObjectError ;

    /**
     * As in the remote interface, this overload and the next differ only in the type of the first
     * parameter, so a null literal as the first argument is ambiguous at compile time.
     */
    public DeviceVlanInfoVO getDeviceVlanInfo(String deviceIP, Integer vlanID) throws com.soldator.appserver.persistence.ValueObjectError ;

    public DeviceVlanInfoVO getDeviceVlanInfo(Integer deviceID, Integer vlanID) throws com.soldator.appserver.persistence.ValueObjectError ;

    public java.util.List listDeviceVlanInfoInternalEntries(java.lang.Integer deviceID) throws com.soldator.appserver.persistence.ValueObjectError ;

    public java.util.List listDeviceVlanInfoByDeviceID(java.lang.Integer deviceID) throws com.soldator.appserver.persistence.ValueObjectError ;

    public java.util.Collection listAllDeviceVlanInfo() throws com.soldator.appserver.persistence.ValueObjectError ;

    public List listVlanOnSpecificPort(Integer portID) throws com.soldator.appserver.persistence.ValueObjectError ;

    public Collection listVlanAndInternalEntriesOnSpecificPort(Integer portID) throws com.soldator.appserver.persistence.ValueObjectError ;

    public DeviceVlanInfoVO addVlanInfo(DeviceVlanInfoVO vlanInfo) throws com.soldator.appserver.persistence.ValueObjectError ;

    public DeviceVlanInfoVO updateDeviceVlanInfo(DeviceVlanInfoVO vlanInfo) throws com.soldator.appserver.persistence.ValueObjectError ;

    public void removeDeviceVlanInfoInternalEntries(java.lang.Integer vlanID) throws com.soldator.appserver.persistence.ValueObjectError ;

    public void removeDeviceVlanInfo(java.lang.Integer vlanID) throws com.soldator.appserver.persistence.ValueObjectError ;

    public void removeDeviceVlanInfoByDeviceID(Integer vlanID) throws com.soldator.appserver.persistence.ValueObjectError ;
    
    /**
     * This second overload adds a java.sql.Statement from the caller, and under local-call
     * semantics the bean receives that same Statement object.
     */
    public void removeDeviceVlanInfoByDeviceID(Integer deviceID, java.sql.Statement statement) throws com.soldator.appserver.persistence.ValueObjectError ;

    public Map listDeviceVlanPorts(Integer deviceID) throws ValueObjectError ;

	public Collection listVlanPorts(String deviceIP, Integer vlanId) throws ValueObjectError ;

	public Collection listVlanPorts(Integer deviceId, Integer vlanID) throws ValueObjectError;

    public Map listDeviceVlanInfoByPortID(Integer deviceID) throws ValueObjectError;
    
	/**
	 * The raw Map parameters leave key and value types to agreement between caller and bean; the
	 * two-argument forms pass the device id separately.
	 */
	public void addDeviceVlanPorts(Map portInfo) throws ValueObjectError;
	
	public void updateDeviceVlanPorts (Map portInfo) throws ValueObjectError;
	
	public void addDeviceVlanPorts(Integer deviceID, Map ports) throws ValueObjectError;
	
	public void updateDeviceVlanPorts(Integer deviceID, Map deviceVlanInfo) throws ValueObjectError;
	
	/**
	 * These three methods declare no checked exceptions at all, so failures here reach the caller
	 * only as runtime exceptions such as EJBException.
	 */
	public void updateDescription(DeviceVlanInfoVO vlanInfo) ;

	public void removeDeviceVlanPorts(Integer vlanID) ;

	public void removeDeviceVlanPort( Integer vlanID, Integer portID) ;

}
