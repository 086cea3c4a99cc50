package com.soldator.appserver;

import com.hp.nas.schedule.TaskUtil;
import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.appserver.persistence.SiteVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.db.OracleCaseInsensitive;
import com.soldator.distributed.CoreManager;
import com.soldator.service.CleanDevicesTask;
import com.soldator.service.DriverManager;
import com.soldator.service.Task;
import com.soldator.service.TaskRepeat;
import com.soldator.util.ConfigUtil;
import com.soldator.util.Constants;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.StringUtils;
import com.soldator.util.config.Config;
import com.soldator.util.ip.IPAddress;
import com.soldator.util.ip.IPAddressValidator;
import com.soldator.util.ip.IPUtils;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Core network device management.
 *
 */
public class DeviceManagementEJB extends RenditionSessionBean {

	/**
	 *
	 * Base method to search for network devices.
	 */

	private Collection listDevices(String software, String vendor, String type, String model, String family, String groupName, 
			String disabled, String pollexcluded, boolean idonly, String ids, String ip, String host,
			String realmName, Integer hierarchyLayer, Integer viewableBy, Integer startID, Integer limitCount, String vtpDomain) throws ValueObjectError {
		// Table hint text from the connection factory, appended after every table and join so
		// every table is read the same way.
		String noLock =  DatabaseConnectionFactory.getNoLockString();
		boolean moreThanThousandIDs = false;

		StringBuffer table = new StringBuffer(128);
		table.append("RN_DEVICE").append(noLock);

		// Template devices are always excluded; since the clause is never empty, every later
		// filter is prefixed with " AND ".
		StringBuffer whereClause = new StringBuffer("ManagementStatus != " + Constants.TEMPLATE_MANAGEMENT_STATUS);

		if (vendor != null) {
			whereClause.append(" AND ");
			whereClause.append("Vendor = ");
			whereClause.append(ValueObjectSQLUtil.formatString(vendor));
		}

		if (software != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("SoftwareVersion = ");
			whereClause.append(ValueObjectSQLUtil.formatString(software));
		}

		if (type != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("DeviceType = ");
			whereClause.append(ValueObjectSQLUtil.formatString(type));
		}

		if (model != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("Model = ");
			whereClause.append(ValueObjectSQLUtil.formatString(model));
		}

		if (ip != null) {
			//validate the IP Address and translate if necessary
			IPAddress ipAddress = IPAddressValidator.validateIPAddress(ip);

			if (ipAddress == null) {
				throw new ValueObjectError("Validator.isIPAddress.invalid", ip);
			}

			// Use the address the validator returned, without any site prefix; a site name, if
			// present, narrows the match by SiteID below.
			ip = ipAddress.getAddress();

			Integer siteID = null;

			if (ipAddress.containsSiteName()) {
				siteID = lookupSiteIDBySiteName(ipAddress.getSiteName());
			}

			// Normalize before comparing, because PrimaryIPAddress is matched as an exact string.
			ip = IPUtils.normalize(ip);

			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("PrimaryIPAddress = ");
			whereClause.append(ValueObjectSQLUtil.formatString(ip));

			if (siteID != null) {
				if (whereClause.length() > 0) {
					whereClause.append(" AND ");
				}
				whereClause.append("SiteID = ");
				whereClause.append(ValueObjectSQLUtil.formatString(siteID.toString()));
			}
		}

		if (host != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			// When case-insensitive matching is enabled for this column, both sides are
			// upper-cased so host names differing only in case still match.
			if (OracleCaseInsensitive.isEnabled("RN_DEVICE", "HostName")) {
				whereClause.append("upper(HostName) = ");
				whereClause.append("upper(");
				whereClause.append(ValueObjectSQLUtil.formatString(host));
				whereClause.append(")");
			} else {
				whereClause.append("HostName = ");
				whereClause.append(ValueObjectSQLUtil.formatString(host));
			}
		}

		if (disabled != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("ManagementStatus = ");
			whereClause.append(Constants.DISABLE_MANAGEMENT_STATUS);
		} else {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("ManagementStatus != ");
			whereClause.append(Constants.TEMPLATE_MANAGEMENT_STATUS);
		}

		if (pollexcluded != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("ExcludeFromPoll = 1");
		}

		if (hierarchyLayer != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("HierarchyLayer = ");
			whereClause.append(hierarchyLayer);
		}

		if (viewableBy != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			String where = getViewClause("RN_DEVICE", "RN_DEVICE", viewableBy);
			whereClause.append(where);
		}

		if (startID != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("RN_DEVICE.DeviceID >= ");
			whereClause.append(startID);
		}

		String orderByString = "RN_DEVICE.DeviceID";

		if (ids != null) {
			String[] someDeviceIDs = StringUtils.tokenize(ids, ",");
			// On Oracle, a list of 1000 or more IDs is not put into a single IN clause; it is
			// split into pages further down. Other databases, and shorter lists, get one IN clause
			// here.
			if (someDeviceIDs.length >= 1000 && DatabaseConnectionFactory.getDatabaseType().compareTo("Oracle") == 0) {
				moreThanThousandIDs = true;

			} else {
				validateIDList(ids, "ids");
				if (whereClause.length() > 0) {
					whereClause.append(" AND ");
				}
				whereClause.append("RN_DEVICE.DeviceID in (");
				whereClause.append(ids);
				whereClause.append(")");
			}

		}

		if (family != null) {
			Collection driverNames = DriverManager.getDriverManager().getDriversInDeviceFamily(family);

			// A family with no drivers cannot match any device, so an empty list is returned
			// without running a query.
			if (driverNames.size() == 0) {
				return new ArrayList(0);
			} else {

				table.append(" inner join RN_DRIVER_LOOKUP").append(noLock);
				table.append("   on RN_DEVICE.DeviceID=RN_DRIVER_LOOKUP.DeviceID");
				table.append("     and DriverName in (");

				Iterator i = driverNames.iterator();
				while (i.hasNext()) {
					String name = (String) i.next();
					table.append(ValueObjectSQLUtil.formatString(name));
					if (i.hasNext()) {
						table.append(",");
					}
				}

				table.append(") ");
			}

		}

		if (groupName != null) {
			table.append(" inner join RN_DEVICE_GROUP_DEVICE_MAP map").append(noLock);
			table.append("   on RN_DEVICE.DeviceID = map.DeviceID");
			table.append(" inner join RN_DEVICE_GROUP grp").append(noLock);
			table.append("   on map.DeviceGroupID = grp.DeviceGroupID");
			table.append("     and grp.DeviceGroupName = ");
			table.append(ValueObjectSQLUtil.formatString(groupName));
		}

		if (realmName != null) {
			List list = CoreManager.getInstance().getSiteIDsFromRealmName(realmName);

			// A realm with no sites, or an unknown realm, likewise returns an empty list straight
			// away.
			if (list == null || list.size() == 0) {
				return new ArrayList(0);
			} else {
				if (whereClause.length() > 0) {
					whereClause.append(" AND ");
				}

				whereClause.append("RN_DEVICE.SiteID IN (");

				for (Iterator iter = list.iterator(); iter.hasNext();) {
					SiteVO svo = (SiteVO) iter.next();
					whereClause.append(svo.getSiteID());
					if (iter.hasNext()){
						whereClause.append(",");
					}
				}

				whereClause.append(") ");
				
			}
		}
		
		if (vtpDomain != null) {
			table.append(" inner join RN_DEVICE_VTP vtp").append(noLock);
			table.append("   on RN_DEVICE.DeviceID = vtp.DeviceID");
			table.append("     and vtp.DomainName = ");
			table.append(ValueObjectSQLUtil.formatString(vtpDomain));
		}


		if (idonly) {
			return getIDsFrom(table.toString(), "RN_DEVICE.DeviceID", whereClause.toString(), false, false);
		} else {
			// Paging only happens on the full-record path; when idonly is set, the
			// moreThanThousandIDs case adds no ID filter at all to the query built above.
			if (moreThanThousandIDs) {
				String[] someDeviceIDs = StringUtils.tokenize(ids, ",");
				ArrayList deviceIDs = new ArrayList(someDeviceIDs.length);
				for (int i = 0; i < someDeviceIDs.length; i++) {
					deviceIDs.add(someDeviceIDs[i]);
				}
				// The IDs are validated before any of them is spliced into SQL, matching the check
				// on the short-list path.
				validateIDList(ids, "ids");
				if (whereClause.length() > 0) {
					whereClause.append(" AND ");
				}
				// Snapshot of the shared filters plus a trailing " AND "; each page starts again
				// from this copy so the IN lists of earlier pages never build up.
				StringBuffer originalWhereClause = new StringBuffer(whereClause.toString());
				int page_size = Config.getConfig().get("database/idset_page_size", 1000);
				// Number of pages is the ID count divided by the page size, rounded up: 2500 IDs
				// with a page size of 1000 gives 3 pages, the last holding 500.
				long pages = Math.round(Math.ceil((double) deviceIDs.size() / (double) page_size));
				Iterator it = deviceIDs.iterator();
				Collection returnValue = new ArrayList();
				for (int i = 0; i < pages; i++) {
					whereClause = new StringBuffer(originalWhereClause.toString());
					whereClause.append("RN_DEVICE.DeviceID IN (");
					int k = 0;
					// The iterator is shared across pages, so each page picks up where the
					// previous one stopped and every ID is queried exactly once.
					for (; it.hasNext() && k < page_size; k++) {
						whereClause.append(it.next());
						// A comma goes in only when another ID follows and the page still has
						// room, so no page ends with a dangling separator.
						if (it.hasNext() && k + 1 < page_size) {
							whereClause.append(",");
						}
					}
					whereClause.append(")");
					// Each page is a separate query whose results are appended, so the order only
					// holds within a page, and limitCount applies to each page rather than to the
					// combined total.
					returnValue.addAll(_listDevicesInternal(table.toString(), true, whereClause.toString(), true, true, false, orderByString, limitCount));
				}
				return returnValue;
			} else {
				return _listDevicesInternal(table.toString(), true, whereClause.toString(), true, true, false, orderByString, limitCount);
			}
		}
	}

	/**
	 * Returns false only when the configured value is "NO" in any letter case, after trimming; a
	 * missing setting, or any other value, means overwrite.
	 */
	private boolean getDeviceOverwriteRuleFromConfig() {
		String tmp = Config.getConfig().get("DEVICE_IMPORT/OVERWRITE_DATA", "YES");
		if (sLog.atTrace()) {
			sLog.trace(this, "Config Overwrite status is: " + tmp);
		}
		String rule = tmp.trim();
		return ("NO".compareToIgnoreCase(rule) != 0);
	}

	private LogPrinter sLog = Log.getLog("Device/Management");

	/**
	 *
	 * Returns a collection of devices whose feed source equals the one passed in
	 * and whose last import date is LESS than the date passed in
	 *
	 */
	public Collection listDevicesByFeedSourceAndLastImportDate(String feedSource, Date lastImportDate) {
		String fromClause = "RN_DEVICE";

		String whereClause = "FeedSource = " + ValueObjectSQLUtil.formatString(feedSource) + " AND " + "LastImportDate < " + ValueObjectSQLUtil.formatDate(lastImportDate);

		return _listDevicesInternal(fromClause, false, whereClause, false, true, false, null, null);

	}

	public Collection listDevicesByHostName(String hostName) {
        return listDevicesByHostName(hostName, false, false);
    }
    
    public Collection listActiveDevicesByHostName(String hostName) {
        return listDevicesByHostName(hostName, false, true);
    }

	public Collection listDevicesByHostName(String hostName, boolean allowPartialMatch) {
        return listDevicesByHostName(hostName, allowPartialMatch, false);
    }
	
	/**
	 * Tries a direct host-name match first. Only if nothing is found is the name read as
	 * "site:host" and tried again, joined to RN_SITE by site name.
	 */
	public Collection listDevicesByHostName(String hostName, boolean allowPartialMatch,boolean activeOnly) {
		String noLock =  DatabaseConnectionFactory.getNoLockString();
		String fromClause = "RN_DEVICE " + noLock;

		String whereClause = null;
		Collection col = null;

		if (hostName != null) {
			// Single quotes are doubled because the name is placed inside literals built by hand
			// below, not through formatString.
			hostName = hostName.replaceAll("'", "''");
			if (OracleCaseInsensitive.isEnabled("RN_DEVICE", "HostName")) {
				if (allowPartialMatch) {
					whereClause = "upper(HostName) like upper('%" + hostName + "%')";
				} else {
					whereClause = "upper(HostName) = upper('" + hostName + "')";
				}
			} else {
				if (allowPartialMatch) {
					whereClause = "HostName like '%" + hostName + "%'";
				} else {
					whereClause = "HostName = '" + hostName + "'";
				}
			}

			if (activeOnly) {
				whereClause += " AND ManagementStatus != " + Constants.DISABLE_MANAGEMENT_STATUS;
			}

			col = _listDevicesInternal(fromClause, false, whereClause, false, false, false, null, null);

			//See if hostName is in the format siteName:hostName
			if (col == null || col.size() == 0) {
				// The split is limited to 2, so only the first colon separates the site, and
				// "a:b:c" gives site "a" and host "b:c". The quotes were already doubled above, so
				// the site name is formatted again on top of that.
				String[] tokens = hostName.split(":", 2);

				if (tokens.length > 1) {
					String site = tokens[0].trim();
					hostName = tokens[1].trim();

					fromClause += " inner join RN_SITE " + noLock + " on RN_DEVICE.SiteID = RN_SITE.SiteID and RN_SITE.Name = " + ValueObjectSQLUtil.formatString(site);


					if (OracleCaseInsensitive.isEnabled("RN_DEVICE", "HostName")) {
						if (allowPartialMatch) {
							whereClause = "upper(HostName) like upper('%" + hostName + "%')";
						} else {
							whereClause = "upper(HostName) = upper('" + hostName + "')";
						}
					} else {
						if (allowPartialMatch) {
							whereClause = "HostName like '%" + hostName + "%'";
						} else {
							whereClause = "HostName = '" + hostName + "'";
						}
					}

					if (activeOnly) {
						whereClause += " AND ManagementStatus != " + Constants.DISABLE_MANAGEMENT_STATUS;
					}

					
					// The join with RN_SITE requires the alternate from-clause handling, signalled
					// by true here, unlike the first query.
					col = _listDevicesInternal(fromClause, true, whereClause, false, false, false, null, null);

				}

			}
		}

		return col;
	}

	public Collection listDevicesWithNoFDQNAndNoHost() {
		String fromClause = "RN_DEVICE";

		// Empty strings are checked as well as NULL, so blank values are found on databases that
		// store them as empty strings.
		String whereClause = "PrimaryFQDN is NULL OR PrimaryFQDN = '' OR HostName is NULL OR HostName = ''";

		return _listDevicesInternal(fromClause, false, whereClause, false, true, false, null, null);
	}

	/** Lists devices that are not active
	* either their last access date is older than the passed in date
	* or if it is null then check the create date
	* @param lastAccessSuccessDate
	* @return
	*/
	public Collection listNonActiveDevicesByLastAccessSuccessDate(Date lastAccessSuccessDate) {
		String fromClause = "RN_DEVICE";
		String compDate = ValueObjectSQLUtil.formatDate(lastAccessSuccessDate);
		StringBuffer buf = new StringBuffer("LastAccessSuccessDate < ");
		// Devices never accessed successfully fall back to their creation date, so a new device is
		// not reported as inactive until it is older than the cutoff.
		buf.append(compDate).append(" OR (LastAccessSuccessDate IS NULL AND CreateDate < ").append(compDate).append(")");
		String whereClause = buf.toString();

		return _listDevicesInternal(fromClause, false, whereClause, false, true, false, null, null);
	}

	/**
	 *
	 * Returns a list of the normalized primary ips of all non-template devices.
	 *
	 */
	public Collection listAllPrimaryIPs() {
		List returnValue = new ArrayList();
		Connection conn = null;
		String sql = null;
		Statement stmt = null;
		ResultSet rs = null;
		Exception tmpException = null;
		try {
			String columnName = "PrimaryIPAddress";

			sql = buildSelectQuery(columnName, "RN_DEVICE", "ManagementStatus != " + Constants.TEMPLATE_MANAGEMENT_STATUS, true, null, 0, true);

			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(this, "listAllIPs sql: " + sql);
			}

			conn = DatabaseConnectionFactory.getConnection();
			stmt = new Statement(conn.createStatement());
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				// Addresses are normalized as they are read, so callers can compare them with
				// other normalized addresses.
				returnValue.add(IPUtils.normalize(rs.getString(1)));
			}
		} catch (SQLException sqle) {
			tmpException = sqle;
			s_databaseLog.error(this, "Exception listing all IPs query: " + sql, sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			// Runs on success and on failure; the saved exception tells the factory how the query
			// ended.
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs, tmpException);
		}

		return returnValue;
	}

	/**
	 *
	 * Returns a list of the IDs of all non-template devices.
	 *
	 */
	public Collection<Integer> listAllDeviceIDs() {
		List<Integer> returnValue = new ArrayList<Integer>();
		Connection conn = null;
		String sql = "SELECT DeviceID FROM RN_DEVICE WHERE ManagementStatus != " + Constants.TEMPLATE_MANAGEMENT_STATUS;
		Statement stmt = null;
		ResultSet rs = null;
		Exception tmpException = null;
		try {
			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(this, "listAllDeviceIDs sql: " + sql);
			}

			conn = DatabaseConnectionFactory.getConnection();
			stmt = new Statement(conn.createStatement());
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				returnValue.add(new Integer(rs.getInt(1)));
			}
		} catch (SQLException sqle) {
			tmpException = sqle;
			s_databaseLog.error(this, "Exception listing all device IDs query: " + sql, sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs, tmpException);
		}

		return returnValue;
	}

	
	public void scheduleCleanupDevices(String feedSource, Integer userID) throws ValueObjectError {
		Task task = new CleanDevicesTask();
		// Null start date and null repeat mean one run, as soon as possible.
		Date asap = null;
		TaskRepeat taskRepeat = null;
		

		ScheduleTaskVO stvo = TaskUtil.createTaskWithDefaultPriority(task,asap,taskRepeat);

		stvo.setTaskUserID(userID);
		stvo.setComments("invoked at the end of the import process " +
				"to clean up the Device table entries");
		// The feed source travels as task data so the cleanup task can pass it on to
		// cleanDevicesAfterImport.
		stvo.setTaskData(feedSource);

		getTaskMgmt().addScheduleTask(stvo);
	}
	
	
	/**
	 * 
	 * Applies the configured delete-after-import rule to devices that have been
	 * inactive longer than the inactivity interval and, when a feed source is given,
	 * to devices of that feed source not imported within the not-in-import interval.
	 * 
	 * Configs used: 
	 * <property name="DEVICE_IMPORT/STATUS_CHANGE_INTERVALS/DEVICE_NOT_IN_IMPORT" value="45" /> 
	 * <property name="DEVICE_IMPORT/STATUS_CHANGE_INTERVALS/DEVICE_INACTIVTY" value="45" /> 
	 *  
	 */	
	public void cleanDevicesAfterImport(String feedSource) throws ValueObjectError{
		try{
			String tmp2 = Config.getConfig().get("DEVICE_IMPORT/STATUS_CHANGE_INTERVALS/DEVICE_NOT_IN_IMPORT", "45");
			if (sLog.atDebug()) {
				sLog.debug(this, "Config notInImportDaysNum is: " + tmp2);
			}
			// Both intervals are counted in days and default to 45. A value that is not a number
			// becomes an import/invalid_data error through the catch below.
			int notInImportDaysNum = Integer.parseInt(tmp2.trim());
			String tmp3 = Config.getConfig().get("DEVICE_IMPORT/STATUS_CHANGE_INTERVALS/DEVICE_INACTIVTY", "45");
			if (sLog.atDebug()) {
				sLog.debug(this, "Config inactiveDaysNum is: " + tmp3);
			}
			int inactiveDaysNum = Integer.parseInt(tmp3.trim());
			
			String rule = ConfigUtil.getDeviceDeleteAfterImportRule();
			Date deviceInactivityDate = decrementCurrentDateByDays(inactiveDaysNum);
			
			Date deviceNotInImportDate = decrementCurrentDateByDays(notInImportDaysNum);
			
			//devices whose last successful access is older than the inactivity date
			Collection nonActiveDevices = listNonActiveDevicesByLastAccessSuccessDate(deviceInactivityDate);
			if (sLog.atDebug()) {
				sLog.debug(this, "number non-active devices to be removed: " + nonActiveDevices.size());
			}

			removeDevicesAfterImport(nonActiveDevices, rule, "IMPORT_INACTIVE", null);

			//devices of this feed source whose last import is older than the not-in-import date
			if ((feedSource != null) && (!"".equals(feedSource))) {
				Collection lastImportDevices = listDevicesByFeedSourceAndLastImportDate(feedSource, deviceNotInImportDate);
				if (sLog.atDebug()) {
					sLog.debug(this, "number nlast imported devices to be removed: " + lastImportDevices.size());
				}
				removeDevicesAfterImport(lastImportDevices, rule, "IMPORT_MISSING", feedSource);
			}
		}catch (NumberFormatException nfe){
			throw new RenditionUncheckedException(Message.get("import/invalid_data", nfe));
		}
	}


	private List<DeviceVO> removeDevicesAfterImport(Collection devices, String rule, String reason, String source) throws ValueObjectError{

		List<DeviceVO> removedDevices = new ArrayList<DeviceVO>();
		Iterator i = devices.iterator();

		while (i.hasNext()) {
			DeviceVO dto = (DeviceVO) i.next();
			//skip devices with management status 2 and devices never successfully accessed
			if (dto.getManagementStatus().shortValue() != 2 && dto.getLastAccessSuccessDate() != null) {
				removedDevices.addAll(removeDeviceInternal(dto, rule, reason, source, null));
			}
		}
		return removedDevices;
	}

	/**
	 * Find all devices with the passed in FQDN
	 *
	 */
	public Collection listDevicesByFQDN(String fqdn) {
		String fromClause = "RN_DEVICE";

		String whereClause = "PrimaryFQDN = " + ValueObjectSQLUtil.formatString(fqdn);

		return _listDevicesInternal(fromClause, false, whereClause, false, true, false, null, null);
	}

	public Collection<DeviceVO> listDevicesByHostNameFQDNOrIP(String hostName) {
		return listDevicesByHostNameFQDNOrIP(hostName, null);
	}

	public Collection<DeviceVO> listDevicesByHostNameFQDNOrIP(String hostName, Integer siteID) {
		// The formatted, quoted value is used as the LIKE pattern, so any wildcards the caller
		// includes in hostName take effect.
		hostName = ValueObjectSQLUtil.formatString(hostName);
		String fromClause = "RN_DEVICE";

		String whereClause = null;

		if (OracleCaseInsensitive.isEnabled("RN_DEVICE", "HostName")) {
			whereClause = "upper(HostName) LIKE upper(" + hostName + ")" +
			" OR upper(PrimaryFQDN) LIKE upper(" + hostName + ")" +
			" OR PrimaryIPAddress LIKE " + hostName;
		} else {
			whereClause = "HostName LIKE " + hostName +
			" OR PrimaryFQDN LIKE " + hostName +
			" OR PrimaryIPAddress LIKE " + hostName;
		}

		if(siteID!=null) {
			// The OR terms are wrapped in parentheses so the site filter applies to all three, not
			// just the last one.
			whereClause = "(" + whereClause + ") AND SiteID = " + siteID;
		}

		return _listDevicesInternal(fromClause, false, whereClause, true, false, true, "HostName", null);
	}
}
