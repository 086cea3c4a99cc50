package com.soldator.securid;

import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.util.HashSet;
import java.util.Set;

/**
 * Static helpers around the native software token library, sharing one load flag and one cached
 * support check for the whole JVM.
 */
public class SecurIDUtils {    
    private static LogPrinter sLog = Log.getLog("System/SecurID");   
    private static boolean sSoftwareTokensLibraryLoaded = false;
    private static Boolean sHasSecurIDSupport = null;

    /**
     * load the DLL to allow access to the JNI based software token calls for
     * SecurID
     */
    public synchronized static void loadSoftwareTokensLibrary() {
        // The library is loaded at most once per JVM because the flag is checked and set under the
        // class lock.
        if( !sSoftwareTokensLibraryLoaded ) {

            String dllPath = Config.getConfig().get("securid/SoftwareTokensLibrary", "");
            // An empty configured path means the library is looked up by name on the library path;
            // any other value must be an absolute file path.
            if("".equals(dllPath)) {
                System.loadLibrary("RNSoftwareTokens");
            } else {
                System.load(dllPath);
            }
            // The flag is set only after a successful load, so a failed load throws and the next
            // call tries again.
            sSoftwareTokensLibraryLoaded = true;
        }
    }

    /**
     * Get the max number of tokens configured for this network.
     * 
     * @return max number of tokens
     * @throws SecurIDException if maxTokens less than 0 or maxTokens not set
     */
    public static int getMaxTokens() throws SecurIDException {
        // max S/W tokens is used to set the enumToken call so init it properly
        int maxTokens = Config.getConfig().get(
                "device_access/securid/maxSoftwareTokens", -1);
        // Zero passes this check, so enumToken may be asked for no tokens at all.
        if (maxTokens < 0)
            throw new SecurIDException(
                    "device_access/securid/maxSoftwareTokens either not set or less than 0, value: " + maxTokens);

        return maxTokens;
    }

    /**
     * @return a set of the loaded tokens' serial numbers (as Strings)
     * 
     */
    public static Set getLoadedTokens() throws SecurIDException {

        // Duplicate serial numbers reported by the store collapse into one entry here.
        Set tokens = new HashSet();

        SoftwareTokens softwareTokens = new SoftwareTokens();
        // A value of -1 marks that no session was opened, so the finally block skips the close
        // call.
        long serviceHandle = -1;
        try {
            serviceHandle = softwareTokens.openTokenService();

            // get num software tokens configured
            int maxTokens = SecurIDUtils.getMaxTokens();
            
            TokenBasicInfo[] tokenInfos = softwareTokens.enumToken(serviceHandle, maxTokens);
            for (int i=0; i<tokenInfos.length; i++) {
                TokenBasicInfo token = tokenInfos[i];
                tokens.add(token.getSerialNumber());
            }
        } finally {
            if (serviceHandle != -1) {
                try {
                    // A failure to close is logged at debug level and swallowed, so it never hides
                    // the result or an earlier exception.
                    softwareTokens.closeTokenService(serviceHandle);
                } catch (SecurIDException e) {
                    if (sLog.atDebug())
                        sLog.debug(null, "Error closing SecurID token service.");
                }
            }
        }

        return tokens;
    }

    /**
     * Determine if the token (identified by the serial number) is already
     * loaded into the s/w tokens store
     * 
     * @param serialNumber
     *            the token serial number
     * @return true if the token is already loaded, otherwise false
     * @throws SecurIDException
     */
    public static boolean isTokenLoaded(String serialNumber)
            throws SecurIDException {
        SoftwareTokens softwareTokens = new SoftwareTokens();
        long serviceHandle = -1;
        try {
            serviceHandle = softwareTokens.openTokenService();

            // get num software tokens configured
            int maxTokens = SecurIDUtils.getMaxTokens();
            
            TokenBasicInfo[] tokenInfos = softwareTokens.enumToken(serviceHandle, maxTokens);
            for (int i=0; i<tokenInfos.length; i++) {
                TokenBasicInfo token = tokenInfos[i];
                // The stored serial number is the receiver, so a null serialNumber argument
                // returns false, but a token with a null serial number would throw
                // NullPointerException.
                if (token.getSerialNumber().equals(serialNumber)) {
                    return true;
                }
            }
        } finally {
            if (serviceHandle != -1) {
                try {
                    softwareTokens.closeTokenService(serviceHandle);
                } catch (SecurIDException e) {
                    if (sLog.atDebug())
                        sLog.debug(null, "Error closing SecurID token service.");
                }
            }
        }
        return false;
    }

    /**
     * The first call opens and closes a test session, and the result is cached for the life of the
     * JVM, so a later fix to the configuration or library is not picked up.
     */
    public static synchronized boolean hasSoftwareTokenSupport(){
        // try connecting to the DLL once and cache whether it worked
        if (sHasSecurIDSupport == null) {
            try {

                SoftwareTokens softwareTokens = new SoftwareTokens();
                long serviceHandle = softwareTokens.openTokenService();
                softwareTokens.closeTokenService(serviceHandle);

                if (sLog.atDebug())
                    sLog.debug(SecurIDUtils.class, "SecurID loaded and configured OK");

                sHasSecurIDSupport = Boolean.TRUE;

            } catch (Throwable t) {
                if (sLog.atDebug())
                    sLog.debug(SecurIDUtils.class, "SecurID unable to be loaded "
                            + "or SecurID misconfigured", t);

                sHasSecurIDSupport = Boolean.FALSE;

            }
        }

        return sHasSecurIDSupport;
    }
}
