package com.soldator.appserver;

import com.soldator.appserver.flex.controllers.DeviceGroupSearchParameter;
import com.soldator.appserver.persistence.BaseVO;
import com.soldator.appserver.persistence.DeviceGroupSummaryVO;
import com.soldator.appserver.persistence.DeviceGroupVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.security.PermissionCache;
import com.soldator.security.UserPermissions;
import com.soldator.util.Constants;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The device groups (RN_DEVICE_GROUP) and the devices in them (RN_DEVICE_GROUP_DEVICE_MAP). The
 * Inventory group holds every device; the partitions of a view are the groups whose DeviceViewID
 * is the view. A dynamic group (IsDynamic 1) holds the devices that its DynamicFilter, an SQL
 * condition on the columns of RN_DEVICE, selects; a device's memberships are brought up to date
 * when it changes (updateAllDynamicGroupMembership).
 * <p>
 * What the principal may see of the groups (the view check): a user who sees every partition
 * sees every group; else a partition only when the user may see it, and every group that is no
 * partition.
 */
public class DeviceGroupManagementEJB extends RenditionSessionBean {

	private static final LogPrinter sLog = Log.getLog("Feature/DeviceGroup");

	private static final String GROUP_COLUMNS = "DeviceGroupID, DeviceGroupName, CreateDate, Comments, "
		+ "ManagerUserID, Shared, ParentDeviceGroupID, IsParent, LastModifiedDate, DeviceViewID, RealmName, "
		+ "ManagingCoreID, IsPolicyScope, DynamicFilter, IsDynamic";

	private static final RowReader<DeviceGroupVO> s_groupReader = rs -> {
		DeviceGroupVO group = new DeviceGroupVO();
		group.setDeviceGroupID(ValueObjectSQLUtil.getNullableInt(rs, 1));
		group.setDeviceGroupName(rs.getString(2));
		group.setCreateDate(rs.getTimestamp(3));
		group.setComments(rs.getString(4));
		group.setManagerUserID(ValueObjectSQLUtil.getNullableInt(rs, 5));
		group.setShared(ValueObjectSQLUtil.getNullableInt(rs, 6));
		group.setParentDeviceGroupID(ValueObjectSQLUtil.getNullableInt(rs, 7));
		group.setIsParent(ValueObjectSQLUtil.getNullableInt(rs, 8));
		group.setLastModifiedDate(rs.getTimestamp(9));
		group.setDeviceViewID(ValueObjectSQLUtil.getNullableInt(rs, 10));
		group.setRealmName(rs.getString(11));
		group.setManagingCoreID(ValueObjectSQLUtil.getNullableInt(rs, 12));
		group.setIsPolicyScope(ValueObjectSQLUtil.getNullableShort(rs, 13));
		group.setDynamicFilter(rs.getString(14));
		group.setIsDynamic(ValueObjectSQLUtil.getNullableShort(rs, 15));
		return group;
	};

	private static final RowReader<Integer> s_idReader = rs -> ValueObjectSQLUtil.getNullableInt(rs, 1);

	// ---- groups ---------------------------------------------------------------------------

	/**
	 * Adds the group; a group that says nothing else is shared, has no children, is managed by
	 * the principal and sits under the Inventory group. Group names are unique.
	 *
	 * @return its ID
	 */
	public Integer addDeviceGroup(DeviceGroupVO group) throws ValueObjectError {
		if (!selectGroups("DeviceGroupName = ?", null, group.getDeviceGroupName()).isEmpty()) {
			throw new ValueObjectError("Device group", "already exists", group.getDeviceGroupName());
		}
		Date now = new Date();
		group.setDeviceGroupID(KeyIncrementorFactory.getNextInteger("DeviceGroup"));
		group.setCreateDate(now);
		group.setLastModifiedDate(now);
		if (group.getShared() == null) {
			group.setShared(new Integer(1));
		}
		if (group.getIsParent() == null) {
			group.setIsParent(new Integer(0));
		}
		if (group.getManagerUserID() == null) {
			group.setManagerUserID(getPrincipalUserID());
		}
		if (group.getParentDeviceGroupID() == null) {
			group.setParentDeviceGroupID(Constants.INVENTORY_GROUP_ID);
		}
		update(null, "INSERT INTO RN_DEVICE_GROUP (" + GROUP_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
			group.getDeviceGroupID(), group.getDeviceGroupName(), group.getCreateDate(), group.getComments(),
			group.getManagerUserID(), group.getShared(), group.getParentDeviceGroupID(), group.getIsParent(),
			group.getLastModifiedDate(), group.getDeviceViewID(), group.getRealmName(), group.getManagingCoreID(),
			group.getIsPolicyScope(), group.getDynamicFilter(), group.getIsDynamic());
		return group.getDeviceGroupID();
	}

	public DeviceGroupVO lookupDeviceGroupByID(Integer deviceGroupId) throws ValueObjectError {
		return lookupDeviceGroupByID(deviceGroupId, false);
	}

	/**
	 * @param includeDetails also the IDs of the group's devices and their count
	 */
	public DeviceGroupVO lookupDeviceGroupByID(Integer deviceGroupId, boolean includeDetails) throws ValueObjectError {
		return lookup("DeviceGroupID", deviceGroupId, includeDetails, false);
	}

	/**
	 * @param checkView the group is found only when the principal may see it (see the class
	 * comment), as DeviceGroupUtil asks for the parents it shows
	 */
	public DeviceGroupVO lookupDeviceGroupByID(Integer deviceGroupId, boolean includeDetails, boolean checkView)
		throws ValueObjectError {
		return lookup("DeviceGroupID", deviceGroupId, includeDetails, checkView);
	}

	public DeviceGroupVO lookupDeviceGroupByName(String deviceGroupName) throws ValueObjectError {
		return lookupDeviceGroupByName(deviceGroupName, false);
	}

	public DeviceGroupVO lookupDeviceGroupByName(String deviceGroupName, boolean includeDetails) throws ValueObjectError {
		return lookup("DeviceGroupName", deviceGroupName, includeDetails, false);
	}

	private DeviceGroupVO lookup(String column, Object value, boolean includeDetails, boolean checkView)
		throws ValueObjectError {
		List<DeviceGroupVO> groups = selectGroups(column + " = ?", null, value);
		if (groups.isEmpty() || (checkView && !canSee(groups.get(0), getUserPermissions()))) {
			throw new ValueObjectError("Device group", "not found", value);
		}
		DeviceGroupVO group = groups.get(0);
		if (includeDetails) {
			List<Integer> devices = listMemberIDs(group.getDeviceGroupID());
			group.setDevices(devices);
			group.setDeviceCount(devices.size());
		}
		return group;
	}

	/**
	 * Returns the ID of the site's partition.
	 */
	public Integer lookupDeviceGroupIDsBySiteName(String siteName) throws ValueObjectError {
		return getSiteMgmt().lookupSiteBySiteName(siteName).getDeviceGroupID();
	}

	/**
	 * Changes the group's name, comments, parent, sharing and dynamic filter to those of the
	 * value object.
	 */
	public void modifyDeviceGroup(DeviceGroupVO group) throws ValueObjectError {
		lookup("DeviceGroupID", group.getDeviceGroupID(), false, false);
		if (!selectGroups("DeviceGroupName = ? AND DeviceGroupID <> ?", null, group.getDeviceGroupName(),
			group.getDeviceGroupID()).isEmpty()) {
			throw new ValueObjectError("Device group", "already exists", group.getDeviceGroupName());
		}
		group.setLastModifiedDate(new Date());
		update(null, "UPDATE RN_DEVICE_GROUP SET DeviceGroupName = ?, Comments = ?, ManagerUserID = ?, Shared = ?, "
			+ "ParentDeviceGroupID = ?, IsParent = ?, LastModifiedDate = ?, IsPolicyScope = ?, DynamicFilter = ?, "
			+ "IsDynamic = ? WHERE DeviceGroupID = ?",
			group.getDeviceGroupName(), group.getComments(), group.getManagerUserID(), group.getShared(),
			group.getParentDeviceGroupID(), group.getIsParent(), group.getLastModifiedDate(), group.getIsPolicyScope(),
			group.getDynamicFilter(), group.getIsDynamic(), group.getDeviceGroupID());
	}

	/**
	 * Deletes the group and its memberships; the Inventory group stays.
	 *
	 * @return the group deleted
	 */
	public BaseVO delGroup(String devGroupName) throws ValueObjectError {
		DeviceGroupVO group = lookup("DeviceGroupName", devGroupName, false, false);
		if (Constants.INVENTORY_GROUP_ID.equals(group.getDeviceGroupID())) {
			throw new ValueObjectError("Device group", "error/group/inventory/delete", devGroupName);
		}
		update(null, "DELETE FROM RN_DEVICE_GROUP_DEVICE_MAP WHERE DeviceGroupID = ?", group.getDeviceGroupID());
		update(null, "DELETE FROM RN_DEVICE_GROUP WHERE DeviceGroupID = ?", group.getDeviceGroupID());
		return group;
	}

	/**
	 * @return the groups the principal may see, by name
	 */
	public Collection listDeviceGroups() {
		return visible(selectGroups(null, "DeviceGroupName", new Object[0]));
	}

	/**
	 * @param leafOnly only the groups that hold devices, not groups (IsParent 0)
	 * @param inclInactive, inclDeleted a group here is never inactive or deleted
	 * @return the groups the principal may see, by name
	 */
	public Collection listAllDeviceGroups(boolean leafOnly, boolean inclInactive, boolean inclDeleted) {
		return visible(selectGroups(leafOnly ? "(IsParent IS NULL OR IsParent = 0)" : null, "DeviceGroupName",
			new Object[0]));
	}

	/**
	 * Lists the device groups the principal may see, by name.
	 *
	 * @param devGroupName the type of the groups: this bean keeps device groups only
	 * @param extraWhere an SQL condition on the columns of RN_DEVICE_GROUP the groups meet, or null
	 * @param parentName only the child groups of the group of this name, when not null
	 */
	public Collection listGroups(String devGroupName, String extraWhere, String parentName) throws ValueObjectError {
		List<String> conditions = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		if (extraWhere != null && extraWhere.trim().length() > 0) {
			conditions.add("(" + extraWhere + ")");
		}
		if (parentName != null) {
			conditions.add("ParentDeviceGroupID = ?");
			values.add(lookup("DeviceGroupName", parentName, false, false).getDeviceGroupID());
		}
		return visible(selectGroups(conditions.isEmpty() ? null : String.join(" AND ", conditions), "DeviceGroupName",
			values.toArray()));
	}

	/**
	 * Searches the groups; which kinds of group it returns the parameter says:
	 * <ul>
	 * <li>the Inventory group only with includeInventory;</li>
	 * <li>a partition (a group of a view) with includePartition, or with includeSinglePartition
	 * when it is the only partition of its view;</li>
	 * <li>a parent group (IsParent 1) with includeParentGroup, a dynamic group with
	 * includeDynamicGroup, a policy scope group with includePolicyScopeGroups;</li>
	 * <li>a private group (Shared 0) of the principal with includePrivateGroup, one of another
	 * user with includePrivateGroupOfOtherUser;</li>
	 * <li>with checkViewPermission only the groups the principal may see;</li>
	 * <li>only those meeting whereClause (SQL on RN_DEVICE_GROUP), in the order of orderBy (by
	 * name when not set), at most returnCount of them when it is above 0.</li>
	 * </ul>
	 *
	 * @return DeviceGroupSummaryVOs
	 */
	public Collection searchDeviceGroup(DeviceGroupSearchParameter sp) {
		List<DeviceGroupVO> groups = selectGroups(sp.getWhereClause(),
			sp.getOrderBy() != null ? sp.getOrderBy() : "DeviceGroupName", new Object[0]);
		Map<Integer, Integer> partitionCounts = new HashMap<Integer, Integer>();
		for (DeviceGroupVO group : selectGroups("DeviceViewID IS NOT NULL", null, new Object[0])) {
			partitionCounts.merge(group.getDeviceViewID(), 1, Integer::sum);
		}
		UserPermissions permissions = getUserPermissions();
		Integer principal = getPrincipalUserID();
		List<DeviceGroupSummaryVO> found = new ArrayList<DeviceGroupSummaryVO>();
		for (DeviceGroupVO group : groups) {
			if (sp.getReturnCount() > 0 && found.size() >= sp.getReturnCount()) {
				break;
			}
			boolean include;
			if (Constants.INVENTORY_GROUP_ID.equals(group.getDeviceGroupID())) {
				include = sp.isIncludeInventory();
			} else {
				include = (group.getDeviceViewID() == null || sp.isIncludePartition()
						|| (sp.isIncludeSinglePartition() && partitionCounts.get(group.getDeviceViewID()) == 1))
					&& (!isSet(group.getIsParent()) || sp.isIncludeParentGroup())
					&& (!isSet(group.getIsDynamic()) || sp.isIncludeDynamicGroup())
					&& (!isSet(group.getIsPolicyScope()) || sp.isIncludePolicyScopeGroups())
					&& (!Integer.valueOf(0).equals(group.getShared())
						|| (group.getManagerUserID() != null && group.getManagerUserID().equals(principal)
							? sp.isIncludePrivateGroup() : sp.isIncludePrivateGroupOfOtherUser()));
			}
			if (include && (!sp.isCheckViewPermission() || canSee(group, permissions))) {
				found.add(new DeviceGroupSummaryVO(group));
			}
		}
		return found;
	}

	// ---- membership -----------------------------------------------------------------------

	/**
	 * Puts the device in the group; a device in it already stays in it. A device the value
	 * object names by its primary IP address only (as the command line gives it) is looked up.
	 */
	public void addDeviceToGroup(DeviceVO device, Integer groupId) throws ValueObjectError {
		addDeviceToGroup(getDeviceID(device), groupId);
	}

	public void addDeviceToGroup(DeviceVO device, String groupName) throws ValueObjectError {
		addDeviceToGroup(device, lookup("DeviceGroupName", groupName, false, false).getDeviceGroupID());
	}

	public void addDeviceToGroup(Integer deviceId, Integer groupId) throws ValueObjectError {
		update(null, "INSERT IGNORE INTO RN_DEVICE_GROUP_DEVICE_MAP (DeviceGroupID, DeviceID) VALUES (?, ?)",
			groupId, deviceId);
	}

	public void removeDeviceFromGroup(DeviceVO device, String groupName) throws ValueObjectError {
		removeDeviceFromGroup(getDeviceID(device), lookup("DeviceGroupName", groupName, false, false).getDeviceGroupID());
	}

	public void removeDeviceFromGroup(Integer deviceId, Integer groupId) throws ValueObjectError {
		update(null, "DELETE FROM RN_DEVICE_GROUP_DEVICE_MAP WHERE DeviceGroupID = ? AND DeviceID = ?",
			groupId, deviceId);
	}

	/**
	 * Moves the device from the group it was in (its former partition) to the new one; it stays
	 * in the Inventory group, which holds every device.
	 */
	public void modifyDeviceGroup(Integer deviceID, Integer oldGroupID, Integer newGroupID) throws ValueObjectError {
		if (!Constants.INVENTORY_GROUP_ID.equals(oldGroupID)) {
			update(null, "DELETE FROM RN_DEVICE_GROUP_DEVICE_MAP WHERE DeviceGroupID = ? AND DeviceID = ?",
				oldGroupID, deviceID);
		}
		update(null, "INSERT IGNORE INTO RN_DEVICE_GROUP_DEVICE_MAP (DeviceGroupID, DeviceID) VALUES (?, ?)",
			newGroupID, deviceID);
	}

	/**
	 * Brings the device's membership of every dynamic group up to date: it is in each group whose
	 * filter selects it, and in no other dynamic group.
	 */
	public void updateAllDynamicGroupMembership(Integer deviceID) {
		for (DeviceGroupVO group : selectGroups("IsDynamic = 1 AND DynamicFilter IS NOT NULL", null, new Object[0])) {
			boolean member = !query("SELECT DeviceID FROM RN_DEVICE WHERE DeviceID = ? AND (" + group.getDynamicFilter()
				+ ")", s_idReader, deviceID).isEmpty();
			if (member) {
				update(null, "INSERT IGNORE INTO RN_DEVICE_GROUP_DEVICE_MAP (DeviceGroupID, DeviceID) VALUES (?, ?)",
					group.getDeviceGroupID(), deviceID);
			} else {
				update(null, "DELETE FROM RN_DEVICE_GROUP_DEVICE_MAP WHERE DeviceGroupID = ? AND DeviceID = ?",
					group.getDeviceGroupID(), deviceID);
			}
			if (sLog.atDebug()) {
				sLog.debug(this, "Device " + deviceID + (member ? " is" : " is not") + " in the dynamic group "
					+ group.getDeviceGroupName());
			}
		}
	}

	// ---- helpers --------------------------------------------------------------------------

	/**
	 * The groups meeting the condition (all when null), which takes the values as parameters.
	 */
	private List<DeviceGroupVO> selectGroups(String where, String orderBy, Object... values) {
		return query("SELECT " + GROUP_COLUMNS + " FROM RN_DEVICE_GROUP" + (where == null ? "" : " WHERE " + where)
			+ (orderBy == null ? "" : " ORDER BY " + orderBy), s_groupReader, values);
	}

	private List<Integer> listMemberIDs(Integer groupID) {
		return query("SELECT DeviceID FROM RN_DEVICE_GROUP_DEVICE_MAP WHERE DeviceGroupID = ? ORDER BY DeviceID",
			s_idReader, groupID);
	}

	private Integer getDeviceID(DeviceVO device) throws ValueObjectError {
		return device.getDeviceID() != null ? device.getDeviceID()
			: getDeviceMgmt().lookupDeviceByIp(device.getPrimaryIPAddress(), true).getDeviceID();
	}

	private UserPermissions getUserPermissions() {
		return PermissionCache.getUserPermissions(getPrincipalUserID());
	}

	/**
	 * The view check of the class comment.
	 */
	private static boolean canSee(DeviceGroupVO group, UserPermissions permissions) {
		return permissions.hasViewAllPermission() || group.getDeviceViewID() == null
			|| permissions.getViewPermissions().getPartitionIDs(group.getDeviceViewID().intValue())
				.contains(group.getDeviceGroupID());
	}

	private List<DeviceGroupVO> visible(List<DeviceGroupVO> groups) {
		UserPermissions permissions = getUserPermissions();
		for (Iterator<DeviceGroupVO> it = groups.iterator(); it.hasNext();) {
			if (!canSee(it.next(), permissions)) {
				it.remove();
			}
		}
		return groups;
	}

	private static boolean isSet(Number flag) {
		return flag != null && flag.intValue() == 1;
	}
}
