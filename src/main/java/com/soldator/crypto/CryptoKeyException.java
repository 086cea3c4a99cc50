/*
 * Checked exception that puts "CryptoKeyException: " in front of the given message.
 */
package com.soldator.crypto;

public class CryptoKeyException extends Exception {
    public CryptoKeyException() {}

    public CryptoKeyException(String message) {
        super("CryptoKeyException: " + message);
    }
}
