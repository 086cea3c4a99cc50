package com.soldator.appserver;
import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.DeviceGroupVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.DeviceViewVO;
import com.soldator.appserver.persistence.SiteVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.db.OracleCaseInsensitive;
import com.soldator.distributed.CoreManager;
import com.soldator.service.DriverManager;
import com.soldator.tools.ConnectorTool;
import com.soldator.util.Constants;
import com.soldator.util.LogMessage;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.Validator;
import com.soldator.util.ip.IPAddress;
import com.soldator.util.ip.IPAddressValidator;
import com.soldator.util.ip.IPUtils;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Session bean for device lookup, attribute listing, partition view updates and duplicate-device
 * checks; most queries go through _listDevicesInternal with SQL fragments built here.
 */
public class DeviceManagementEJB extends RenditionSessionBean {
	private LogPrinter sLog = Log.getLog("Device/Management");

	public Collection listDeviceVendor(String software, String type, String model, String family, String group) {
		return listDeviceAttr("Vendor", software, null, type, model, family, group, null);
	}

	public Collection listDeviceType(String software, String vendor, String model, String family, String group) {
		return listDeviceAttr("DeviceType", software, vendor, null, model, family, group, null);
	}

	public Collection listDeviceModel(String software, String vendor, String type, String family, String group) {
		return listDeviceAttr("Model", software, vendor, type, null, family, group, null);
	}

	/**
	 * Drivers are mapped to families and deduplicated through a set, so several drivers of one
	 * family give one entry; the unknown label is kept as is rather than looked up as a driver.
	 */
	public Collection listDeviceFamily(String software, String vendor, String type, String model, String group) {
		List drivers = listDeviceAttr("DriverName", software, vendor, type, model, null, group, null);
		Set families = new HashSet(drivers.size());
		Iterator i = drivers.iterator();
		while (i.hasNext()) {
			String driverName = (String) i.next();
			if (Message.get("device/attribute_unknown").equals(driverName)) {
				families.add(driverName);
			} else {
				families.add(DriverManager.getDriverManager().getDeviceFamilyForDriver(driverName));
			}
		}
		return mapBlankToUnknown(new ArrayList(families));
	}

	public Collection listDeviceGroup(String software, String vendor, String type, String model, String family, String parent) {
		return listDeviceAttr("DeviceGroupName", software, vendor, type, model, family, null, parent);
	}

	/**
	 * Returns the distinct values of columnName over non-template devices, narrowed by each
	 * non-null filter; null means "no filter" and the localized unknown label matches blank or
	 * null values.
	 */
	private List listDeviceAttr(String columnName, String software, String vendor, String type, String model, String family, String group, String parent) {
		StringBuffer join = new StringBuffer(128);
		StringBuffer where = new StringBuffer(256);
		
		where.append("WHERE ");
		where.append(" ManagementStatus != "+Constants.TEMPLATE_MANAGEMENT_STATUS);
		if (vendor != null) {
			if (where.length() == 0) {
				where.append("WHERE ");
			} else {
				where.append(" AND ");
			}
			where.append(columnEquals("Vendor", vendor)); 
		}
		if (software != null) {
			if (where.length() == 0) {
				where.append("WHERE ");
			} else {
				where.append(" AND ");
			}
			where.append(columnEquals("SoftwareVersion", software)); 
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
		// A family is not a column: it is resolved to its driver names and matched through
		// RN_DRIVER_LOOKUP, and the unknown label matches rows with no driver.
		if (family != null) {
			if (Message.get("device/attribute_unknown").equals(family)) {
				join.append(" inner join RN_DRIVER_LOOKUP");
				join.append(DatabaseConnectionFactory.getNoLockString());
				join.append("   on RN_DEVICE.DeviceID");
				join.append("=RN_DRIVER_LOOKUP.DeviceID");
				join.append("     and DriverName is null");
			} else {
				Collection driverNames = DriverManager.getDriverManager().getDriversInDeviceFamily(family);
				// A family with no drivers can match nothing, so return empty here rather than
				// build an "in ()" list that the database would reject.
				if (driverNames.size() == 0) {
					return new ArrayList(0);
				} else {
					join.append(" inner join RN_DRIVER_LOOKUP");
					join.append(DatabaseConnectionFactory.getNoLockString());
					join.append("   on RN_DEVICE.DeviceID");
					join.append("=RN_DRIVER_LOOKUP.DeviceID");
					join.append("     and DriverName in (");
					Iterator i = driverNames.iterator();
					while (i.hasNext()) {
						String name = (String)i.next();
						join.append(ValueObjectSQLUtil.formatString(name));
						if (i.hasNext()) {
							join.append(",");
						}
					}
					join.append(") ");
				}
			}
		} else {
			// Listing driver names needs the lookup join even with no family filter, since
			// DriverName lives in RN_DRIVER_LOOKUP.
			if ("DriverName".equals(columnName)) {
				join.append(" inner join RN_DRIVER_LOOKUP");
				join.append(DatabaseConnectionFactory.getNoLockString());
				join.append("   on RN_DEVICE.DeviceID");
				join.append("=RN_DRIVER_LOOKUP.DeviceID");
			}
		}
		// When a group filter is given the group join is already present, so the listed column
		// needs no extra join.
		if (group != null) {
			join.append(" inner join RN_DEVICE_GROUP_DEVICE_MAP map");
			join.append(DatabaseConnectionFactory.getNoLockString());
			join.append("   on RN_DEVICE.DeviceID");
			join.append(" = map.DeviceID");
			join.append(" inner join RN_DEVICE_GROUP grp");
			join.append(DatabaseConnectionFactory.getNoLockString());
			join.append("   on map.DeviceGroupID");
			join.append(" = grp.DeviceGroupID");
			join.append("     and grp.DeviceGroupName = ");
			join.append(ValueObjectSQLUtil.formatString(group));
		} else if ("DeviceGroupName".equals(columnName)) {
			join.append(" inner join RN_DEVICE_GROUP_DEVICE_MAP map");
			join.append(DatabaseConnectionFactory.getNoLockString());
			join.append("   on RN_DEVICE.DeviceID");
			join.append(" = map.DeviceID");
			join.append(" inner join RN_DEVICE_GROUP grp");
			join.append(DatabaseConnectionFactory.getNoLockString());
			join.append("   on map.DeviceGroupID");
			join.append(" = grp.DeviceGroupID");
			join.append("   and (grp.Shared = 1 or grp.ManagerUserID = ");
			join.append(getPrincipalUserID());
			join.append(") ");
			// If parent is not null, only child groups whose parent group is 'parent' are listed
			if(parent != null) {
				join.append(" inner join RN_DEVICE_GROUP pgrp");
				join.append(DatabaseConnectionFactory.getNoLockString());
				join.append("   on grp.ParentDeviceGroupID = pgrp.DeviceGroupID");
				join.append("     and pgrp.DeviceGroupName = ");
				join.append(ValueObjectSQLUtil.formatString(parent));
				// With the parent join, RN_DEVICE_GROUP appears twice, so the column must be
				// qualified with the child alias to avoid an ambiguous name.
				columnName = "grp.DeviceGroupName";
			}
		}

		// distinct collapses duplicates, but blank and null still come back as separate values;
		// mapBlankToUnknown merges them.
		List strings = getStringsFrom("RN_DEVICE", join.toString(), "distinct("+columnName+")", where.toString());

		return mapBlankToUnknown(strings);
	}

	/**
	 * The unknown label stands for both the empty string and null, so it becomes an OR of both
	 * tests; other values are quoted by formatString.
	 */
	private String columnEquals(String name, String value) {
		if (Message.get("device/attribute_unknown").equals(value)) {
			return "(" + name + "= '' or " + name + " is null)";
		}
		return name + " = " + ValueObjectSQLUtil.formatString(value);
	}

	/**
	 * Replaces the first blank or null entry with the unknown label in place and removes every
	 * later one, so the label appears at most once; e.g. [null, "A", ""] becomes [unknown, "A"].
	 * The list passed in is modified and returned.
	 */
	private List mapBlankToUnknown(List strings) {
		String unknown = null;
		ListIterator i = strings.listIterator();
		while (i.hasNext()) {
			String value = (String) i.next();
			if (value == null || value.equals("")) {
				if (unknown == null) {
					unknown = Message.get("device/attribute_unknown");
					i.set(unknown);
				} else {
					i.remove();
				}
			}
		}
		return strings;
	}

	public Collection lookupTemplateDevice(Integer id) throws ValueObjectError {
		if (id != null) {
			Collection col = new ArrayList(1);
			col.add(lookupTemplateDeviceByID(id));

			return col;

		} else {
			throw new ValueObjectError(Message.get("contact_support", new LogMessage("Flow of control should never have reached this statement!")));
		}
	}

	public Collection lookupDevice(String ip, Integer id, String nodeUuid) throws ValueObjectError{

		// "#123" given as the ip, with no other key, is treated as the device id 123; a
		// non-numeric suffix throws NumberFormatException.
		if (ip != null && id == null && nodeUuid == null && ip.startsWith("#")) {
			id = new Integer(ip.substring(1));
			ip = null;
		}
		
		// Exactly one of ip, id or nodeUuid must be set, otherwise this is an options error.
		if((ip != null && id != null) ||
				(ip != null && nodeUuid != null) ||
				(id != null && nodeUuid != null) ||
				(ip == null && id == null && nodeUuid == null)) {
			throw new ValueObjectError(Message.get("error/options/exactly_3_one", new Object[] {"-ip or -host or -fqdn", "-id", "nodeUuid"}));
		} else if (ip != null) {
			IPAddress ipAddress = IPAddressValidator.validateIPAddress(ip);
			if (ipAddress == null) {
				throw new ValueObjectError("Validator.isIPAddress.invalid", ip);
			}
			// The validated address replaces the input so that a "site/ip" form is split and the
			// site part is resolved separately.
			ip = ipAddress.getAddress();
			Integer siteID = null;
			if (ipAddress.containsSiteName()) {
				siteID = lookupSiteIDBySiteName(ipAddress.getSiteName());
			}

			Collection col = listDevicesBySecondaryIp(ip, siteID, true, false);
			if (col.size() == 0) {
				throw new ValueObjectError("Device", "not found", ip);
			} else {
				populateDriverAndSiteNames(col);
				return col;
			}
		} else if (id != null) {
			Collection col = new ArrayList(1);
			col.add(lookupDeviceByID(id));
			populateDriverAndSiteNames(col);

			return col;
		} else if (nodeUuid != null) {
			Collection col = new ArrayList(1);
			int deviceid = ConnectorTool.lookupDeviceIdByNodeUuid(nodeUuid);
			// An id of 0 means no device for the node, which yields an empty collection rather
			// than an error.
			if (deviceid == 0) {
				return col;
			}
			col.add(lookupDeviceByID(new Integer(deviceid)));
			populateDriverAndSiteNames(col);

			return col;
		} else {
			throw new ValueObjectError(Message.get("contact_support", new LogMessage("Flow of control should never have reached this statement!")));
		}
	}

	private Integer lookupSiteIDBySiteName(String siteName) throws ValueObjectError {
		try {
			return CoreManager.getInstance().getSiteVOFromSiteName(siteName).getSiteID();
		} catch (RenditionUncheckedException ex) {
			throw new ValueObjectError(ex.getMessage());
		}
	}

	/** Look up devices by ip address.  Returns collection of DeviceVO objects filtered
	 *  by user security in the current transaction.  Primary IP addresses are compared
	 *  to ip.  Returns an empty collection if no devices match.
	 *
	 *  NOTE: in case when multiple sites are defined, method returns ALL devices that matches
	 *        passed IP, but this may not be correct answer (we do not know for sure site)
	 *
	 *	@param ip		IP address
	 *  @return Collection of DeviceVO objects for matching devices
	 */
	public Collection listDevicesByIp(String ip) {
		return listDevicesByIp(ip, true);
	}

	public Collection listDevicesByIp(String ip, boolean useView) {
		return listDeviceByIp(ip, useView);
	}

	/** Look up device by IP address and site name if a site name is given.  Conceptually, IP addresses are
	 *  the primary record identifier for devices.
	 *
	 *	@param siteAndIp Can be either:  "#123" (id), "203.0.113.7" (IP address in single site environment),
	 *                   or "Example Site/203.0.113.7" (Site Name/IP in multi-site environment).
	 *  @return DeviceVO containing information of desired device.
	 */
	public DeviceVO lookupDeviceByIp(String siteAndIp) throws ValueObjectError {
		return lookupDeviceByIp(siteAndIp, true);
	}

	/**
	 * Accepts "#id", a plain IP, or "site/ip"; a "#" prefix that is not a number falls through and
	 * is parsed as an address.
	 */
	public DeviceVO lookupDeviceByIp(String siteAndIp, boolean useView) throws ValueObjectError {
		// first check so we don't have to parse the IP address
		if (siteAndIp.startsWith("#") && siteAndIp.length() > 1) {
			try {
				return lookupDeviceByID(new Integer(siteAndIp.substring(1)), useView);
			} catch (NumberFormatException nfe) {
				// drop through
			}
		}

		IPAddress ipAddress = IPAddressValidator.validateIPAddress(siteAndIp);
		if (ipAddress == null) {
			throw new ValueObjectError(Message.get("Validator.isIPAddress.invalid", siteAndIp));
		}
		if (!ipAddress.containsSiteName()) {
			// The original string is passed on, not the parsed address; listDeviceByIp normalizes
			// it itself.
			return lookupUniqueDeviceByIp(siteAndIp, useView);
		} else {
			return lookupUniqueDeviceBySiteNameAndIp(ipAddress.getSiteName(), ipAddress.getAddress(), useView);
		}
	}

	/**
	 * Several devices may share a primary IP; a single match wins outright, otherwise only a
	 * single non-disabled match is accepted.
	 */
	public DeviceVO lookupUniqueDeviceByIp(String ip, boolean useView) throws ValueObjectError {
		Collection devices = listDeviceByIp(ip, useView);
		if (devices.size() == 1) {
			DeviceVO dvo = (DeviceVO) devices.iterator().next();
			return dvo;

		} else {
			// check how many of the devices are managed
			devices = removeUnmanaged(devices);

			if (devices.size() > 1) {
				throw new ValueObjectError(Message.get("error/not_unique", ip));

			} else if (devices.size() == 0) {
				throw new ValueObjectError("Device", "not found", ip);

			} else {
				// see if it has secondary ips loaded
				DeviceVO dvo = (DeviceVO) devices.iterator().next();
				// Secondary IPs are loaded lazily, and only on this path; the single-match path
				// returns the device as queried.
				if (!dvo.isLoadedSecondaryIps()) {
					dvo = getIpMgmt().loadSecondaryIps(dvo);
				}
				return dvo;
			}
		}
	}

	public Collection listDeviceByIp(String ip, boolean useView) {
		// "#<id>" looks the device up by its id
		if (ip != null && ip.startsWith("#")) {
			Collection result = new ArrayList();
			try {
				DeviceVO dvo = lookupDeviceByID(new Integer(ip.substring(1)), useView);
				result.add(dvo);
			} catch (ValueObjectError e) {
				// not found: empty result
			}
			return result;
		}
		String where = "PrimaryIPAddress = " + ValueObjectSQLUtil.formatString(IPUtils.normalize(ip));
		return _listDevicesInternal("RN_DEVICE", false, where, useView, false, true, null, null);
	}

	/**
	 * Removes disabled devices from the given collection itself, which must therefore support
	 * Iterator.remove.
	 */
	private Collection removeUnmanaged(Collection devices) {
		//only keep the managed devices
		Iterator i = devices.iterator();
		while (i.hasNext()) {
			DeviceVO device = (DeviceVO) i.next();
			if (device.getManagementStatus().equals(Constants.DISABLE_MANAGEMENT_STATUS)) {
				i.remove();
			}
		}
		return devices;
	}

	/** Look up device by IP address and site name. Conceptually, IP addresses in a single site are the primary record identifier
	 *  for devices.
	 *
	 *	@param	siteName	Name of Site device resides in.
	 *	@param	ip			IP adress of device within site.
	 *  @return the matching DeviceVO; if several match, the only managed one
	 */
	public DeviceVO lookupUniqueDeviceBySiteNameAndIp(String siteName, String ip, boolean useView) throws ValueObjectError {
		Collection devices = listDeviceBySiteNameAndIp(siteName, ip, useView);
		if (devices.size() == 1) {
			return (DeviceVO) devices.iterator().next();

		} else {
			// check how many of the devices are managed
			devices = removeUnmanaged(devices);

			if (devices.size() > 1) {
				if(sLog.atError()) {
					sLog.error(this, "Found more than 1 managed device with ip " + ip + " in site " + siteName);
				}
				throw new ValueObjectError("Device", "already exists", ip);

			} else if (devices.size() == 0) {
				// check to see if site is valid
				try {
					RenditionSessionBean.getDeviceGroupMgmt().lookupDeviceGroupIDsBySiteName(siteName);

				} catch (ValueObjectError voe) {
					throw new ValueObjectError("Site", "not found", siteName);

				}
				throw new ValueObjectError("Device", "not found", "\"" + IPUtils.format(ip, siteName) + "\"");

			} else {
				return (DeviceVO) devices.iterator().next();
			}
		}
	}

	public Collection listDeviceBySiteNameAndIp(String siteName, String ip, boolean useView) {
		String noLock = DatabaseConnectionFactory.getNoLockString();
		StringBuffer from = new StringBuffer(128);
		from.append("RN_DEVICE ");
		from.append(noLock);
		from.append("  inner join RN_SITE ");
		from.append(noLock);
		from.append("    on RN_DEVICE.SiteID = RN_SITE.SiteID");
		from.append("      and RN_SITE.Name = ");
		from.append(ValueObjectSQLUtil.formatString(siteName));
		String where = "PrimaryIPAddress = '" + IPUtils.normalize(ip) + "'";
		return _listDevicesInternal(from.toString(), true, where, useView, false, false, null, null);
	}

	public DeviceVO lookupManagedDeviceBySiteIDAndIp(Integer siteID, String ip, boolean useView) throws ValueObjectError {
		String fromClause = "RN_DEVICE";
		// ManagementStatus 0 is the filter for managed devices here; more than one match raises
		// "already exists".
		String whereClause = "PrimaryIPAddress = '" + IPUtils.normalize(ip) + "' and ManagementStatus = 0 and SiteID = " + siteID;
		Collection devices = _listDevicesInternal(fromClause, false, whereClause, useView, false, true, null, null);
		if (devices.size() > 1) {
			throw new ValueObjectError("Device", "already exists", ip);
		} else if (devices.size() == 0) {
			throw new ValueObjectError("Device", "not found", ip);
		}
		return (DeviceVO) devices.iterator().next();
	}

	public void deviceViewUpdated() {
		removeAllKeysFromCache();
	}

	/**
	 * Sets the partition column of the given view to the given group on all devices.
	 *
	 * @param view the view you want to update
	 * @param group the new group
	 */
	public void updateDeviceView(DeviceViewVO view, DeviceGroupVO group) {
        // Updates every row of RN_DEVICE; there is no WHERE clause, so all devices move to the
        // given group for this view.
        StringBuilder sql = new StringBuilder();
        Connection conn = null;
        Statement stmt = null;
        Date now = new Date();

        sql.append("UPDATE RN_DEVICE SET ").append(getPartitionColumnName(view.getDeviceViewID()));
        sql.append("=").append(group.getDeviceGroupID());
        sql.append(",LastRecordModifiedDate = ").append(ValueObjectSQLUtil.formatDate(now));

        Exception tmpException = null;
        try {
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());

            if (s_databaseLog.atTrace()) {
                s_databaseLog.trace(this, "addDeviceView3 sql: " + sql);
            }

            stmt.executeUpdate(sql.toString());

            // update the cache
            removeAllKeysFromCache();
            deviceViewUpdated();

        } catch (SQLException sqle) {
            tmpException = sqle;
            s_databaseLog.error(this,"Exception lookupDeviceIdByNodeUuid query: " + sql, sqle);
            throw new RenditionUncheckedException(sqle);

		} finally {
            DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpException);
        }
	}
	public void performDuplicateDeviceCheck(DeviceVO device, boolean newDevice) throws ValueObjectError{
		performDuplicateDeviceCheck(CoreManager.getInstance().getSiteVOFromSiteID(device.getSiteID()), device, newDevice);
	}
	public void performDuplicateDeviceCheck(SiteVO site, DeviceVO device, boolean newDevice) throws ValueObjectError{
		String realmName = CoreManager.getInstance().getCanonicalRealmName(site);
		performDuplicateDeviceCheck(realmName, device, newDevice);
	}
	/** Raises a domain specific ValueObjectError if there is an attempt to add a duplicate managed device.
	 *
	 * @param realmName the realm of the device, or null to use the realm of its site
	 * @param device the device currently being added or updated.
	 * @param newDevice whether the device is not yet in the database
	 * @throws ValueObjectError if another managed device in the database with the same primary IP address
	 * 	   (or host name) exists in the same site or realm
	 */
	public void performDuplicateDeviceCheck(String realmName, DeviceVO device, boolean newDevice) throws ValueObjectError {
		//disabled devices are not checked for duplicates
		if (Constants.DISABLE_MANAGEMENT_STATUS.equals(device.getManagementStatus())) {
			return;
		}
		String primaryIp = device.getPrimaryIPAddress();
		String where = "ManagementStatus != "+Constants.DISABLE_MANAGEMENT_STATUS;
		// The primary IP is compared when present; otherwise the host name is required and
		// compared, case-insensitively when the column is configured that way.
		if (!Validator.isBlankOrNull(primaryIp)) {
			where += " and PrimaryIPAddress = '" + IPUtils.normalize(primaryIp) + "'";
		} else {
			String hostName = device.getHostName();
			if (Validator.isBlankOrNull(hostName)) {
				throw new ValueObjectError("Either an IP address or host name is required.");
			}
			if (OracleCaseInsensitive.isEnabled("RN_DEVICE", "HostName")) {
				where += " and upper(HostName) = upper(" + ValueObjectSQLUtil.formatString(hostName) + ")";
			} else {
				where += " and HostName = " + ValueObjectSQLUtil.formatString(hostName);
			}
		}

		Collection devices = _listDevicesInternal("RN_DEVICE", false, where, false, false, true, null, null);
		Iterator iter = devices.iterator();
		while (iter.hasNext()) {
			DeviceVO deviceChk = (DeviceVO) iter.next();

			//same device detected
			if (!newDevice && device.getDeviceID().equals(deviceChk.getDeviceID())) {
				continue;
			}

			//same managed device in the same site
			if (sameSite(device, deviceChk)) {
				if(sLog.atTrace()) {
					sLog.trace(this, "Can not have duplicate managed device in the same site.");
				}

				throw new ValueObjectError(Message.get("msg/Device already exists in Site", longDisplayName(device), longDisplayName(deviceChk)));
			}

			//template devices can be used in all realms,
			//other devices will be excluded
			if (device.isTemplate()) {
				continue;
			}

			//same managed device in the same realm
			if (sameRealm(realmName, device, deviceChk)) {
				if (canUserViewDevice(getPrincipalUserID(), deviceChk.getDeviceID())) {
					if(sLog.atTrace()) {
						sLog.trace(this, "Can not have viewable duplicate managed device in the same realm.");
					}

					throw new ValueObjectError(Message.get("msg/Device already exists in Realm", longDisplayName(device), longDisplayName(deviceChk), getRealmName(deviceChk)));
				} else {
					if(sLog.atTrace()) {
						sLog.trace(this, "Can not have unviewable duplicate managed device in the same realm.");
					}

					throw new ValueObjectError(Message.get("msg/Unviewable device already exists in Realm", longDisplayName(device), getRealmName(deviceChk)));
				}
			}
		}
	}

	private boolean sameSite(DeviceVO dev1, DeviceVO dev2) {
		return dev1.getSiteID().equals(dev2.getSiteID());
	}
	private boolean sameRealm(String realmName, DeviceVO dev1, DeviceVO dev2) {
		if(realmName == null) {
			realmName = getRealmName(dev1);
		}
		return realmName.equals(getRealmName(dev2));
	}
	/**
	 * Re-reads a stored device so the message shows the database values rather than unsaved edits.
	 */
	private String longDisplayName(DeviceVO device) throws ValueObjectError {
		//get the device in question from database
		if (device.getDeviceID() != null) {
			device = lookupDeviceByID(device.getDeviceID(), false);
		}

		StringBuffer sb = new StringBuffer(64);
		sb.append(device.getUniqueIPAddress());
		if (device.getDeviceID() != null) {
			sb.append(" [id=").append(device.getDeviceID()).append("]");
		}
		return sb.toString();
	}
	private String getRealmName(DeviceVO device) {
		//valid only for devices which are in database
		if(device.getSiteID() == null) {
			return  "null";
		}
		SiteVO site = CoreManager.getInstance().getSiteVOFromSiteID(device.getSiteID()); 
		return CoreManager.getInstance().getCanonicalRealmName(site);
	}
	public DeviceVO lookupTemplateDeviceByID(Integer id) throws ValueObjectError {
		return lookupTemplateDeviceByID(id, true);
	}
	
    /**
     * Only template devices match; more than one row with the id is a data error and is thrown
     * unchecked, not as a ValueObjectError.
     */
    private DeviceVO lookupTemplateDeviceByID(Integer id, boolean useView) throws ValueObjectError {
		if (id == null) {
			return null;
		}
		DeviceVO result = null;
		
		String fromClause = "RN_DEVICE";
		String whereClause = "RN_DEVICE.DeviceID = "+id.intValue()+" " +
							 "and RN_DEVICE.ManagementStatus ="+Constants.TEMPLATE_MANAGEMENT_STATUS;
		
		Iterator i = _listDevicesInternal(fromClause, false, whereClause, useView, false, true, null, null).iterator();
		if (!i.hasNext()) {
			throw new ValueObjectError("Device", "not found", id);
		}
		DeviceVO dvo = (DeviceVO) i.next();
		result = dvo;
		if (i.hasNext()) {
			throw new RenditionUncheckedException("There is more than one Template Device in the database with id = [" + id +"]");
		}
		storeInCache(result);
		return result;
	}
	
	
	/** Looks up a device based on its device ID.
	 * 	
	 * @param	id	The device ID to lookup.
	 *  @return  DeviceVO object for matching device.
	 */
	public DeviceVO lookupDeviceByID(Integer id) throws ValueObjectError {
		return lookupDeviceByID(id, true);
	}
}
