/*
 * Stand-in for the client of the external "Twist" sign-in server, which can't be had here,
 * together with that server. It answers in process, from the user list named by the setting
 * authentication/twist/standin/users: a file of "name:password" lines ('#' starts a comment). A
 * known name and password get a new token, anything else the error token; an unset or unreadable
 * list is a server that doesn't answer (IOException). Only the members TwistAuthenticator calls.
 */
package com.soldator.twistclient;

import com.soldator.util.config.Config;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TwistClient {
    private static final TwistClient s_instance = new TwistClient();

    /** The token of the current sign-in. */
    private String m_token;

    public static TwistClient getInstance() {
	return s_instance;
    }

    /** Returns a new token when the user list holds name with password, else the error token. */
    public String authenticate(String name, String password) throws IOException {
	String file = Config.getConfig().get("authentication/twist/standin/users", "");
	if (file.length() == 0) {
	    throw new IOException("No Twist server answers");
	}
	try (BufferedReader in = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8))) {
	    String line;
	    while ((line = in.readLine()) != null) {
		int colon = line.indexOf(':');
		if (!line.trim().startsWith("#") && colon > 0 && line.substring(0, colon).trim().equals(name)
			&& line.substring(colon + 1).equals(password)) {
		    return UUID.randomUUID().toString();
		}
	    }
	}
	return "__TWIST_AUTH_ERROR__";
    }

    public synchronized void replaceToken(String token) {
	m_token = token;
    }
}
