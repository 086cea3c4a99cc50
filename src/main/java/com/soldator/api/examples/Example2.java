package com.soldator.api.examples;

import com.soldator.api.Result;
import com.soldator.api.Session;

import java.sql.ResultSet;

/**
 * Each getUserData() opens the current Session against the given URL; run() closes it and takes a
 * new one between calls.
 */
public class Example2 {
    public Example2() {
        m_session = new Session();
    }

    public static String s_username = "@FILL_USERNAME_HERE@";
    public static String s_password = "@FILL_PASSWORD_HERE@";
    private Session m_session = null;

    public static void main(String[] argv) throws Exception {
        Example2 example = new Example2();
        example.run(argv);
    }

    public void run(String[] argv) throws Exception {
        // With no arguments nothing is opened, and close() still runs and sends a logout for a
        // session that never opened.
        try {
            if (argv.length > 0) {
                getUserData(argv[0]);
            }

            if (argv.length > 1) {
                m_session.close();
                m_session = new Session();
                getUserData(argv[1]);
            }
        } finally {
            m_session.close();
        }
    }

    public void getUserData(String url) throws Exception {
        // Opening again overwrites the previous login state without a logout, so the caller
        // closes the session before calling this again.
        m_session.open(s_username,s_password, url);
        

        String command = "list user";
        System.out.println(command);

        Result result = m_session.exec(command);
        ResultSet user = result.getResultSet();
        
        while ( user.next() ) {
            System.out.println("UserID:" + user.getInt("UserID"));
            System.out.println("FirstName:" + user.getString("FirstName"));
        }        
    }    
}
