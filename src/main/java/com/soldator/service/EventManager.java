package com.soldator.service;

import com.hp.nas.sql.PreparedStatement;
import com.soldator.appserver.KeyIncrementorFactory;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.EventVO;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.service.snmp.RNGlobalTrap;
import com.soldator.util.MDBQueueClient;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes the events of the server (device added, deleted, licence warnings, messages users add,
 * ...): each is written to the event log (System/Event) and stored in the event table
 * (RN_EVENT), sent as SNMP trap to the hosts of <code>snmp/traps/global</code> (RNGlobalTrap),
 * and posted to the queue of the dynamic device groups (<code>dynamic_group/queue</code>), whose
 * message-driven bean updates the groups of the event's device.
 */
public class EventManager {

	private static final LogPrinter s_log = Log.getLog("System/Event");

	private static final EventManager s_instance = new EventManager();

	private static final String INSERT_SQL = "INSERT INTO RN_EVENT (EventID, EventUserID, EventDeviceID, EventType,"
		+ " EventDate, EventClass, EventTaskID, EventText, EventData, ConfigPolicyID, TicketNumber, Importance,"
		+ " LastModifiedDate, SiteID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/** When an event of each type was last taken. */
	private final Map<String,Long> m_lastTaken = new HashMap<String,Long>();

	/** The sender to the dynamic-group queue (one JMS session: used by one thread at a time). */
	private final MDBQueueClient m_groupQueue =
		new MDBQueueClient(Config.getConfig().get("dynamic_group/queue", "queue/DynamicGroupChangeEvent"));

	public static EventManager getEventManager() {
		return s_instance;
	}

	private EventManager() {
	}

	public void processEvent(EventVO event) {
		processEvent(event, 0);
	}

	/**
	 * Takes the event unless an event of its type was taken less than the interval ago. An event
	 * without a date gets now, one without a class the class DEVICE when it names a device and
	 * SYSTEM when not.
	 *
	 * @param interval milliseconds; 0 takes every event
	 */
	public void processEvent(EventVO event, long interval) {
		long now = System.currentTimeMillis();
		synchronized (m_lastTaken) {
			Long last = m_lastTaken.get(event.getEventType());
			if (interval > 0 && last != null && now - last.longValue() < interval) {
				return;
			}
			m_lastTaken.put(event.getEventType(), Long.valueOf(now));
		}
		if (event.getEventDate() == null) {
			event.setEventDate(new Date(now));
		}
		if (event.getEventClass() == null) {
			event.setEventClass(event.getEventDeviceID() == null ? EventClass.SYSTEM : EventClass.DEVICE);
		}
		s_log.info(this, event.getEventType() + ": device " + event.getEventDeviceID() + ", user "
			+ event.getEventUserID() + (event.getEventText() == null ? "" : ": " + event.getEventText()));
		store(event);
		try {
			RNGlobalTrap.send(event);
		} catch (RuntimeException e) {
			s_log.error(this, "Cannot send the SNMP traps of the event " + event.getEventType(), e);
		}
		synchronized (m_groupQueue) {
			m_groupQueue.send(event);
		}
	}

	/**
	 * Stores the event in RN_EVENT under a new ID.
	 */
	private void store(EventVO event) {
		event.setEventID(KeyIncrementorFactory.getNextInteger("Event"));
		event.setLastModifiedDate(new Date());
		Connection conn = null;
		PreparedStatement stmt = null;
		Exception tmpEx = null;
		try {
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new PreparedStatement(conn, INSERT_SQL);
			java.sql.PreparedStatement ps = stmt.getPreparedStatement();
			ps.setInt(1, event.getEventID().intValue());
			ValueObjectSQLUtil.setNullableInt(2, ps, event.getEventUserID());
			ValueObjectSQLUtil.setNullableInt(3, ps, event.getEventDeviceID());
			ps.setString(4, event.getEventType());
			ValueObjectSQLUtil.setTimestamp(5, ps, event.getEventDate());
			ValueObjectSQLUtil.setNullableShort(6, ps, event.getEventClass());
			ValueObjectSQLUtil.setNullableInt(7, ps, event.getEventTaskID());
			ps.setString(8, event.getEventText());
			ps.setString(9, event.getEventData());
			ValueObjectSQLUtil.setNullableInt(10, ps, event.getConfigPolicyID());
			ps.setString(11, event.getTicketNumber());
			ValueObjectSQLUtil.setNullableShort(12, ps, event.getImportance());
			ValueObjectSQLUtil.setTimestamp(13, ps, event.getLastModifiedDate());
			ValueObjectSQLUtil.setNullableInt(14, ps, event.getSiteID());
			stmt.executeUpdate();
		} catch (SQLException e) {
			tmpEx = e;
			s_log.error(this, "Cannot store the event " + event.getEventType(), e);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpEx);
		}
	}
}
