package com.soldator.service;

import java.lang.management.ManagementFactory;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Reaches the services (MBeans) of this server: the platform MBeanServer of the JVM, where the
 * application server registers the services of the deployment descriptors (META-INF/*-service.xml).
 */
public class MBeanManager {
	private static final MBeanManager s_instance = new MBeanManager();

	private final MBeanServer m_server = ManagementFactory.getPlatformMBeanServer();

	public static MBeanManager getMBeanManager() {
		return s_instance;
	}

	private MBeanManager() {
	}

	/**
	 * Invokes an operation of a service.
	 *
	 * @param name the service's object name, e.g. "com.hp.nas:service=C3P0EncryptedPoolDataSource"
	 * @param operation the operation's name
	 * @param params its arguments
	 * @param signature the class names of its parameter types
	 * @return what the operation returns
	 * @throws JMException when the name is malformed, no such service is registered, or the
	 *             operation is missing or fails (an MBeanException holding its exception)
	 */
	public Object invoke(String name, String operation, Object[] params, String[] signature) throws JMException {
		return m_server.invoke(new ObjectName(name), operation, params, signature);
	}
}
