/*
 * Stand-in for the TACACS+ session of the commercial com.theorem.tacacs library (not served): the
 * values of one authentication. See TACACSClient. Only the members TacacsAuthenticator calls.
 */
package com.theorem.tacacs;

public class TACACSSession {
    String m_name;
    String m_port;
    String m_remoteAddress;
    int m_privLevel;
    int m_authenType;
    int m_service;

    public void setName(String name) {
	m_name = name;
    }

    public void setPort(String port) {
	m_port = port;
    }

    public void setRemoteAddress(String address) {
	m_remoteAddress = address;
    }

    public void setPrivLevel(int level) {
	m_privLevel = level;
    }

    public void setAuthenticationType(int type) {
	m_authenType = type;
    }

    public void setService(int service) {
	m_service = service;
    }
}
