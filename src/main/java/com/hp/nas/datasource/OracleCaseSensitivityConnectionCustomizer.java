/*
 * c3p0 connection customizer that runs two Oracle ALTER SESSION statements on each newly acquired
 * connection, but only when a configuration flag is on, so that comparisons and sorting on that
 * connection ignore letter case. The flag is read from Config once, when the class is loaded. Each
 * statement is then prepared, executed and closed in turn.
 */
package com.hp.nas.datasource;

import com.mchange.v2.c3p0.AbstractConnectionCustomizer;
import com.soldator.util.config.Config;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class OracleCaseSensitivityConnectionCustomizer extends AbstractConnectionCustomizer {

    private static String alterOracleSessionNLSSort = "alter session set NLS_SORT=BINARY_CI";
    private static String alterOracleSessionNLSComp = "alter session set NLS_COMP=LINGUISTIC";
    /**
     * Being static, this value is fixed at class load, so a later configuration change does not
     * affect connections acquired afterwards.
     */
    private static boolean oracleCaseInsensitiveSearching = Config.getConfig().get(
            "database/oracle_case_insensitive_deprecated", false);

    public void onAcquire(Connection c, String parentDataSourceIdentityToken) throws Exception {
        if (oracleCaseInsensitiveSearching) {
            PreparedStatement pstmt = null;
            try {

                pstmt = c.prepareStatement(alterOracleSessionNLSSort);
                pstmt.execute();
                pstmt.close();
                pstmt = c.prepareStatement(alterOracleSessionNLSComp);
                pstmt.execute();
                pstmt.close();
                // Cleared after a successful close so the finally block does not close the
                // statement a second time. If either execute throws, the statement still open is
                // closed there, and the exception propagates out of onAcquire.
                pstmt = null;

            } finally {
                if (pstmt != null) {
                    pstmt.close();
                }
            }
        }
    }
}
