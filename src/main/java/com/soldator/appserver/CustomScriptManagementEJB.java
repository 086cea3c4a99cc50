/*
 * Reads command scripts and the drivers they are for through the inherited query helper, which
 * takes SQL, a RowReader and bind values. SELECT_SCRIPT and SCRIPT_READER are shared, so each
 * script query maps the same fourteen columns in the same order. lookupDriverNames first calls
 * lookupCustomScriptByID, so an unknown script ID fails instead of giving an empty driver list.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.CustomScriptVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;

import java.util.List;

/**
 * The command scripts (custom actions, RN_CUSTOM_SCRIPT) and the drivers each is for
 * (RN_CUSTOM_SCRIPT_DRIVER).
 */
public class CustomScriptManagementEJB extends RenditionSessionBean {

	/**
	 * Column order here must match the indexes SCRIPT_READER reads, 1 to 14; a new column means
	 * changing both.
	 */
	private static final String SELECT_SCRIPT = "SELECT CustomScriptID, Name, Description, Parameters, ScriptType,"
		+ " ScriptMode, Script, CreateUserID, LastModifyUserID, CreateDate, LastModifyDate, VariableData, TaskType,"
		+ " SiteID FROM RN_CUSTOM_SCRIPT";

	private static final RowReader<CustomScriptVO> SCRIPT_READER = rs -> new CustomScriptVO(
		ValueObjectSQLUtil.getNullableInt(rs, 1), rs.getString(2), rs.getString(3), rs.getString(4),
		ValueObjectSQLUtil.getNullableShort(rs, 5), rs.getString(6), rs.getString(7),
		ValueObjectSQLUtil.getNullableInt(rs, 8), ValueObjectSQLUtil.getNullableInt(rs, 9), rs.getTimestamp(10),
		rs.getTimestamp(11), rs.getString(12), rs.getString(13), ValueObjectSQLUtil.getNullableInt(rs, 14));

	public List<CustomScriptVO> listAllCustomScripts() {
		// Scripts with the same Name are ordered by ID, so the list order is stable between calls.
		return query(SELECT_SCRIPT + " ORDER BY Name, CustomScriptID", SCRIPT_READER);
	}

	public CustomScriptVO lookupCustomScriptByID(int customScriptID) throws ValueObjectError {
		List<CustomScriptVO> found = query(SELECT_SCRIPT + " WHERE CustomScriptID = ?", SCRIPT_READER,
			customScriptID);
		// An unknown ID is reported as ValueObjectError rather than as null.
		if (found.isEmpty()) {
			throw new ValueObjectError("Custom script", "not found", Integer.valueOf(customScriptID));
		}
		return found.get(0);
	}

	public List<String> listAllTaskTypes() {
		// DISTINCT and the NOT NULL filter give each task type once, sorted.
		return query("SELECT DISTINCT TaskType FROM RN_CUSTOM_SCRIPT WHERE TaskType IS NOT NULL ORDER BY TaskType",
			rs -> rs.getString(1));
	}

	public List<String> lookupDriverNames(int customScriptID) throws ValueObjectError {
		// Called only for its check: an unknown script throws ValueObjectError here; the returned
		// script is dropped.
		lookupCustomScriptByID(customScriptID);
		return query("SELECT DriverName FROM RN_CUSTOM_SCRIPT_DRIVER WHERE CustomScriptID = ? ORDER BY DriverName",
			rs -> rs.getString(1), customScriptID);
	}
}
