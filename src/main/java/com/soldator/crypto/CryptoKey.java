package com.soldator.crypto;

/**
 * Plain holder for a key ID, its stored value and a mode. The setters do no validation, and unset
 * ints stay 0.
 */
public class CryptoKey {
    private int _keyID;
    private String _keyValue;
    private int _modeType;
    
    public CryptoKey() {
    }
    
    /**
     * Getter for property _keyID.
     * @return Value of property _keyID.
     */
    public int getKeyID() {
        return _keyID;
    }
    
    /**
     * Setter for property _keyID.
     * @param keyID New value of property _keyID.
     */
    public void setKeyID(int keyID) {
        this._keyID = keyID;
    }
    
    
    /**
     * Getter for property _keyValue.
     * @return Value of property _keyValue.
     */
    public String getKeyValue() {
        return _keyValue;
    }
    
    /**
     * Setter for property _keyValue.
     * @param keyValue New value of property _keyValue.
     */
    public void setKeyValue(String keyValue) {
        this._keyValue = keyValue;
    }
    
    /**
     * Getter for property _modeType.
     * @return Value of property _modeType.
     */
    public int getModeType() {
        return _modeType;
    }
    
    /**
     * Setter for property _modeType.
     * @param modeType New value of property _modeType.
     */
    public void setModeType(int modeType) {
        this._modeType = modeType;
    }
    
}
