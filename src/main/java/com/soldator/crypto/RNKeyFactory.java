/*
 * Caches one RSA key pair per string ID: getPublicKey creates the pair or reuses it and stamps its
 * last-use time. getPrivateKey first removes every pair idle longer than TIME_OUT, then returns
 * the matching private key. Both maps are read and changed only while holding the keyPairs lock.
 */
package com.soldator.crypto;

import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class RNKeyFactory {
	private static Hashtable keyPairs = new Hashtable();
	/**
	 * Despite the name, this holds the time of the last getPublicKey call for each ID, not only
	 * its creation time.
	 */
	private static Hashtable keyCreationTime = new Hashtable();
	static final int TIME_OUT = 60000; // in ms
	private static final LogPrinter logger = Log.getLog("System/Security");

	public static PublicKey getPublicKey(String id) {
		Crypter.getInstance();
		try {
			synchronized (keyPairs) {
				KeyPair pair = (KeyPair) keyPairs.get(id);
				if (pair != null) {
					Date d = new Date();
					// Refreshing the stamp on each hit means a pair that keeps being requested
					// never expires.
					keyCreationTime.put(id, d);
					if (logger.atDebug()) logger.debug(RNKeyFactory.class, "Found a cached keypair for ID: " + id);
					return pair.getPublic();
				}
	
				// No key size is set, so the provider's default size applies; lookup failures are
				// wrapped in the unchecked exception below.
				pair = KeyPairGenerator.getInstance("RSA", "BC").generateKeyPair();
				keyPairs.put(id, pair);
				Date d = new Date();
				keyCreationTime.put(id, d);
	
	
				if (logger.atDebug()) logger.debug(RNKeyFactory.class, "Generated a new keypair for ID: " + id);
	
				return pair.getPublic();
			}
		} catch (Exception ne) {
			throw new RenditionUncheckedException(ne);
		}
	}

	public static PrivateKey getPrivateKey(String id) {
		PrivateKey ret = null;
		try {
			synchronized (keyPairs) {
				Iterator it = keyPairs.keySet().iterator();
				Object o;
				long now = new Date().getTime();
				while (it.hasNext()) {
					o = it.next();
					KeyPair pair = (KeyPair) keyPairs.get(o);
					Date d = (Date) keyCreationTime.get(o);
					// if the keypair hasn't been used for a minute, take it out
					if (d == null || now - d.getTime() > TIME_OUT) {
						if (logger.atDebug()) logger.debug(RNKeyFactory.class,"KeyPair for ID: " + id + " is not used for 1 minute, let's remove it ");
						// Removing through the keySet iterator also removes the entry from
						// keyPairs.
						it.remove();
						keyCreationTime.remove(o);
					} else if (id.equals(o)) {
						ret = pair.getPrivate();
						if (ret == null && logger.atDebug()) logger.debug(RNKeyFactory.class,"Foudn a null keypair for ID: " + id + " .This can cause a problem");
					}
				}
			}
		} catch (Exception ne) {
			throw new RenditionUncheckedException(ne);
		}
		// Null if the ID was never issued or expired; this call does not refresh the stamp.
		return ret;
	}
}
