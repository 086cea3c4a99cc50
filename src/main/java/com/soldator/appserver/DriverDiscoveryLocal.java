/*
 * Local counterpart of DriverDiscovery with the same three discoverDriver overloads and two
 * scheduleDiscoveryTask overloads, but without RemoteException. Because local EJB calls pass
 * arguments by reference, any text the bean appends to the errorMessage StringBuffer is visible to
 * the caller once the call returns.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DriverLookupVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.driver.discovery.DiscoveryError;

/**
 * Local Interface Declaration
 */
public interface DriverDiscoveryLocal
	extends javax.ejb.EJBLocalObject
{
	public DriverLookupVO discoverDriver(String deviceIP, Short supportedSNMPVersions, Integer portNo)
		throws ValueObjectError, DiscoveryError;
	public DriverLookupVO discoverDriver( java.lang.Integer deviceID, Integer driverLookupID, String deviceIP, boolean removeInvalidCredentials, StringBuffer errorMessage) 
		throws com.soldator.appserver.persistence.ValueObjectError, com.soldator.driver.discovery.DiscoveryError;
	public com.soldator.appserver.persistence.DriverLookupVO discoverDriver( java.lang.Integer deviceID, Integer driverLookupID, boolean removeInvalidCredentials, String deviceIP, Integer portNo, Short supportedSNMPVersions, boolean removeInvalidSNMPVersions, java.lang.StringBuffer errorMessage) 
		throws com.soldator.appserver.persistence.ValueObjectError, com.soldator.driver.discovery.DiscoveryError;
	/**
	 * This has the same parameter types and order as the seven-argument remote form. Its booleans
	 * enabled, repeat and removeCredentials sit next to each other, so swapping them still
	 * compiles.
	 */
	public String scheduleDiscoveryTask(String name, String schedule, boolean enabled, boolean repeat, boolean removeCredentials, String credentialExpression, Integer driverLookupId)
		throws ValueObjectError;
	public String scheduleDiscoveryTask(String device_ip, boolean removeCredentials, String credentialExpression, Integer driverLookupId)
		throws ValueObjectError;
}
