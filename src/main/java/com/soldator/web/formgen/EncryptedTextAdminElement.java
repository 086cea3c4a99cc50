package com.soldator.web.formgen;

import com.soldator.crypto.CryptoException;
import com.soldator.util.Encrypter;
import com.soldator.util.log.Log;

/**
 * An admin setting whose text is stored encrypted in the configuration (a shared secret, for
 * instance). The stored form is the text of <code>util.Encrypter</code> under its own key.
 */
public class EncryptedTextAdminElement {

	/**
	 * Returns the plain text of a stored setting value. An empty value stays empty; a value that
	 * isn't the encrypted form is taken as written (a secret set by hand in a key file).
	 */
	public static String decryptConfigValue(String value) {
		if (value == null || value.length() == 0) {
			return value;
		}
		try {
			return new Encrypter().decrypt(value);
		} catch (CryptoException e) {
			Log.getLog("System/Config").debug(EncryptedTextAdminElement.class, "Setting value is not encrypted; taken as written");
			return value;
		}
	}
}
