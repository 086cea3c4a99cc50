package com.soldator.appserver;

import java.io.Serializable;

/**
 * The answer to a sign-in: whether it succeeded, and then the user's ID and privilege level, or
 * else why not.
 */
public class ConnectResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean m_successful;
    private String m_loginErrorMsg;
    private int m_userID;
    private int m_privilege;

    /**
     * A successful sign-in.
     */
    public ConnectResult(int userID, int privilege) {
        m_successful = true;
        m_userID = userID;
        m_privilege = privilege;
    }

    /**
     * A refused sign-in and why.
     */
    public ConnectResult(String loginErrorMsg) {
        m_successful = false;
        m_loginErrorMsg = loginErrorMsg;
    }

    public boolean isSuccessful() {
        return m_successful;
    }

    public String getLoginErrorMsg() {
        return m_loginErrorMsg;
    }

    public int getUserID() {
        return m_userID;
    }

    public int getPrivilege() {
        return m_privilege;
    }
}
