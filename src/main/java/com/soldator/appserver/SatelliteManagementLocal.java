package com.soldator.appserver;

import java.util.Collection;

/**
 * Local interface of the SatelliteManagement bean: the satellites (gateways to the devices of
 * other realms) of the install.
 */
public interface SatelliteManagementLocal
	extends javax.ejb.EJBLocalObject
{
	/**
	 * @return every satellite (SatelliteVO), in the order of their IDs
	 */
	public Collection listAllSatellites();
}
