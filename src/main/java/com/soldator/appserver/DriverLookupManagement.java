/*
 * Remote EJB interface for driver lookup records that tie devices to drivers and device families.
 * It offers create, read, update and delete on DriverLookupVO, lookups by device id or IP,
 * listings of drivers, families and sysOID strings, and assignment of a driver to a device. The
 * four single-record calls, the IP-based calls and assignDriverToDevice declare ValueObjectError;
 * the others declare only RemoteException.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DriverLookupVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Remote Interface Declaration
 */
public interface DriverLookupManagement
	extends javax.ejb.EJBObject
{
	public DriverLookupVO addDriverLookup(DriverLookupVO driverLookup)
		throws ValueObjectError, RemoteException;
	public DriverLookupVO lookupDriverLookupByID(java.lang.Integer driverLookupID)
		throws ValueObjectError, RemoteException;
	public void removeDriverLookup(DriverLookupVO driverLookup)
		throws ValueObjectError, RemoteException;
	public DriverLookupVO modifyDriverLookup(DriverLookupVO driverLookup)
		throws ValueObjectError, RemoteException;
	/**
	 * Takes a raw Map, so the signature does not fix the key and value types.
	 */
	public void updateDriverLookups(Map driverLookups) throws java.rmi.RemoteException;
	public Map getDeviceFamilies() throws java.rmi.RemoteException;
	public java.util.List listDeviceIDsByDriver(java.lang.String driverName) throws java.rmi.RemoteException;
	public java.util.List listAllDrivers() throws java.rmi.RemoteException;
	/**
	 * Returns a single String rather than a collection, unlike listAllDrivers just above.
	 */
	public String listInstalledDrivers() throws java.rmi.RemoteException;
	public com.soldator.appserver.persistence.DriverLookupVO findDriverLookupByDeviceID(java.lang.Integer deviceID) throws java.rmi.RemoteException;
	/**
	 * Adds a boolean to the one-argument lookup; the local interface names the same parameter
	 * forcedSearch.
	 */
	public com.soldator.appserver.persistence.DriverLookupVO findDriverLookupByDeviceID(java.lang.Integer deviceID, boolean all) throws java.rmi.RemoteException;
	public void removeDriverLookupByIP(java.lang.String deviceIP) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;
	public void removeDriverLookupByDeviceID(java.lang.Integer deviceID) throws java.rmi.RemoteException;
	public java.util.Collection listDriverLookupsByIp(java.lang.String deviceIP) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;
	public java.util.Collection getUniqueSysOIDStrings() throws java.rmi.RemoteException;
	public java.util.Collection getAllSupportedInternalDriverNames() throws java.rmi.RemoteException;
	public boolean isSupportedDriver(String driverName) throws java.rmi.RemoteException;
	public void assignDriverToDevice(Integer deviceID, String name, String familyName) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;
	/**
	 * The four-argument form adds a removeCredentials flag, which the three-argument form does not
	 * have.
	 */
	public void assignDriverToDevice(Integer deviceID, String name, String familyName, boolean removeCredentials) throws com.soldator.appserver.persistence.ValueObjectError, java.rmi.RemoteException;
	public String getDriverNameByDeviceIP(String deviceIP) throws ValueObjectError, java.rmi.RemoteException;
	public String getDeviceFamilyByDeviceIP(String deviceIP) throws ValueObjectError, java.rmi.RemoteException;
}
