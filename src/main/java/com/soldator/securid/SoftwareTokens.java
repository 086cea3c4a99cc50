package com.soldator.securid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class for the JNI methods.
 */
public class SoftwareTokens {
    /** Public constructor. */
    public SoftwareTokens() {
        // Every instance makes sure the native library is loaded before any native method can be
        // called.
        SecurIDUtils.loadSoftwareTokensLibrary();
    }

    /**
     * Perform a RSATknOpenSession ( to initiate communication with DLL ).
     *
     * @return the handle to the session for future use
     * @throws SecurIDException
     */
    public native long openTokenService() throws SecurIDException;

    /**
     * Perform a RSAEnumToken, returning the found entries.
     *
     * @param serviceHandle
     *                  the RSATknOpenSession handle
     * @param maxTokens
     *                  the maximum number of tokens expected
     * @return an array of TokenBasicInfo objects
     * @throws SecurIDException
     */
    public native TokenBasicInfo[] enumToken( long serviceHandle,
                                              int maxTokens )
            throws SecurIDException;

    /**
     * Perform a RSATknSelectToken ( to open the token store based on the
     * serial number returned from a prior call to enumToken(...) ).
     *
     * @param serviceHandle
     *                  the RSATknOpenSession handle
     * @param serialNumber
     *                  the serial number of the token identified in the store
     * @param pin
     *                  the PIN used to reserve a securid token should be pass in; 
     *                  or, the password set by user to open a securid token stored locally
     *                  
     * @throws SecurIDException
     */
    public native void selectToken( long serviceHandle, String serialNumber, String pin )
            throws SecurIDException;

    /**
     * Returns the serial numbers of every enumerated token whose username equals the given one, in
     * enumeration order, and returns an empty list for a null username.
     */
    public List getSerialNumber(long serviceHandle, String username) throws SecurIDException {
        List serialNumbers = new ArrayList();

        // if username is null, just returns an empty list
        if (null == username)
            return serialNumbers;

        // get num software tokens configured
        int maxTokens = SecurIDUtils.getMaxTokens();

        // The caller owns serviceHandle: this method neither opens nor closes the session.
        TokenBasicInfo[] tokens = enumToken(serviceHandle, maxTokens);

        for (int i = 0; i < tokens.length; i++) {
            TokenBasicInfo token = tokens[i];
            // The argument is the receiver, so tokens with a null username never match and cause
            // no error.
            if (username.equals(token.getUsername())) {
                serialNumbers.add(token.getSerialNumber());
            }
        }

        return serialNumbers;
    }

    /**
     * Perform a RSATknSetTokenTime.
     *
     * @param serviceHandle
     *                  the RSATknOpenSession handle
     * @param now
     *                  the current time to synchronize to be passed back to
     *                  SecurID as time_t (seconds since epoch)
     * @throws SecurIDException
     */
    public native void setTokenTime( long serviceHandle, long now )
            throws SecurIDException;

    /**
     * Perform a RSATknGetTokenInfo ( to passcode/tokencode corresponding to
     * the current serial number AND last identified user ).
     *
     * @param serviceHandle
     *            the RSATknOpenSession handle
     * @param pin
     *            the PIN used to reserve a securid token should be pass in; 
     *            or, the password set by user to open a securid token stored locally
     * @return the TokenInfo object containing the retrieved information
     * @throws SecurIDException
     */
    public native TokenInfo getTokenInfo( long serviceHandle, String pin )
            throws SecurIDException;

    /**
     * Perform a RSADLLGetDLLInfo, returning related information of DLL.
     *
     * @return the DLLInfo object containing the retrieved information
     * @throws SecurIDException
     */
    public native DLLInfo getDLLInfo() throws SecurIDException;
    
    /**
     * Perform a RSATknCloseSession ( to close DLL ).
     *
     * @param serviceHandle
     *            the RSATknOpenSession handle
     * @throws SecurIDException
     */
    public native void closeTokenService( long serviceHandle )
            throws SecurIDException;

    /**
     * Console check: reads a serial number and PIN from standard input, lists the stored tokens,
     * selects the one that matches and prints its passcode information.
     */
    public static void main(String[] args) {

        SoftwareTokens passcodeGen = new SoftwareTokens();
        long serviceHandle = -1;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
            String sn;
            String pin;
            
            System.out.print("license: ");
            // readLine returns null at end of input; sn.equals below would then throw
            // NullPointerException.
            sn = br.readLine();
            System.out.print("PIN: ");
            pin = br.readLine();
    
            serviceHandle = passcodeGen.openTokenService();
            System.out.println("got service handle: " + serviceHandle);

            DLLInfo dllInfo = passcodeGen.getDLLInfo();
            System.out.println(dllInfo);

            // max S/W tokens is used to set the enumToken call so init it properly
            int maxTokens = SecurIDUtils.getMaxTokens();

            int matchingToken = -1;
            TokenBasicInfo[] tokens = passcodeGen.enumToken(serviceHandle, maxTokens );
            for (int i=0; i<tokens.length; i++) {
                TokenBasicInfo token = tokens[i];
                System.out.println( "TOKENBASICINFO: [" + i + "]: " + token);
                if (sn.equals(token.getSerialNumber())) {
                    System.out.println("found match of " + sn + " at: " + i);
                    // No break, so when serial numbers repeat the last match wins.
                    matchingToken = i; 
                }
            }

            if (matchingToken < 0) {
                System.out.println("No matches found.");
                return;
            }

            // An empty PIN is passed at selection; the entered PIN is given only to getTokenInfo.
            passcodeGen.selectToken(serviceHandle, tokens[matchingToken].getSerialNumber(), "");
    
            TokenInfo tokenInfo = passcodeGen.getTokenInfo(serviceHandle, pin);
            // The serial number is copied onto the result so that the printed output shows which
            // token it came from.
            tokenInfo.setSerialNumber(tokens[matchingToken].getSerialNumber());
            System.out.println(tokenInfo);

        } catch (SecurIDException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // -1 means openTokenService never returned, so there is no session to close.
            if (serviceHandle != -1 && passcodeGen != null) {
                try {
                    passcodeGen.closeTokenService(serviceHandle);
                } catch (SecurIDException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
