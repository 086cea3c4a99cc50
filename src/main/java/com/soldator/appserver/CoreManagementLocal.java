package com.soldator.appserver;

import java.util.List;

/**
 * Local interface of the CoreManagement bean: the cores (servers) of the install.
 */
public interface CoreManagementLocal
	extends javax.ejb.EJBLocalObject
{
	/**
	 * @return every core (CoreVO), in the order of their IDs
	 */
	public List listAllCores();
}
