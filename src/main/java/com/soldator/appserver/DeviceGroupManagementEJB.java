package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceGroupVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.util.Constants;

import java.util.Date;
import java.util.List;

/**
 * The device groups (RN_DEVICE_GROUP) and the devices in them (RN_DEVICE_GROUP_DEVICE_MAP). The
 * Inventory group holds every device; the partitions of a view are the groups whose DeviceViewID
 * is the view.
 */
public class DeviceGroupManagementEJB extends RenditionSessionBean {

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

	/**
	 * Adds the group; a group that says nothing else is shared, has no children and is managed
	 * by the principal.
	 *
	 * @return its ID
	 */
	public Integer addDeviceGroup(DeviceGroupVO group) throws ValueObjectError {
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
		update(null, "INSERT INTO RN_DEVICE_GROUP (" + GROUP_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
			group.getDeviceGroupID(), group.getDeviceGroupName(), group.getCreateDate(), group.getComments(),
			group.getManagerUserID(), group.getShared(), group.getParentDeviceGroupID(), group.getIsParent(),
			group.getLastModifiedDate(), group.getDeviceViewID(), group.getRealmName(), group.getManagingCoreID(),
			group.getIsPolicyScope(), group.getDynamicFilter(), group.getIsDynamic());
		return group.getDeviceGroupID();
	}

	public DeviceGroupVO lookupDeviceGroupByID(Integer deviceGroupId, boolean includeDetails) throws ValueObjectError {
		return lookup("DeviceGroupID", deviceGroupId);
	}

	public DeviceGroupVO lookupDeviceGroupByName(String deviceGroupName, boolean includeDetails) throws ValueObjectError {
		return lookup("DeviceGroupName", deviceGroupName);
	}

	private DeviceGroupVO lookup(String column, Object value) throws ValueObjectError {
		List<DeviceGroupVO> groups = query("SELECT " + GROUP_COLUMNS + " FROM RN_DEVICE_GROUP WHERE " + column + " = ?",
			s_groupReader, value);
		if (groups.isEmpty()) {
			throw new ValueObjectError("Device group", "not found", value);
		}
		return groups.get(0);
	}

	/**
	 * Returns the ID of the site's partition.
	 */
	public Integer lookupDeviceGroupIDsBySiteName(String siteName) throws ValueObjectError {
		return getSiteMgmt().lookupSiteBySiteName(siteName).getDeviceGroupID();
	}

	/**
	 * Puts the device in the group; a device in it already stays in it.
	 */
	public void addDeviceToGroup(DeviceVO device, Integer groupId) throws ValueObjectError {
		update(null, "INSERT IGNORE INTO RN_DEVICE_GROUP_DEVICE_MAP (DeviceGroupID, DeviceID) VALUES (?, ?)",
			groupId, device.getDeviceID());
	}

	public void addDeviceToGroup(DeviceVO device, String groupName) throws ValueObjectError {
		addDeviceToGroup(device, lookup("DeviceGroupName", groupName).getDeviceGroupID());
	}

	public void removeDeviceFromGroup(DeviceVO device, String groupName) throws ValueObjectError {
		update(null, "DELETE FROM RN_DEVICE_GROUP_DEVICE_MAP WHERE DeviceGroupID = ? AND DeviceID = ?",
			lookup("DeviceGroupName", groupName).getDeviceGroupID(), device.getDeviceID());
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
}
