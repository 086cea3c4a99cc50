package com.soldator.proxy;

import com.soldator.appserver.persistence.UserVO;

/**
 * The state of a proxy session: how the user reached the proxy ("ssh") and the signed-in user.
 */
public class ConnectionState {

	public final String m_type;

	public UserVO m_userVO;

	public ConnectionState(String type) {
		m_type = type;
	}
}
