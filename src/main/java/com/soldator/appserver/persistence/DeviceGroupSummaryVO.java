/*
 * Lightweight view of a device group: IDs, name, view, parent flag, a display name and an optional
 * list of child summaries. The DeviceGroupVO constructor copies the summary fields and works out
 * the display name, looking it up through Message only for the inventory group. toJson sends just
 * the ID and raw name, so the child list and display name are left out of that output.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.Constants;
import com.soldator.util.Message;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a partial DeviceGroup object and only contains the following
 * data, 1. DeviceGroupID 2. Device group name 3. Parent device group ID
 * 4. Device view ID 5. Parent flag 6. Localized device group name 7. Child groups
 */
public class DeviceGroupSummaryVO extends BaseVO {
	private String deviceGroupName;
	private Integer deviceGroupID;
	private Integer parentDeviceGroupID;
	private Integer deviceViewID;
	private Integer isParent;
	private String localizedDeviceGroupName;
	/**
	 * Stays null until setGroups is called; neither constructor fills it.
	 */
	protected List<DeviceGroupSummaryVO> groups;

	public DeviceGroupSummaryVO() {
	}

	public DeviceGroupSummaryVO(DeviceGroupVO deviceGroup) {
		// Order matters: the ID and name must be set before the last line, which reads both to
		// pick the display name.
		setDeviceGroupID(deviceGroup.getDeviceGroupID());
		setDeviceGroupName(deviceGroup.getDeviceGroupName());
		setParentDeviceGroupID(deviceGroup.getParentDeviceGroupID());
		setDeviceViewID(deviceGroup.getDeviceViewID());
		setIsParent(deviceGroup.getIsParent());
		// Only the inventory group gets a localized name, from the key "devicegroup/name/" plus
		// the raw name; every other group shows its raw name.
		setLocalizedDeviceGroupName(Constants.INVENTORY_GROUP_ID.equals(getDeviceGroupID()) ? Message.get("devicegroup/name/" + deviceGroupName) : deviceGroupName);
	}

	public String getDeviceGroupName() {
		return deviceGroupName;
	}

	public void setDeviceGroupName(String deviceGroupName) {
		this.deviceGroupName = deviceGroupName;
	}

	public Integer getDeviceGroupID() {
		return deviceGroupID;
	}

	public void setDeviceGroupID(Integer deviceGroupID) {
		this.deviceGroupID = deviceGroupID;
	}

	public Integer getParentDeviceGroupID() {
		return parentDeviceGroupID;
	}

	public void setParentDeviceGroupID(Integer parentDeviceGroupID) {
		this.parentDeviceGroupID = parentDeviceGroupID;
	}

	public Integer getDeviceViewID() {
		return deviceViewID;
	}

	public void setDeviceViewID(Integer deviceViewID) {
		this.deviceViewID = deviceViewID;
	}

	public Integer getIsParent() {
		return isParent;
	}

	public void setIsParent(Integer isParent) {
		this.isParent = isParent;
	}

	public List<DeviceGroupSummaryVO> getGroups() {
		return groups;
	}

	public void setGroups(List<DeviceGroupSummaryVO> groups) {
		this.groups = groups;
	}

	public String getLocalizedDeviceGroupName() {
		return localizedDeviceGroupName;
	}

	public void setLocalizedDeviceGroupName(String localizedDeviceGroupName) {
		this.localizedDeviceGroupName = localizedDeviceGroupName;
	}

	/**
	 * With org.json, putting a null value removes the key, so a missing ID or name is simply left
	 * out of the object.
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("id", deviceGroupID).put("name", deviceGroupName);
	}
}
