package com.soldator.securid;

/**
 * The management interface of the token migration service: the application server starts it.
 */
public interface TokenMigrationMBean {

    public void start() throws Exception;
}
