package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceRelationshipVO;
import com.soldator.appserver.persistence.RelationshipTypeVO;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.util.StringUtils;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The relationships between devices (RN_DEVICE_RELATIONSHIP), from an originating device to a
 * destination device. A context relationship is the parent-and-child relationship the inventory
 * made (e.g. a device's virtual contexts are its children).
 */
public class DeviceRelationshipManagementEJB extends RenditionSessionBean {

	private static final String RELATIONSHIP_SQL = "SELECT DeviceRelationshipID, RelationshipTypeID, "
		+ "OriginatingDeviceID, DestinationDeviceID, CreatedBy, LastModifiedDate FROM RN_DEVICE_RELATIONSHIP";

	private static final String CONTEXT_CONDITION = " WHERE OriginatingDeviceID = ? AND RelationshipTypeID = ? AND CreatedBy = ?";

	/**
	 * Returns the relationships of the device, of those types and made that way (any way when
	 * createdType is null), where it is the originating device (asSource) and/or the destination
	 * (asDestination).
	 */
	public Collection<DeviceRelationshipVO> listDeviceRelationshipsForDevice(Integer deviceID,
		Collection<Integer> relationshipTypes, Short createdType, boolean asSource, boolean asDestination) {
		if (!asSource && !asDestination || relationshipTypes.isEmpty()) {
			return new ArrayList<DeviceRelationshipVO>();
		}
		List<Object> values = new ArrayList<Object>();
		List<String> ends = new ArrayList<String>();
		if (asSource) {
			ends.add("OriginatingDeviceID = ?");
			values.add(deviceID);
		}
		if (asDestination) {
			ends.add("DestinationDeviceID = ?");
			values.add(deviceID);
		}
		List<String> marks = new ArrayList<String>();
		for (Integer type : relationshipTypes) {
			marks.add("?");
			values.add(type);
		}
		String sql = RELATIONSHIP_SQL + " WHERE (" + StringUtils.unite(ends, " OR ") + ") AND RelationshipTypeID IN ("
			+ StringUtils.unite(marks, ",") + ")";
		if (createdType != null) {
			sql += " AND CreatedBy = ?";
			values.add(createdType);
		}
		return query(sql, rs -> new DeviceRelationshipVO(ValueObjectSQLUtil.getNullableInt(rs, 1),
			ValueObjectSQLUtil.getNullableInt(rs, 2), ValueObjectSQLUtil.getNullableInt(rs, 3),
			ValueObjectSQLUtil.getNullableInt(rs, 4), ValueObjectSQLUtil.getNullableShort(rs, 5),
			rs.getTimestamp(6)), values.toArray());
	}

	/**
	 * Removes the context relationships whose parent is the device and returns the IDs of the
	 * child devices.
	 */
	public Set<Integer> removeChildContextRelationships(Integer deviceID) {
		Object[] values = { deviceID, new Integer(RelationshipTypeVO.DEFAULT_RELATIONSHIP.ordinal()),
			DeviceRelationshipVO.CreatedType.SYSTEM_INVENTORY.shortValue() };
		Set<Integer> children = new HashSet<Integer>(query("SELECT DestinationDeviceID FROM RN_DEVICE_RELATIONSHIP"
			+ CONTEXT_CONDITION, rs -> new Integer(rs.getInt(1)), values));
		update(null, "DELETE FROM RN_DEVICE_RELATIONSHIP" + CONTEXT_CONDITION, values);
		return children;
	}

	/**
	 * Removes every relationship the device is in, on the statement's connection.
	 */
	public void removeAllRelationshipsForDeviceID(Integer deviceID, Statement stmt) {
		update(stmt, "DELETE FROM RN_DEVICE_RELATIONSHIP WHERE OriginatingDeviceID = ? OR DestinationDeviceID = ?",
			deviceID, deviceID);
	}
}
