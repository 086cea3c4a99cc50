/*
 * Exposes a c3p0 ComboPooledDataSource as a JBoss-style JMX service and binds it into JNDI.
 * Attribute setters only record values in fields. start() closes any earlier pool, builds a new
 * one with user and password from AdapterManager plus every recorded setting, touches it, and then
 * binds it under the JNDI name, unbinding the name used at the previous bind. The statistics,
 * reset and close operations, and several getters, forward to the live pool, so they can only be
 * used after start() has run. destroy() closes the pool; create() and stop() do nothing.
 */
package com.hp.nas.datasource;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.soldator.service.adapter.AdapterManager;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * ConnectionPool data source. Should not be used to cache server datasource
 * objects.
 * 
 * @see JBoss management documentation
 * @jmx:mbean name="com.hp.nas:service=C3P0EncryptedPoolDataSource"
 *            extends="com.mchange.v2.c3p0.jboss.C3P0PooledDataSourceMBean"
 * 
 */

public class C3P0EncryptedPoolDataSource implements C3P0EncryptedPoolDataSourceMBean {
    private static final Logger logger = Logger.getLogger(C3P0EncryptedPoolDataSource.class);

    /**
     * JNDI name the pool was last bound under by rebind(). It is null until the first bind, and it
     * is unbound before the next bind so that a renamed service does not leave the old name
     * behind.
     */
    private String oldJndiName;
    /**
     * Name to bind at the next start(). Changing it has no effect on an already-bound pool until
     * start() runs again.
     */
    private String jndiName;

    /**
     * Live pool, null until the first start() and replaced by a new instance on each later
     * start(). Methods that forward to it can only be used once start() has run.
     */
    private ComboPooledDataSource connectionPool;

    /**
     * Staged pool settings: the setters below only write these fields, and start() copies each one
     * into a freshly built pool, so a change reaches the pool only on the next start(). These
     * initial values are what the pool gets for attributes never set. For example, with none set,
     * the pool starts with 3 connections, grows 3 at a time and is capped at 15.
     */
    private int acquireIncrement = 3;
    private int acquireRetryAttempts = 30;
    private int acquireRetryDelay = 1000;
    private boolean autoCommitOnClose = false;
    private String automaticTestTable = null;
    private boolean breakAfterAcquireFailure = false;
    private int checkoutTimeout = 0;
    /**
     * No customizer unless one is set. A full class name such as that of
     * DirtyReadConnectionCustomizer or OracleCaseSensitivityConnectionCustomizer in this package
     * can be given here for c3p0 to load.
     */
    private String connectionCustomizerClassName = null;
    private String connectionTesterClassName = "com.mchange.v2.c3p0.impl.DefaultConnectionTester";
    private boolean debugUnreturnedConnectionStackTraces = false;
    private String description = "";

    private String driverClass = null;
    private String factoryClassLocation = null;
    private boolean forceIgnoreUnresolvedTransactions = false;
    private int idleConnectionTestPeriod = 0;
    private int initialPoolSize = 3;
    private String jdbcUrl = null;
    private int maxAdministrativeTaskTime = 0;
    private int maxConnectionAge = 0;
    private int maxIdleTime = 0;
    private int maxIdleTimeExcessConnections = 0;
    private int maxPoolSize = 15;
    private int maxStatements = 0;
    private int maxStatementsPerConnection = 0;
    private int minPoolSize = 3;
    private int numHelperThreads = 3;
    private String preferredTestQuery = null;
    private int propertyCycle = 0;
    private boolean testConnectionOnCheckin = false;
    private boolean testConnectionOnCheckout = false;
    private int unreturnedConnectionTimeout = 0;
    private boolean usesTraditionalReflectiveProxies = false;
    /**
     * Passed to the pool's setDataSourceName at start(). It is separate from jndiName, which only
     * controls the JNDI binding.
     */
    private String dataSourceName = null;

    /**
     * Moves the JNDI binding to the current pool by unbinding the name recorded at the previous
     * bind, then rebinding jndiName to connectionPool. Example: after a start under "java:/A" and
     * setJndiName("java:/B"), the next call unbinds "java:/A", binds "java:/B" and records
     * "java:/B". If jndiName is null, the old name is still unbound and nothing new is bound.
     */
    protected void rebind() throws javax.naming.NamingException {
        InitialContext ictx = new InitialContext();

        // This runs even when the name is unchanged; in that case the rebind below restores the
        // entry straight away, now pointing at the new pool.
        if (oldJndiName != null) {
            ictx.unbind(oldJndiName);
        }

        // rebind rather than bind, so an existing entry under this name is replaced instead of
        // raising NameAlreadyBoundException.
        if (jndiName != null) {
            ictx.rebind(jndiName, connectionPool);
            // Remember old JNDI name for undeploy !
            oldJndiName = jndiName;
        }
    }

    /*
     * Property accessors/mutators
     */

    // YTODO: serious problem : changing JNDI name does not affect datasource
    // name !!!!
    /**
     * @jmx:managed-attribute access="read-write"
     */
    public void setJndiName(String jndiName) throws NamingException {
        // Only records the name; the binding moves on the next start(), which calls rebind().
        this.jndiName = jndiName;
    }

    /**
     * @jmx:managed-attribute access="read-only"
     */
    public String getJndiName() {
        return jndiName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public void setDescription(String description) throws javax.naming.NamingException {
        this.description = description;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public String getDriverClass() {
        return driverClass;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setDriverClass(String driverClass) throws java.beans.PropertyVetoException, NamingException {
        // Also read by start() to decide whether the Oracle-specific connection property is added.
        this.driverClass = driverClass;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public String getJdbcUrl() {
        return jdbcUrl;
    }

    /**
     * Credentials are not kept by this MBean, because start() takes them from AdapterManager. This
     * method therefore always reports an empty string.
     */
    public String getUser() {
        return "";
    }

    /**
     * The value is dropped, because start() always sets the user from AdapterManager.
     */
    public void setUser(String user) throws javax.naming.NamingException {
    }

    /**
     * Always empty, so no password is returned through the management interface.
     */
    public String getPassword() {
        return "";
    }

    /**
     * Ignored for the same reason as setUser.
     */
    public void setPassword(String password) throws javax.naming.NamingException {
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public void setJdbcUrl(String jdbcUrl) throws javax.naming.NamingException {
        this.jdbcUrl = jdbcUrl;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public int getCheckoutTimeout() {
        return checkoutTimeout;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setCheckoutTimeout(int checkoutTimeout) throws NamingException {
        this.checkoutTimeout = checkoutTimeout;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public int getAcquireIncrement() {
        return acquireIncrement;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setAcquireIncrement(int acquireIncrement) throws NamingException {
        this.acquireIncrement = acquireIncrement;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public int getAcquireRetryAttempts() {
        return acquireRetryAttempts;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setAcquireRetryAttempts(int acquireRetryAttempts) throws NamingException {
        this.acquireRetryAttempts = acquireRetryAttempts;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public int getAcquireRetryDelay() {
        return acquireRetryDelay;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setAcquireRetryDelay(int acquireRetryDelay) throws NamingException {
        this.acquireRetryDelay = acquireRetryDelay;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public boolean isAutoCommitOnClose() {
        return autoCommitOnClose;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setAutoCommitOnClose(boolean autoCommitOnClose) throws NamingException {
        this.autoCommitOnClose = autoCommitOnClose;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public String getConnectionTesterClassName() {
        return connectionTesterClassName;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setConnectionTesterClassName(String connectionTesterClassName)
            throws java.beans.PropertyVetoException, NamingException {
        this.connectionTesterClassName = connectionTesterClassName;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public String getAutomaticTestTable() {
        return automaticTestTable;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setAutomaticTestTable(String automaticTestTable) throws NamingException {
        this.automaticTestTable = automaticTestTable;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public boolean isForceIgnoreUnresolvedTransactions() {
        return forceIgnoreUnresolvedTransactions;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setForceIgnoreUnresolvedTransactions(boolean forceIgnoreUnresolvedTransactions)
            throws NamingException {
        this.forceIgnoreUnresolvedTransactions = forceIgnoreUnresolvedTransactions;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public int getIdleConnectionTestPeriod() {
        return idleConnectionTestPeriod;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setIdleConnectionTestPeriod(int idleConnectionTestPeriod) throws NamingException {
        this.idleConnectionTestPeriod = idleConnectionTestPeriod;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public int getInitialPoolSize() {
        return initialPoolSize;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setInitialPoolSize(int initialPoolSize) throws NamingException {
        // Values are passed to the pool unchecked, so any rule relating initial, minimum and
        // maximum sizes is left to c3p0.
        this.initialPoolSize = initialPoolSize;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public int getMaxIdleTime() {
        return maxIdleTime;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setMaxIdleTime(int maxIdleTime) throws NamingException {
        this.maxIdleTime = maxIdleTime;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setMaxPoolSize(int maxPoolSize) throws NamingException {
        this.maxPoolSize = maxPoolSize;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public int getMaxStatements() {
        return maxStatements;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setMaxStatements(int maxStatements) throws NamingException {
        this.maxStatements = maxStatements;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public int getMaxStatementsPerConnection() {
        return maxStatementsPerConnection;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setMaxStatementsPerConnection(int maxStatementsPerConnection) throws NamingException {
        this.maxStatementsPerConnection = maxStatementsPerConnection;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public int getMinPoolSize() {
        return minPoolSize;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setMinPoolSize(int minPoolSize) throws NamingException {
        this.minPoolSize = minPoolSize;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public int getPropertyCycle() {
        return propertyCycle;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setPropertyCycle(int propertyCycle) throws NamingException {
        this.propertyCycle = propertyCycle;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public boolean isBreakAfterAcquireFailure() {
        return breakAfterAcquireFailure;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setBreakAfterAcquireFailure(boolean breakAfterAcquireFailure) throws NamingException {
        this.breakAfterAcquireFailure = breakAfterAcquireFailure;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public boolean isTestConnectionOnCheckout() {
        return testConnectionOnCheckout;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setTestConnectionOnCheckout(boolean testConnectionOnCheckout) throws NamingException {
        this.testConnectionOnCheckout = testConnectionOnCheckout;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public boolean isTestConnectionOnCheckin() {
        return testConnectionOnCheckin;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setTestConnectionOnCheckin(boolean testConnectionOnCheckin) throws NamingException {
        this.testConnectionOnCheckin = testConnectionOnCheckin;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public boolean isUsesTraditionalReflectiveProxies() {
        return usesTraditionalReflectiveProxies;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setUsesTraditionalReflectiveProxies(boolean usesTraditionalReflectiveProxies) throws NamingException {
        this.usesTraditionalReflectiveProxies = usesTraditionalReflectiveProxies;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public String getPreferredTestQuery() {
        return preferredTestQuery;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setPreferredTestQuery(String preferredTestQuery) throws NamingException {
        this.preferredTestQuery = preferredTestQuery;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public String getDataSourceName() {
        return dataSourceName;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setDataSourceName(String name) throws javax.naming.NamingException {
        this.dataSourceName = name;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public int getNumHelperThreads() {
        return numHelperThreads;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setNumHelperThreads(int numHelperThreads) throws NamingException {
        this.numHelperThreads = numHelperThreads;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public String getFactoryClassLocation() {
        return factoryClassLocation;
    }

    /**
     * @throws NamingException
     * @jmx:managed-attribute access="read-write"
     */
    public void setFactoryClassLocation(String factoryClassLocation) throws NamingException {
        this.factoryClassLocation = factoryClassLocation;
    }

    // these methods are to support the
    // com.mchange.v2.c3p0.jboss.C3P0PooledDataSourceMBean

    /**
     * @jmx:managed-operation
     */
    public int getNumUserPools() throws SQLException {
        // From here down, the statistics and reset operations forward straight to the live pool
        // and propagate its SQLException. They reflect the pool built by the most recent start().
        return connectionPool.getNumUserPools();
    }

    /**
     * @jmx:managed-operation
     */
    public int getNumConnectionsDefaultUser() throws SQLException {
        return connectionPool.getNumConnectionsDefaultUser();
    }

    /**
     * @jmx:managed-operation
     */
    public int getNumIdleConnectionsDefaultUser() throws SQLException {
        return connectionPool.getNumIdleConnectionsDefaultUser();
    }

    /**
     * @jmx:managed-operation
     */
    public int getNumBusyConnectionsDefaultUser() throws SQLException {
        return connectionPool.getNumBusyConnectionsDefaultUser();
    }

    /**
     * @jmx:managed-operation
     */
    public int getNumUnclosedOrphanedConnectionsDefaultUser() throws SQLException {
        return connectionPool.getNumUnclosedOrphanedConnectionsDefaultUser();
    }

    /**
     * @jmx:managed-operation
     */
    public int getNumConnections(String username, String password) throws SQLException {
        // These counts cover the pool c3p0 keeps for these credentials, which is separate from the
        // default-user pool configured in start().
        return connectionPool.getNumConnections(username, password);
    }

    /**
     * @jmx:managed-operation
     */
    public int getNumIdleConnections(String username, String password) throws SQLException {
        return connectionPool.getNumIdleConnections(username, password);
    }

    /**
     * @jmx:managed-operation
     */
    public int getNumBusyConnections(String username, String password) throws SQLException {
        return connectionPool.getNumBusyConnections(username, password);
    }

    /**
     * @jmx:managed-operation
     */
    public int getNumUnclosedOrphanedConnections(String username, String password) throws SQLException {
        return connectionPool.getNumUnclosedOrphanedConnections(username, password);
    }

    /**
     * @jmx:managed-operation
     */
    public int getNumConnectionsAllUsers() throws SQLException {
        return connectionPool.getNumConnectionsAllUsers();
    }

    /**
     * @jmx:managed-operation
     */
    public int getNumIdleConnectionsAllUsers() throws SQLException {
        return connectionPool.getNumIdleConnectionsAllUsers();
    }

    /**
     * @jmx:managed-operation
     */
    public int getNumBusyConnectionsAllUsers() throws SQLException {
        return connectionPool.getNumBusyConnectionsAllUsers();
    }

    /**
     * @jmx:managed-operation
     */
    public int getNumUnclosedOrphanedConnectionsAllUsers() throws SQLException {
        return connectionPool.getNumUnclosedOrphanedConnectionsAllUsers();
    }

    /**
     * @jmx:managed-operation
     */
    public void softResetDefaultUser() throws SQLException {
        connectionPool.softResetDefaultUser();
    }

    /**
     * @jmx:managed-operation
     */
    public void softReset(String username, String password) throws SQLException {
        connectionPool.softReset(username, password);
    }

    /**
     * @jmx:managed-operation
     */
    public void softResetAllUsers() throws SQLException {
        connectionPool.softResetAllUsers();
    }

    /**
     * @jmx:managed-operation
     */
    public void hardReset() throws SQLException {
        connectionPool.hardReset();
    }

    /**
     * @jmx:managed-operation
     */
    public void close() throws SQLException {
        // Closes the pool but keeps both the reference and the JNDI binding. A later start()
        // closes it again and builds a new one.
        connectionPool.close();
    }

    /*
     * Service methods
     */

    public void create() throws Exception {
        /*
         * NOTHING ---> configured in start() method
         */

    }

    /**
     * Builds and binds a new pool from the staged fields, closing the pool of an earlier start.
     */
    public void start() throws Exception {
        // Source of the default-user credentials placed in the connection properties below.
        final AdapterManager manager = AdapterManager.getAM();

        // This property is set before the pool is created, so that c3p0 uses
        // NullManagementCoordinator and registers no MBeans of its own, leaving this service as
        // the management view. It is a JVM-wide system property and so applies to every c3p0 pool
        // in the process.
        System.setProperty("com.mchange.v2.c3p0.management.ManagementCoordinator",
                "com.mchange.v2.c3p0.management.NullManagementCoordinator");

        // A restart must release the previous pool before the field is overwritten. Otherwise the
        // old pool would stay open with no reference left to close it.
        if (connectionPool != null)
            connectionPool.close();
        connectionPool = new ComboPooledDataSource();

        // Built fresh on each start, so whatever AdapterManager returns at that moment is used.
        Properties props = new Properties();
        // The getU() and getS() values become the driver's user and password properties, which is
        // why this MBean's own user and password attributes are ignored.
        props.setProperty("user", manager.getU());
        props.setProperty("password", manager.getS());
        // Case-sensitive substring test on the driver class name. "oracle.jdbc.OracleDriver"
        // contains "Oracle" at index 12 and so gets SetBigStringTryClob=true, letting the Oracle
        // driver pass long strings given to setString as CLOBs. A null driverClass, or one spelled
        // only in lower case, skips this.
        if (driverClass != null && driverClass.indexOf("Oracle") >= 0)
            props.setProperty("SetBigStringTryClob", "true");
        // The pool hands these properties to the driver when it opens connections, so the default
        // user and password come only from here.
        connectionPool.setProperties(props);

        /*
         * configure the connection pool using data source from MBean
         * properties.
         */
        connectionPool.setDriverClass(this.driverClass);
        connectionPool.setJdbcUrl(this.jdbcUrl);
        connectionPool.setAcquireIncrement(this.acquireIncrement);
        connectionPool.setDescription(this.description);
        connectionPool.setCheckoutTimeout(this.checkoutTimeout);
        connectionPool.setAcquireRetryAttempts(this.acquireRetryAttempts);
        connectionPool.setAcquireRetryDelay(this.acquireRetryDelay);
        connectionPool.setAutoCommitOnClose(this.autoCommitOnClose);
        connectionPool.setConnectionTesterClassName(this.connectionTesterClassName);
        connectionPool.setAutomaticTestTable(this.automaticTestTable);
        connectionPool.setForceIgnoreUnresolvedTransactions(this.forceIgnoreUnresolvedTransactions);
        connectionPool.setIdleConnectionTestPeriod(this.idleConnectionTestPeriod);
        connectionPool.setInitialPoolSize(this.initialPoolSize);
        connectionPool.setMaxIdleTime(this.maxIdleTime);
        connectionPool.setMaxPoolSize(this.maxPoolSize);
        connectionPool.setMaxStatements(this.maxStatements);
        connectionPool.setMaxStatementsPerConnection(this.maxStatementsPerConnection);
        connectionPool.setMinPoolSize(this.minPoolSize);
        connectionPool.setPropertyCycle(this.propertyCycle);
        connectionPool.setBreakAfterAcquireFailure(this.breakAfterAcquireFailure);
        connectionPool.setTestConnectionOnCheckout(this.testConnectionOnCheckout);
        connectionPool.setTestConnectionOnCheckin(this.testConnectionOnCheckin);
        connectionPool.setUsesTraditionalReflectiveProxies(this.usesTraditionalReflectiveProxies);
        connectionPool.setPreferredTestQuery(this.preferredTestQuery);
        connectionPool.setDataSourceName(this.dataSourceName);
        connectionPool.setNumHelperThreads(this.numHelperThreads);
        connectionPool.setFactoryClassLocation(this.factoryClassLocation);
        connectionPool.setConnectionCustomizerClassName(this.connectionCustomizerClassName);
        connectionPool.setDebugUnreturnedConnectionStackTraces(this.debugUnreturnedConnectionStackTraces);
        // Every staged field is copied, including those whose getters read back from the pool, so
        // after start() those getters show the values set here.
        connectionPool.setMaxAdministrativeTaskTime(maxAdministrativeTaskTime);
        connectionPool.setMaxConnectionAge(this.maxConnectionAge);
        connectionPool.setMaxIdleTimeExcessConnections(this.maxIdleTimeExcessConnections);
        connectionPool.setUnreturnedConnectionTimeout(this.unreturnedConnectionTimeout);

        // Logged before rebind() below, so the message appears even when the bind then fails.
        logger.info("Bound C3P0 PooledDataSource to name '" + this.jndiName + "'. Starting...");

        // The return value is discarded; the call is made only for its effect. Querying the
        // default-user pool makes c3p0 set that pool up now, so connection or configuration
        // problems can surface during start() rather than at first checkout.
        connectionPool.getNumBusyConnectionsDefaultUser();

        // The binding is done last, so the JNDI name is only pointed at a pool whose settings have
        // all been applied. A NamingException here propagates out of start().
        this.rebind();
    }

    /**
     * Nothing to do: the pool stays open and bound until destroy() or close() is called.
     */
    public void stop() {
    }

    /**
     * @jmx:managed-operation
     */
    public void destroy() {
        // Exceptions, including the one raised when start() never ran, are logged instead of
        // thrown, so undeploying does not fail at this point.
        try {
            connectionPool.close();

            logger.info("Destroyed C3P0 PooledDataSource with name '" + this.jndiName + "'.");
        } catch (Exception e) {
            logger.error("Failed to destroy C3P0 PooledDataSource.", e);
        }
    }

    /**
     * @jmx:managed-operation
     */
    public String getConnectionCustomizerClassName() {
        // This getter and the ones below read the live pool rather than the staged fields. A value
        // set without a restart is therefore not reflected until the next start().
        return connectionPool.getConnectionCustomizerClassName();
    }

    /**
     * @jmx:managed-operation
     */
    public float getEffectivePropertyCycle(String username, String password) throws SQLException {
        return connectionPool.getEffectivePropertyCycle(username, password);
    }

    /**
     * @jmx:managed-operation
     */
    public float getEffectivePropertyCycleDefaultUser() throws SQLException {
        return connectionPool.getEffectivePropertyCycleDefaultUser();
    }

    /**
     * @jmx:managed-operation
     */
    public int getMaxAdministrativeTaskTime() {
        return connectionPool.getMaxAdministrativeTaskTime();
    }

    /**
     * @jmx:managed-operation
     */
    public int getMaxConnectionAge() {
        return connectionPool.getMaxConnectionAge();
    }

    /**
     * @jmx:managed-operation
     */
    public int getMaxIdleTimeExcessConnections() {
        return connectionPool.getMaxIdleTimeExcessConnections();
    }

    /**
     * @jmx:managed-operation
     */
    public int getUnreturnedConnectionTimeout() {
        return connectionPool.getUnreturnedConnectionTimeout();
    }

    /**
     * @jmx:managed-operation
     */
    public boolean isDebugUnreturnedConnectionStackTraces() {
        return connectionPool.isDebugUnreturnedConnectionStackTraces();
    }

    /* mutator MBeans for all the new stuff */

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public void setConnectionCustomizerClassName(String connectionCustomizerClassName) throws NamingException {
        // Staged only; getConnectionCustomizerClassName keeps reporting the pool's value until
        // start() copies this one in.
        this.connectionCustomizerClassName = connectionCustomizerClassName;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public void setDebugUnreturnedConnectionStackTraces(boolean debugUnreturnedConnectionStackTraces)
            throws javax.naming.NamingException {
        this.debugUnreturnedConnectionStackTraces = debugUnreturnedConnectionStackTraces;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public void setMaxAdministrativeTaskTime(int maxAdministrativeTaskTime) throws NamingException {
        this.maxAdministrativeTaskTime = maxAdministrativeTaskTime;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public void setMaxConnectionAge(int maxConnectionAge) throws NamingException {
        this.maxConnectionAge = maxConnectionAge;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public void setMaxIdleTimeExcessConnections(int maxIdleTimeExcessConnections) throws NamingException {
        this.maxIdleTimeExcessConnections = maxIdleTimeExcessConnections;
    }

    /**
     * @jmx:managed-attribute access="read-write"
     */
    public void setUnreturnedConnectionTimeout(int unreturnedConnectionTimeout) throws javax.naming.NamingException {
        this.unreturnedConnectionTimeout = unreturnedConnectionTimeout;
    }

    /**
     * These no-argument counts are declared by C3P0EncryptedPoolDataSourceMBean and are forwarded
     * directly to the live pool.
     */
    public int getNumConnections() throws Exception {
        return connectionPool.getNumConnections();
    }

    public int getNumBusyConnections() throws Exception {
        return connectionPool.getNumBusyConnections();
    }

    public int getNumIdleConnections() throws Exception {
        return connectionPool.getNumIdleConnections();
    }
}
