package com.soldator.service;

import java.util.Date;

import org.json.JSONObject;

/**
 * A change seen on a device, as the device keeps it until it is read (RN_DEVICE.ChangeEventData):
 * one line of JSON a change, the oldest first.
 */
public class ChangeData {

	private ChangeData() {
	}

	/**
	 * Returns the line of one change: who made it (user ID, agent type), when, with its comments
	 * and data.
	 */
	public static String createChangeString(Integer userID, String agentType, Date changeTime,
		String comments, String data) {
		JSONObject change = new JSONObject();
		change.put("userID", userID == null ? JSONObject.NULL : userID);
		change.put("agentType", agentType == null ? JSONObject.NULL : agentType);
		change.put("changeTime", changeTime == null ? JSONObject.NULL : Long.valueOf(changeTime.getTime()));
		change.put("comments", comments == null ? JSONObject.NULL : comments);
		change.put("data", data == null ? JSONObject.NULL : data);
		return change.toString() + "\n";
	}
}
