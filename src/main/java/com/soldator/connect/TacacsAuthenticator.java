package com.soldator.connect;

import com.soldator.util.Message;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.web.formgen.EncryptedTextAdminElement;
import com.theorem.tacacs.AuthenticationPacket;
import com.theorem.tacacs.TACACSClient;
import com.theorem.tacacs.TACACSSession;
import com.theorem.tacacs.util.Util;

import java.io.IOException;
import java.net.InetAddress;

import javax.resource.NotSupportedException;

/*
 * NB The following logging levels are used by this class:
 * - trace  protocol events and packet results
 * - debug  the decoded business logic of the protocol and configuration choices
 * - error  abnormal situations with notable impact on business semantics (e.g. no
 *          response from any configured TACACS hosts) 
 */
public class TacacsAuthenticator extends SimpleAuthenticator {

    /**
     * Create a new TacacsAuthenticator
     */
    protected TacacsAuthenticator() {
	super();
    }


    /**
     * Get a new TACACSAuthenticator
     */
    public static TacacsAuthenticator getTACACSAuthenticator() {
	return new TacacsAuthenticator();
    }


    @Override
    public int auth(String username, String password, String client, String clientIP) {

	// Null client, IP and password become empty strings before they are set on the session or
	// encoded.
	if (client == null) {
	    client = "";
	}

	if (clientIP == null) {
	    clientIP = "";
	}

	if (password == null) {
	    password = "";
	}

	// The shared secret is stored encrypted in config and decrypted here. The port defaults to 49
	// and the timeout to 10000.
	String tacSecret = EncryptedTextAdminElement.decryptConfigValue(Config.getConfig().get("authentication/tacacs/secret", ""));
	int tacPort = Config.getConfig().get("authentication/tacacs/port", 49);
	int tacTimeout = Config.getConfig().get("authentication/tacacs/timeout", 10000);

	int i = 0;
	String tacHost = null;
	TACACSClient tacClient = null;
	// Hosts are read as authentication/tacacs/host/0, /1, ... up to the first empty entry. The
	// first host that answers decides the result.
	while (null != (tacHost = Config.getConfig().get("authentication/tacacs/host/" + i, ""))) {
	    if (tacHost.trim().length() == 0) {
		break;
	    }
    	    Log.getLog("System/Authenticate").debug(this, "Connecting to TACACS host " + tacHost);
	    try {
		//set up the TACACS client and create a new session
		InetAddress tacAddr = InetAddress.getByName(tacHost);
		tacClient = new TACACSClient(tacAddr, tacPort, tacSecret, tacTimeout);
	
		TACACSSession tacSession = tacClient.createSession(null); 
		tacSession.setName(username);
		tacSession.setPort(client);
		tacSession.setRemoteAddress(clientIP);
		tacSession.setPrivLevel(1);

		// get the desired auth type (default 2 = PAP) and prepare the authentication packet
		int tacAuthType = Config.getConfig().get("authentication/tacacs/auth_type", 2);
		tacSession.setAuthenticationType(tacAuthType);
		tacSession.setService(1);
	
		//user data
		byte[] tacAuthData = null;
		byte[] challengeResponse = null;
		// Builds the initial auth data for the chosen type. ASCII sends none and answers the
		// server's prompts below. ARAP keeps its challenge so the reply can be verified.
		switch(tacAuthType) {
		    case 1: // ASCII
			break;
		    case 2: // PAP
			tacAuthData = Util.toASCII(password);
			break;
		    case 3: // CHAP
			tacAuthData = AuthenticationPacket.createChap(password);
			break;
		    case 4: // ARAP
			//arapReq I/O packet - get the packet then extract
			AuthenticationPacket dummyPacket = new AuthenticationPacket();
			tacAuthData = dummyPacket.createARAP(Util.toASCII(password));
			challengeResponse = dummyPacket.getARAPChallenge();
			break;
		    case 5: // MSCHAP
			tacAuthData = new AuthenticationPacket().createMSCHAP(Util.toASCII(password));
			break;
		    default:
			// An unsupported type throws here. The generic catch turns that into
			// RESULT_CONNECT_ERROR without trying the other hosts.
			throw new NotSupportedException(Message.get("msg/auth_type_not_supported","TACACS", tacAuthType + ""));
		}

		//try to authenticate
		tacClient.reset();
		AuthenticationPacket authPacket = (AuthenticationPacket)tacClient.authentication(
		    1, tacSession, tacAuthData);
		int authStatus = authPacket.getStatus();

		switch(tacAuthType) {
		    case 1: // ASCII
			boolean done = false;
			// Answers server prompts until the server reports pass, fail or error: status 4 asks
			// for the username, 5 for the password. Any other status ends the loop and becomes an
			// auth error below.
			while (!done) {
			    Log.getLog("System/Authenticate").trace(this, "TACACS ASCII intermediate auth packet result: " + authStatus + " [" + authPacket.getServerMessage() + "]");
			    switch(authStatus) {
				case 4:
				    //send the username
				    authPacket = (AuthenticationPacket)tacClient.
					authenticationContinue(
					    1, 
					    tacSession, 0, Util.toASCII(username), null);
				    authStatus = authPacket.getStatus();
				    break;
				case 5:
				    //send the password
				    tacAuthData = Util.toASCII(password);
				    authPacket = (AuthenticationPacket)tacClient.
					authenticationContinue(
					    1, 
					    tacSession, 0, tacAuthData, null);
				    authStatus = authPacket.getStatus();
				    break;
				case 1: // pass
				case 2: // fail
				case 7: // error
				    done = true;
				    break;
				default:
			    	    Log.getLog("System/Authenticate").trace(this, "Unexpected status code in TACACS ASCII negotiation");
				    done = true;
				    break;
			    }
			}
			break;
		    case 4: // ARAP
			// A pass whose ARAP response does not match the saved challenge is downgraded to fail.
			if((authStatus == 1) &&
				!authPacket.verifyARAP(Util.toASCII(password), challengeResponse)) {
			    Log.getLog("System/Authenticate").trace(this, "TACACS ARAP challenge/response mismatch - treat as failure");
			    authStatus = 2;
			}
			break;
		    default:
			break;
		}

		tacClient.close();
		Log.getLog("System/Authenticate").trace(this, "TACACS auth packet result: " + authStatus + " [" + authPacket.getServerMessage() + "]");

		// Status 1 maps to RESULT_OK and 7 to RESULT_CONNECT_ERROR. Every other status is
		// RESULT_AUTH_ERROR.
		switch(authStatus) {
		    case 1: // pass
			return RESULT_OK;
		    case 7: // error
			return RESULT_CONNECT_ERROR;
		}
		//else treat as auth error
		return RESULT_AUTH_ERROR;
	    } catch(java.io.IOException e) {
		    //treat as a connect error and try the next host in the list
    		Log.getLog("System/Authenticate").error(this, "IO Error connecting to TACACS server " + tacHost, e);
		closeQuietly(tacClient);
		tacClient = null;
	    }
	    catch(Exception e) {
		    //any other error: don't try the remaining hosts
    		Log.getLog("System/Authenticate").error(this, "Fatal Error connecting to TACACS server " + tacHost, e);
		closeQuietly(tacClient);
		return RESULT_CONNECT_ERROR;
	    }
	    // Reached only after an IOException, and moves on to the next configured host.
	    i++;
	}
	    
	// Reached when no host answered or none is configured. i is then the number of hosts tried.
	Log.getLog("System/Authenticate").error(this, "Failed to connect to TACACS host: tried " + i + " host(s)");

	return RESULT_CONNECT_ERROR;
    }

    /**
     * Close a TACACS client, ignoring any error raised while closing.
     */
    private static void closeQuietly(TACACSClient c) {
	if (c != null) {
	    try {
		c.close();
	    } catch (Exception e) {
		// ignore
	    }
	}
    }

}
