package com.soldator.securid;

/**
 * An error of the SecurID software token library or of the token data.
 */
public class SecurIDException extends Exception {
    public SecurIDException(String message) {
        super(message);
    }
}
