/*
 * Generates JCE secret keys by algorithm name and converts keys to and from their encoded bytes.
 * Depending on the method, a missing algorithm becomes a CryptoException, a logged false, or a key
 * size of 0.
 */
package com.soldator.crypto;

import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoKeyGenerator {
    
    private final LogPrinter logger = Log.getLog("System/Security");
    
    /**
     * Generates a random DES key, rebuilds it as a SecretKeySpec from its encoded bytes, and
     * returns whether the two keys compare equal. It returns false directly when DES is
     * unavailable.
     */
    public boolean test() {
        
        try {
            
            // generate DES key
            KeyGenerator keyGen = KeyGenerator.getInstance("DES");
            SecretKey key = keyGen.generateKey(); 
            byte[] keyBytes = key.getEncoded();
            int numBytes = keyBytes.length;
            
            SecretKey key2 = new SecretKeySpec(keyBytes, "DES"); 
            boolean comp = key.equals(key2);
            return comp;
        }
        catch (NoSuchAlgorithmException e) {
            if (logger.atDebug()) {
                logger.debug(this, "test generation key failed" + e.getMessage());
            }
            return false;
        }
    }
    
    /**
     * Returns a SecretKey for the specified algorithm
     */
    public SecretKey generateKey(String algorithm) throws CryptoException {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
            SecretKey key = keyGen.generateKey(); 
            return key;
        }
        catch (NoSuchAlgorithmException e) {
            throw new CryptoException("NoSuchAlgorithmException " + e.getMessage()); 
        }
    }
    
    /**
     * Returns the key size in bits, or 0 if the algorithm is not available
     */
    public int getKeySize(String algorithm) {
        int keySize = 0;
        try {
            // The size comes from a throwaway key. For example, a DES key encodes to 8 bytes,
            // giving 8 * 8 = 64 bits.
            int numBytes = generateKey(algorithm).getEncoded().length;
            keySize = 8 * numBytes;
        }
        catch (CryptoException e){
            // An unknown algorithm prints the stack trace and leaves keySize at 0, so callers get
            // 0 instead of an exception.
            e.printStackTrace();
        }
        return keySize;
    }
    
    /**
     * Returns the encoded bytes of a SecretKey
     * @param key
     */
    public byte[] secretKeyToBytes(SecretKey key) {
        byte[] keyBytes = key.getEncoded();
        int numBytes = keyBytes.length;
        return keyBytes;
    }
    
    /**
     * Returns array of bytes as a SecretKey
     * @param keyBytes
     * @param algorithm
     */
    public SecretKey bytesToSecretKey(byte[] keyBytes, String algorithm) {
        // SecretKeySpec takes the bytes as given, without checking their length against the
        // algorithm. A null or empty array throws IllegalArgumentException.
        SecretKey key = new SecretKeySpec(keyBytes, algorithm);
        return key;
    }
}
