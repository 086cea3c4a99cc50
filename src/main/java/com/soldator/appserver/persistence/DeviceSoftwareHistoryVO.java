/*
 * Carries one device software history record as a serializable value object: its IDs, change date
 * and user, version strings before and after deploy, image names and ID, compliance code and
 * last-modified date. Values enter through the no-argument constructor plus setters, the
 * all-fields constructor or the copy constructor, and both constructors route every value through
 * the setters. equals, hashCode and toString each cover all thirteen fields in the same order, so
 * two instances are equal exactly when every field matches, with null matching only null.
 */
package com.soldator.appserver.persistence;

import java.io.Serializable;
import java.util.Date;

/**
 * Device Software History Value Object Class<p>
 *
 * This class is used to transfer data about DeviceSoftwareHistory from the server
 * to the client and visa versa.<p>
 *
 */
public class DeviceSoftwareHistoryVO extends BaseVO implements Serializable {
    /**
     * Primary key of the record, returned by getPrimaryKey. Like every field here it is a wrapper
     * type, so null stands for a value not yet set, and equals and hashCode handle that case
     * explicitly.
     */
    private Integer deviceSoftwareHistoryID;
    private Integer deviceID;
    /**
     * Refers to another history record only by ID; the class keeps no object link and never checks
     * that the ID exists.
     */
    private Integer previousHistoryID;
    private Date changeDate;
    private Integer changeUserID;
    /**
     * howChanged and compliance are Integer codes that this class stores, compares and prints
     * without interpreting their values.
     */
    private Integer howChanged;
    private String versionBeforeDeploy;
    private String versionAfterDeploy;
    private String imageSetName;
    private String imageName;
    private Integer imageID;
    private Integer compliance;
    private Date lastModifiedDate;

    /**
     * Default constructor with no parameters. Some client side presentation logic
     * requires a default constructor in order to instantiate this object.
     */
    public DeviceSoftwareHistoryVO() {
    }

    /**
     * Creates a DeviceSoftwareHistoryVO instance with the supplied values.
     */
    public DeviceSoftwareHistoryVO(Integer deviceSoftwareHistoryID, Integer deviceID,
            Integer previousHistoryID, Date changeDate, Integer changeUserID,
            Integer howChanged, String versionBeforeDeploy, String versionAfterDeploy,
            String imageSetName, String imageName, Integer imageID, Integer compliance,
            Date lastModifiedDate) {
        // Arguments go through the setters rather than straight to the fields, so any logic placed
        // in a setter applies here too. Seven Integer, four String and two Date parameters sit
        // side by side, so swapped arguments of the same type compile silently; callers must
        // follow the field order exactly.
        this.setDeviceSoftwareHistoryID(deviceSoftwareHistoryID);
        this.setDeviceID(deviceID);
        this.setPreviousHistoryID(previousHistoryID);
        this.setChangeDate(changeDate);
        this.setChangeUserID(changeUserID);
        this.setHowChanged(howChanged);
        this.setVersionBeforeDeploy(versionBeforeDeploy);
        this.setVersionAfterDeploy(versionAfterDeploy);
        this.setImageSetName(imageSetName);
        this.setImageName(imageName);
        this.setImageID(imageID);
        this.setCompliance(compliance);
        this.setLastModifiedDate(lastModifiedDate);
    }

    /**
     * Copy constructor. Creates a DeviceSoftwareHistoryVO instance by copying
     * another instance.
     */
    public DeviceSoftwareHistoryVO(DeviceSoftwareHistoryVO
            otherData) {
        // A null otherData throws NullPointerException at the first getter. The copy is shallow:
        // both Date fields end up referring to the same Date objects as otherData, so mutating one
        // of them is seen by both instances.
        this.setDeviceSoftwareHistoryID(otherData.getDeviceSoftwareHistoryID());
        this.setDeviceID(otherData.getDeviceID());
        this.setPreviousHistoryID(otherData.getPreviousHistoryID());
        this.setChangeDate(otherData.getChangeDate());
        this.setChangeUserID(otherData.getChangeUserID());
        this.setHowChanged(otherData.getHowChanged());
        this.setVersionBeforeDeploy(otherData.getVersionBeforeDeploy());
        this.setVersionAfterDeploy(otherData.getVersionAfterDeploy());
        this.setImageSetName(otherData.getImageSetName());
        this.setImageName(otherData.getImageName());
        this.setImageID(otherData.getImageID());
        this.setCompliance(otherData.getCompliance());
        this.setLastModifiedDate(otherData.getLastModifiedDate());
    }

    /**
     * Exposes the history ID as the generic primary key; it is null until that ID has been set.
     */
    public Integer getPrimaryKey() {
        return this.getDeviceSoftwareHistoryID();
    }

    public Integer getDeviceSoftwareHistoryID() {
        return this.deviceSoftwareHistoryID;
    }

    /**
     * Setters store the argument exactly as given, with no validation, so null or negative IDs are
     * accepted.
     */
    public void setDeviceSoftwareHistoryID(Integer deviceSoftwareHistoryID) {
        this.deviceSoftwareHistoryID = deviceSoftwareHistoryID;
    }

    public Integer getDeviceID() {
        return this.deviceID;
    }

    public void setDeviceID(Integer deviceID) {
        this.deviceID = deviceID;
    }

    public Integer getPreviousHistoryID() {
        return this.previousHistoryID;
    }

    public void setPreviousHistoryID(Integer previousHistoryID) {
        this.previousHistoryID = previousHistoryID;
    }

    /**
     * Returns the stored Date itself, not a copy, so a caller that modifies it changes this
     * object's state and its hash code.
     */
    public Date getChangeDate() {
        return this.changeDate;
    }

    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }

    public Integer getChangeUserID() {
        return this.changeUserID;
    }

    public void setChangeUserID(Integer changeUserID) {
        this.changeUserID = changeUserID;
    }

    public Integer getHowChanged() {
        return this.howChanged;
    }

    public void setHowChanged(Integer howChanged) {
        this.howChanged = howChanged;
    }

    public String getVersionBeforeDeploy() {
        return this.versionBeforeDeploy;
    }

    public void setVersionBeforeDeploy(String versionBeforeDeploy) {
        this.versionBeforeDeploy = versionBeforeDeploy;
    }

    public String getVersionAfterDeploy() {
        return this.versionAfterDeploy;
    }

    public void setVersionAfterDeploy(String versionAfterDeploy) {
        this.versionAfterDeploy = versionAfterDeploy;
    }

    public String getImageSetName() {
        return this.imageSetName;
    }

    public void setImageSetName(String imageSetName) {
        this.imageSetName = imageSetName;
    }

    public String getImageName() {
        return this.imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Integer getImageID() {
        return this.imageID;
    }

    public void setImageID(Integer imageID) {
        this.imageID = imageID;
    }

    public Integer getCompliance() {
        return this.compliance;
    }

    public void setCompliance(Integer compliance) {
        this.compliance = compliance;
    }

    public Date getLastModifiedDate() {
        return this.lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    /**
     * Returns a string that displays and identifies the values of this
     * DeviceSoftwareHistoryVO object.
     */
    public String toString() {
        // Builds a single line such as {deviceSoftwareHistoryID=7 deviceID=3 ...
        // lastModifiedDate=null}, with fields separated by one space; string concatenation prints
        // unset fields as null, and dates use Date.toString.
        StringBuffer str = new StringBuffer("{");
        str.append("deviceSoftwareHistoryID=" + this.getDeviceSoftwareHistoryID() + " ");
        str.append("deviceID=" + this.getDeviceID() + " ");
        str.append("previousHistoryID=" + this.getPreviousHistoryID() + " ");
        str.append("changeDate=" + this.getChangeDate() + " ");
        str.append("changeUserID=" + this.getChangeUserID() + " ");
        str.append("howChanged=" + this.getHowChanged() + " ");
        str.append("versionBeforeDeploy=" + this.getVersionBeforeDeploy() + " ");
        str.append("versionAfterDeploy=" + this.getVersionAfterDeploy() + " ");
        str.append("imageSetName=" + this.getImageSetName() + " ");
        str.append("imageName=" + this.getImageName() + " ");
        str.append("imageID=" + this.getImageID() + " ");
        str.append("compliance=" + this.getCompliance() + " ");
        // The last field gets no trailing space, so the closing brace follows it directly.
        str.append("lastModifiedDate=" + this.getLastModifiedDate());
        str.append('}');

        return(str.toString());
    }

    /**
     * Standard equals() method. Returns true if all fields of the compared objects
     * match exactly.
     */
    public boolean equals(Object pOther){
        // instanceof returns false for null and for unrelated types but accepts subclasses, which
        // are then compared only on these thirteen fields.
        if (pOther instanceof DeviceSoftwareHistoryVO) {
            DeviceSoftwareHistoryVO lTest = (DeviceSoftwareHistoryVO) pOther;
            boolean lEquals = true;

            // Every block follows the same null-safe rule: a null field matches only a null field,
            // otherwise the field's own equals decides. Once lEquals is false the &&
            // short-circuits, so later equals calls are skipped and the result stays false.
            if(this.deviceSoftwareHistoryID == null){
                lEquals = lEquals && (lTest.deviceSoftwareHistoryID == null);
            } else {
                lEquals = lEquals && (this.deviceSoftwareHistoryID.equals(lTest.deviceSoftwareHistoryID));
            }

            if(this.deviceID == null){
                lEquals = lEquals && (lTest.deviceID == null);
            } else {
                lEquals = lEquals && (this.deviceID.equals(lTest.deviceID));
            }

            if(this.previousHistoryID == null){
                lEquals = lEquals && (lTest.previousHistoryID == null);
            } else {
                lEquals = lEquals && (this.previousHistoryID.equals(lTest.previousHistoryID));
            }

            // Date.equals compares millisecond values, so two distinct Date objects for the same
            // instant count as equal.
            if(this.changeDate == null){
                lEquals = lEquals && (lTest.changeDate == null);
            } else {
                lEquals = lEquals && (this.changeDate.equals(lTest.changeDate));
            }

            if(this.changeUserID == null){
                lEquals = lEquals && (lTest.changeUserID == null);
            } else {
                lEquals = lEquals && (this.changeUserID.equals(lTest.changeUserID));
            }

            if(this.howChanged == null){
                lEquals = lEquals && (lTest.howChanged == null);
            } else {
                lEquals = lEquals && (this.howChanged.equals(lTest.howChanged));
            }

            if(this.versionBeforeDeploy == null){
                lEquals = lEquals && (lTest.versionBeforeDeploy == null);
            } else {
                lEquals = lEquals && (this.versionBeforeDeploy.equals(lTest.versionBeforeDeploy));
            }

            if(this.versionAfterDeploy == null){
                lEquals = lEquals && (lTest.versionAfterDeploy == null);
            } else {
                lEquals = lEquals && (this.versionAfterDeploy.equals(lTest.versionAfterDeploy));
            }

            if(this.imageSetName == null){
                lEquals = lEquals && (lTest.imageSetName == null);
            } else {
                lEquals = lEquals && (this.imageSetName.equals(lTest.imageSetName));
            }

            if(this.imageName == null){
                lEquals = lEquals && (lTest.imageName == null);
            } else {
                lEquals = lEquals && (this.imageName.equals(lTest.imageName));
            }

            if(this.imageID == null){
                lEquals = lEquals && (lTest.imageID == null);
            } else {
                lEquals = lEquals && (this.imageID.equals(lTest.imageID));
            }

            if(this.compliance == null){
                lEquals = lEquals && (lTest.compliance == null);
            } else {
                lEquals = lEquals && (this.compliance.equals(lTest.compliance));
            }

            if(this.lastModifiedDate == null){
                lEquals = lEquals && (lTest.lastModifiedDate == null);
            } else {
                lEquals = lEquals && (this.lastModifiedDate.equals(lTest.lastModifiedDate));
            }

            return lEquals;
        } else {
            return false;
        }
    }

    /**
     * Mixes the same thirteen fields as equals, in the same order, so equal objects get equal
     * hashes, and a null field contributes 0. Example: with only deviceSoftwareHistoryID set to 5,
     * the first step gives 37*17+5 = 634, and each later null field multiplies the running value
     * by 37; int overflow simply wraps.
     */
    public int hashCode() {
        int result = 17;

        result = 37*result + ((this.deviceSoftwareHistoryID != null) ? this.deviceSoftwareHistoryID.hashCode() : 0);
        result = 37*result + ((this.deviceID != null) ? this.deviceID.hashCode() : 0);
        result = 37*result + ((this.previousHistoryID != null) ? this.previousHistoryID.hashCode() : 0);
        result = 37*result + ((this.changeDate != null) ? this.changeDate.hashCode() : 0);
        result = 37*result + ((this.changeUserID != null) ? this.changeUserID.hashCode() : 0);
        result = 37*result + ((this.howChanged != null) ? this.howChanged.hashCode() : 0);
        result = 37*result + ((this.versionBeforeDeploy != null) ? this.versionBeforeDeploy.hashCode() : 0);
        result = 37*result + ((this.versionAfterDeploy != null) ? this.versionAfterDeploy.hashCode() : 0);
        result = 37*result + ((this.imageSetName != null) ? this.imageSetName.hashCode() : 0);
        result = 37*result + ((this.imageName != null) ? this.imageName.hashCode() : 0);
        result = 37*result + ((this.imageID != null) ? this.imageID.hashCode() : 0);
        result = 37*result + ((this.compliance != null) ? this.compliance.hashCode() : 0);
        // The hash depends on mutable fields, so changing any of them after the object is placed
        // in a HashMap or HashSet leaves it filed under its old hash.
        result = 37*result + ((this.lastModifiedDate != null) ? this.lastModifiedDate.hashCode() : 0);

        return result;
    }

}
