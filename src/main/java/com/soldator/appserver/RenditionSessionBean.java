package com.soldator.appserver;

import com.hp.nas.sql.PreparedStatement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.security.TCPrincipal;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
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

	// ---- SQL helpers --------------------------------------------------------------------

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
