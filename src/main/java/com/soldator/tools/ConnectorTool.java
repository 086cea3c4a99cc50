package com.soldator.tools;

import com.hp.nas.sql.PreparedStatement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.log.Log;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The link between the devices and the nodes of the network node manager: a device's node UUID
 * is its metadata field NNMiNodeUuid (RN_METADATA, RN_METADATA_FIELD).
 */
public class ConnectorTool {

	private static final String NODE_UUID_SQL = "SELECT rnm.AssociatedTableID, rnm.Data"
		+ " FROM RN_METADATA_FIELD rnmf, RN_METADATA rnm"
		+ " WHERE rnmf.FieldName = 'NNMiNodeUuid' AND rnmf.FieldID = rnm.FieldID AND ";

	private ConnectorTool() {
	}

	/**
	 * @return the ID of the device of the node, 0 when no device has it.
	 */
	public static int lookupDeviceIdByNodeUuid(String nodeUuid) {
		String[] found = lookup("rnm.Data = ?", nodeUuid);
		return found == null ? 0 : Integer.parseInt(found[0]);
	}

	/**
	 * @return the node UUID of the device, null when it has none.
	 */
	public static String lookupNodeUuidByDeviceId(Integer deviceID) {
		String[] found = lookup("rnm.AssociatedTableID = ?", deviceID);
		return found == null ? null : found[1];
	}

	private static String[] lookup(String condition, Object value) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Exception tmpEx = null;
		try {
			conn = DatabaseConnectionFactory.getConnection();
			pstmt = new PreparedStatement(conn, NODE_UUID_SQL + condition);
			pstmt.getPreparedStatement().setObject(1, value);
			rs = pstmt.executeQuery();
			return rs.next() ? new String[] { rs.getString(1), rs.getString(2) } : null;
		} catch (SQLException sqle) {
			tmpEx = sqle;
			Log.getLog("System/DB").error(ConnectorTool.class, "Exception looking up a node UUID", sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, pstmt, rs, tmpEx);
		}
	}
}
