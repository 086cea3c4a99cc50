package com.soldator.connect;

import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.web.formgen.EncryptedTextAdminElement;

import java.io.IOException;

import org.tinyradius.packet.AccessRequest;
import org.tinyradius.packet.RadiusPacket;
import org.tinyradius.util.RadiusClient;

/**
 * Checks a user's password with a RADIUS server (PAP). The hosts are
 * authentication/radius/host/0, /1, ... up to the first empty entry; the first host that answers
 * decides. The shared secret (authentication/radius/secret) is stored encrypted in config.
 */
public class RadiusAuthenticator extends SimpleAuthenticator {

    /**
     * Create a new RadiusAuthenticator
     */
    public RadiusAuthenticator() {
	super();
    }


    @Override
    public int auth(String username, String password, String client, String clientIP) {

	if (password == null) {
	    password = "";
	}

	String radSecret = EncryptedTextAdminElement.decryptConfigValue(Config.getConfig().get("authentication/radius/secret", ""));
	int radPort = Config.getConfig().get("authentication/radius/port", 1812);
	int radTimeout = Config.getConfig().get("authentication/radius/timeout", 10000);

	int i = 0;
	String radHost;
	while ((radHost = Config.getConfig().get("authentication/radius/host/" + i, "")).trim().length() > 0) {
	    Log.getLog("System/Authenticate").debug(this, "Connecting to RADIUS host " + radHost);
	    RadiusClient radClient = new RadiusClient(radHost.trim(), radSecret);
	    try {
		radClient.setAuthPort(radPort);
		radClient.setSocketTimeout(radTimeout);
		AccessRequest request = new AccessRequest(username, password);
		request.setAuthProtocol(AccessRequest.AUTH_PAP);
		if (clientIP != null && clientIP.length() > 0) {
		    request.addAttribute("Calling-Station-Id", clientIP);
		}
		RadiusPacket response = radClient.authenticate(request);
		Log.getLog("System/Authenticate").trace(this, "RADIUS auth packet result: " + response.getPacketType());
		// Access-Accept lets the user in; a reject or a challenge (PAP has no answer to one) doesn't.
		if (response.getPacketType() == RadiusPacket.ACCESS_ACCEPT) {
		    return RESULT_OK;
		}
		return RESULT_AUTH_ERROR;
	    } catch(IOException e) {
		// no answer: try the next host in the list
		Log.getLog("System/Authenticate").error(this, "IO Error connecting to RADIUS server " + radHost, e);
	    } catch(Exception e) {
		// a malformed answer (e.g. another shared secret): don't try the remaining hosts
		Log.getLog("System/Authenticate").error(this, "Fatal Error connecting to RADIUS server " + radHost, e);
		return RESULT_CONNECT_ERROR;
	    } finally {
		radClient.close();
	    }
	    i++;
	}

	Log.getLog("System/Authenticate").error(this, "Failed to connect to RADIUS host: tried " + i + " host(s)");
	return RESULT_CONNECT_ERROR;
    }

}
