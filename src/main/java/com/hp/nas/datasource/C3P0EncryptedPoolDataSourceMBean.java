package com.hp.nas.datasource;

import com.mchange.v2.c3p0.jboss.C3P0PooledDataSourceMBean;

import javax.naming.NamingException;

/**
 * ConnectionPool data source. Should not be used to cache server datasource
 * objects.
 * 
 * @see JBoss management documentation
 * @jmx:mbean name="com.hp.nas:service=C3P0EncryptedPoolDataSource"
 *            extends="com.mchange.v2.c3p0.jboss.C3P0PooledDataSourceMBean"
 * 
 */

public interface C3P0EncryptedPoolDataSourceMBean extends C3P0PooledDataSourceMBean {

    /**
     * @jmx:managed-attribute
     */
    public int getNumConnections() throws Exception;

    /**
     * @jmx:managed-attribute
     */
    public int getNumBusyConnections() throws Exception;

    /**
     * @jmx:managed-attribute
     */
    public int getNumIdleConnections() throws Exception;

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public String getDataSourceName();

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setDataSourceName(String name) throws javax.naming.NamingException;

}
