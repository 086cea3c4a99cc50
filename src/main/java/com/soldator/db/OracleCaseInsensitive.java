package com.soldator.db;

import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.util.config.Config;

/**
 * Tells whether text columns must be compared in upper case to match without regard to case:
 * on Oracle, which compares case-sensitively, unless its sessions are set to compare without
 * case (setting database/oracle_case_insensitive_deprecated, see
 * OracleCaseSensitivityConnectionCustomizer). The other databases compare without case.
 */
public class OracleCaseInsensitive {

	private OracleCaseInsensitive() {
	}

	public static boolean isEnabled(String table, String column) {
		return DatabaseConnectionFactory.isOracle()
			&& !Config.getConfig().get("database/oracle_case_insensitive_deprecated", false);
	}
}
