/*
 * Encrypts strings to MIME Base64 text and decrypts them back with two JCE ciphers made once from
 * a single key and transformation. Instances of this class are what CryptoSingleton stores by
 * name. As in AesEncrypter, loading the class first tries to switch on FIPS140Mode.
 */
package com.soldator.crypto;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import java.util.Base64;

public class DesEncrypter {
    Cipher ecipher;
    Cipher dcipher;

    public static final String charSet = "UTF8";

    // Load FIPS140Mode if it is available so that FIPS 140 mode is set.
    static {
	try {
            // Failing to find FIPS140Mode is ignored; only ThreadDeath escapes the static
            // initialiser.
            Class.forName("com.soldator.crypto.FIPS140Mode");
        } catch (ThreadDeath td) {
            throw td;
        }
        catch (Throwable t) {
        }
    }

    /**
     * Return an encrypter for provided key.
     * 
     * @param key
     * @param algorithm - cipher transformation to be used for encryption and decryption.
     * 
     * @throws CryptoException if the algorithm or its padding is not available
     * @throws InvalidKeyException 
     */
    public DesEncrypter(SecretKey key, String algorithm) throws CryptoException, InvalidKeyException { 
        // The transformation string, for example "DES/ECB/PKCS5Padding", configures both ciphers.
        // An unsuitable key raises InvalidKeyException unchanged.
        try {
            ecipher = Cipher.getInstance(algorithm);
            dcipher = Cipher.getInstance(algorithm);
            ecipher.init(Cipher.ENCRYPT_MODE, key);
            dcipher.init(Cipher.DECRYPT_MODE, key);

        } catch (NoSuchPaddingException pe) {
            throw new CryptoException("NoSuchPaddingException " + pe.getMessage());
        } catch (NoSuchAlgorithmException ae) {
            throw new CryptoException("NoSuchAlgorithmException " + ae.getMessage());
        }
    }

    public String encrypt(String plainText)
        throws CryptoException, BadPaddingException, IllegalBlockSizeException {
        try {
            // With a padded transformation such as DES/ECB/PKCS5Padding, 5 UTF-8 bytes pad to one
            // 8-byte block, giving 8 bytes of ciphertext and 12 Base64 characters.
            byte[] utf8 = plainText.getBytes(charSet);
            byte[] enc = ecipher.doFinal(utf8);
            return Base64.getMimeEncoder().encodeToString(enc);
        } catch (UnsupportedEncodingException ee) {
            throw new CryptoException("UnsupportedEncodingException " + ee.getMessage());
        }
    }

    public String decrypt(String encryptedText)
        throws CryptoException, BadPaddingException, IllegalBlockSizeException {
        try {
            // Line breaks added by the MIME encoder are skipped here, so encrypt output
            // round-trips even after rewrapping.
            byte[] dec = Base64.getMimeDecoder().decode(encryptedText);
            byte[] utf8 = dcipher.doFinal(dec);
            // Ciphertext made with a different key usually fails padding inside doFinal, and the
            // resulting BadPaddingException reaches the caller unwrapped.
            return new String(utf8, charSet);
        } catch (UnsupportedEncodingException ee) {
            throw new CryptoException("UnsupportedEncodingException " + ee.getMessage());
        } catch (IOException ioe) {
            throw new CryptoException("IOException " + ioe.getMessage());
        } catch (IllegalArgumentException iae) {
            throw new CryptoException("IllegalArgumentException " + iae.getMessage());
        }
    }


}
