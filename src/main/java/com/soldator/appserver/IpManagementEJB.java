package com.soldator.appserver;

import com.hp.nas.sql.PreparedStatement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.service.IpAction;
import com.soldator.util.RenditionUncheckedException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The addresses of the devices besides their primary one (RN_IP).
 */
public class IpManagementEJB extends RenditionSessionBean {

	/**
	 * Returns the device with its secondary addresses loaded: the address it is reached at
	 * through network address translation (IpAction.NAT) and its realm.
	 */
	public DeviceVO loadSecondaryIps(DeviceVO device) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Exception tmpEx = null;
		try {
			conn = DatabaseConnectionFactory.getConnection();
			pstmt = new PreparedStatement(conn, "SELECT IpValue, RealmName FROM RN_IP WHERE DeviceID = ? AND IpType = ?");
			pstmt.setInt(1, device.getDeviceID());
			pstmt.setShort(2, IpAction.NAT);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				device.setNATIPAddress(rs.getString(1));
				device.setNATRealmName(rs.getString(2));
			}
			device.setLoadedSecondaryIps(true);
			return device;
		} catch (SQLException sqle) {
			tmpEx = sqle;
			s_databaseLog.error(this, "Exception loading the secondary addresses of device " + device.getDeviceID(), sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, pstmt, rs, tmpEx);
		}
	}
}
