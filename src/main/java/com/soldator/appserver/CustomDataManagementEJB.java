/*
 * Reads the named custom fields of one table from RN_CUSTOM_DATA. listCustomData opens a
 * connection, selects that table's rows ordered by column name and turns each row into a
 * CustomDataVO. The connection, the statement and the result set are closed in finally, whether or
 * not the query fails, and closeConnection is handed any SQL error that was caught.
 */
package com.soldator.appserver;

import com.hp.nas.sql.PreparedStatement;
import com.soldator.appserver.persistence.CustomDataVO;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.util.RenditionUncheckedException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The named custom fields of the tables (RN_CUSTOM_DATA): each gives one of a table's custom
 * columns (RN_DEVICE.DeviceCustom1 to 6, ...) a name.
 */
public class CustomDataManagementEJB extends RenditionSessionBean {

	/**
	 * A table with no custom fields gives an empty list, not an error.
	 */
	public List<CustomDataVO> listCustomData(String tableName) {
		List<CustomDataVO> fields = new ArrayList<CustomDataVO>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null on success; set only in the catch so closeConnection sees whether the work
		// failed.
		Exception tmpEx = null;
		try {
			conn = DatabaseConnectionFactory.getConnection();
			pstmt = new PreparedStatement(conn, "SELECT CustomDataID, TableName, ColumnName, FieldName, FieldLabel,"
				+ " FieldValues, Flags, InUse, LastModifiedDate FROM RN_CUSTOM_DATA WHERE TableName = ? ORDER BY ColumnName");
			pstmt.setString(1, tableName);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// The ID is read with getInt, which gives 0 for a NULL column; Flags and InUse use
				// getNullableInt instead.
				fields.add(new CustomDataVO(new Integer(rs.getInt(1)), rs.getString(2), rs.getString(3),
					rs.getString(4), rs.getString(5), rs.getString(6), ValueObjectSQLUtil.getNullableInt(rs, 7),
					ValueObjectSQLUtil.getNullableInt(rs, 8), rs.getTimestamp(9)));
			}
			return fields;
		} catch (SQLException sqle) {
			tmpEx = sqle;
			s_databaseLog.error(this, "Exception listing the custom fields of " + tableName, sqle);
			// Rethrown unchecked, so the local interface declares no throws for a failed query.
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, pstmt, rs, tmpEx);
		}
	}
}
