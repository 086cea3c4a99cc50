package com.rsa.jsafe.provider;

import java.security.Provider;

/**
 * Stand-in for the JCE provider of RSA Crypto-J (commercial, not served). It registers under the
 * provider's name and offers no algorithms of its own, so every lookup falls through to the
 * providers after it.
 */
public final class JsafeJCE extends Provider {
	public JsafeJCE() {
		super("JsafeJCE", "1.0", "Stand-in for the RSA Crypto-J JCE provider (no algorithms)");
	}
}
