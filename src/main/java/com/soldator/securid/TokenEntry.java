/*
 * Holds one token's SecurID username, serial number, PIN and password, plus a loaded flag fixed at
 * construction and a settable last-used time and reservation key. The constructor turns a null PIN
 * or password into an empty string, and dump writes the four credential fields as quoted
 * name=value pairs.
 */
package com.soldator.securid;

public class TokenEntry {
    private String mSecurIDUsername = null;
    private String mSerialNumber = null;
    private String mPin = null;
    private String mPassword = null;
    /**
     * Stays -1 until setLastUsed is called.
     */
    private long mLastUsed = -1;
    private boolean mIsLoaded = false;
    private String mReservationKey = null;

    public TokenEntry(String securIDUsername, String serialNumber,
            String pin, String password, boolean loaded) {
        this.mSecurIDUsername = securIDUsername;
        this.mSerialNumber = serialNumber;
        
        // A null PIN or password becomes empty, so getPin, getPassword and dump never give null
        // for them.
        if (pin == null)
            pin = "";
        this.mPin = pin;
        
        if (password == null)
            password = "";
        this.mPassword = password;
        
        this.mIsLoaded = loaded;
    }

    public String getSecurIDUsername() {
        return this.mSecurIDUsername;
    }

    public String getSerialNumber() {
        return this.mSerialNumber;
    }

    public String getPin() {
        return this.mPin;
    }

    public String getPassword() {
        return this.mPassword;
    }

    public long getLastUsed() {
        return this.mLastUsed;
    }

    public void setLastUsed(long lastUsed) {
        this.mLastUsed = lastUsed;
    }

    public boolean isLoaded() {
        return this.mIsLoaded;
    }

    public String getReservationKey() {
        return this.mReservationKey;
    }

    public void setReservationKey(String reservationKey) {
        this.mReservationKey = reservationKey;
    }

    /**
     * 
     * @return a dump of all values in the form used when the object is
     *         persisted as one line
     */
    public String dump() {
        StringBuffer buffer = new StringBuffer(128);
        // Example: user bob, serial 123 and null PIN and password give securiduser="bob"
        // serialnumber="123" pin="" password="" with a trailing space; the loaded flag, last-used
        // time and reservation key are left out.
        buffer.append("securiduser=\"").append(this.mSecurIDUsername).append("\" ");
        buffer.append("serialnumber=\"").append(this.mSerialNumber).append("\" ");
        buffer.append("pin=\"").append(this.mPin).append("\" ");
        buffer.append("password=\"").append(this.mPassword).append("\" ");

        return buffer.toString();
    }

}
