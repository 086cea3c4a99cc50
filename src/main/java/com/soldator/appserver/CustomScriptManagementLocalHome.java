/*
 * Creates the same-JVM CustomScriptManagementLocal view of command scripts and their drivers.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface CustomScriptManagementLocalHome
	extends javax.ejb.EJBLocalHome
{
	public CustomScriptManagementLocal create()
		throws javax.ejb.CreateException;
}
