/*
 * Declares the in-process view that clients use to read and change one DeviceSoftwareImage entity.
 * Each of its eighteen persistent fields has its own getter and setter, while getData and setData
 * move all of them at once through a DeviceSoftwareImageVO.
 */
package com.soldator.appserver.persistence;

import java.util.Date;

import javax.ejb.EJBLocalObject;

/**
 * Local Interface for DeviceSoftwareImage.
 *
 */
public interface DeviceSoftwareImageLocal extends EJBLocalObject {

    DeviceSoftwareImageVO getData();
    /**
     * DeviceSoftwareImageCMP.setData, shown alongside, overwrites every field from the value
     * object, so a null clears it, but writes the ID only while the entity's ID is still null; a
     * null argument surfaces as EJBException.
     */
    void setData(DeviceSoftwareImageVO dataHolder);
    Integer getDeviceSoftwareImageID();
    void setDeviceSoftwareImageID(Integer pFieldValue);
    String getImageName();
    void setImageName(String pFieldValue);
    String getImageSetName();
    void setImageSetName(String pFieldValue);
    String getImagePath();
    void setImagePath(String pFieldValue);
    Date getCreateDate();
    void setCreateDate(Date pFieldValue);
    Integer getCreateUserID();
    void setCreateUserID(Integer pFieldValue);
    Integer getCreateType();
    void setCreateType(Integer pFieldValue);
    String getComments();
    void setComments(String pFieldValue);
    String getModelRequired();
    void setModelRequired(String pFieldValue);
    String getDriverRequired();
    void setDriverRequired(String pFieldValue);
    String getHardwareRequired();
    void setHardwareRequired(String pFieldValue);
    Integer getVolatileRAMRequired();
    void setVolatileRAMRequired(Integer pFieldValue);
    Integer getFlashRAMRequired();
    void setFlashRAMRequired(Integer pFieldValue);
    String getBootROMRequired();
    void setBootROMRequired(String pFieldValue);
    Integer getImageSize();
    void setImageSize(Integer pFieldValue);
    String getChecksum();
    void setChecksum(String pFieldValue);
    Date getLastModifiedDate();
    void setLastModifiedDate(Date pFieldValue);
    Integer getSiteID();
    void setSiteID(Integer pFieldValue);
}
