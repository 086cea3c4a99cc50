package com.soldator.security;

import java.io.Serializable;
import java.security.Principal;

/**
 * The signed-in user a piece of work runs for: the user's ID and name. It travels with the work
 * through TCSecurityAssociation.
 */
public class TCPrincipal implements Principal, Serializable {

	private static final long serialVersionUID = 1L;

	private final Integer m_userID;
	private final String m_name;

	public TCPrincipal(Integer userID, String name) {
		m_userID = userID;
		m_name = name;
	}

	public Integer getUserID() {
		return m_userID;
	}

	/**
	 * @return the user name.
	 */
	public String getName() {
		return m_name;
	}

	public String toString() {
		return m_name + " (" + m_userID + ")";
	}
}
