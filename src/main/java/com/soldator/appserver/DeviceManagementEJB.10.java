package com.soldator.appserver;

import com.hp.nas.sql.PreparedStatement;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.distributed.cache.DistributedCacheFactory;
import com.soldator.distributed.cache.manager.IManageCache;
import com.soldator.util.config.Config;
import com.soldator.util.ip.IPUtils;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * The four column lists and setDeviceValues must stay in step. Adding, removing or reordering a
 * column in one place without the others misaligns the bind indexes.
 */
public class DeviceManagementEJB extends RenditionSessionBean {

	private static final String DEVICE_ID_COLUMN = "DeviceID";

	/**
	 * This clears every device entry from the shared device value-object cache, not just one
	 * device.
	 */
	protected void removeAllKeysFromCache() {
		IManageCache<Integer, DeviceVO> cache = DistributedCacheFactory
				.getDeviceVOCache();
		cache.removeAllKeysFromCache();
	}

	/**
	 * This evicts one device by its ID key, so the next read through getFromCache misses for that
	 * device.
	 */
	protected void removeFromCache(Integer deviceID) {
		IManageCache<Integer, DeviceVO> cache = DistributedCacheFactory
				.getDeviceVOCache();
		cache.removeFromCacheByKey(deviceID);
	}

	/**
	 * The cache is looked up by device ID.
	 */
	protected DeviceVO getFromCache(Integer id) {
		IManageCache<Integer, DeviceVO> cache = DistributedCacheFactory
				.getDeviceVOCache();
		return cache.getFromCache(id);
	}

	/**
	 * Only the value object is passed in, so the cache chooses the key for it.
	 */
	protected void storeInCache(DeviceVO dvo) {
		IManageCache<Integer, DeviceVO> cache = DistributedCacheFactory
				.getDeviceVOCache();
		cache.storeInCache(dvo);
	}

	// Binds the device columns in column order; when fromCache is set, only
	// the columns marked in the value object's update map are bound.
	private void setDeviceValues(PreparedStatement pstmt, DeviceVO dvo,
			boolean fromCache) throws SQLException {
		// These normalizations change the caller's value object in place, and they run whether or
		// not the matching column is bound. A -1 here becomes null, so -1 never reaches the
		// database for these two fields.
		if (dvo.getConsolePort() != null && dvo.getConsolePort().intValue() == -1) {
			dvo.setConsolePort(null);
		}
		if (dvo.getLastConfigChangeUserID() != null
				&& dvo.getLastConfigChangeUserID().intValue() == -1) {
			dvo.setLastConfigChangeUserID(null);
		}
		// ExcludeFromPoll is bound with setShort, which needs a value. Defaulting it to 0 here
		// means a missing value is stored as 0 rather than failing.
		if (dvo.getExcludeFromPoll() == null) {
			dvo.setExcludeFromPoll(new Short("0"));
		}

		// JDBC parameter indexes start at 1. With fromCache false, all columns are bound and the
		// index ends one past the column count of s_deviceColumnArray.
		int columnCount = 1;

		HashMap updateMap = dvo.getColumnUpdateMap();
		// The bind index advances only for columns that are bound, so when fromCache is set the
		// statement text must list exactly the columns flagged in the update map, in this same
		// order. Otherwise every later value shifts onto the wrong placeholder. A flag counts as
		// set when the map holds any non-null value for the column name.
		if (!fromCache || updateMap.get("DeviceID") != null) {
			pstmt.setInt(columnCount, dvo.getDeviceID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("PrimaryIPAddress") != null) {
			// The address goes through IPUtils.normalize before binding, so the stored text can
			// differ from the value in the value object.
			pstmt.setString(columnCount,
					IPUtils.normalize(dvo.getPrimaryIPAddress()));
			columnCount++;
		}

		if (!fromCache || updateMap.get("PrimaryFQDN") != null) {
			String tmp = dvo.getPrimaryFQDN();
			// The configuration flag is read again for each of the two name columns. When it is
			// true, non-null names are stored lower-cased, and the value object itself keeps its
			// original case.
			if ((tmp != null)
					&& (Config.getConfig().get("database/force_lower_case", false))) {
				tmp = tmp.toLowerCase();
			}
			pstmt.setString(columnCount, tmp);
			columnCount++;
		}

		if (!fromCache || updateMap.get("HostName") != null) {
			String tmp = dvo.getHostName();
			if ((tmp != null)
					&& (Config.getConfig().get("database/force_lower_case", false))) {
				tmp = tmp.toLowerCase();
			}
			pstmt.setString(columnCount, tmp);
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceName") != null) {
			pstmt.setString(columnCount, dvo.getDeviceName());
			columnCount++;
		}

		if (!fromCache || updateMap.get("SerialNumber") != null) {
			pstmt.setString(columnCount, dvo.getSerialNumber());
			columnCount++;
		}

		if (!fromCache || updateMap.get("AssetTag") != null) {
			pstmt.setString(columnCount, dvo.getAssetTag());
			columnCount++;
		}

		if (!fromCache || updateMap.get("SoftwareVersion") != null) {
			pstmt.setString(columnCount, dvo.getSoftwareVersion());
			columnCount++;
		}

		if (!fromCache || updateMap.get("FirmwareVersion") != null) {
			pstmt.setString(columnCount, dvo.getFirmwareVersion());
			columnCount++;
		}

		if (!fromCache || updateMap.get("Vendor") != null) {
			pstmt.setString(columnCount, dvo.getVendor());
			columnCount++;
		}

		if (!fromCache || updateMap.get("Model") != null) {
			pstmt.setString(columnCount, dvo.getModel());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceType") != null) {
			pstmt.setString(columnCount, dvo.getDeviceType());
			columnCount++;
		}

		if (!fromCache || updateMap.get("GeographicalLocation") != null) {
			pstmt.setString(columnCount, dvo.getGeographicalLocation());
			columnCount++;
		}

		if (!fromCache || updateMap.get("Comments") != null) {
			pstmt.setString(columnCount, dvo.getComments());
			columnCount++;
		}

		if (!fromCache || updateMap.get("CreateDate") != null) {
			// Timestamps and nullable numbers are bound through the wrapped JDBC statement
			// returned by getPreparedStatement, using the same running index.
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getCreateDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastAccessAttemptDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastAccessAttemptDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastAccessSuccessDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastAccessSuccessDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastSnapshotDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastSnapshotDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastAccessAttemptStatus") != null) {
			pstmt.setString(columnCount, dvo.getLastAccessAttemptStatus());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastModifiedUserID") != null) {
			// The setNullable helpers accept a null value; the plain setInt and setShort calls are
			// used only for columns that always get a value here.
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastModifiedUserID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("ExcludeFromPoll") != null) {
			pstmt.setShort(columnCount, dvo.getExcludeFromPoll());
			columnCount++;
		}

		if (!fromCache || updateMap.get("AccessMethods") != null) {
			String accessMethods = dvo.getAccessMethods();
			// if it's a hopbox, encrypt the password
			if (accessMethods != null && accessMethods.indexOf("hopbox") != -1) {
				// Everything after the last ':' is treated as the password, and the prefix up to
				// and including that ':' is kept. With no ':', lastIndexOf gives -1, so the prefix
				// is empty and the whole string is encrypted. For example, "x:hopbox:secret" keeps
				// "x:hopbox:" and encrypts "secret".
				int index = accessMethods.lastIndexOf(":");
				String pwd = accessMethods.substring(index + 1);
				StringBuffer buffer = new StringBuffer(accessMethods.substring(0,
						index + 1));
				buffer.append(getCryptoOperations().encrypt(pwd));
				// The encrypted form is written back into the value object, so dvo holds the
				// encrypted string after this call, not only the bound parameter.
				dvo.setAccessMethods(buffer.toString());
			}
			pstmt.setString(columnCount, dvo.getAccessMethods());
			columnCount++;
		}

		if (!fromCache || updateMap.get("ModemNumber") != null) {
			pstmt.setString(columnCount, dvo.getModemNumber());
			columnCount++;
		}

		if (!fromCache || updateMap.get("ManagementStatus") != null) {
			pstmt.setShort(columnCount, dvo.getManagementStatus());
			columnCount++;
		}

		if (!fromCache || updateMap.get("FeedSource") != null) {
			pstmt.setString(columnCount, dvo.getFeedSource());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastImportDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastImportDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("ChangeEventData") != null) {
			pstmt.setString(columnCount, dvo.getChangeEventData());
			columnCount++;
		}

		if (!fromCache || updateMap.get("MostRecentConfigID") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getMostRecentConfigID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastConfigChangeUserID") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastConfigChangeUserID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceCustom1") != null) {
			pstmt.setString(columnCount, dvo.getDeviceCustom1());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceCustom2") != null) {
			pstmt.setString(columnCount, dvo.getDeviceCustom2());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceCustom3") != null) {
			pstmt.setString(columnCount, dvo.getDeviceCustom3());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceCustom4") != null) {
			pstmt.setString(columnCount, dvo.getDeviceCustom4());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceCustom5") != null) {
			pstmt.setString(columnCount, dvo.getDeviceCustom5());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceCustom6") != null) {
			pstmt.setString(columnCount, dvo.getDeviceCustom6());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LatestStartupRunningDiffer") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getLatestStartupRunningDiffer());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastRecordModifiedDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastRecordModifiedDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("Memory") != null) {
			ValueObjectSQLUtil.setNullableLong(columnCount, pstmt
					.getPreparedStatement(), dvo.getMemory());
			columnCount++;
		}

		if (!fromCache || updateMap.get("FlashMemory") != null) {
			ValueObjectSQLUtil.setNullableLong(columnCount, pstmt
					.getPreparedStatement(), dvo.getFlashMemory());
			columnCount++;
		}

		if (!fromCache || updateMap.get("TotalPorts") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getTotalPorts());
			columnCount++;
		}

		if (!fromCache || updateMap.get("FreePorts") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getFreePorts());
			columnCount++;
		}

		if (!fromCache || updateMap.get("PutInServiceDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getPutInServiceDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("UnmanagedDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getUnmanagedDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LatestSoftwareHistoryID") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getLatestSoftwareHistoryID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("ROMVersion") != null) {
			pstmt.setString(columnCount, dvo.getROMVersion());
			columnCount++;
		}

		if (!fromCache || updateMap.get("Processor") != null) {
			pstmt.setString(columnCount, dvo.getProcessor());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastConfigPolicyCheckedDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastConfigPolicyCheckedDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastUsedAuthenticationID") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastUsedAuthenticationID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastSnapshotAttemptDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastSnapshotAttemptDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastSnapshotSuccessDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastSnapshotSuccessDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastSnapshotAttemptStatus") != null) {
			pstmt.setString(columnCount, dvo.getLastSnapshotAttemptStatus());
			columnCount++;
		}

		if (!fromCache || updateMap.get("TicketNumber") != null) {
			pstmt.setString(columnCount, dvo.getTicketNumber());
			columnCount++;
		}

		if (!fromCache || updateMap.get("PerformACLParsing") != null) {
			// Unlike ExcludeFromPoll, this default is applied only when the column is being bound.
			// When fromCache is set and the column is not flagged, a null value is left as it is.
			if (dvo.getPerformACLParsing() == null) {
				dvo.setPerformACLParsing(new Short("0"));
			}

			pstmt.setShort(columnCount, dvo.getPerformACLParsing());
			columnCount++;
		}

		if (!fromCache || updateMap.get("Uptime") != null) {
			ValueObjectSQLUtil.setNullableLong(columnCount, pstmt
					.getPreparedStatement(), dvo.getUptime());
			columnCount++;
		}

		if (!fromCache || updateMap.get("UptimeStoredDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getUptimeStoredDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("PolicyInCompliance") != null) {
			ValueObjectSQLUtil.setNullableShort(columnCount, pstmt
					.getPreparedStatement(), dvo.getPolicyInCompliance());
			columnCount++;
		}

		if (!fromCache || updateMap.get("PolicyImportance") != null) {
			ValueObjectSQLUtil.setNullableShort(columnCount, pstmt
					.getPreparedStatement(), dvo.getPolicyImportance());
			columnCount++;
		}

		if (!fromCache || updateMap.get("SiteID") != null) {
			pstmt.setInt(columnCount, dvo.getSiteID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceGroup1ID") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getDeviceGroup1ID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceGroup2ID") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getDeviceGroup2ID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceGroup3ID") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getDeviceGroup3ID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastTopologyDataUpdate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastTopologyDataUpdate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("HierarchyLayer") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getHierarchyLayer());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastDuplexDataUpdate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastDuplexDataUpdate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("Contact") != null) {
			pstmt.setString(columnCount, dvo.getContact());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DuplexMismatchDetected") != null) {
			ValueObjectSQLUtil.setNullableShort(columnCount, pstmt
					.getPreparedStatement(), dvo.getDuplexMismatchDetected());
			columnCount++;
		}
	}

	/**
	 * Putting the table name in front of the text and replacing each comma with ",RN_DEVICE."
	 * qualifies every column. For example, "DeviceID,PrimaryIPAddress" becomes
	 * "RN_DEVICE.DeviceID,RN_DEVICE.PrimaryIPAddress". The column order must match the order used
	 * in setDeviceValues.
	 */
	public static String s_aliasedDeviceColumns = "RN_DEVICE."
			+ ("DeviceID,PrimaryIPAddress,PrimaryFQDN,HostName,DeviceName,"
			+ "SerialNumber,AssetTag,SoftwareVersion,FirmwareVersion,"
			+ "Vendor,Model,DeviceType,GeographicalLocation,Comments,"
			+ "CreateDate,LastAccessAttemptDate,LastAccessSuccessDate,"
			+ "LastSnapshotDate,LastAccessAttemptStatus,LastModifiedUserID,ExcludeFromPoll,"
			+ "AccessMethods,ModemNumber,ManagementStatus,FeedSource,LastImportDate,"
			+ "ChangeEventData,MostRecentConfigID,LastConfigChangeUserID,"
			+ "DeviceCustom1,DeviceCustom2,DeviceCustom3,DeviceCustom4,DeviceCustom5,"
			+ "DeviceCustom6,LatestStartupRunningDiffer,LastRecordModifiedDate,Memory,"
			+ "FlashMemory,TotalPorts,FreePorts,PutInServiceDate,UnmanagedDate,"
			+ "LatestSoftwareHistoryID,ROMVersion,Processor,LastConfigPolicyCheckedDate,"
			+ "LastUsedAuthenticationID,LastSnapshotAttemptDate,"
			+ "LastSnapshotSuccessDate,LastSnapshotAttemptStatus,TicketNumber,"
			+ "PerformACLParsing,Uptime,UptimeStoredDate,PolicyInCompliance,"
			+ "PolicyImportance,SiteID,DeviceGroup1ID,DeviceGroup2ID,"
			+ "DeviceGroup3ID,LastTopologyDataUpdate,HierarchyLayer,"
			+ "LastDuplexDataUpdate,Contact,DuplexMismatchDetected")
			.replaceAll(",", ",RN_DEVICE.");

	/**
	 * Each comma becomes "=?," and the trailing "=?" covers the last column, giving
	 * "DeviceID=?,PrimaryIPAddress=?,...,DuplexMismatchDetected=?". This is the full update list
	 * for the fromCache false case, with one placeholder per column in bind order.
	 */
	private static String s_setDeviceColumns = ("DeviceID,PrimaryIPAddress,PrimaryFQDN,HostName,DeviceName,"
			+ "SerialNumber,AssetTag,SoftwareVersion,FirmwareVersion,"
			+ "Vendor,Model,DeviceType,GeographicalLocation,Comments,"
			+ "CreateDate,LastAccessAttemptDate,LastAccessSuccessDate,"
			+ "LastSnapshotDate,LastAccessAttemptStatus,LastModifiedUserID,ExcludeFromPoll,"
			+ "AccessMethods,ModemNumber,ManagementStatus,FeedSource,LastImportDate,"
			+ "ChangeEventData,MostRecentConfigID,LastConfigChangeUserID,"
			+ "DeviceCustom1,DeviceCustom2,DeviceCustom3,DeviceCustom4,DeviceCustom5,"
			+ "DeviceCustom6,LatestStartupRunningDiffer,LastRecordModifiedDate,Memory,"
			+ "FlashMemory,TotalPorts,FreePorts,PutInServiceDate,UnmanagedDate,"
			+ "LatestSoftwareHistoryID,ROMVersion,Processor,LastConfigPolicyCheckedDate,"
			+ "LastUsedAuthenticationID,LastSnapshotAttemptDate,"
			+ "LastSnapshotSuccessDate,LastSnapshotAttemptStatus,TicketNumber,"
			+ "PerformACLParsing,Uptime,UptimeStoredDate,PolicyInCompliance,"
			+ "PolicyImportance,SiteID,DeviceGroup1ID,DeviceGroup2ID,"
			+ "DeviceGroup3ID,LastTopologyDataUpdate,HierarchyLayer,"
			+ "LastDuplexDataUpdate,Contact,DuplexMismatchDetected")
			.replaceAll(",", "=?,") + "=?";

	/**
	 * Every column name matches \w+ and is replaced with a single "?", leaving "?,?,...,?" with
	 * exactly one placeholder per column. This relies on the column names containing only word
	 * characters.
	 */
	private static String s_addDeviceValues = ("DeviceID,PrimaryIPAddress,PrimaryFQDN,HostName,DeviceName,"
			+ "SerialNumber,AssetTag,SoftwareVersion,FirmwareVersion,"
			+ "Vendor,Model,DeviceType,GeographicalLocation,Comments,"
			+ "CreateDate,LastAccessAttemptDate,LastAccessSuccessDate,"
			+ "LastSnapshotDate,LastAccessAttemptStatus,LastModifiedUserID,ExcludeFromPoll,"
			+ "AccessMethods,ModemNumber,ManagementStatus,FeedSource,LastImportDate,"
			+ "ChangeEventData,MostRecentConfigID,LastConfigChangeUserID,"
			+ "DeviceCustom1,DeviceCustom2,DeviceCustom3,DeviceCustom4,DeviceCustom5,"
			+ "DeviceCustom6,LatestStartupRunningDiffer,LastRecordModifiedDate,Memory,"
			+ "FlashMemory,TotalPorts,FreePorts,PutInServiceDate,UnmanagedDate,"
			+ "LatestSoftwareHistoryID,ROMVersion,Processor,LastConfigPolicyCheckedDate,"
			+ "LastUsedAuthenticationID,LastSnapshotAttemptDate,"
			+ "LastSnapshotSuccessDate,LastSnapshotAttemptStatus,TicketNumber,"
			+ "PerformACLParsing,Uptime,UptimeStoredDate,PolicyInCompliance,"
			+ "PolicyImportance,SiteID,DeviceGroup1ID,DeviceGroup2ID,"
			+ "DeviceGroup3ID,LastTopologyDataUpdate,HierarchyLayer,"
			+ "LastDuplexDataUpdate,Contact,DuplexMismatchDetected")
			.replaceAll("\\w+", "?");

	/**
	 * This is the same column list split into names, in the same order as the other lists and as
	 * the bind sequence.
	 */
	private static String[] s_deviceColumnArray = ("DeviceID,PrimaryIPAddress,PrimaryFQDN,HostName,DeviceName,"
			+ "SerialNumber,AssetTag,SoftwareVersion,FirmwareVersion,"
			+ "Vendor,Model,DeviceType,GeographicalLocation,"
			+ "Comments,CreateDate,LastAccessAttemptDate,LastAccessSuccessDate,"
			+ "LastSnapshotDate,LastAccessAttemptStatus,LastModifiedUserID,ExcludeFromPoll,"
			+ "AccessMethods,ModemNumber,ManagementStatus,FeedSource,LastImportDate,"
			+ "ChangeEventData,MostRecentConfigID,LastConfigChangeUserID,"
			+ "DeviceCustom1,DeviceCustom2,DeviceCustom3,DeviceCustom4,DeviceCustom5,"
			+ "DeviceCustom6,LatestStartupRunningDiffer,LastRecordModifiedDate,Memory,"
			+ "FlashMemory,TotalPorts,FreePorts,PutInServiceDate,UnmanagedDate,"
			+ "LatestSoftwareHistoryID,ROMVersion,Processor,LastConfigPolicyCheckedDate,"
			+ "LastUsedAuthenticationID,LastSnapshotAttemptDate,"
			+ "LastSnapshotSuccessDate,LastSnapshotAttemptStatus,TicketNumber,"
			+ "PerformACLParsing,Uptime,UptimeStoredDate,PolicyInCompliance,"
			+ "PolicyImportance,SiteID,DeviceGroup1ID,DeviceGroup2ID,"
			+ "DeviceGroup3ID,LastTopologyDataUpdate,HierarchyLayer,"
			+ "LastDuplexDataUpdate,Contact,DuplexMismatchDetected").split(",");
}
