/*
 * Local counterpart of DriverLookupManagement for callers in the same application, with the same
 * methods but without RemoteException. Calls that declare no ValueObjectError can fail only with
 * unchecked exceptions. Under EJB local-call rules, arguments and results such as the VOs and Maps
 * are passed by reference.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DriverLookupVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.util.Map;

/**
 * Local Interface Declaration
 */
public interface DriverLookupManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public DriverLookupVO addDriverLookup(DriverLookupVO driverLookup)
		throws ValueObjectError;
	public DriverLookupVO lookupDriverLookupByID(java.lang.Integer driverLookupID)
		throws ValueObjectError;
	public void removeDriverLookup(DriverLookupVO driverLookup)
		throws ValueObjectError;
	public DriverLookupVO modifyDriverLookup(DriverLookupVO driverLookup)
		throws ValueObjectError;
	/**
	 * updateDriverLookups and getDeviceFamilies use raw Maps, so caller and bean must settle the
	 * key and value types between them.
	 */
	public void updateDriverLookups(Map driverLookups);
	public Map getDeviceFamilies();
	public java.util.List listDeviceIDsByDriver(java.lang.String driverName);
	public java.util.List listAllDrivers();
	public String listInstalledDrivers();
	public com.soldator.appserver.persistence.DriverLookupVO findDriverLookupByDeviceID(java.lang.Integer deviceID);
	/**
	 * This boolean is the parameter the remote interface calls all, and which overload runs
	 * depends only on whether it is passed.
	 */
	public com.soldator.appserver.persistence.DriverLookupVO findDriverLookupByDeviceID(java.lang.Integer deviceID, boolean forcedSearch);
	public void removeDriverLookupByIP(java.lang.String deviceIP) throws ValueObjectError;
	public void removeDriverLookupByDeviceID(java.lang.Integer deviceID);
	public java.util.Collection listDriverLookupsByIp(java.lang.String deviceIP) throws ValueObjectError;
	public java.util.Collection getUniqueSysOIDStrings();
	public java.util.Collection getAllSupportedInternalDriverNames();
	public boolean isSupportedDriver(String driverName);
	public void assignDriverToDevice(Integer deviceID, String name, String familyName) throws ValueObjectError;
	public void assignDriverToDevice(Integer deviceID, String name, String familyName, boolean removeCredentials) throws ValueObjectError;
	public String getDriverNameByDeviceIP(String deviceIP) throws ValueObjectError;
	public String getDeviceFamilyByDeviceIP(String deviceIP) throws ValueObjectError;
}
