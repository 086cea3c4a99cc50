package com.soldator.util;

import com.soldator.crypto.AesEncrypter;
import com.soldator.crypto.CryptoException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text with AES under a key made from a string (the first 128 bits of its SHA-256
 * digest); the result is Base64 text. Data encrypted with one key string decrypts only with the
 * same string.
 */
public class Encrypter {
	/** The key string of the no-argument form, for the program's own files. */
	private static final String DEFAULT_KEY = Encrypter.class.getName();

	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

	private final AesEncrypter m_encrypter;

	public Encrypter() throws CryptoException {
		this(DEFAULT_KEY);
	}

	public Encrypter(String key) throws CryptoException {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			m_encrypter = new AesEncrypter(new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"), ALGORITHM);
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e.getMessage());
		}
	}

	public String encrypt(String text) throws CryptoException {
		try {
			return m_encrypter.encrypt(text);
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Can't encrypt: " + e.getMessage());
		}
	}

	/**
	 * @throws CryptoException when the text was not encrypted with this key
	 */
	public String decrypt(String text) throws CryptoException {
		try {
			return m_encrypter.decrypt(text);
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Can't decrypt: " + e.getMessage());
		}
	}
}
