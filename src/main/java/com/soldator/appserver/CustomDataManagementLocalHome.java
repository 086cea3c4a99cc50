/*
 * Creates the same-JVM CustomDataManagementLocal view of the tables' named custom fields.
 */
package com.soldator.appserver;

/**
 * Local Home Interface Declaration
 */
public interface CustomDataManagementLocalHome
	extends javax.ejb.EJBLocalHome
{
	public CustomDataManagementLocal create()
		throws javax.ejb.CreateException;
}
