/*
 * Checked exception that puts "CryptoOperationsException: " in front of the given message.
 */
package com.soldator.crypto;

public class CryptoException extends Exception {
    public CryptoException() {}

    public CryptoException(String message) {
        super("CryptoOperationsException: " + message);
    }
}
