/*
 * Remote EJB interface for finding which driver fits a device and for scheduling discovery as a
 * task. Drivers can be discovered by IP with SNMP-version and port hints, or by device and driver
 * lookup ids. Each discoverDriver overload returns a DriverLookupVO and may throw DiscoveryError;
 * the scheduleDiscoveryTask methods return a String and declare only ValueObjectError besides
 * RemoteException.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DriverLookupVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.driver.discovery.DiscoveryError;

import java.rmi.RemoteException;

/**
 * Remote Interface Declaration
 */
public interface DriverDiscovery
	extends javax.ejb.EJBObject
{

	public DriverLookupVO discoverDriver(String deviceIP, Short supportedSNMPVersions, Integer portNo)
		throws ValueObjectError, DiscoveryError, RemoteException;
	public DriverLookupVO discoverDriver( java.lang.Integer deviceID, Integer driverLookupID, String deviceIP, boolean removeInvalidCredentials, StringBuffer errorMessage) 
		throws com.soldator.appserver.persistence.ValueObjectError, com.soldator.driver.discovery.DiscoveryError, java.rmi.RemoteException;
	/**
	 * Unlike the five-argument form, removeInvalidCredentials comes before deviceIP here, and a
	 * second boolean, removeInvalidSNMPVersion, follows. Swapped boolean arguments still compile,
	 * so check their positions.
	 */
	public DriverLookupVO discoverDriver( java.lang.Integer deviceID, Integer driverLookupID, boolean removeInvalidCredentials, String deviceIP, Integer portNo, Short supportedSNMPVersions, boolean removeInvalidSNMPVersion, StringBuffer errorMessage) 
		throws com.soldator.appserver.persistence.ValueObjectError, com.soldator.driver.discovery.DiscoveryError, java.rmi.RemoteException;
	public String scheduleDiscoveryTask(String device_ip, boolean removeCredentials, String credentialExpression, Integer driverLookupId)
		throws ValueObjectError, RemoteException;
	/**
	 * enabled, repeat and removeInvalidCredentials are three adjacent booleans, so passing them in
	 * the wrong order is not caught by the compiler.
	 */
	public String scheduleDiscoveryTask(String name, String schedule, boolean enabled, boolean repeat, boolean removeInvalidCredentials, String device_ip, Integer driverLookupId)
		throws ValueObjectError, RemoteException;
}
