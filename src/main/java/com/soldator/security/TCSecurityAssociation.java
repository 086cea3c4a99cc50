package com.soldator.security;

import com.soldator.util.Constants;

import org.jboss.security.SecurityAssociation;

/**
 * Binds the principal of the signed-in user to the thread that works for it, in the application
 * server's security association: a login sets it, each remote bean call carries it to the
 * server, the beans read it, and work that runs for no user (events, tasks) takes the default
 * principal, the administrator, and removes it when done.
 */
public class TCSecurityAssociation {

	/** The name of the user Constants.DEFAULT_ADMIN_USERID of a fresh install. */
	private static final String DEFAULT_USER_NAME = "admin";

	private TCSecurityAssociation() {
	}

	/**
	 * @return the principal of this thread, or null when none is set.
	 */
	public static TCPrincipal getPrincipal() {
		return (TCPrincipal) SecurityAssociation.getPrincipal();
	}

	public static void setPrincipal(TCPrincipal principal) {
		SecurityAssociation.setPrincipal(principal);
	}

	/**
	 * Sets the administrator as the principal of this thread.
	 */
	public static void setDefaultPrincipal() {
		SecurityAssociation.setPrincipal(new TCPrincipal(Constants.DEFAULT_ADMIN_USERID, DEFAULT_USER_NAME));
	}

	public static void removePrincipal() {
		SecurityAssociation.clear();
	}
}
