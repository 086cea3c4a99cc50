/*
 * Picks an external authenticator from the "authentication/external/type" setting and defines the
 * auth contract that each one implements, answering with one of the RESULT_ codes.
 */
package com.soldator.connect;

import com.soldator.util.config.Config;

public abstract class SimpleAuthenticator {

    public static final int RESULT_OK = 1;
    public static final int RESULT_DISABLED = 2;
    public static final int RESULT_CONNECT_ERROR = 3;
    public static final int RESULT_AUTH_ERROR = 4;


    /*
     *  Check the authentication configuration and return the appropriately
     *  configured <code>SimpleAuthenticator</code>.
     */
    public static SimpleAuthenticator getAuthenticator() {
	SimpleAuthenticator authenticator = null;
	String authString = Config.getConfig().get("authentication/external/type", "local");
	// Both "tacacs" and "twist_tacacs" map to TacacsAuthenticator. The default "local", or any
	// unrecognised value, returns null, so callers must handle null.
	if ("tacacs".equals(authString) || "twist_tacacs".equals(authString)) {
	    authenticator = new TacacsAuthenticator();
	} else if ("radius".equals(authString)) {
	    authenticator = new RadiusAuthenticator();
	}
	return authenticator;
    }


    abstract public int auth(String username, String password, String client, String clientIP);


}
