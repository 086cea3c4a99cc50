/*
 * Registers the JsafeJCE provider at the highest priority and limits the SSH ciphers and MACs to
 * configured lists, but only while the config flag crypto/fips/enabled is true. The static
 * initializer calls setupJCEProvider when the class first loads, so any use of the class installs
 * the provider. setupSSHD and setupClientConnection each apply the same two config lists to all
 * four cipher and MAC factories through setSupportedList. enabled() rereads the config on every
 * call rather than caching it.
 */
package com.soldator.crypto;

import com.maverick.ssh.SshConnector;
import com.maverick.ssh.SshException;
import com.maverick.ssh.components.ComponentFactory;
import com.maverick.ssh2.Ssh2Context;
import com.maverick.sshd.SshContext;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.rsa.jsafe.crypto.CryptoJ;
import com.rsa.jsafe.provider.JsafeJCE;

import java.security.Provider;
import java.security.Security;
import java.util.List;
import java.util.StringTokenizer;

public class FIPS140Mode {
	static {
		// Runs once when the class loads, so the provider setup happens before any other static
		// method of this class runs.
		setupJCEProvider();
	}
	
	private FIPS140Mode() {
	}
	
	/**
	 * Synchronized so that concurrent callers cannot both pass the existing-provider check and
	 * insert twice; once the provider is registered, later calls return after the check.
	 */
	public static synchronized void setupJCEProvider() {
		if(!enabled()) return;

		Log.getLog("System/Crypto").error(FIPS140Mode.class, "Loading FIPS JCE Provider");

		// Both properties are set before the duplicate check, so every enabled call sets them,
		// even when the provider was already present.
		System.setProperty("com.maverick.sshd.components.ServerComponentManager.tryStandaloneCryptographyBeforeJCE", "false");
		System.setProperty("com.maverick.ssh.components.ComponentManager.tryStandaloneCryptographyBeforeJCE", "false");

		try {
			Provider existing = Security.getProvider(getProviderName());
			if (existing != null)
				return;

			Provider jsafeProvider = new JsafeJCE();
			// Position 1 is the most preferred slot, and providers already there shift down one
			// place; the returned location is what gets logged.
			int location = Security.insertProviderAt(jsafeProvider, 1);
			
			Log.getLog("System/Crypto").debug(FIPS140Mode.class, "Loaded " + getProviderName() + 
					                              " JCE provider" +
					                              " at location " + location);

			// The compliance check runs after insertion, so the provider is already registered
			// when this exception is raised.
			if (!CryptoJ.isFIPS140Compliant()) {
				throw new RuntimeException("Non-FIPS140 Crypto-J toolkit in classpath.");
			}
			CryptoJ.setMode(0);
			if(Log.getLog("System/Crypto").atTrace())
				printRegisteredProviders();
		} catch(ThreadDeath td) {
			throw(td);
		} catch(Throwable t) {
			Log.getLog("System/Crypto").error(FIPS140Mode.class, "FATAL ERROR in setting up FIPS provider.", t);
		}
	}
	
	public static void setupSSHD(SshContext context) {
		if(!enabled()) return;

		// One configured list filters both directions; if the list is empty, contains never
		// matches and every cipher is removed.
		List ciphers = Config.getConfig().getList("crypto/fips/cipher_list");

		ComponentFactory ciphersSC = context.supportedCiphersSC();
		ComponentFactory ciphersCS = context.supportedCiphersCS();
		setSupportedList(ciphersSC, ciphers);
		setSupportedList(ciphersCS, ciphers);

		List macs = Config.getConfig().getList("crypto/fips/mac_list");

		ComponentFactory macsSC = context.supportedMacsSC();
		ComponentFactory macsCS = context.supportedMacsCS();
		setSupportedList(macsSC, macs);
		setSupportedList(macsCS, macs);
		
		if(Log.getLog("System/Crypto").atTrace()) {
			Log.getLog("System/Crypto").debug(FIPS140Mode.class, "Setting up SSHD to use FIPS algorithms");
			Log.getLog("System/Crypto").debug(FIPS140Mode.class, "FIPS sshd server-->client ciphers list: " + ciphersSC.list(""));
			Log.getLog("System/Crypto").debug(FIPS140Mode.class, "FIPS sshd client-->server ciphers list: " + ciphersCS.list(""));
			Log.getLog("System/Crypto").debug(FIPS140Mode.class, "FIPS sshd server-->client macs list: " + macsSC.list(""));
			Log.getLog("System/Crypto").debug(FIPS140Mode.class, "FIPS sshd client-->server macs list: " + macsCS.list(""));
		}
	}	
	
	public static void setupClientConnection(SshConnector connector) throws SshException {
		// Client connections have an extra opt-out flag that server setup does not check.
		if(!enabled() || disabledForDeviceAccess()) return;

		// Asks the connector for its SSH2 context; the cast goes through Object before narrowing
		// to Ssh2Context.
		Ssh2Context context = ( Ssh2Context )( Object )connector.getContext(2);
		if (context == null) return;//it's possible we're only dealing with ssh1

		List ciphers = Config.getConfig().getList("crypto/fips/cipher_list");

		ComponentFactory ciphersSC = context.supportedCiphersSC();
		ComponentFactory ciphersCS = context.supportedCiphersCS();
		setSupportedList(ciphersSC, ciphers);
		setSupportedList(ciphersCS, ciphers);

		List macs = Config.getConfig().getList("crypto/fips/mac_list");

		ComponentFactory macsSC = context.supportedMacsSC();
		ComponentFactory macsCS = context.supportedMacsCS();
		setSupportedList(macsSC, macs);
		setSupportedList(macsCS, macs);
		
		if(Log.getLog("System/Crypto").atTrace()) {
			Log.getLog("System/Crypto").trace(FIPS140Mode.class, "Setting client connection to use FIPS");
			Log.getLog("System/Crypto").trace(FIPS140Mode.class, "FIPS client server-->client ciphers list: " + ciphersSC.list(""));
			Log.getLog("System/Crypto").trace(FIPS140Mode.class, "FIPS client client-->server ciphers list: " + ciphersCS.list(""));
			Log.getLog("System/Crypto").trace(FIPS140Mode.class, "FIPS client server-->client macs list: " + macsSC.list(""));
			Log.getLog("System/Crypto").trace(FIPS140Mode.class, "FIPS client client-->server macs list: " + macsCS.list(""));
		}
	}
	
	public static boolean enabled() {
		return Config.getConfig().get("crypto/fips/enabled", false);
	}

	public static boolean disabledForDeviceAccess() {
		return Config.getConfig().get("crypto/fips/disabled_for_device_access", false);
	}

	/**
	 * Returns an empty string whenever the flag is off, so callers get no provider class then.
	 */
	public static String getProviderClass() {
		if(enabled()) {
			return "com.rsa.jsafe.provider.JsafeJCE";
		}
		
		return "";
	}

	public static String getProviderName() {
		if(enabled()) {
			return "JsafeJCE";			
		}
		
		return "";
	}

	private static void setSupportedList(ComponentFactory factory, List allowed) {
		// The names come from a snapshot string, so removing from the factory while looping does
		// not disturb the tokenizer.
		String list = factory.list("");
		StringTokenizer st = new StringTokenizer(list, ",");
		while(st.hasMoreTokens()) {
			String tok = st.nextToken();
			// Matching uses exact, case-sensitive equals. For example, factory
			// "aes128-ctr,blowfish-cbc" with allowed [aes128-ctr] removes only blowfish-cbc;
			// allowed names the factory lacks are never added.
			if(!allowed.contains(tok)) {
				factory.remove(tok);
			}
		}
	}
	
	private static void printRegisteredProviders() {
		// Index 0 is the most preferred provider, so after setup the JsafeJCE provider should be
		// logged first.
		Provider[] providers = Security.getProviders();
		
		for (int iloop = 0; iloop < providers.length; iloop++)
		{
			Log.getLog("System/Crypto").trace(FIPS140Mode.class,"JCE Provider[" + iloop + "]: " + 
					                               providers[iloop].getName() + " " + providers[iloop].getVersion());
			Log.getLog("System/Crypto").trace(FIPS140Mode.class, "Provider info: " + providers[iloop].getInfo());
		}
	}

}
