/*
 * Reads every row of RN_SATELLITE into SatelliteVO objects. The one method opens a pooled
 * connection, runs a fixed query, maps the columns by position and hands the statement, result set
 * and connection back in a finally block.
 */
package com.soldator.appserver;

import com.hp.nas.sql.PreparedStatement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.SatelliteVO;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.util.RenditionUncheckedException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The satellites of the install (RN_SATELLITE): each is a gateway to the devices of a realm. The
 * schema has no table of realms, so a satellite's realm name stays unset.
 */
public class SatelliteManagementEJB extends RenditionSessionBean {

	/**
	 * Builds a new ArrayList on each call, so an empty table gives an empty list. Any SQLException
	 * is logged and rethrown unchecked, so the caller never gets part of a list.
	 */
	public Collection listAllSatellites() {
		Collection satellites = new ArrayList();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Exception tmpEx = null;
		try {
			conn = DatabaseConnectionFactory.getConnection();
			pstmt = new PreparedStatement(conn, "SELECT SatelliteID, SatelliteName, SatelliteRealmID, Gateway, GWAddress,"
				+ " Status, LastModifiedDate FROM RN_SATELLITE ORDER BY SatelliteID");
			rs = pstmt.executeQuery();
			while (rs.next()) {
				SatelliteVO satellite = new SatelliteVO();
				// Column positions follow the SELECT list. The ID, realm ID and status are read as
				// Integer and Short objects through ValueObjectSQLUtil, not as primitives.
				satellite.setSatelliteID(ValueObjectSQLUtil.getNullableInt(rs, 1));
				satellite.setSatelliteName(rs.getString(2));
				satellite.setSatelliteRealmID(ValueObjectSQLUtil.getNullableInt(rs, 3));
				satellite.setGateway(rs.getString(4));
				satellite.setGWAddress(rs.getString(5));
				satellite.setStatus(ValueObjectSQLUtil.getNullableShort(rs, 6));
				satellite.setLastModifiedDate(rs.getTimestamp(7));
				satellites.add(satellite);
			}
			return satellites;
		} catch (SQLException sqle) {
			tmpEx = sqle;
			s_databaseLog.error(this, "Exception listing the satellites", sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			// tmpEx is set only when the query failed, and is passed on so closeConnection knows
			// of the failure.
			DatabaseConnectionFactory.closeConnection(conn, pstmt, rs, tmpEx);
		}
	}
}
