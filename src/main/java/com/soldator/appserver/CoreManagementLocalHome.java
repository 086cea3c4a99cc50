/*
 * Creates the same-JVM CoreManagementLocal view that lists the install's cores.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface CoreManagementLocalHome
	extends javax.ejb.EJBLocalHome
{
	public CoreManagementLocal create()
		throws javax.ejb.CreateException;
}
