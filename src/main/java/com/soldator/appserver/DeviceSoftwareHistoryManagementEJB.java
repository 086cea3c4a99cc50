package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceSoftwareHistoryVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;

import java.sql.Statement;
import java.util.Date;
import java.util.List;

/**
 * The history of the software of the devices (RN_DEVICE_SOFTWARE_HISTORY): each change of a
 * device's software version, linked to the device's change before it (PreviousHistoryID).
 */
public class DeviceSoftwareHistoryManagementEJB extends RenditionSessionBean {

	private static final String HISTORY_COLUMNS = "DeviceSoftwareHistoryID, DeviceID, PreviousHistoryID, "
		+ "ChangeDate, ChangeUserID, HowChanged, VersionBeforeDeploy, VersionAfterDeploy, ImageSetName, "
		+ "ImageName, ImageID, Compliance, LastModifiedDate";

	/**
	 * Stores the change.
	 *
	 * @return the change with its new ID
	 */
	public DeviceSoftwareHistoryVO addHistory(DeviceSoftwareHistoryVO history) throws ValueObjectError {
		history.setDeviceSoftwareHistoryID(KeyIncrementorFactory.getNextInteger("DeviceSoftwareHistory"));
		history.setLastModifiedDate(new Date());
		update(null, "INSERT INTO RN_DEVICE_SOFTWARE_HISTORY (" + HISTORY_COLUMNS
			+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", history.getDeviceSoftwareHistoryID(),
			history.getDeviceID(), history.getPreviousHistoryID(), history.getChangeDate(), history.getChangeUserID(),
			history.getHowChanged(), history.getVersionBeforeDeploy(), history.getVersionAfterDeploy(),
			history.getImageSetName(), history.getImageName(), history.getImageID(), history.getCompliance(),
			history.getLastModifiedDate());
		return history;
	}

	public DeviceSoftwareHistoryVO lookupHistoryByID(Integer historyID) throws ValueObjectError {
		List<DeviceSoftwareHistoryVO> found = query("SELECT " + HISTORY_COLUMNS
			+ " FROM RN_DEVICE_SOFTWARE_HISTORY WHERE DeviceSoftwareHistoryID = ?", rs -> {
				DeviceSoftwareHistoryVO history = new DeviceSoftwareHistoryVO();
				history.setDeviceSoftwareHistoryID(ValueObjectSQLUtil.getNullableInt(rs, 1));
				history.setDeviceID(ValueObjectSQLUtil.getNullableInt(rs, 2));
				history.setPreviousHistoryID(ValueObjectSQLUtil.getNullableInt(rs, 3));
				history.setChangeDate(rs.getTimestamp(4));
				history.setChangeUserID(ValueObjectSQLUtil.getNullableInt(rs, 5));
				history.setHowChanged(ValueObjectSQLUtil.getNullableInt(rs, 6));
				history.setVersionBeforeDeploy(rs.getString(7));
				history.setVersionAfterDeploy(rs.getString(8));
				history.setImageSetName(rs.getString(9));
				history.setImageName(rs.getString(10));
				history.setImageID(ValueObjectSQLUtil.getNullableInt(rs, 11));
				history.setCompliance(ValueObjectSQLUtil.getNullableInt(rs, 12));
				history.setLastModifiedDate(rs.getTimestamp(13));
				return history;
			}, historyID);
		if (found.isEmpty()) {
			throw new ValueObjectError("Software history", "not found", historyID);
		}
		return found.get(0);
	}

	/**
	 * Unlinks the changes of other devices that follow a change of this device, on the statement's
	 * connection.
	 *
	 * @param formattedDate their new LastModifiedDate, as an SQL date literal
	 */
	public void removeHistoricalReferences(Integer deviceID, String formattedDate, Statement stmt) {
		update(stmt, "UPDATE RN_DEVICE_SOFTWARE_HISTORY h INNER JOIN RN_DEVICE_SOFTWARE_HISTORY p"
			+ " ON h.PreviousHistoryID = p.DeviceSoftwareHistoryID"
			+ " SET h.PreviousHistoryID = NULL, h.LastModifiedDate = " + formattedDate
			+ " WHERE p.DeviceID = ? AND h.DeviceID != p.DeviceID", deviceID);
	}

	/**
	 * Removes the device's changes, on the statement's connection.
	 */
	public void removeSoftwareHistory(Integer deviceID, Statement stmt) {
		update(stmt, "DELETE FROM RN_DEVICE_SOFTWARE_HISTORY WHERE DeviceID = ?", deviceID);
	}
}
