package com.soldator.appserver;

import com.soldator.agent.ChangeEventData;
import com.soldator.appserver.persistence.EventVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.service.EventManager;
import com.soldator.util.Message;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

/**
 * Takes the changes the agents see on devices (the AAA log reader: a user's session on a device).
 * Each change is kept with its device (DeviceManagement's change data, read by the next look at
 * the device's configuration) and raised as an event.
 */
public class ChangeDetectionEJB extends RenditionSessionBean {

	private static final LogPrinter sLog = Log.getLog("Device/ChangeDetection");

	/** The type of the event a reported change raises. */
	public static final String CHANGE_DETECTED_EVENT = "Device Change Detected";

	public void processMultipleChangeEvents(ChangeEventData[] events) {
		for (int i = 0; i < events.length; i++) {
			processChangeEvent(events[i]);
		}
	}

	/**
	 * Records one change on the device of its address, as the user of its user name when this
	 * server has one of that name. A change on a device this server doesn't know is logged and
	 * dropped.
	 */
	private void processChangeEvent(ChangeEventData event) {
		try {
			event.m_deviceID = getDeviceMgmt().lookupDeviceByIp(event.m_deviceIP, false).getDeviceID();
		} catch (ValueObjectError e) {
			sLog.warn(this, "Change reported by the " + event.m_agentType + " agent at " + event.m_reportingAgentIP
				+ " for an unknown device: " + e.getMessage());
			return;
		}
		if (event.m_user != null) {
			try {
				event.m_userID = getUserMgmt().lookupUserByUserName(event.m_user).getUserID();
			} catch (ValueObjectError e) {
				sLog.debug(this, "The user " + event.m_user + " of the change is no user of this server");
			}
		}
		try {
			getDeviceMgmt().addChangeData(event.m_deviceID, event.m_userID, event.m_agentType,
				event.m_detectionTime.getTime(), event.m_comments, event.m_eventData);
		} catch (ValueObjectError e) {
			sLog.error(this, "The change of device " + event.m_deviceID + " cannot be kept", e);
		}

		EventVO change = new EventVO();
		change.setEventType(CHANGE_DETECTED_EVENT);
		change.setEventDeviceID(event.m_deviceID);
		change.setEventUserID(event.m_userID);
		change.setEventDate(event.m_detectionTime.getTime());
		change.setEventText(Message.get("agent/change_detected", event.m_agentType, event.m_reportingAgentIP,
			event.m_user));
		change.setEventData(event.m_eventData);
		EventManager.getEventManager().processEvent(change);
	}
}
