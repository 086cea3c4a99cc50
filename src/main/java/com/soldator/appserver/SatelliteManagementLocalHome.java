/*
 * Home through which local clients create SatelliteManagementLocal instances.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface SatelliteManagementLocalHome
	extends javax.ejb.EJBLocalHome
{
	public SatelliteManagementLocal create()
		throws javax.ejb.CreateException;
}
