package com.soldator.util;

/**
 * Hash a password for one use (a token): the same password hashes differently for different
 * tokens, so a hash kept for one use (e.g. the Java API's "api" sessions) is no stored user
 * password.
 */
public class TokenPasswordHash {

    /**
     * Get the hashed version of a password for the token.
     * <p>
     * @param   password    the password to hash
     * @param   token       the use the hash is for, e.g. "api"
     * @return  the hash (as PasswordHash makes them) of the token and the password; null for a
     *          null password
     */
    public static String hashPassword(String password, String token) {
        if (password == null) {
            return null;
        }
        return PasswordHash.hashPassword(token + ":" + password);
    }
}
