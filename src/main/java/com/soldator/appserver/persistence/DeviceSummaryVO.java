/*
 * Carries a reduced view of a device for listing, JSON and CSV output. The DeviceVO constructor
 * copies the identifying and descriptive fields and then derives paddedIp once from the copied
 * primary IP through IPUtils.pad. toJson and toCsv read the fields directly rather than through
 * getters.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.ip.IPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSummaryVO extends BaseVO {

    protected Integer deviceID;
    protected String hostName;
    protected String primaryIPAddress;
    protected String vendor;
    protected String model;
    protected Integer siteID;
    protected String siteName;
    protected String paddedIp;
    protected Short managementStatus;

    public DeviceSummaryVO() {
    }

    /**
     * siteID is not copied here and stays null. A null device throws NullPointerException on the
     * first getter call.
     */
    public DeviceSummaryVO(DeviceVO device) {
        setDeviceID(device.getDeviceID());
        setPrimaryIPAddress(device.getPrimaryIPAddress());
        setHostName(device.getHostName());
        setVendor(device.getVendor());
        setModel(device.getModel());
        setSiteName(device.getSiteName());
        setManagementStatus(device.getManagementStatus());
        // Must follow setPrimaryIPAddress, since it reads the field just set; later calls to
        // setPrimaryIPAddress do not recompute paddedIp.
        paddedIp = IPUtils.pad(primaryIPAddress, true, true);
    }

    public Short getManagementStatus() {
        return managementStatus;
    }

    public void setManagementStatus(Short managementStatus) {
        this.managementStatus = managementStatus;
    }

    public Integer getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(Integer deviceID) {
        this.deviceID = deviceID;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getPrimaryIPAddress() {
        return primaryIPAddress;
    }

    public void setPrimaryIPAddress(String primaryIPAddress) {
        this.primaryIPAddress = primaryIPAddress;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Integer getSiteID() {
        return siteID;
    }

    public void setSiteID(Integer siteID) {
        this.siteID = siteID;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getPaddedIp() {
        return paddedIp;
    }

    /**
     * Stores the value as given, independent of primaryIPAddress.
     */
    public void setPaddedIp(String paddedIp) {
        this.paddedIp = paddedIp;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The site name goes out under the key partition, and siteID, paddedIp and
        // managementStatus are left out; in org.json, a put with a null value removes the key, so
        // null fields are absent rather than written as null.
        return new JSONObject().put("id", deviceID)
                .put("host", hostName)
                .put("ip", primaryIPAddress)
                .put("vendor", vendor)
                .put("model", model)
                .put("partition", siteName);
    }

    /**
     * Columns are host, IP, vendor, model, site name, then device ID; the ID alone skips
     * blankIfNull, so a null ID is written as the text null.
     */
    public String toCsv() {
        return 
                blankIfNull(hostName) + "," 
                + blankIfNull(primaryIPAddress) + "," 
                + blankIfNull(vendor) + "," 
                + blankIfNull(model) + "," 
                + blankIfNull(siteName) + ","
                + deviceID;
    }

}
