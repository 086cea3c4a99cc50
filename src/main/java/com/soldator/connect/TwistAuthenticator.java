/*
 * Authenticates a user with the shared TwistClient and, on success, installs the token it returns
 * on that client.
 */
package com.soldator.connect;

import com.soldator.twistclient.TwistClient;
import com.soldator.util.log.Log;

public class TwistAuthenticator {

    public static boolean auth(String username, String password, String client, String clientIP) {
       try {
        TwistClient twist = TwistClient.getInstance();

	// A null token and the "__TWIST_AUTH_ERROR__" marker both mean rejection, and both leave the
	// client's current token in place.
	String token = twist.authenticate(username,password);
        if (token == null) {
            return false;
        }
        if (token.equals("__TWIST_AUTH_ERROR__")) {
            return false;
        }
        // Only a good token replaces the client's current one.
        twist.replaceToken(token);
        return true;
       } catch (ThreadDeath ex) {
            Log.getLog("System/Authenticate").error(TwistAuthenticator.class, "Thread error connecting to Twist", ex);
            throw ex;
        }
        catch (Throwable ex) {
            Log.getLog("System/Authenticate").error(TwistAuthenticator.class, "Error connecting to Twist", ex);
            throw new RuntimeException(ex);
        }
    }
}
