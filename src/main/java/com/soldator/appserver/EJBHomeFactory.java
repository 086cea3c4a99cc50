package com.soldator.appserver;

import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;

import javax.ejb.EJBLocalHome;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Hands out the local homes of the beans deployed in this server. The application server binds
 * each one in its naming under "local/" and the bean name.
 */
public class EJBHomeFactory {

	private static final String LOCAL_PREFIX = "local/";
	private static final String LOCAL_SUFFIX = "Local";

	private static EJBHomeFactory s_instance = null;

	private EJBHomeFactory() {
	}

	/** Return the factory of this server.
	 * 
	 * @return EJBHomeFactory.
	 */
	public static synchronized EJBHomeFactory getInstance() {
		if (s_instance == null) {
			s_instance = new EJBHomeFactory();
		}
		return s_instance;
	}

	/**
	 * Returns the local home of the bean. The name is the bean's name, with or without the
	 * "Local" ending ("Admin" and "AdminLocal" are the same bean).
	 */
	public EJBLocalHome getEJBLocalHome(String name) {
		String beanName = name.endsWith(LOCAL_SUFFIX)
			? name.substring(0, name.length() - LOCAL_SUFFIX.length()) : name;
		try {
			InitialContext context = new InitialContext();
			try {
				return (EJBLocalHome) context.lookup(LOCAL_PREFIX + beanName);
			} finally {
				context.close();
			}
		} catch (NamingException ex) {
			throw new RenditionUncheckedException(Message.get("ejb/lookup_ex", name), ex);
		}
	}

	/**
	 * Returns the device view bean of this server (its local home is also its local interface).
	 */
	public DeviceViewManagementLocal getViewMgmt() {
		return (DeviceViewManagementLocal) getEJBLocalHome("DeviceViewManagementLocal");
	}

	/**
	 * Returns the device group bean of this server (its local home is also its local interface).
	 */
	public DeviceGroupManagementLocal getDeviceGroupMgmt() {
		return (DeviceGroupManagementLocal) getEJBLocalHome("DeviceGroupManagementLocal");
	}

	/**
	 * Returns the command processing bean of this server (its local home is also its local
	 * interface).
	 */
	public CLIProcessingLocal getCLIProcessing() {
		return (CLIProcessingLocal) getEJBLocalHome("CLIProcessingLocal");
	}

	/**
	 * Returns the sign-in bean of this server (its local home is also its local interface).
	 */
	public ConnectLocal getConnect() {
		return (ConnectLocal) getEJBLocalHome("ConnectLocal");
	}
}
