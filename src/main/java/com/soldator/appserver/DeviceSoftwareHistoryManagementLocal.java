/*
 * Local view of the software history bean. It adds and looks up single changes, and clears a
 * device's rows or other devices' links to them.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceSoftwareHistoryVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.sql.Statement;

/**
 * Local Interface Declaration
 */
public interface DeviceSoftwareHistoryManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public DeviceSoftwareHistoryVO addHistory(DeviceSoftwareHistoryVO history) throws ValueObjectError;

	public DeviceSoftwareHistoryVO lookupHistoryByID(Integer historyID) throws ValueObjectError;

	/**
	 * Both remove methods run on the caller's Statement, so the caller's connection carries the
	 * work.
	 */
	public void removeHistoricalReferences(Integer deviceID, String formattedDate, Statement stmt);

	public void removeSoftwareHistory(Integer deviceID, Statement stmt);
}
