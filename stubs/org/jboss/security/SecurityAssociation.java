package org.jboss.security;

import java.security.Principal;

/**
 * Stands in for the JBoss application server's security association: the principal of the
 * thread. On a client it is the principal each remote bean call carries; in the server, the
 * principal of the call a thread runs (see org.jboss.Main).
 */
public class SecurityAssociation {

	private static final ThreadLocal<Principal> s_principal = new ThreadLocal<Principal>();

	private SecurityAssociation() {
	}

	public static Principal getPrincipal() {
		return s_principal.get();
	}

	public static void setPrincipal(Principal principal) {
		s_principal.set(principal);
	}

	public static void clear() {
		s_principal.remove();
	}
}
