package com.soldator.securid;

/**
 * Basic token details as returned by enumToken; every field is null until it is set.
 */
public class TokenBasicInfo {
    private String mSerialNumber = null;
    private String mUsername = null;
    private String mDeviceID = null;
    private String mDescriptor = null;
    
    /**
     *
     * @return the SerialNumber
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
     * @return the Username
     */
    public String getUsername() {
        return mUsername;
    }
    
    /**
     *
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.mUsername = username;
    }

    /**
     *
     * @return the Deviceid 
     */
    public String getDeviceID() {
        return mDeviceID;
    }

    /**
     *
     * @param deviceID the deviceID to set
     */
    public void setDeviceID(String deviceID) {
        this.mDeviceID = deviceID;
    }

    /**
     *
     * @return Descriptor
     */
    public String getDescriptor() {
        return mDescriptor;
    }

    /**
     *
     * @param descriptor the Descriptor to set
     */
    public void setDescriptor(String descriptor) {
        this.mDescriptor = descriptor;
    }
    
    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Multi-line text for console listings, one field per line; unset fields print as "null".
        StringBuilder buffer = new StringBuilder();
        buffer.append("TokenBasicInfo [\n");
        buffer.append("\tserial number: ").append(getSerialNumber()).append("\n");
        buffer.append("\tusername: ").append(getUsername()).append("\n");
        buffer.append("\tdeviceID: ").append(getDeviceID()).append("\n");
        buffer.append("\tdescriptor: ").append(getDescriptor()).append("\n");
        buffer.append("]\n");

        return buffer.toString();
    }
}
