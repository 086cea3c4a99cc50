package com.soldator.appserver;

import com.hp.nas.query.dialect.DatabaseDialect;
import com.hp.nas.sql.PreparedStatement;
import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.DeviceViewVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.security.PermissionCache;
import com.soldator.security.TCPrincipal;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.security.UserPermissions;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.ViewUtil;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The base of the session beans: the container's lifecycle calls, the local beans a bean calls
 * (each getter creates a new one through its local home), the principal the bean works for, and
 * the SQL helpers the beans share.
 */
public abstract class RenditionSessionBean implements SessionBean {

	/** The log of the SQL the beans run. */
	protected static final LogPrinter s_databaseLog = Log.getLog("System/DB");

	private static final LogPrinter s_log = Log.getLog("System/SessionBean");

	private static final String ID_LIST_PATTERN = "\\s*\\d+\\s*(,\\s*\\d+\\s*)*";

	protected SessionContext m_context;

	public void setSessionContext(SessionContext context) {
		m_context = context;
	}

	public void ejbCreate() throws CreateException {
		if (s_log.atTrace()) {
			s_log.trace(this, "Create: " + hashCode());
		}
	}

	public void ejbRemove() {
		if (s_log.atTrace()) {
			s_log.trace(this, "Remove: " + hashCode());
		}
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	// ---- the local beans ----------------------------------------------------------------

	private static RenditionUncheckedException createFailed(String name, CreateException ex) {
		return new RenditionUncheckedException(Message.get("ejb/create_ex", name, ex));
	}

	public static DeviceManagementLocal getDeviceMgmt() {
		try {
			return ((DeviceManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("DeviceManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("DeviceManagementLocal", ex);
		}
	}

	public static UserManagementLocal getUserMgmt() {
		try {
			return ((UserManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("UserManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("UserManagementLocal", ex);
		}
	}

	public static DeviceGroupManagementLocal getDeviceGroupMgmt() {
		return EJBHomeFactory.getInstance().getDeviceGroupMgmt();
	}

	public static DeviceViewManagementLocal getViewMgmt() {
		return EJBHomeFactory.getInstance().getViewMgmt();
	}

	public static SiteManagementLocal getSiteMgmt() {
		try {
			return ((SiteManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("SiteManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("SiteManagementLocal", ex);
		}
	}

	public static ScheduleTaskManagementLocal getTaskMgmt() {
		try {
			return ((ScheduleTaskManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("ScheduleTaskManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("ScheduleTaskManagementLocal", ex);
		}
	}

	public static EventManagementLocal getEventMgmt() {
		try {
			return ((EventManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("EventManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("EventManagementLocal", ex);
		}
	}

	public static CoreManagementLocal getCoreMgmt() {
		try {
			return ((CoreManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("CoreManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("CoreManagementLocal", ex);
		}
	}

	public static SatelliteManagementLocal getSatelliteMgmt() {
		try {
			return ((SatelliteManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("SatelliteManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("SatelliteManagementLocal", ex);
		}
	}

	public static IpManagementLocal getIpMgmt() {
		try {
			return ((IpManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("IpManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("IpManagementLocal", ex);
		}
	}

	public static DeviceAuthenticationManagementLocal getDeviceAuthMgmt() {
		try {
			return ((DeviceAuthenticationManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("DeviceAuthenticationManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("DeviceAuthenticationManagementLocal", ex);
		}
	}

	public static DeviceDataManagementLocal getDeviceDataMgmt() {
		try {
			return ((DeviceDataManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("DeviceDataManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("DeviceDataManagementLocal", ex);
		}
	}

	public static DeviceLastUsedManagementLocal getDeviceLastUsedMgmt() {
		try {
			return ((DeviceLastUsedManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("DeviceLastUsedManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("DeviceLastUsedManagementLocal", ex);
		}
	}

	public static DeviceModuleManagementLocal getDeviceModuleMgmt() {
		try {
			return ((DeviceModuleManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("DeviceModuleManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("DeviceModuleManagementLocal", ex);
		}
	}

	public static DeviceRelationshipManagementLocal getDeviceRelationshipMgmt() {
		try {
			return ((DeviceRelationshipManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("DeviceRelationshipManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("DeviceRelationshipManagementLocal", ex);
		}
	}

	public static DeviceReservationManagementLocal getDeviceReservationMgmt() {
		try {
			return ((DeviceReservationManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("DeviceReservationManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("DeviceReservationManagementLocal", ex);
		}
	}

	public static DeviceSoftwareHistoryManagementLocal getDeviceSoftwareHistoryMgmt() {
		try {
			return ((DeviceSoftwareHistoryManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("DeviceSoftwareHistoryManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("DeviceSoftwareHistoryManagementLocal", ex);
		}
	}

	public static DeviceTopologyDataManagementLocal getDeviceTopologyDataMgmt() {
		try {
			return ((DeviceTopologyDataManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("DeviceTopologyDataManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("DeviceTopologyDataManagementLocal", ex);
		}
	}

	public static DeviceVlanInfoManagementLocal getDeviceVlanInfoMgmt() {
		try {
			return ((DeviceVlanInfoManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("DeviceVlanInfoManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("DeviceVlanInfoManagementLocal", ex);
		}
	}

	public static DriverLookupManagementLocal getDriverLookupMgmt() {
		try {
			return ((DriverLookupManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("DriverLookupManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("DriverLookupManagementLocal", ex);
		}
	}

	public static CustomDataManagementLocal getCustomDataMgmt() {
		try {
			return ((CustomDataManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("CustomDataManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("CustomDataManagementLocal", ex);
		}
	}

	public static CustomScriptManagementLocal getCustomScriptMgmt() {
		try {
			return ((CustomScriptManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("CustomScriptManagementLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("CustomScriptManagementLocal", ex);
		}
	}

	/**
	 * The bean that encrypts what the server keeps (e.g. passwords of device access).
	 */
	protected static CryptoOperationsLocal getCryptoOperations() {
		try {
			return ((CryptoOperationsLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("CryptoOperationsLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("CryptoOperationsLocal", ex);
		}
	}

	/**
	 * The bean that runs operations on devices (e.g. snapshots).
	 */
	protected static DeviceOperationsLocal getDeviceOperations() {
		try {
			return ((DeviceOperationsLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome("DeviceOperationsLocal")).create();
		} catch (CreateException ex) {
			throw createFailed("DeviceOperationsLocal", ex);
		}
	}

	// ---- the principal ------------------------------------------------------------------

	/**
	 * @return the ID of the user this call works for, or null when it works for none.
	 */
	protected Integer getPrincipalUserID() {
		TCPrincipal principal = TCSecurityAssociation.getPrincipal();
		return principal == null ? null : principal.getUserID();
	}

	/**
	 * @return the name of the user this call works for, or null when it works for none.
	 */
	protected String getPrincipalUserName() {
		TCPrincipal principal = TCSecurityAssociation.getPrincipal();
		return principal == null ? null : principal.getName();
	}

	// ---- the view -----------------------------------------------------------------------

	/**
	 * The SQL condition that keeps the devices (RN_DEVICE rows) the principal may see; its
	 * columns are not qualified.
	 */
	protected String getViewClause() {
		return getViewClause("RN_DEVICE", null, getPrincipalUserID());
	}

	/**
	 * The SQL condition that keeps the rows of the table the user may see: "1=1" for a user who
	 * sees everything, else the partitions the user's groups may see (see
	 * ViewPermissions.getViewClause). A table without partition columns (not one of
	 * ViewUtil.MSPObject_Table_MAP's) is kept by the devices of its DeviceID.
	 *
	 * @param alias qualifies the columns when not null
	 */
	protected String getViewClause(String table, String alias, Integer viewableBy) {
		UserPermissions permissions = PermissionCache.getUserPermissions(viewableBy);
		if (permissions.hasViewAllPermission()) {
			return "1=1";
		}
		if (ViewUtil.MSPObject_Table_MAP.containsValue(table)) {
			return permissions.getViewPermissions().getViewClause(alias);
		}
		String clause = permissions.getViewPermissions().getViewClause(null);
		if (clause.equals("0=1")) {
			return clause;
		}
		return (alias == null ? "" : alias + ".") + "DeviceID IN (SELECT DeviceID FROM RN_DEVICE WHERE "
			+ clause + ")";
	}

	/**
	 * Sets the partitions of a new record that it has none of: in each view that applies to the
	 * kind of record (e.g. ViewUtil.MSPObject_DEVICE), the view's default partition.
	 */
	protected void setDefaultPartitionID(DeviceVO device, String mspObject) {
		for (DeviceViewVO view : getViewMgmt().listAllDeviceViews()) {
			if (!ViewUtil.isApplicable(view, mspObject) || view.getDefaultDeviceGroupID() == null) {
				continue;
			}
			switch (view.getDeviceViewID().intValue()) {
			case 1:
				if (device.getDeviceGroup1ID() == null) {
					device.setDeviceGroup1ID(view.getDefaultDeviceGroupID());
				}
				break;
			case 2:
				if (device.getDeviceGroup2ID() == null) {
					device.setDeviceGroup2ID(view.getDefaultDeviceGroupID());
				}
				break;
			case 3:
				if (device.getDeviceGroup3ID() == null) {
					device.setDeviceGroup3ID(view.getDefaultDeviceGroupID());
				}
				break;
			default:
				break;
			}
		}
	}

	// ---- SQL helpers --------------------------------------------------------------------

	/**
	 * Builds "SELECT columns FROM from WHERE where", with the principal's view clause when useView
	 * is set, ordered by orderBy when not null, and at most maxLimit rows when it is above 0.
	 *
	 * @param useNoLock puts the database's no-lock hint after from (a single table)
	 */
	protected String buildSelectQuery(String columns, String from, String where, boolean useView,
		String orderBy, int maxLimit, boolean useNoLock) {
		StringBuilder sql = new StringBuilder(256);
		sql.append("SELECT ").append(columns).append(" FROM ").append(from);
		if (useNoLock) {
			sql.append(DatabaseConnectionFactory.getNoLockString());
		}
		List<String> conditions = new ArrayList<String>();
		if (where != null && where.trim().length() > 0) {
			conditions.add(where);
		}
		if (useView) {
			conditions.add(getViewClause());
		}
		for (int i = 0; i < conditions.size(); i++) {
			sql.append(i == 0 ? " WHERE " : " AND ").append(conditions.get(i));
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		return maxLimit > 0 ? DatabaseDialect.getDialect().getLimitString(sql.toString(), 0, maxLimit)
			: sql.toString();
	}

	protected List<Integer> getIDsFrom(String table, String column, String where) {
		return getIDsFrom(table, column, where, false);
	}

	protected List<Integer> getIDsFrom(String table, String column, String where, boolean useView) {
		return getIDsFrom(table, column, where, useView, true);
	}

	/**
	 * Returns the IDs of the column of the rows of table (a table, or tables joined) that match
	 * where (none: all rows), kept to the principal's view when useView is set.
	 */
	protected List<Integer> getIDsFrom(String table, String column, String where, boolean useView,
		boolean useNoLock) {
		if (useView) {
			String view = getViewClause(table, null, getPrincipalUserID());
			where = (where == null || where.trim().length() == 0) ? view : where + " AND " + view;
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (String id : select(buildSelectQuery(column, table, where, false, null, 0, useNoLock))) {
			if (id != null) {
				ids.add(Integer.valueOf(id));
			}
		}
		return ids;
	}

	/**
	 * Returns the values of "SELECT column FROM table join where" kept to the principal's view;
	 * where starts with WHERE, or is empty.
	 */
	protected List<String> getStringsFrom(String table, String join, String column, String where) {
		String view = getViewClause();
		String condition = (where == null || where.trim().length() == 0) ? " WHERE " + view
			: " " + where + " AND " + view;
		return select("SELECT " + column + " FROM " + table + join + condition);
	}

	/**
	 * The values of the first column of the query's rows.
	 */
	private List<String> select(String sql) {
		List<String> values = new ArrayList<String>();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		Exception tmpEx = null;
		try {
			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(this, sql);
			}
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new Statement(conn.createStatement());
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				values.add(rs.getString(1));
			}
		} catch (SQLException sqle) {
			tmpEx = sqle;
			s_databaseLog.error(this, "Exception in query: " + sql, sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs, tmpEx);
		}
		return values;
	}

	/**
	 * Makes a value of a row of a query's result.
	 */
	public interface RowReader<T> {
		T read(ResultSet rs) throws SQLException;
	}

	/**
	 * Returns a value for each row of the query, which takes the values as its parameters (a
	 * java.util.Date as a timestamp).
	 */
	protected <T> List<T> query(String sql, RowReader<T> reader, Object... values) {
		return query(this, sql, reader, values);
	}

	/**
	 * As query above, for code outside the beans; the log names the caller.
	 */
	public static <T> List<T> query(Object caller, String sql, RowReader<T> reader, Object... values) {
		List<T> rows = new ArrayList<T>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Exception tmpEx = null;
		try {
			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(caller, sql);
			}
			conn = DatabaseConnectionFactory.getConnection();
			pstmt = new PreparedStatement(conn, sql);
			setValues(pstmt.getPreparedStatement(), values);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				rows.add(reader.read(rs));
			}
		} catch (SQLException sqle) {
			tmpEx = sqle;
			s_databaseLog.error(caller, "Exception in query: " + sql, sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, pstmt, rs, tmpEx);
		}
		return rows;
	}

	/**
	 * Runs the SQL update, which takes the values as its parameters, on the connection of the
	 * statement when one is given (the caller's transaction), else on a connection of its own.
	 *
	 * @return the count of rows changed
	 */
	protected int update(java.sql.Statement stmt, String sql, Object... values) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		Exception tmpEx = null;
		try {
			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(this, sql);
			}
			conn = stmt == null ? DatabaseConnectionFactory.getConnection() : stmt.getConnection();
			pstmt = new PreparedStatement(conn, sql);
			setValues(pstmt.getPreparedStatement(), values);
			return pstmt.executeUpdate();
		} catch (SQLException sqle) {
			tmpEx = sqle;
			s_databaseLog.error(this, "Exception in update: " + sql, sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			if (stmt == null) {
				DatabaseConnectionFactory.closeConnection(conn, pstmt, null, tmpEx);
			} else if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					s_databaseLog.error(this, "Exception closing a statement", e);
				}
			}
		}
	}

	private static void setValues(java.sql.PreparedStatement pstmt, Object[] values) throws SQLException {
		for (int i = 0; i < values.length; i++) {
			Object value = values[i] instanceof java.util.Date && !(values[i] instanceof java.sql.Timestamp)
				? new java.sql.Timestamp(((java.util.Date) values[i]).getTime()) : values[i];
			pstmt.setObject(i + 1, value);
		}
	}

	/**
	 * Takes the first IDs of the list, at most database/idset_page_size (1000) of them, out of
	 * the list and returns them as a list for an SQL IN clause ("1,2,3"). Called until the list
	 * is empty, it pages through the IDs.
	 */
	protected String buildSetListFromIDs(List<Integer> ids) {
		int pageSize = Config.getConfig().get("database/idset_page_size", 1000);
		StringBuilder set = new StringBuilder();
		Iterator<Integer> it = ids.iterator();
		for (int i = 0; i < pageSize && it.hasNext(); i++) {
			if (i > 0) {
				set.append(',');
			}
			set.append(it.next());
			it.remove();
		}
		return set.toString();
	}

	/**
	 * The column of a device (or user) that holds its partition in the view: DeviceGroup1ID for
	 * view 1, and so on.
	 */
	protected String getPartitionColumnName(Integer viewID) {
		return "DeviceGroup" + viewID + "ID";
	}

	/**
	 * The view whose partition the device group is, or null when the group is no partition.
	 */
	protected Integer getViewID(Integer deviceGroupID) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Exception tmpEx = null;
		try {
			conn = DatabaseConnectionFactory.getConnection();
			pstmt = new PreparedStatement(conn, "SELECT DeviceViewID FROM RN_DEVICE_GROUP WHERE DeviceGroupID = ?");
			pstmt.setInt(1, deviceGroupID);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				int viewID = rs.getInt(1);
				return rs.wasNull() ? null : new Integer(viewID);
			}
			return null;
		} catch (SQLException sqle) {
			tmpEx = sqle;
			s_databaseLog.error(this, "Exception looking up the view of device group " + deviceGroupID, sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, pstmt, rs, tmpEx);
		}
	}

	/**
	 * Checks that the text is a comma-separated list of IDs, as it is put into SQL as it is.
	 *
	 * @param name what the list is, for the error
	 */
	protected void validateIDList(String ids, String name) throws ValueObjectError {
		if (ids == null || !ids.matches(ID_LIST_PATTERN)) {
			throw new ValueObjectError(name, "is not a list of IDs", ids);
		}
	}
}
