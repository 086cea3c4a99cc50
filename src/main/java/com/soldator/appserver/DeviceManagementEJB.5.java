package com.soldator.appserver;

import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.DriverLookupVO;
import com.soldator.appserver.persistence.IpVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.db.OracleCaseInsensitive;
import com.soldator.service.IpAction;
import com.soldator.service.cache.TaskLookupCache;
import com.soldator.util.Constants;
import com.soldator.util.DeviceUtil;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DeviceManagementEJB extends RenditionSessionBean {

	private LogPrinter sLog = Log.getLog("Device/Management");

	/**
	 * Looks up exactly one device by ID. A null id returns null, no match throws ValueObjectError,
	 * and more than one match throws an unchecked exception. The found device is stored in the
	 * cache.
	 */
	public DeviceVO lookupDeviceByID(Integer id, boolean useView)
			throws ValueObjectError {

		// do not bother if id is null
		if (id == null) {
			return null;
		}

		// declare local variables
		DeviceVO result = null;
		boolean usingOracle = false;

		// check database type
		if (DatabaseConnectionFactory.getDatabaseType().equals("Oracle")) {
			usingOracle = true;
		}

		// declare variables
		String fromClause = "RN_DEVICE";
		Iterator i;

		// define bind variable vector
		Vector bindVariableVector = new Vector(1);
		String whereClause;
		// On Oracle the ID is passed as bind variable :1. Other databases get the integer inlined
		// into the WHERE clause, which is safe because it comes from intValue().
		if (usingOracle) {
			whereClause = "DeviceID = :1";
			bindVariableVector.add(id);
		} else {
			whereClause = "DeviceID = " + id.intValue();
		}

		// declare statement with bind parameters or not depending on database
		// manufacturer
		if (usingOracle) {
			i = listDevicesInternalWithBindParameters(fromClause, false,
					whereClause, useView, false, true, bindVariableVector)
					.iterator();
		} else {
			i = _listDevicesInternal(fromClause, false, whereClause, useView,
					false, true, null, null).iterator();
		}

		// Zero rows means the device does not exist. This is reported as a checked
		// ValueObjectError so callers can skip it.
		if (!i.hasNext()) {
			throw new ValueObjectError("Device", "not found", id);
		}
		DeviceVO dvo = (DeviceVO) i.next();
		result = dvo;
		// DeviceID should be unique, so a second row breaks that rule and is treated as
		// unrecoverable.
		if (i.hasNext()) {
			throw new RenditionUncheckedException(
					"There is more than one Device in the database with id = ["
							+ id + "]");
		}
		// Only a device confirmed as the single match is cached.
		storeInCache(result);
		return result;
	}

	private Collection<Integer> listDeviceIDsByLastUsedAuthID(
			Integer lastUsedAuthID) {
		return this.getIDsFrom("RN_DEVICE", "DeviceID",
				"LastUsedAuthenticationID = " + lastUsedAuthID);
	}

	/**
	 * Type 2 rows in RN_IP are the NAT addresses matched here. The value is quoted through
	 * formatString before it is embedded in the SQL.
	 */
	private Collection listDeviceIDsByNatIp(String natip, boolean useView) {
		return this.getIDsFrom("RN_IP", "DeviceID", "IpValue = "
				+ ValueObjectSQLUtil.formatString(natip) + " AND IpType = 2", useView);
	}

	/**
	 * Finds devices with the IP address passed in as a parameter, if the given
	 * IP is part of any device's IPList. This is a convenience method that
	 * calls listDevicesBySecondaryIp(ip, true).
	 */
	public Collection listDevicesBySecondaryIp(String ip) {
		return listDevicesBySecondaryIp(ip, true);
	}

	/**
	 * Finds devices with the IP address passed in as a parameter, if the given
	 * IP is part of any device's IPList. This is a convenience method that
	 * calls listDevicesBySecondaryIp(ip, null, useView, false).
	 *
	 */
	public Collection listDevicesBySecondaryIp(String ip, boolean useView) {
		return listDevicesBySecondaryIp(ip, null, useView, false);
	}

	/**
	 * Finds devices with the IP address passed in as a parameter, if the given
	 * IP is part of any device's IPList. This is a convenience method that
	 * calls listDevicesBySecondaryIp(ip, null, useView, filterIpType).
	 *
	 */
	public Collection listDevicesBySecondaryIp(String ip, boolean useView,
			boolean filterIpType) {
		return listDevicesBySecondaryIp(ip, null, useView, filterIpType);
	}

	/**
	 * Finds devices with the IP address passed in as a parameter, if the given
	 * IP is part of any device's IPList or is the NAT IP of a device. If siteID
	 * is not null, only devices of that site are returned.
	 *
	 * @param ip
	 *          the IP to look up
	 * @param siteID
	 *          the site to filter by, or null for all sites
	 * @return Collection<DeviceVO>
	 */
	public Collection<DeviceVO> listDevicesBySecondaryIp(String ip,
			Integer siteID, boolean useView, boolean filterIpType) {

		// If the use_secondaries config is off, this set is empty and the method returns an empty
		// collection.
		Set<Integer> deviceIds = getDeviceIdsSetByIp(ip, useView, filterIpType);
		Collection colResult = new ArrayList(deviceIds.size());
		for (Integer deviceID : deviceIds) {
			try {
				DeviceVO deviceVO = lookupDeviceByID(deviceID, useView);

				if (sLog.atTrace()) {
					sLog.trace(this, "deviceVO with id [" + deviceVO.getDeviceID()
							+ "] and ip [" + deviceVO.getPrimaryIPAddress() + "]");
				}

				// A null siteID accepts every site. Otherwise the site must equal the device's
				// SiteID, or the device is skipped.
				if (!(siteID == null || siteID.equals(deviceVO.getSiteID()))) {
					continue;
				}

				colResult.add(deviceVO);

			} catch (ValueObjectError ex) { // continue processing the other
				// device ids
				if (sLog.atError()) {
					sLog.error(
							this,
							"ValueObjectError during adding deviceVO with id [" + deviceID
									+ "].\nAnd error is :\n" + ex);
				}
			}
		}
		return colResult;
	}

	/**
	 * Returns the ids of all devices with the given ip in their ipList, or an
	 * empty set if config parameter ip_management/use_secondaries_in_api_listing
	 * is false.
	 *
	 * @param ip
	 *          the ip display name
	 */
	public Set getDeviceIdsSetByIp(String ip) {
		return getDeviceIdsSetByIp(ip, true);
	}

	/**
	 * Returns the ids of all devices with the given ip in their ipList, or an
	 * empty set if config parameter ip_management/use_secondaries_in_api_listing
	 * is false.
	 *
	 * @param ip
	 *          the ip display name
	 */
	public Set getDeviceIdsSetByIp(String ip, boolean useView) {
		Set deviceIds = new HashSet(10);
		// The setting defaults to true when it is absent from the config.
		boolean useSecondaries = Config.getConfig().get(
				"ip_management/use_secondaries_in_api_listing", true);

		if (!useSecondaries) {
			return deviceIds;
		}
		return getDeviceIds(ip, useView, false);
	}

	/**
	 * Returns the ids of all devices with the given ip in their ipList, or an
	 * empty set if config parameter ip_management/use_secondaries_in_api_listing
	 * is false.
	 *
	 * @param ip
	 *          the ip display name
	 */
	public Set<Integer> getDeviceIdsSetByIp(String ip, boolean useView, boolean filterIpType) {
		Set<Integer> deviceIds = new HashSet<Integer>(10);
		boolean useSecondaries = Config.getConfig().get(
				"ip_management/use_secondaries_in_api_listing", true);

		if (!useSecondaries) {
			return deviceIds;
		}
		return getDeviceIds(ip, useView, filterIpType);
	}

	/**
	 * Combines devices whose IP list contains the address with devices whose NAT IP equals it. The
	 * Set keeps a device found both ways only once.
	 */
	private Set getDeviceIds(String ip, boolean useView, boolean filterIpType) {
		Set deviceIds = new HashSet(10);
		Collection ipVos = getIpMgmt().listIpsByValue(ip, useView, true);

		Iterator i = ipVos.iterator();
		while (i.hasNext()) {
			IpVO ipVO = (IpVO) i.next();
			// With filterIpType set, only IP types listed in changedetection/secondary_ip_types
			// are counted. NAT matches are added afterwards without this filter.
			if (filterIpType && !isIpTypeSelected(ipVO.getIpType())) {
				continue;
			}
			deviceIds.add(ipVO.getDeviceID());
		}

		deviceIds.addAll(listDeviceIDsByNatIp(ip, useView));
		return deviceIds;
	}

	/**
	 * The config list is read on every call. Null entries are ignored, and an empty list selects
	 * no type, so the result is false.
	 */
	private boolean isIpTypeSelected(Short IpType) {
		List<String> ipTypes = Config.getConfig().getList("changedetection/secondary_ip_types");
		for (String type : ipTypes) {
			if (type == null) {
				continue;
			}
			if (IpAction.getIpType(type).equals(IpType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Given a device ID without realm value, returns the list of IPs associated to the device. If the
	 * device belongs to a realm, the returned values include the realm name. The format of the return
	 * values is:
	 * <li>[DeviceIPAddress/Realm]</li>
	 *
	 * @param deviceID
	 *          the device ID
	 */
	public Collection<String> listIpsToAccessDevice(Integer deviceID)
			throws ValueObjectError {

		// The VO held by the task cache is reused only when it belongs to the requested device.
		// Otherwise the device is loaded fresh.
		DeviceVO deviceVO = null;
		TaskLookupCache tc = TaskLookupCache.getTaskLookupCache();
		if (tc != null) {
			deviceVO = tc.getDeviceVO();
		}

		if (deviceVO == null || !deviceVO.getDeviceID().equals(deviceID)) {
			deviceVO = this.lookupDeviceByID(deviceID);
		}

		// Secondary IPs are loaded only if the VO does not already hold them.
		if (!deviceVO.isLoadedSecondaryIps()) {
			deviceVO = this.getIpMgmt().loadSecondaryIps(deviceVO);
		}
		// return list that maintains the same order
		LinkedHashSet<String> ips = new LinkedHashSet<String>();

		Collection<IpVO> IpVOs = this.getIpMgmt()
				.listConnectionPathIpsByDeviceID(deviceVO.getDeviceID());
		for (IpVO ipvo : IpVOs) {
			String ip = DeviceUtil.addRealmToIP(ipvo.getIpValue(),
					ipvo.getRealmName(), true);
			if (!ips.contains(ip)) {
				ips.add(ip);
			}
		}

		if (sLog.atTrace()) {
			sLog.trace(this, "listIpsToAccessDevice returns:\n " + ips);
		}
		return ips;

	}

	public Collection listAllDevices() {
		// Template devices are excluded, so only real devices are listed. The query uses the view
		// and no row limit.
		return _listDevicesInternal("RN_DEVICE", false, "ManagementStatus != "
				+ Constants.TEMPLATE_MANAGEMENT_STATUS, true, false, true, null, null);
	}

	/**
	 * Joins every device to its RN_METADATA rows that have non-null Data. A device with several
	 * such rows appears once per row, and devices without one are left out.
	 */
	public Collection listAllDeviceNNM() {
		List<DeviceVO> returnValue = new ArrayList<DeviceVO>();
		Connection conn = null;
		String sql = null;
		Statement stmt = null;
		ResultSet rs = null;
		Exception tmpException = null;
		try {
			sql="SELECT DeviceID,PrimaryIPAddress,PrimaryFQDN,HostName,DeviceName,SerialNumber,AssetTag,SoftwareVersion,FirmwareVersion,Vendor,Model,DeviceType,GeographicalLocation,Comments,CreateDate,LastAccessAttemptDate,LastAccessSuccessDate,LastSnapshotDate,LastAccessAttemptStatus,LastModifiedUserID,ExcludeFromPoll,AccessMethods,ModemNumber,ManagementStatus,FeedSource,LastImportDate,ChangeEventData,MostRecentConfigID,LastConfigChangeUserID,DeviceCustom1,DeviceCustom2,DeviceCustom3,DeviceCustom4,DeviceCustom5,DeviceCustom6,LatestStartupRunningDiffer,LastRecordModifiedDate,Memory,FlashMemory,TotalPorts,FreePorts,PutInServiceDate,UnmanagedDate,LatestSoftwareHistoryID,ROMVersion,Processor,LastConfigPolicyCheckedDate,LastUsedAuthenticationID,LastSnapshotAttemptDate,LastSnapshotSuccessDate,LastSnapshotAttemptStatus,TicketNumber,PerformACLParsing,Uptime,UptimeStoredDate,PolicyInCompliance,PolicyImportance,SiteID,DeviceGroup1ID,DeviceGroup2ID,DeviceGroup3ID,LastTopologyDataUpdate,HierarchyLayer,LastDuplexDataUpdate,Contact,DuplexMismatchDetected,B.Data FROM RN_DEVICE A, RN_METADATA B WHERE  B.Data IS NOT NULL AND A.DeviceID = B.AssociatedTableID";
			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(this, "listAllDeviceNNM sql: " + sql);
			}
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new Statement(conn.createStatement());
			rs = stmt.executeQuery(sql);
			
			while (rs.next()) {
				DeviceVO dvo = loadDeviceVO(rs);
				returnValue.add(dvo);
			}
		} catch (SQLException sqle) {
			tmpException = sqle;
			// This method never returns null, so database failures are
			// rethrown as an unchecked exception.
			s_databaseLog.error(this, "Exception listing devices NNMi query: " + sql, sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs,
					tmpException);
		}
		return returnValue;
	}

	public Collection listPrimaryIPsNotInNNM(Integer siteId) {
		List returnValue = new ArrayList();
		Connection conn = null;
		StringBuilder sqlBuf = new StringBuilder();
		Statement stmt = null;
		ResultSet rs = null;
		Exception tmpException = null;
		try {
			sqlBuf = new StringBuilder();
			// Lists the primary IPs of non-template devices that have no NNMi node UUID in
			// metadata. The UUID check is a string range from all zeros to all f's.
			sqlBuf.append("SELECT PrimaryIPAddress FROM RN_DEVICE WHERE ManagementStatus != ").append(Constants.TEMPLATE_MANAGEMENT_STATUS);
			if (siteId != null) {
				// With a site given, devices that have no site are still included alongside that
				// site's devices.
				sqlBuf.append(" AND (SiteID IS NULL OR SiteID = ").append(siteId).append(')');
			}
			sqlBuf.append(" AND DeviceID NOT IN (");
			sqlBuf.append("select distinct rnm.AssociatedTableID from RN_METADATA_FIELD rnmf, "
					+ "RN_METADATA rnm, RN_DEVICE rnd where rnmf.FieldName = 'NNMiNodeUuid' "
					+ "and rnmf.FieldID = rnm.FieldID "
					+ "and rnd.DeviceID = rnm.AssociatedTableID "
					+ "and rnm.Data between '00000000-0000-0000-0000-000000000000' "
					+ "and 'ffffffff-ffff-ffff-ffff-ffffffffffff'");
			sqlBuf.append(')');
			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(this, "listPrimaryIPsNotInNNM sql: " + sqlBuf.toString());
			}
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new Statement(conn.createStatement());
			rs = stmt.executeQuery(sqlBuf.toString());
			while (rs.next()) {
				// Addresses are normalized so callers can compare them with other normalized IPs.
				returnValue.add(IPUtils.normalize(rs.getString(1)));
			}
		} catch (SQLException sqle) {
			tmpException = sqle;
			// This method never returns null, so database failures are
			// rethrown as an unchecked exception.
			s_databaseLog.error(this, "Exception in listPrimaryIPsNotInNNM query: " + sqlBuf.toString(), sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs,
					tmpException);
		}
		return returnValue;
	}

	private Collection listDeviceTemplates(Integer deviceID, String vendor,
			String type, String model, String host) {

		StringBuffer from = new StringBuffer(128);
		StringBuffer where = new StringBuffer(128);

		// With no device, or a device with no driver, all templates are candidates. With a driver,
		// only templates of the same driver name are returned.
		if (deviceID == null) {
			from.append("RN_DEVICE");
			from.append(DatabaseConnectionFactory.getNoLockString());

			where.append("ManagementStatus = ").append(
					Constants.TEMPLATE_MANAGEMENT_STATUS);
		} else {
			DriverLookupVO driverVO = this.getDriverLookupMgmt()
					.findDriverLookupByDeviceID(deviceID, true);
			if (driverVO == null) {
				from.append("RN_DEVICE");
				from.append(DatabaseConnectionFactory.getNoLockString());

				where.append("ManagementStatus = ").append(
						Constants.TEMPLATE_MANAGEMENT_STATUS);
			} else {
				from.append("RN_DEVICE ");
				from.append(DatabaseConnectionFactory.getNoLockString());
				from.append(" INNER JOIN RN_DRIVER_LOOKUP");
				from.append(DatabaseConnectionFactory.getNoLockString());
				from
						.append(" ON RN_DEVICE.DeviceID = RN_DRIVER_LOOKUP.DeviceID");

				where.append(" ManagementStatus = ").append(
						Constants.TEMPLATE_MANAGEMENT_STATUS);
				where.append(" AND DriverName = '").append(
						driverVO.getDriverName()).append("'");
			}
		}

		// Each optional filter is ANDed onto the ManagementStatus condition already in the where
		// clause.
		if (vendor != null) {
			if (where.length() == 0) {
				where.append("WHERE ");
			} else {
				where.append(" AND ");
			}

			where.append(columnEquals("Vendor", vendor));
		}

		if (type != null) {
			if (where.length() == 0) {
				where.append("WHERE ");
			} else {
				where.append(" AND ");
			}

			where.append(columnEquals("DeviceType", type));
		}

		if (model != null) {
			if (where.length() == 0) {
				where.append("WHERE ");
			} else {
				where.append(" AND ");
			}

			where.append(columnEquals("Model", model));
		}

		if (host != null) {
			if (where.length() > 0) {
				where.append(" AND ");
			}
			// When case-insensitive matching is enabled for HostName, both sides are upper-cased,
			// so "Core1" matches "CORE1".
			if (OracleCaseInsensitive.isEnabled("RN_DEVICE", "HostName")) {
				where.append("upper(HostName) = ");
				where.append("upper(").append(
						ValueObjectSQLUtil.formatString(host)).append(")");
			} else {
				where.append("HostName = ").append(
						ValueObjectSQLUtil.formatString(host));
			}
		}

		return _listDevicesInternal(from.toString(), true, where.toString(),
				false, false, false, null, null);
	}

	public Collection listDeviceTemplates(Integer deviceID) {
		return this.listDeviceTemplates(deviceID, null, null, null, null);
	}

	public Collection listTemplateDevices(Integer templateID)
			throws ValueObjectError {
		StringBuffer from = new StringBuffer(128);
		StringBuffer where = new StringBuffer(128);

		// A null templateID leaves the from and where clauses empty and passes them on as they
		// are.
		if (templateID != null) {
			DeviceVO templateObj = this.lookupDeviceByID(templateID);

			// The ID must point to a template (TEMPLATE_MANAGEMENT_STATUS), or the method throws
			// before it queries.
			if (templateObj.getManagementStatus().intValue() != Constants.TEMPLATE_MANAGEMENT_STATUS
					.intValue()) {
				throw new ValueObjectError("Template", "not a valid template",
						templateID);
			}

			DriverLookupVO driverVO = this.getDriverLookupMgmt()
					.findDriverLookupByDeviceID(templateID, true);
			// Template members are found through the template's driver, so a template without a
			// driver cannot be resolved.
			if (driverVO == null) {
				throw new ValueObjectError("Device",
						"No driver associated to the given template", templateID);
			} else {
				from.append("RN_DEVICE ");
				from.append(DatabaseConnectionFactory.getNoLockString());
				from.append(" INNER JOIN RN_DRIVER_LOOKUP");
				from.append(DatabaseConnectionFactory.getNoLockString());
				from
						.append(" ON RN_DEVICE.DeviceID = RN_DRIVER_LOOKUP.DeviceID");

				where.append(" ManagementStatus != ").append(
						Constants.TEMPLATE_MANAGEMENT_STATUS);
				where.append(" AND DriverName = '").append(
						driverVO.getDriverName()).append("'");
			}
		}

		return _listDevicesInternal(from.toString(), true, where.toString(),
				false, false, false, null, null);
	}

	/**
	 *
	 * @param siteAndIp
	 *          e.g. SIT1.1.2.3 or SIT1.10.1.1::16 or SIT1.10.17.1::/120
	 */
	public Collection lookupUnmanagedDevicesByIp(String siteAndIp)
			throws ValueObjectError {
		// Accepts an optional site-name prefix before the address. A string that does not parse
		// gives null and is rejected.
		IPAddress ipAddress = IPAddressValidator.validateIPAddress(siteAndIp);

		if (ipAddress == null) {
			throw new ValueObjectError(Message.get(
					"Validator.isIPAddress.invalid", siteAndIp));
		}

		StringBuilder from = new StringBuilder("RN_DEVICE ");
		from.append(DatabaseConnectionFactory.getNoLockString());

		// The site filter is part of the join condition, so only devices of the named site match.
		if (ipAddress.containsSiteName()) {
			from.append(" inner join RN_SITE ");
			from.append(DatabaseConnectionFactory.getNoLockString());
			from
					.append(" on RN_DEVICE.SiteID = RN_SITE.SiteID ");
			from.append(" and RN_SITE.Name = ")
					.append(ValueObjectSQLUtil.formatString(ipAddress.getSiteName()));

		}

		// Only devices with DISABLE_MANAGEMENT_STATUS whose normalized primary IP equals the given
		// address are returned.
		return _listDevicesInternal(
				from.toString(),
				true,
				"ManagementStatus = "
						+ Constants.DISABLE_MANAGEMENT_STATUS
						+ " AND PrimaryIpAddress = "
						+ ValueObjectSQLUtil.formatString(IPUtils.normalize(ipAddress
								.getAddress())), true, false, false, null, null);
	}

	/**
	 * This overload passes no ORDER BY.
	 */
	private Collection listDevicesInternalWithBindParameters(String fromClause,
			boolean useAlias, String whereClause, boolean useView,
			final boolean enforceRowLimit, boolean useNoLock, Vector bindVariableVector) {
		return listDevicesInternalWithBindParameters(fromClause, useAlias, whereClause, useView,
				enforceRowLimit, useNoLock, null, bindVariableVector);
	}

	private Collection listDevicesInternalWithBindParameters(String fromClause,
			boolean useAlias, String whereClause, boolean useView,
			final boolean enforceRowLimit, final boolean useNoLock, String orderBy,
			Vector bindVariableVector) {
		// This overload passes no row limit.
		return listDevicesInternalWithBindParameters(fromClause, useAlias,
				whereClause, useView, enforceRowLimit, useNoLock, orderBy, null,
				bindVariableVector);
	}

	/**
	 * Lists the devices matching the given from and where clauses, taking them
	 * from the cache where possible and loading the rest from the database.
	 *
	 * @return Collection<DeviceVO>
	 */
	private Collection<DeviceVO> _listDevicesInternal(String fromClause,
			boolean useAlias, String whereClause, boolean useView,
			final boolean enforceRowLimit, final boolean useNoLock, String orderBy, final Integer limit) {

		// Without enforceRowLimit, maxLimit stays 0. With it, the config cap (default 10000)
		// applies, and a smaller positive limit lowers it. For example, limit 50 gives 50, while
		// limit 0 or 20000 keeps 10000.
		int maxLimit = 0;
		if (enforceRowLimit) {
			maxLimit = Config.getConfig().get("cli/max_rows_returned", 10000);
			if (limit != null) {
				int tmpCount = limit.intValue();
				if (tmpCount > 0 && tmpCount < maxLimit) {
					maxLimit = tmpCount;
				}
			}
		}

		List<DeviceVO> returnValue = new ArrayList<DeviceVO>();
		Map<Integer, DeviceVO> deviceSet = new HashMap<Integer, DeviceVO>();
		Connection conn = null;
		String sql = null;
		Statement stmt = null;
		ResultSet rs = null;
		Exception tmpException = null;
		try {
			// The first query fetches only IDs. Full rows are fetched only for devices missing
			// from the cache.
			String columnNames = "RN_DEVICE.DeviceID";

			sql = buildSelectQuery(columnNames, fromClause, whereClause,
					useView, orderBy, maxLimit, useNoLock);

			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(this, "listDevices sql: " + sql);
			}
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new Statement(conn.createStatement());
			rs = stmt.executeQuery(sql);
			List<Integer> missedList = new ArrayList<Integer>();
			List<Integer> orderedIDs = new ArrayList<Integer>();
			while (rs.next()) {
				// orderedIDs keeps the database order, including cached devices, so the order can
				// be restored later.
				Integer id = new Integer(rs.getInt(1));
				DeviceVO dvo = this.getFromCache(id);
				orderedIDs.add(id);
				if (dvo == null) {
					missedList.add(id);
					continue;
				}
				deviceSet.put(dvo.getDeviceID(), dvo);
			}
			// load the devices missing from the cache from the database
			while (!missedList.isEmpty()) {
				// Loads all device columns for the cache misses in a single IN query. The rows are
				// merged into deviceSet by ID.
				sql =
						"SELECT DeviceID,PrimaryIPAddress,PrimaryFQDN,HostName,DeviceName,SerialNumber,"
								+ "AssetTag,SoftwareVersion,FirmwareVersion,Vendor,Model,DeviceType,"
								+ "GeographicalLocation,Comments,CreateDate,LastAccessAttemptDate,"
								+ "LastAccessSuccessDate,LastSnapshotDate,LastAccessAttemptStatus,"
								+ "LastModifiedUserID,ExcludeFromPoll,AccessMethods,ModemNumber,"
								+ "ManagementStatus,FeedSource,LastImportDate,ChangeEventData,"
								+ "MostRecentConfigID,LastConfigChangeUserID,DeviceCustom1,"
								+ "DeviceCustom2,DeviceCustom3,DeviceCustom4,DeviceCustom5,DeviceCustom6,LatestStartupRunningDiffer,LastRecordModifiedDate,Memory,FlashMemory,TotalPorts,FreePorts,"
								+ "PutInServiceDate,UnmanagedDate,LatestSoftwareHistoryID,ROMVersion,Processor,"							+ "LastConfigPolicyCheckedDate,LastUsedAuthenticationID,"
								+ "LastSnapshotAttemptDate,LastSnapshotSuccessDate,"
								+ "LastSnapshotAttemptStatus,TicketNumber,PerformACLParsing,"
								+ "Uptime,UptimeStoredDate,PolicyInCompliance,PolicyImportance,"
								+ "SiteID,DeviceGroup1ID,DeviceGroup2ID,DeviceGroup3ID,LastTopologyDataUpdate,"
								+ "HierarchyLayer,LastDuplexDataUpdate,Contact,DuplexMismatchDetected "
								+ "FROM RN_DEVICE WHERE DeviceID IN (" + buildSetListFromIDs(missedList) + " )";
				rs = stmt.executeQuery(sql);
				while (rs.next()) {
					DeviceVO dvo = this.loadDeviceVO(rs);
					deviceSet.put(dvo.getDeviceID(), dvo);
				}
			}
			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(this, "listDevices sql return count: "
						+ deviceSet.size());
			}
			// Only with an ORDER BY is the database order kept. Otherwise the result follows
			// HashMap iteration order, which is unspecified.
			if (orderBy != null) {
				for (Integer id : orderedIDs) {
					returnValue.add(deviceSet.get(id));
				}
			} else {
				returnValue.addAll(deviceSet.values());
			}
		} catch (SQLException sqle) {
			tmpException = sqle;
			// This method never returns null, so database failures are
			// rethrown as an unchecked exception.
			s_databaseLog.error(this, "Exception listing devices query: " + sql, sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs,
					tmpException);
		}
		return returnValue;
	}

}
