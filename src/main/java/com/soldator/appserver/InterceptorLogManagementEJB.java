package com.soldator.appserver;

import com.hp.nas.sql.PreparedStatement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.InterceptorLogVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.util.DateUtil;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;

/**
 * The log of the sessions users hold on devices through the proxy (proxy.ProxyShell): a row of
 * RN_INTERCEPTOR_LOG for each session (who, on which device, when, the protocol, what the device
 * sent, how it ended) and one of RN_INTERCEPTOR_LOG_COMMAND for each line the user typed. The
 * proxy writes it; the commands "list session -ip", "show session -id" and "show session commands
 * -id" read it, for the devices the user may see.
 */
public class InterceptorLogManagementEJB extends RenditionSessionBean {

	private static final LogPrinter sLog = Log.getLog("Feature/Proxy");

	private static final String COLUMNS = "SELECT l.InterceptorLogID, l.DeviceID, l.UserID, l.StartDate, l.EndDate,"
		+ " l.SessionType, l.SessionData, l.Status FROM RN_INTERCEPTOR_LOG l ";

	/**
	 * Opens the log of a session.
	 *
	 * @return the new session's InterceptorLogID
	 */
	public Integer addInterceptorLog(InterceptorLogVO log) {
		Integer id = KeyIncrementorFactory.getNextInteger("InterceptorLog");
		update("INSERT INTO RN_INTERCEPTOR_LOG (InterceptorLogID, DeviceID, UserID, StartDate, SessionType, Status)"
			+ " VALUES (?, ?, ?, ?, ?, ?)", new Object[] { id, log.getDeviceID(), log.getUserID(),
			new Timestamp(log.getStartDate().getTime()), log.getSessionType(), log.getStatus() });
		return id;
	}

	/**
	 * Adds a line the user typed to the log of the session.
	 */
	public void addInterceptorLogCommand(Integer interceptorLogID, String command) {
		update("INSERT INTO RN_INTERCEPTOR_LOG_COMMAND (InterceptorLogCommandID, InterceptorLogID, CreateDate, Command)"
			+ " VALUES (?, ?, ?, ?)", new Object[] { KeyIncrementorFactory.getNextInteger("InterceptorLogCommand"),
			interceptorLogID, new Timestamp(System.currentTimeMillis()), command });
	}

	/**
	 * Ends the log of a session: its end date is now.
	 *
	 * @param status how it ended (InterceptorLogVO.STATUS_*)
	 * @param sessionData what the device sent, or why it could not be reached
	 */
	public void endInterceptorLog(Integer interceptorLogID, Short status, String sessionData) {
		update("UPDATE RN_INTERCEPTOR_LOG SET EndDate = ?, Status = ?, SessionData = ? WHERE InterceptorLogID = ?",
			new Object[] { new Timestamp(System.currentTimeMillis()), status, sessionData, interceptorLogID });
	}

	/**
	 * @return the sessions on the device of the primary IP address, oldest first
	 */
	public Collection listInterceptorLogsByIp(String primaryIPAddress) {
		return select(COLUMNS + "JOIN RN_DEVICE d ON d.DeviceID = l.DeviceID"
			+ " WHERE d.PrimaryIPAddress = ? AND " + getViewClause("RN_INTERCEPTOR_LOG", "l", getPrincipalUserID())
			+ " ORDER BY l.InterceptorLogID", primaryIPAddress);
	}

	public InterceptorLogVO lookupInterceptorLogByID(Integer interceptorLogID) throws ValueObjectError {
		List<InterceptorLogVO> logs = select(COLUMNS + "WHERE l.InterceptorLogID = ? AND "
			+ getViewClause("RN_INTERCEPTOR_LOG", "l", getPrincipalUserID()), interceptorLogID);
		if (logs.isEmpty()) {
			throw new ValueObjectError("Session", "not found", interceptorLogID);
		}
		return logs.get(0);
	}

	/**
	 * @return the lines the user typed in the session, one a line after its date
	 */
	public String getInterceptorLogCommands(Integer interceptorLogID) throws ValueObjectError {
		lookupInterceptorLogByID(interceptorLogID);
		StringBuilder text = new StringBuilder();
		for (String line : query("SELECT CreateDate, Command FROM RN_INTERCEPTOR_LOG_COMMAND WHERE InterceptorLogID = ?"
				+ " ORDER BY InterceptorLogCommandID",
				rs -> DateUtil.format(rs.getTimestamp(1), true) + "  " + rs.getString(2), interceptorLogID)) {
			text.append(text.length() > 0 ? "\n" : "").append(line);
		}
		return text.toString();
	}

	private List<InterceptorLogVO> select(String sql, Object parameter) {
		return query(sql, rs -> {
			InterceptorLogVO log = new InterceptorLogVO();
			log.setInterceptorLogID(ValueObjectSQLUtil.getNullableInt(rs, 1));
			log.setDeviceID(ValueObjectSQLUtil.getNullableInt(rs, 2));
			log.setUserID(ValueObjectSQLUtil.getNullableInt(rs, 3));
			log.setStartDate(rs.getTimestamp(4));
			log.setEndDate(rs.getTimestamp(5));
			log.setSessionType(rs.getString(6));
			log.setSessionData(rs.getString(7));
			log.setStatus(ValueObjectSQLUtil.getNullableShort(rs, 8));
			return log;
		}, parameter);
	}

	private void update(String sql, Object[] values) {
		Connection conn = null;
		PreparedStatement stmt = null;
		Exception tmpEx = null;
		try {
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new PreparedStatement(conn, sql);
			for (int i = 0; i < values.length; i++) {
				stmt.getPreparedStatement().setObject(i + 1, values[i]);
			}
			stmt.executeUpdate();
		} catch (SQLException e) {
			tmpEx = e;
			sLog.error(this, "Exception in update: " + sql, e);
			throw new RenditionUncheckedException(e);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpEx);
		}
	}
}
