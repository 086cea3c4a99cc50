/*
 * Holds the number of allowed logins and a version, and keeps an encrypted text form of them in a
 * license file under the install directory. toString produces that encrypted text, persist writes
 * it, and loadPersistedData reads and parses it back. resolveLicense pulls the text from the
 * master def core, retrying several times, and falls back to the file when no answer arrives.
 * getLocalPermitInfo instead fills the fields from the local PermitManager.
 */
package com.soldator.service.permits;

import com.soldator.appserver.Admin;
import com.soldator.appserver.AdminHome;
import com.soldator.appserver.persistence.CoreVO;
import com.soldator.crypto.CryptoException;
import com.soldator.distributed.CoreManager;
import com.soldator.util.Encrypter;
import com.soldator.util.FileUtils;
import com.soldator.util.RenditionCheckedException;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;

public class PermitInfo implements Serializable {
	
	/** define the value when no permit info exists
	 */
	public static final String NO_VERSION = "0.0";
	/**
	 * The plaintext form is this prefix followed by the count, for example "allowed:25". Parsers
	 * strip exactly this many characters without checking that the prefix is really there.
	 */
	public static final String ALL = "allowed:";
	public static final String NO_LICENSE_DATA = "No license data from master def core";
	public static final String LICENSE_FILE = "ncm_ds.lic";
	
	/**
	 * These defaults mean no license: toString treats 0 allowed together with NO_VERSION as no
	 * data.
	 */
	private int mAllowed = 0;
	private String mVersion = NO_VERSION;
	private static LogPrinter s_Log = Log.getLog("System/Licensing");
	
	public int getAllowed() {
		return mAllowed;
	}
	
	public void setAllowed(int allowed) {
		this.mAllowed = allowed;
	}
	
	public String getVersion() {
		return mVersion;
	}
	
	public void setVersion(String version) {
		this.mVersion = version;
	}
	
	public String toString() {
		StringBuilder buffer = new StringBuilder(64); 
		// The version is never encoded. With 25 allowed, the text "allowed:25" is encrypted; with
		// 0 and "0.0", the NO_LICENSE_DATA text is encrypted instead.
		if (mAllowed == 0 && mVersion.equals(NO_VERSION)) {
			buffer.append(NO_LICENSE_DATA);
		} else {
			buffer.append(ALL).append(mAllowed);
		}
		try {
    		Encrypter encrypter = new Encrypter();
    		return encrypter.encrypt(buffer.toString());
		} catch (Exception e) {
			if (s_Log.atError()) {
				s_Log.error(this, "Error compiling license info.", e);
			}
		}
		// If encryption fails, callers get an empty string rather than an exception.
		return "";
	}
	
	public void persist(String encrypted)
				throws IOException, RenditionCheckedException {
		// persist the data
		String installDir = Config.getConfig().getRequiredString("install/dir");
		// This is the same path that loadPersistedData reads.
		installDir = installDir + File.separatorChar + LICENSE_FILE;
		File f = new File(installDir);
		// Only a directory at that path is refused; a missing file is not an error here.
		if (f.exists() && f.isDirectory()) {
			throw new RenditionCheckedException("Unable to persist license data.");
		}
		FileUtils.writeFile(f.getAbsolutePath(), encrypted);
	}
	
	public void loadPersistedData() throws IOException, RenditionCheckedException,
			CryptoException {
		// get previous data from disk
		String installDir = Config.getConfig().getRequiredString("install/dir");
		installDir = installDir + File.separatorChar + LICENSE_FILE;
		File f = new File(installDir);
		// Unlike persist, loading requires the file to already exist.
		if (f.exists()==false || f.isDirectory()) {
			throw new RenditionCheckedException("Unable to load persisted license data.");
		}
		String encrypted = FileUtils.readFile(f.getAbsolutePath());
		// decrypt
		Encrypter encrypter = new Encrypter();
		String decrypted = encrypter.decrypt(encrypted);
		// update
		if (decrypted.indexOf(NO_LICENSE_DATA) > -1) {
			mAllowed = 0;
		} else {
			String allowed = decrypted.substring(ALL.length());
			mAllowed = Integer.parseInt(allowed);
		}
	}
	
	/**
	 * Returns true if the master answered or the file loaded, and false only when both fail. It
	 * throws an unchecked exception if no core is marked master def.
	 */
	public boolean resolveLicense() {
		boolean gotLicenseFromMaster = false;
		// The defaults are 5 attempts and 3 seconds of delay.
		int retryCount = Config.getConfig().get("distributed/update_retry_count", 5);
		int delay = Config.getConfig().get("distributed/update_delay", 3);
		CoreVO masterCore = null;
		InitialContext context = null;

		CoreManager cm = CoreManager.getInstance();
		List cores = cm.getAllCores();
		Iterator it = cores.iterator();
		while (it.hasNext()) {
			CoreVO core = (CoreVO) it.next();
			// The first core with a nonzero master def flag is used.
			if (core.getIsMasterDef()!=0) {
				masterCore = core;
				break;
			}
		}
		if (masterCore==null) {
			throw new RenditionUncheckedException("Unable to get master def core");
		}
		
		// pull the info from the master def core
		for (int i=0;i<retryCount;i++) {
			try {
				// The context is reused across attempts and set back to null after any exception,
				// so the next attempt builds it again.
				if (context==null) {
					// A null hostname leaves the loop at once, which skips retries and goes
					// straight to the persisted file.
					if (masterCore.getCoreHostname() == null) {
						// if no hostname we should failover to the local license info lookup.
						// Note, this happens on IP changes.
						if(s_Log.atTrace()) {
							s_Log.trace(this, "failing over to local license info lookup because CoreHostname is null");
						}
						break;
					}				
					// keep trying
					String url = masterCore.getCoreHostname()+":"+masterCore.getCoreRMIPort();
					if (s_Log.atDebug()) {
						s_Log.debug(this, "Using URL: "+url);
					}
					Hashtable ht = new Hashtable();
					ht.put(Context.PROVIDER_URL, url);
					ht.put(Context.URL_PKG_PREFIXES,
				      "org.jboss.naming:org.jnp.interfaces");
					ht.put(Context.INITIAL_CONTEXT_FACTORY,
				      "org.jnp.interfaces.NamingContextFactory");
					context = new InitialContext(ht);
				}
				
				AdminHome adminHome = (AdminHome) context.lookup("Admin");
				Admin admin = adminHome.create();
				String encrypted = admin.pullLicense();
	    		Encrypter encrypter = new Encrypter();
	    		String decrypted = encrypter.decrypt(encrypted);
	    		if (s_Log.atTrace()) {
	    			s_Log.trace(this, "license info from master def: "+decrypted);
	    		}
				// An empty or no-license reply still counts as an answer. The count is zeroed and
				// the reply is persisted, so the file also records no license and the file
				// fallback is skipped.
				if (decrypted.length()==0 || decrypted.indexOf(PermitInfo.NO_LICENSE_DATA) > -1) {
					// for now, return immediately
					if (s_Log.atTrace()) {
						s_Log.trace(this, "Message from master def core:"+decrypted+":, retrying...");
					}
					// make sure that we do not let software continue to work
					mAllowed = 0;
					persist(encrypted);
					gotLicenseFromMaster = true;
					break;
				}
				// A reply no longer than the prefix is logged and retried at once, because the
				// sleep only happens after an exception.
				if (decrypted.length() > PermitInfo.ALL.length()) {
					String allowed = decrypted.substring(PermitInfo.ALL.length());
					mAllowed = Integer.parseInt(allowed);
					persist(encrypted);
					gotLicenseFromMaster = true;
					break;
				} else {
					if (s_Log.atTrace()) {
						s_Log.trace(this, "Invalid license data recieved from master def: "+decrypted + ", retrying...");
					}
				}
			} catch (Exception e) {
				// A parse or persist failure also lands here. A count parsed just before a persist
				// failure stays in mAllowed while the loop retries.
				context = null;
				if (s_Log.atError()) {
					s_Log.error(PermitInfo.class,
							"Failed to pull license info from master core, retrying...", e);
				}
				try {
					// The delay is in seconds: the default 3 becomes 3000 ms. An interrupt is
					// logged and the loop carries on.
					Thread.sleep(delay*1000);
				} catch (InterruptedException ie) {
					if (s_Log.atError()) {
						s_Log.error(PermitInfo.class,
								"Interrupted while retrying, continue...", ie);
					}
				}
			}
		}
		if (gotLicenseFromMaster==false) {
			try {
				loadPersistedData();
			} catch (Exception e) {
				if (s_Log.atError()) {
					s_Log.error(PermitInfo.class, "Unable to get any license data",
							e);
				}
				return false;
			}
		}
		return true;
	}

	public static PermitInfo getLocalPermitInfo() {
		PermitManager permitManager = PermitManager.getInstance();
		PermitInfo pi = new PermitInfo();
		
		try {
			pi.setAllowed(permitManager.getLoginsAllowed());
			pi.setVersion(permitManager.getVersion());
		} catch (PermitException e) {
			if (s_Log.atError()) {
				s_Log.error(PermitInfo.class, "Unable to look up license data",
						e);
			}
			// Both fields are reset even if only the version lookup failed, so toString then
			// reports no license data.
			pi.setAllowed(0);
			pi.setVersion(PermitInfo.NO_VERSION);
		}
		return pi;
	}
}
