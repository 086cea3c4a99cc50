/*
 * Holds one row of software image data for devices as plain nullable fields and gives it value
 * semantics. It can be built empty, from every field at once, or as a field-by-field copy of
 * another instance, and both constructors go through the setters. equals and hashCode both cover
 * all eighteen fields with the same null handling, so equal objects always hash alike and the
 * class can serve as a key in hash-based collections. getPrimaryKey exposes the ID as the row's
 * key, while toString prints every field for logging.
 */
package com.soldator.appserver.persistence;

import java.io.Serializable;
import java.util.Date;

public class DeviceSoftwareImageVO extends BaseVO implements Serializable {

    /**
     * The row's key, returned by getPrimaryKey; equals and hashCode still weigh every other field
     * too, so two instances with the same ID but a different imageSize are unequal.
     */
    private Integer deviceSoftwareImageID;
    private String imageName;
    private String imageSetName;
    private String imagePath;
    private Date createDate;
    private Integer createUserID;
    private Integer createType;
    private String comments;
    private String modelRequired;
    private String driverRequired;
    private String hardwareRequired;
    private Integer volatileRAMRequired;
    private Integer flashRAMRequired;
    private String bootROMRequired;
    private Integer imageSize;
    private String checksum;
    private Date lastModifiedDate;
    private Integer siteID;

    /**
     * Leaves every field null; callers fill it through the setters, and equals treats two such
     * empty instances as equal.
     */
    public DeviceSoftwareImageVO() {
    }

    /**
     * Convenience constructor to set all properties.
     */
    public DeviceSoftwareImageVO(Integer deviceSoftwareImageID, String imageName, String imageSetName, String imagePath, Date createDate, Integer createUserID, Integer createType, String comments, String modelRequired, String driverRequired, String hardwareRequired, Integer volatileRAMRequired, Integer flashRAMRequired, String bootROMRequired, Integer imageSize, String checksum, Date lastModifiedDate, Integer siteID) {
        // Arguments are assigned in declaration order through the setters, so a subclass that
        // overrides a setter sees its override run during construction; many parameters share the
        // types Integer or String, so swapped arguments compile silently.
        setDeviceSoftwareImageID(deviceSoftwareImageID);
        setImageName(imageName);
        setImageSetName(imageSetName);
        setImagePath(imagePath);
        setCreateDate(createDate);
        setCreateUserID(createUserID);
        setCreateType(createType);
        setComments(comments);
        setModelRequired(modelRequired);
        setDriverRequired(driverRequired);
        setHardwareRequired(hardwareRequired);
        setVolatileRAMRequired(volatileRAMRequired);
        setFlashRAMRequired(flashRAMRequired);
        setBootROMRequired(bootROMRequired);
        setImageSize(imageSize);
        setChecksum(checksum);
        setLastModifiedDate(lastModifiedDate);
        setSiteID(siteID);
    }

    /**
     * Convenience copy constructor to help with cloned objects.
     */
    public DeviceSoftwareImageVO(DeviceSoftwareImageVO otherData) {
        // A null otherData throws NullPointerException on this first getter call; each value is
        // passed straight to a setter that stores the reference, so the copy and the source share
        // the same mutable Date objects for createDate and lastModifiedDate.
        setDeviceSoftwareImageID(otherData.getDeviceSoftwareImageID());
        setImageName(otherData.getImageName());
        setImageSetName(otherData.getImageSetName());
        setImagePath(otherData.getImagePath());
        setCreateDate(otherData.getCreateDate());
        setCreateUserID(otherData.getCreateUserID());
        setCreateType(otherData.getCreateType());
        setComments(otherData.getComments());
        setModelRequired(otherData.getModelRequired());
        setDriverRequired(otherData.getDriverRequired());
        setHardwareRequired(otherData.getHardwareRequired());
        setVolatileRAMRequired(otherData.getVolatileRAMRequired());
        setFlashRAMRequired(otherData.getFlashRAMRequired());
        setBootROMRequired(otherData.getBootROMRequired());
        setImageSize(otherData.getImageSize());
        setChecksum(otherData.getChecksum());
        setLastModifiedDate(otherData.getLastModifiedDate());
        setSiteID(otherData.getSiteID());
    }

    /**
     * Returns null while deviceSoftwareImageID has not been set.
     */
    public Integer getPrimaryKey() {
        return getDeviceSoftwareImageID();
    }

    public Integer getDeviceSoftwareImageID() {
        return deviceSoftwareImageID;
    }

    public void setDeviceSoftwareImageID(Integer deviceSoftwareImageID) {
        this.deviceSoftwareImageID = deviceSoftwareImageID;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageSetName() {
        return imageSetName;
    }

    public void setImageSetName(String imageSetName) {
        this.imageSetName = imageSetName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Integer getCreateUserID() {
        return createUserID;
    }

    public void setCreateUserID(Integer createUserID) {
        this.createUserID = createUserID;
    }

    public Integer getCreateType() {
        return createType;
    }

    public void setCreateType(Integer createType) {
        this.createType = createType;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getModelRequired() {
        return modelRequired;
    }

    public void setModelRequired(String modelRequired) {
        this.modelRequired = modelRequired;
    }

    public String getDriverRequired() {
        return driverRequired;
    }

    public void setDriverRequired(String driverRequired) {
        this.driverRequired = driverRequired;
    }

    public String getHardwareRequired() {
        return hardwareRequired;
    }

    public void setHardwareRequired(String hardwareRequired) {
        this.hardwareRequired = hardwareRequired;
    }

    public Integer getVolatileRAMRequired() {
        return volatileRAMRequired;
    }

    public void setVolatileRAMRequired(Integer volatileRAMRequired) {
        this.volatileRAMRequired = volatileRAMRequired;
    }

    public Integer getFlashRAMRequired() {
        return flashRAMRequired;
    }

    public void setFlashRAMRequired(Integer flashRAMRequired) {
        this.flashRAMRequired = flashRAMRequired;
    }

    public String getBootROMRequired() {
        return bootROMRequired;
    }

    public void setBootROMRequired(String bootROMRequired) {
        this.bootROMRequired = bootROMRequired;
    }

    public Integer getImageSize() {
        return imageSize;
    }

    public void setImageSize(Integer imageSize) {
        this.imageSize = imageSize;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public Integer getSiteID() {
        return siteID;
    }

    public void setSiteID(Integer siteID) {
        this.siteID = siteID;
    }

    /**
     * Convenience method to return a string representation of the bean.
     */
    @Override
    public String toString() {
        // The fields are joined with single spaces inside braces, and null fields print as the
        // word null through string concatenation, e.g. "{deviceSoftwareImageID=3 imageName=null
        // ... siteID=5}".
        StringBuffer buffer = new StringBuffer("{");
        buffer.append(
                "deviceSoftwareImageID=" + getDeviceSoftwareImageID() + " "
                + "imageName=" + getImageName() + " "
                + "imageSetName=" + getImageSetName() + " "
                + "imagePath=" + getImagePath() + " "
                + "createDate=" + getCreateDate() + " "
                + "createUserID=" + getCreateUserID() + " "
                + "createType=" + getCreateType() + " "
                + "comments=" + getComments() + " "
                + "modelRequired=" + getModelRequired() + " "
                + "driverRequired=" + getDriverRequired() + " "
                + "hardwareRequired=" + getHardwareRequired() + " "
                + "volatileRAMRequired=" + getVolatileRAMRequired() + " "
                + "flashRAMRequired=" + getFlashRAMRequired() + " "
                + "bootROMRequired=" + getBootROMRequired() + " "
                + "imageSize=" + getImageSize() + " "
                + "checksum=" + getChecksum() + " "
                + "lastModifiedDate=" + getLastModifiedDate() + " "
                + "siteID=" + getSiteID()
        );
        buffer.append('}');
        return buffer.toString();
    }

    /**
     * Convenience method to compare the bean with another.
     */
    @Override
    public boolean equals(Object pOther) {
        // Any object that is not this type, including null, fails instanceof and falls to the
        // false branch.
        if (pOther instanceof DeviceSoftwareImageVO) {
            DeviceSoftwareImageVO lTest = (DeviceSoftwareImageVO) pOther;
            // Starts true and is ANDed with each field's result; once false, the && skips the
            // remaining equals calls, though the null checks still run for every field.
            boolean lEquals = true;
            // Each field follows the same rule: null matches only null, otherwise the field's own
            // equals decides, so null on one side and a value on the other never match.
            if (deviceSoftwareImageID == null) {
                lEquals = lEquals && (lTest.deviceSoftwareImageID == null);
            } else {
                lEquals = lEquals && (deviceSoftwareImageID.equals(lTest.deviceSoftwareImageID));
            }
            if (imageName == null) {
                lEquals = lEquals && (lTest.imageName == null);
            } else {
                lEquals = lEquals && (imageName.equals(lTest.imageName));
            }
            if (imageSetName == null) {
                lEquals = lEquals && (lTest.imageSetName == null);
            } else {
                lEquals = lEquals && (imageSetName.equals(lTest.imageSetName));
            }
            if (imagePath == null) {
                lEquals = lEquals && (lTest.imagePath == null);
            } else {
                lEquals = lEquals && (imagePath.equals(lTest.imagePath));
            }
            if (createDate == null) {
                lEquals = lEquals && (lTest.createDate == null);
            } else {
                // Date equality compares the instant held, so two separate Date objects for the
                // same moment count as equal.
                lEquals = lEquals && (createDate.equals(lTest.createDate));
            }
            if (createUserID == null) {
                lEquals = lEquals && (lTest.createUserID == null);
            } else {
                lEquals = lEquals && (createUserID.equals(lTest.createUserID));
            }
            if (createType == null) {
                lEquals = lEquals && (lTest.createType == null);
            } else {
                lEquals = lEquals && (createType.equals(lTest.createType));
            }
            if (comments == null) {
                lEquals = lEquals && (lTest.comments == null);
            } else {
                lEquals = lEquals && (comments.equals(lTest.comments));
            }
            if (modelRequired == null) {
                lEquals = lEquals && (lTest.modelRequired == null);
            } else {
                lEquals = lEquals && (modelRequired.equals(lTest.modelRequired));
            }
            if (driverRequired == null) {
                lEquals = lEquals && (lTest.driverRequired == null);
            } else {
                lEquals = lEquals && (driverRequired.equals(lTest.driverRequired));
            }
            if (hardwareRequired == null) {
                lEquals = lEquals && (lTest.hardwareRequired == null);
            } else {
                lEquals = lEquals && (hardwareRequired.equals(lTest.hardwareRequired));
            }
            if (volatileRAMRequired == null) {
                lEquals = lEquals && (lTest.volatileRAMRequired == null);
            } else {
                lEquals = lEquals && (volatileRAMRequired.equals(lTest.volatileRAMRequired));
            }
            if (flashRAMRequired == null) {
                lEquals = lEquals && (lTest.flashRAMRequired == null);
            } else {
                lEquals = lEquals && (flashRAMRequired.equals(lTest.flashRAMRequired));
            }
            if (bootROMRequired == null) {
                lEquals = lEquals && (lTest.bootROMRequired == null);
            } else {
                lEquals = lEquals && (bootROMRequired.equals(lTest.bootROMRequired));
            }
            if (imageSize == null) {
                lEquals = lEquals && (lTest.imageSize == null);
            } else {
                lEquals = lEquals && (imageSize.equals(lTest.imageSize));
            }
            if (checksum == null) {
                lEquals = lEquals && (lTest.checksum == null);
            } else {
                lEquals = lEquals && (checksum.equals(lTest.checksum));
            }
            if (lastModifiedDate == null) {
                lEquals = lEquals && (lTest.lastModifiedDate == null);
            } else {
                lEquals = lEquals && (lastModifiedDate.equals(lTest.lastModifiedDate));
            }
            if (siteID == null) {
                lEquals = lEquals && (lTest.siteID == null);
            } else {
                lEquals = lEquals && (siteID.equals(lTest.siteID));
            }
            // True only if all eighteen field checks passed.
            return lEquals;
        } else {
            return false;
        }
    }

    /**
     * Convenience method to return a hashcode which takes into account all of
     * the properties.
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, with 0 for a null field, which keeps equal objects on
        // equal hashes.
        int result = 17;
        // Each step multiplies the running value by 37 and adds the next field's hash; with ID 3,
        // the first step gives 37*17+3 = 632, and a null imageName next gives 37*632+0 = 23384.
        result = 37 * result + ((deviceSoftwareImageID != null) ? deviceSoftwareImageID.hashCode() : 0);
        result = 37 * result + ((imageName != null) ? imageName.hashCode() : 0);
        result = 37 * result + ((imageSetName != null) ? imageSetName.hashCode() : 0);
        result = 37 * result + ((imagePath != null) ? imagePath.hashCode() : 0);
        result = 37 * result + ((createDate != null) ? createDate.hashCode() : 0);
        result = 37 * result + ((createUserID != null) ? createUserID.hashCode() : 0);
        result = 37 * result + ((createType != null) ? createType.hashCode() : 0);
        result = 37 * result + ((comments != null) ? comments.hashCode() : 0);
        result = 37 * result + ((modelRequired != null) ? modelRequired.hashCode() : 0);
        result = 37 * result + ((driverRequired != null) ? driverRequired.hashCode() : 0);
        result = 37 * result + ((hardwareRequired != null) ? hardwareRequired.hashCode() : 0);
        result = 37 * result + ((volatileRAMRequired != null) ? volatileRAMRequired.hashCode() : 0);
        result = 37 * result + ((flashRAMRequired != null) ? flashRAMRequired.hashCode() : 0);
        result = 37 * result + ((bootROMRequired != null) ? bootROMRequired.hashCode() : 0);
        result = 37 * result + ((imageSize != null) ? imageSize.hashCode() : 0);
        result = 37 * result + ((checksum != null) ? checksum.hashCode() : 0);
        result = 37 * result + ((lastModifiedDate != null) ? lastModifiedDate.hashCode() : 0);
        result = 37 * result + ((siteID != null) ? siteID.hashCode() : 0);
        // After eighteen multiplications by 37 the int arithmetic wraps around, so the result may
        // be negative; only its consistency with equals matters.
        return result;
    }
}
