/*
 * Reads the device view rows. One shared SELECT and one shared row reader serve both the full
 * listing and the lookup by ID, so both return objects filled the same way.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceViewVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;

import java.util.Collection;
import java.util.List;

/**
 * The device views (RN_DEVICE_VIEW): view N partitions the rows by the column DeviceGroup<N>ID.
 */
public class DeviceViewManagementEJB extends RenditionSessionBean {

	/**
	 * Callers append their own WHERE or ORDER BY, so this text must end at the table name with no
	 * clause.
	 */
	private static final String VIEW_SQL = "SELECT DeviceViewID, ViewName, Enabled, DefaultDeviceGroupID, "
		+ "Description, LastModifiedDate, AppliesTo FROM RN_DEVICE_VIEW";

	/**
	 * Reads columns by position in VIEW_SQL's order; keep the two in step when changing either.
	 */
	private static final RowReader<DeviceViewVO> s_viewReader = rs -> {
		DeviceViewVO view = new DeviceViewVO();
		view.setDeviceViewID(ValueObjectSQLUtil.getNullableInt(rs, 1));
		view.setViewName(rs.getString(2));
		view.setEnabled(ValueObjectSQLUtil.getNullableShort(rs, 3));
		view.setDefaultDeviceGroupID(ValueObjectSQLUtil.getNullableInt(rs, 4));
		view.setDescription(rs.getString(5));
		view.setLastModifiedDate(rs.getTimestamp(6));
		view.setAppliesTo(ValueObjectSQLUtil.getNullableInt(rs, 7));
		return view;
	};

	/**
	 * Sorted by ID, so the listing comes back in the same order on each call.
	 */
	public Collection<DeviceViewVO> listAllDeviceViews() {
		return query(VIEW_SQL + " ORDER BY DeviceViewID", s_viewReader);
	}

	public DeviceViewVO lookupDeviceViewByID(Integer deviceViewID) throws ValueObjectError {
		List<DeviceViewVO> views = query(VIEW_SQL + " WHERE DeviceViewID = ?", s_viewReader, deviceViewID);
		// An unknown ID raises ValueObjectError here rather than returning null.
		if (views.isEmpty()) {
			throw new ValueObjectError("Device view", "not found", deviceViewID);
		}
		return views.get(0);
	}
}
