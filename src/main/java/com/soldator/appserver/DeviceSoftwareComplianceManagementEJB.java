/*
 * Reads the software compliance level linked to a device. It joins the levels table to the
 * per-device mapping table, reads each row into a value object and keeps the first. The query's
 * ordering decides which level wins when a device maps to several.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceSoftwareComplianceVO;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;

import java.util.List;

/**
 * The software compliance levels (RN_DEVICE_SOFTWARE_COMPLIANCE) and the level each device's
 * software is at (RN_DEVICE_SW_COMPLIANCE).
 */
public class DeviceSoftwareComplianceManagementEJB extends RenditionSessionBean {

	/**
	 * Returns the compliance level of the device's software, or null when it has none (the
	 * active one of highest precedence when it has several).
	 */
	public DeviceSoftwareComplianceVO getDeviceCompliance(Integer deviceID) {
		// A larger IsActive value sorts first, then a larger Precedence. For example, rows
		// (IsActive 1, Precedence 2), (1, 5) and (0, 9) come back as (1, 5), (1, 2), (0, 9), so
		// the level with precedence 5 is returned.
		List<DeviceSoftwareComplianceVO> found = query("SELECT c.DeviceSoftwareComplianceID, c.Version, c.Model,"
			+ " c.Compliance, c.Comments, c.Driver, c.ConfigText, c.Importance, c.Name, c.Solution, c.CVE,"
			+ " c.VendorAdvisoryURL, c.VendorSolutionURL, c.DisclosureDate, c.Precedence, c.IsActive,"
			+ " c.LastModifiedDate, c.FilenamePattern, c.SiteID FROM RN_DEVICE_SOFTWARE_COMPLIANCE c"
			+ " INNER JOIN RN_DEVICE_SW_COMPLIANCE m ON c.DeviceSoftwareComplianceID = m.DeviceSoftwareComplianceID"
			+ " WHERE m.DeviceID = ? ORDER BY c.IsActive DESC, c.Precedence DESC", rs -> {
				DeviceSoftwareComplianceVO vo = new DeviceSoftwareComplianceVO();
				// Column indexes follow the SELECT list order. Adding, removing or reordering a
				// selected column means renumbering every read below.
				vo.setDeviceSoftwareComplianceID(ValueObjectSQLUtil.getNullableInt(rs, 1));
				vo.setVersion(rs.getString(2));
				vo.setModel(rs.getString(3));
				vo.setCompliance(ValueObjectSQLUtil.getNullableInt(rs, 4));
				vo.setComments(rs.getString(5));
				vo.setDriver(rs.getString(6));
				vo.setConfigText(rs.getString(7));
				vo.setImportance(ValueObjectSQLUtil.getNullableShort(rs, 8));
				vo.setName(rs.getString(9));
				vo.setSolution(rs.getString(10));
				vo.setCVE(rs.getString(11));
				vo.setVendorAdvisoryURL(rs.getString(12));
				vo.setVendorSolutionURL(rs.getString(13));
				vo.setDisclosureDate(rs.getTimestamp(14));
				vo.setPrecedence(ValueObjectSQLUtil.getNullableShort(rs, 15));
				vo.setIsActive(ValueObjectSQLUtil.getNullableShort(rs, 16));
				vo.setLastModifiedDate(rs.getTimestamp(17));
				vo.setFilenamePattern(rs.getString(18));
				vo.setSiteID(ValueObjectSQLUtil.getNullableInt(rs, 19));
				return vo;
			}, deviceID);
		// Only the first row is used; lower-ranked levels are read and then dropped.
		return found.isEmpty() ? null : found.get(0);
	}
}
