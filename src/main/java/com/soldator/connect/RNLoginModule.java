package com.soldator.connect;

import com.soldator.appserver.Connect;
import com.soldator.appserver.ConnectResult;
import com.soldator.util.StringUtils;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.net.InetAddress;

import javax.security.auth.login.LoginException;

/**
 * Signs a user of a client program (the command-line client) in to the server of the setting
 * connect/AppServerURL through its Connect bean.
 */
public class RNLoginModule {

	private static LogPrinter sLog = Log.getLog("System/Authenticate");

	/**
	 * @param source the kind of client, e.g. "ScriptingInterface"
	 * @return the server's answer: the user's ID and privilege, or why the sign-in was refused
	 * @throws LoginException when the server can't be asked
	 */
	public static ConnectResult login(String userName, String password, String source) throws LoginException {
		if (sLog.atDebug()) {
			sLog.debug(RNLoginModule.class, "login() User: " + StringUtils.logUsername(userName) + " source: " + source);
		}
		try {
			Connect connect = (Connect) SessionFactory.getInstance().getSessionBean("Connect");
			InetAddress client = DistributedComponent.getClientAddress();
			return connect.extendedLogin(userName, password, client.getHostName(), client.getHostAddress(),
				Config.getConfig().get("connect/AppServerURL", "localhost:1099"), source, false);
		} catch (Exception e) {
			sLog.debug(RNLoginModule.class, "Exception in login", e);
			LoginException le = new LoginException(e.toString());
			le.initCause(e);
			throw le;
		}
	}
}
