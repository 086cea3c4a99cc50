package com.soldator.security;

import com.soldator.util.Constants;

/**
 * Binds the principal of the signed-in user to the thread that works for it: a login sets it,
 * the beans read it, and work that runs for no user (events, tasks) takes the default principal,
 * the administrator, and removes it when done.
 */
public class TCSecurityAssociation {

	/** The name of the user Constants.DEFAULT_ADMIN_USERID of a fresh install. */
	private static final String DEFAULT_USER_NAME = "admin";

	private static final ThreadLocal<TCPrincipal> s_principal = new ThreadLocal<TCPrincipal>();

	private TCSecurityAssociation() {
	}

	/**
	 * @return the principal of this thread, or null when none is set.
	 */
	public static TCPrincipal getPrincipal() {
		return s_principal.get();
	}

	public static void setPrincipal(TCPrincipal principal) {
		s_principal.set(principal);
	}

	/**
	 * Sets the administrator as the principal of this thread.
	 */
	public static void setDefaultPrincipal() {
		s_principal.set(new TCPrincipal(Constants.DEFAULT_ADMIN_USERID, DEFAULT_USER_NAME));
	}

	public static void removePrincipal() {
		s_principal.remove();
	}
}
