/*
 * Exercises the symmetric encrypters (AES, DESede and util.Encrypter with a given or default key),
 * the key generator's sizes and its key-to-bytes round trip, the per-id key pairs used through
 * Crypter, and FIPS mode's effect on the JCE providers and on an SSH connector's cipher and MAC
 * lists. Every test but the last builds its own objects. The FIPS test writes three crypto/fips
 * settings to Config.getConfig() and installs a provider, and it restores neither, so these stay
 * in effect for the rest of the JVM.
 */
package com.soldator.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.maverick.ssh.SshConnector;
import com.maverick.ssh2.Ssh2Context;
import com.soldator.util.Encrypter;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.config.Config;

import java.security.PublicKey;
import java.security.Security;

import javax.crypto.SecretKey;

import org.junit.Test;

/**
 * The ciphers of the crypto package and util.Encrypter, the per-id RSA pairs and FIPS mode.
 */
public class CryptoTest {
	/**
	 * The quotes, the en dash and the umlaut make a round trip show that characters outside ASCII
	 * come back intact.
	 */
	private static final String TEXT = "tcuser=\"admin\" pin=\"1234\" – ü";

	@Test
	public void encryptersRoundTripText() throws Exception {
		CryptoKeyGenerator generator = new CryptoKeyGenerator();
		// ECB with PKCS5 padding fills the text up to whole 16-byte AES blocks, so text of any
		// length encrypts.
		AesEncrypter aes = new AesEncrypter(generator.generateKey("AES"), "AES/ECB/PKCS5Padding");
		String encrypted = aes.encrypt(TEXT);
		// This check shows that encrypt changed the text and did not pass it through.
		assertNotEquals(TEXT, encrypted);
		assertEquals(TEXT, aes.decrypt(encrypted));

		// The bare name "DESede" leaves the mode and padding to the provider's defaults.
		DesEncrypter des = new DesEncrypter(generator.generateKey("DESede"), "DESede");
		assertEquals(TEXT, des.decrypt(des.encrypt(TEXT)));

		// Two separate instances built on the same key text read each other's output, so the key
		// depends only on that text; the no-argument constructor at the next line likewise gives
		// every instance the same key.
		assertEquals(TEXT, new Encrypter("key one").decrypt(new Encrypter("key one").encrypt(TEXT)));
		assertEquals(TEXT, new Encrypter().decrypt(new Encrypter().encrypt(TEXT)));
	}

	@Test
	public void encrypterRefusesTextOfAnotherKey() throws Exception {
		String encrypted = new Encrypter("key one").encrypt(TEXT);
		// fail() throws an AssertionError, which the catch below does not take, so the test fails
		// if decrypt returns instead of throwing CryptoException.
		try {
			new Encrypter("key two").decrypt(encrypted);
			fail("decrypted under another key");
		} catch (CryptoException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Can't decrypt"));
		}
	}

	@Test
	public void keyGeneratorMakesKeysOfTheAlgorithmsLength() throws Exception {
		CryptoKeyGenerator generator = new CryptoKeyGenerator();
		assertTrue(generator.test());
		// Sizes are in bits: 192 for DESede is three 64-bit DES keys, and an unknown algorithm
		// gives 0 rather than an exception.
		assertEquals(128, generator.getKeySize("AES"));
		assertEquals(192, generator.getKeySize("DESede"));
		assertEquals(0, generator.getKeySize("NoSuchCipher"));

		SecretKey key = generator.generateKey("AES");
		// The copy rebuilt from the bytes decrypts the original's output, so secretKeyToBytes
		// carries the whole key.
		SecretKey copy = generator.bytesToSecretKey(generator.secretKeyToBytes(key), "AES");
		String encrypted = new AesEncrypter(key, "AES").encrypt(TEXT);
		assertEquals(TEXT, new AesEncrypter(copy, "AES").decrypt(encrypted));
	}

	@Test
	public void keyFactorySealsForAnIdAndOpensWithItsPair() {
		PublicKey key = RNKeyFactory.getPublicKey("session-1");
		// The same id gives back the very same instance, so the pair is kept once made; another id
		// gets a different key.
		assertSame(key, RNKeyFactory.getPublicKey("session-1"));
		assertNotEquals(key, RNKeyFactory.getPublicKey("session-2"));

		Object sealed = Crypter.getInstance().asymmetric_encrypt(TEXT, key);
		assertEquals(TEXT, Crypter.getInstance().asymmetric_decrypt(sealed, RNKeyFactory.getPrivateKey("session-1")));
		// An id that was never asked for has no private key: the lookup returns null and does not
		// make a pair.
		assertNull(RNKeyFactory.getPrivateKey("no-such-session"));
		try {
			// session-2 has a pair because of the lookup at 224, so this is a real key of the
			// wrong id, and decrypting with it must throw RenditionUncheckedException.
			Crypter.getInstance().asymmetric_decrypt(sealed, RNKeyFactory.getPrivateKey("session-2"));
			fail("opened with another id's key");
		} catch (RenditionUncheckedException e) {
			// expected
		}
	}

	@Test
	public void fipsModeIsOffUnlessEnabled() throws Exception {
		// Building an Encrypter first shows that ordinary use neither turns FIPS mode on nor
		// installs the JsafeJCE provider.
		new Encrypter();
		assertFalse(FIPS140Mode.enabled());
		assertNull(Security.getProvider("JsafeJCE"));
		SshConnector connector = new SshConnector();
		FIPS140Mode.setupClientConnection(connector);
		Ssh2Context context = (Ssh2Context) connector.getContext(2);
		assertEquals("aes128-ctr,aes256-ctr,aes128-cbc,3des-cbc", context.supportedCiphersSC().list(""));

		Config.getConfig().set("crypto/fips/enabled", "true");
		Config.getConfig().set("crypto/fips/cipher_list", "aes256-ctr");
		Config.getConfig().set("crypto/fips/mac_list", "hmac-sha2-256");
		// With the setting on, the provider goes in at index 0 of the JVM's list, ahead of every
		// other provider.
		FIPS140Mode.setupJCEProvider();
		assertEquals("JsafeJCE", Security.getProviders()[0].getName());
		FIPS140Mode.setupClientConnection(connector);
		// The context fetched before the change now lists only the configured cipher and MAC, so
		// setupClientConnection rewrites the connector's existing context in place.
		assertEquals("aes256-ctr", context.supportedCiphersCS().list(""));
		assertEquals("hmac-sha2-256", context.supportedMacsSC().list(""));
	}
}
