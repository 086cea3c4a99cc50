package com.soldator.appserver;

import com.hp.nas.sql.PreparedStatement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.EventVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.service.EventManager;
import com.soldator.util.RenditionUncheckedException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The event log (RN_EVENT): the messages users add to it, and the events of a task. Events are
 * raised through service.EventManager, which stores them.
 */
public class EventManagementEJB extends RenditionSessionBean {

	/** The type of the events users add. */
	public static final String SYSTEM_MESSAGE = "System Message";

	/**
	 * Adds the user's message about the device with the address (one the principal may see) to
	 * the event log.
	 */
	public void addSystemMessage(String ip, String message, Integer userID) throws ValueObjectError {
		DeviceVO device = getDeviceMgmt().lookupDeviceByIp(ip, true);
		EventVO event = new EventVO();
		event.setEventType(SYSTEM_MESSAGE);
		event.setEventDeviceID(device.getDeviceID());
		event.setEventUserID(userID);
		event.setEventText(message);
		EventManager.getEventManager().processEvent(event);
	}

	/**
	 * @return the events of the task, the earliest first
	 */
	public Collection listEventsByEventTaskID(int scheduleTaskID) {
		return listEvents("EventTaskID = ?", new Object[] {new Integer(scheduleTaskID)});
	}

	/**
	 * @param from the earliest event date, or null for no bound
	 * @param to the latest event date, or null for no bound
	 * @return the events of the type between the dates, the earliest first
	 */
	public Collection listEventsByEventType(String eventType, Date from, Date to) {
		List params = new ArrayList();
		params.add(eventType);
		String where = "EventType = ?";
		if (from != null) {
			where += " AND EventDate >= ?";
			params.add(new Timestamp(from.getTime()));
		}
		if (to != null) {
			where += " AND EventDate <= ?";
			params.add(new Timestamp(to.getTime()));
		}
		return listEvents(where, params.toArray());
	}

	private Collection listEvents(String where, Object[] params) {
		String sql = "SELECT EventID, EventUserID, EventDeviceID, EventType, EventDate, EventClass, EventTaskID,"
			+ " EventText, EventData, ConfigPolicyID, TicketNumber, Importance, LastModifiedDate, SiteID"
			+ " FROM RN_EVENT WHERE " + where + " ORDER BY EventDate, EventID";
		Collection events = new ArrayList();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Exception tmpEx = null;
		try {
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new PreparedStatement(conn, sql);
			for (int i = 0; i < params.length; i++) {
				stmt.getPreparedStatement().setObject(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				EventVO event = new EventVO(ValueObjectSQLUtil.getNullableInt(rs, 1), ValueObjectSQLUtil.getNullableInt(rs, 2),
					ValueObjectSQLUtil.getNullableInt(rs, 3), rs.getString(4), rs.getTimestamp(5),
					ValueObjectSQLUtil.getNullableShort(rs, 6), ValueObjectSQLUtil.getNullableInt(rs, 7),
					ValueObjectSQLUtil.getLargeString(rs, 8), ValueObjectSQLUtil.getLargeString(rs, 9),
					ValueObjectSQLUtil.getNullableInt(rs, 10), rs.getString(11), ValueObjectSQLUtil.getNullableShort(rs, 12),
					rs.getTimestamp(13));
				event.setSiteID(ValueObjectSQLUtil.getNullableInt(rs, 14));
				events.add(event);
			}
		} catch (SQLException e) {
			tmpEx = e;
			s_databaseLog.error(this, "Exception in query: " + sql, e);
			throw new RenditionUncheckedException(e);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs, tmpEx);
		}
		return events;
	}
}
