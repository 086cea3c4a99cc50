package com.soldator.securid;

/**
 * Codes returned by getTokenInfo for the selected token: the current and next passcode and
 * tokencode, plus the user and serial number.
 */
public class TokenInfo {
    private String mSecurIDUsername = null;
    private String mSerialNumber = null;
    private String mPasscode = null;
    private String mNextPasscode = null;
    private String mTokencode = null;
    private String mNextTokencode = null;
    
    /**
     *
     * @return the user name that is associated with the securID
     */
    public String getSecurIDUsername() {
        return mSecurIDUsername;
    }
    
    /**
     *
     * @param securIDUsername the user name that is associated with the securID
     */
    public void setSecurIDUsername(String securIDUsername) {
        this.mSecurIDUsername = securIDUsername;
    }
    
    /**
     *
     * @return the serialNumber
     */
    public String getSerialNumber() {
        return mSerialNumber;
    }
    
    /**
     *
     * @param serialNumber the serialNumber to set
     */
    public void setSerialNumber(String serialNumber) {
        this.mSerialNumber = serialNumber;
    }

    /**
     *
     * @return passcode
     */
    public String getPasscode() {
        return mPasscode;
    }
    
    /**
     *
     * @param passcode passcode to set
     */
    public void setPasscode(String passcode) {
        this.mPasscode = passcode;
    }
    
    /**
     *
     * @return nextPasscode
     */
    public String getNextPasscode() {
        return mNextPasscode;
    }
    
    /**
     *
     * @param nextPasscode the nextPasscode to set
     */
    public void setNextPasscode(String nextPasscode) {
        this.mNextPasscode = nextPasscode;
    }
    
    /**
     *
     * @return the tokencode
     */
    public String getTokencode() {
        return mTokencode;
    }
    
    /**
     *
     * @param tokencode the tokencode to set
     */
    public void setTokencode(String tokencode) {
        this.mTokencode = tokencode;
    }
    
    /**
     *
     * @return the nextTokencode
     */
    public String getNextTokencode() {
        return mNextTokencode;
    }
    
    /**
     *
     * @param nextTokencode the nextTokencode to set
     */
    public void setNextTokencode(String nextTokencode) {
        this.mNextTokencode = nextTokencode;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Prints every code field in clear text, one per line; fields never set appear as "null".
        StringBuilder buffer = new StringBuilder();
        buffer.append("TokenInfo [\n");
        buffer.append("\tsecurID user: ").append(getSecurIDUsername()).append("\n");
        buffer.append("\tserial number: ").append(getSerialNumber()).append("\n");
        buffer.append("\tpasscode: ").append(getPasscode()).append("\n");
        buffer.append("\tnext passcode: ").append(getNextPasscode()).append("\n");
        buffer.append("\ttokencode: ").append(getTokencode()).append("\n");
        buffer.append("\tnext tokencode: ").append(getNextTokencode()).append("\n");
        buffer.append("]\n");

        return buffer.toString();
    }
}
