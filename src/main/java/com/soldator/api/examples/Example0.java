package com.soldator.api.examples;

import com.soldator.api.RenditionAPIException;
import com.soldator.api.Session;

/**
 * Simple example showing how to verify that you have properly connected
 * to a server and closed your session.  If you do not correctly connect
 * an exception is thrown.
 */

class Example0 {
    /**
     * Example0 only checks connectivity: open() throws RenditionAPIException on any failure, so
     * reaching the next line proves login worked.
     */
    private static String username = "admin";
    private static String password = "@FILL_PASSWORD_HERE@";
    private static String hostname = "localhost";

    public static void main(String[] args) {
        System.out.println("Starting Example0");
        Session session = new Session();
        try {
            session.open(username, password, hostname);
            // close() is skipped when open() throws, since a session that failed to open has
            // nothing to log out.
            System.out.println("Session connectivity verified");
            session.close();
        } catch(RenditionAPIException e) {
            System.err.println(e);
        }
    }
}
