package com.soldator.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash passwords for storage
 */
public class PasswordHash {
    private static MessageDigest s_messageDigest;
    private static Base64 base64 = new Base64();

    static {
        try {
            // SHA digest
            s_messageDigest = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Get the hashed version of a password.
     * <p>
     * @param   password    the password to hash
     * @return  a hashed version of the password.
     */
    public static String hashPassword(String password) {
        String returnValue;
        if (password == null)
            returnValue = null;
        else if ("".equals(password.trim()))
            returnValue = "";
        else {
            // The digest is shared between threads, so access it under a lock.
            synchronized (s_messageDigest) {
                returnValue = base64.encode(s_messageDigest.digest(password
                        .getBytes()), false);
            }
        }
        return returnValue;
    }

    /**
     * Base64 of the shared SHA digest of msg (despite the name); null or blank
     * input is returned unchanged.
     */
    public static String md5(String msg) {
        String returnValue;
        if (msg == null || msg.trim().length()== 0)
                returnValue = msg; 
            else {
            	 synchronized (s_messageDigest) {
                     returnValue = base64.encode(s_messageDigest.digest(msg
                             .getBytes()), false);
            	 }
            }
        return returnValue;
    }

    public static void main(String[] args) {
        if (args.length != 1) {
            System.out.println("Usage: PasswordHash password");
            return;
        }
        String hashedPassword = PasswordHash.hashPassword(args[0]);
        System.out.println("Hashed Password: " + hashedPassword);
    }
}
