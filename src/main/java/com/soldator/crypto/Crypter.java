package com.soldator.crypto;

import com.soldator.util.RenditionUncheckedException;

import java.io.Serializable;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;

/** This class provides a common interface for encryption and decryption
 * using asymmetric keys.
 */
public class Crypter  {

    private SecureRandom rand = new SecureRandom();
    private Cipher symmetricCipher;
    private Cipher asymmetricCipher;
    private static Crypter instance;

    /**
     * The shared instance is created lazily on first call.
     */
    public static Crypter getInstance() {
	if (instance == null) {
	    instance = new Crypter();
	}
	return instance;
    }


    private Crypter() { 
	// Registers the BouncyCastle provider so that "RSA" can be requested from "BC". Failing to get
	// the cipher becomes an unchecked exception.
	java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());

	try {
	    asymmetricCipher = Cipher.getInstance("RSA", "BC");
        } catch (Exception e) {
	    throw new RenditionUncheckedException(e);
        }
    }


    /** Encrypt provided object (which is <b>not</b> updated in place)
     * using asymmetric encryption using the provided PublicKey. The reference
     * to the encrypted object is supplied by the return reference.
     */
    public synchronized Object asymmetric_encrypt(Serializable object, PublicKey key) {
	// The cipher is shared, so the method is synchronized to keep init and sealing together. Any
	// failure, such as data too large for one RSA block, is rethrown unchecked.
	try {
	    asymmetricCipher.init(Cipher.ENCRYPT_MODE, key, rand);
	    return new javax.crypto.SealedObject(object, asymmetricCipher);
	} catch (Exception e) {
	    throw new RenditionUncheckedException(e);
	}
    }

    /** Decrypt provided object (which is <b>not</b> changed)
     * using asymmetric decryption using the provided PrivateKey. The reference
     * to the decrypted object is supplied as a return reference.
     */
    public synchronized Object asymmetric_decrypt(Object object, PrivateKey key) {
	// Expects a SealedObject as made by asymmetric_encrypt. Any other type fails with a
	// ClassCastException, wrapped unchecked.
	try {
	    asymmetricCipher.init(Cipher.DECRYPT_MODE, key, rand);
	    return ((javax.crypto.SealedObject)object).getObject(asymmetricCipher);
	} catch (Exception e) {
	    throw new RenditionUncheckedException(e);
	}
    }



    // Fills every request with the same repeating seed bytes.
    class FixedSecureRandom extends java.security.SecureRandom {

	/**
	 * Returned cyclically by nextBytes.
	 */
	byte seed[] = {
	    (byte)0xaa, (byte)0xfd, 0x12, (byte)0xf6,
	    0x59, (byte)0xca, (byte)0xe6, 0x34,
	    (byte)0x89, (byte)0xb4, 0x79, (byte)0xe5,
	    0x07, 0x6d, (byte)0xde, (byte)0xc2,
	    (byte)0xf0, 0x6c, (byte)0xb5, (byte)0x8f,
	};
    
	@Override
	public void nextBytes(byte bytes[]) {
	    int offset;
	    // Copies whole seed blocks while more than one block's worth remains, then makes one
	    // partial copy. For 45 bytes with a 20-byte seed: full copies at 0 and 20, then 5 bytes at
	    // 40.
	    for (offset = 0; offset + seed.length < bytes.length; offset += seed.length) {
		System.arraycopy(seed, 0, bytes, offset, seed.length);
	    }
	    System.arraycopy(seed, 0, bytes, offset, bytes.length - offset);
	}
    }
}
