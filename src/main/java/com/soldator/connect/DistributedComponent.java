package com.soldator.connect;

import com.soldator.appserver.Connect;
import com.soldator.appserver.ConnectResult;
import com.soldator.appserver.EJBHomeFactory;
import com.soldator.security.TCPrincipal;
import com.soldator.security.TCSecurityAssociation;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The base of the programs that reach the server as a user: the command-line client, the Java
 * API's Session and the agents.
 */
public class DistributedComponent {

	/** The source of the sign-ins of the web pages, made in the server's own process. */
	private static final String WEB_SOURCE = "Web";

	/**
	 * Signs the user in through the server's Connect bean; when he is signed in, he is the
	 * principal of this thread.
	 *
	 * @param source the kind of client: "Web" signs in to this server in-process, any other
	 *        (e.g. "API") to the server at the url
	 * @param url the server, "host[:port]"; null for the setting connect/AppServerURL
	 * @return the server's answer: the user's ID and privilege, or why he was refused
	 */
	protected ConnectResult connect(String userName, String password, String source, String url) throws Exception {
		InetAddress client = getClientAddress();
		ConnectResult result;
		if (WEB_SOURCE.equals(source)) {
			result = EJBHomeFactory.getInstance().getConnect().extendedLogin(userName, password,
				client.getHostName(), client.getHostAddress(), url, source, false);
		} else {
			Connect connect = (Connect) SessionFactory.getInstance(url).getSessionBean("Connect");
			result = connect.extendedLogin(userName, password, client.getHostName(), client.getHostAddress(),
				url, source, false);
		}
		if (result != null && result.isSuccessful()) {
			TCSecurityAssociation.setPrincipal(new TCPrincipal(new Integer(result.getUserID()), userName));
		}
		return result;
	}

	/**
	 * The address of this machine as the server is told it: the local host's, or the loopback
	 * address when the local host's name does not resolve.
	 */
	static InetAddress getClientAddress() {
		try {
			return InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			return InetAddress.getLoopbackAddress();
		}
	}
}
