/*
 * c3p0 connection customizer that puts each newly acquired pooled connection into read-uncommitted
 * isolation, so reads on it can see other transactions' uncommitted changes.
 */
package com.hp.nas.datasource;

import com.mchange.v2.c3p0.AbstractConnectionCustomizer;

import java.sql.Connection;

public class DirtyReadConnectionCustomizer extends AbstractConnectionCustomizer {

    public void onAcquire(Connection c, String parentDataSourceIdentityToken) throws Exception {
        c.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
    }
}
