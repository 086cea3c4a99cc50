/*
 * Records whether one device complies with one configuration policy, along with the policy name
 * and a last-modified date. equals and hashCode reflect over every declared field,
 * configPolicyName and lastModifiedDate included, using the 17/37 hashing scheme and treating null
 * equal only to null.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUncheckedException;

import java.lang.reflect.Field;
import java.util.Date;

public class ConfigPolicyComplianceVO extends BaseVO {
    private Integer deviceID;
    private Integer configPolicyID;
    private String configPolicyName;
    private Short inCompliance;
    private Date lastModifiedDate;

    public ConfigPolicyComplianceVO() {
    }

    /**
     * Returns a copy of the given <code>ConfigPolicyComplianceVO</code>.
     */
    public ConfigPolicyComplianceVO(ConfigPolicyComplianceVO that) {
        // Fields are copied as references, so the lastModifiedDate Date object is shared with the
        // source.
        this.deviceID = that.deviceID;
        this.configPolicyID = that.configPolicyID;
        this.inCompliance = that.inCompliance;
        this.lastModifiedDate = that.lastModifiedDate;
        this.configPolicyName = that.configPolicyName;
    }

    /**
     * Stamps lastModifiedDate with the current time and leaves configPolicyName null. Because
     * equals compares the date, two objects built here with the same arguments a millisecond apart
     * are not equal.
     */
    public ConfigPolicyComplianceVO(Integer deviceID, Integer configPolicyID, Short inCompliance) {
        this.deviceID = deviceID;
        this.configPolicyID = configPolicyID;
        this.inCompliance = inCompliance;
        this.lastModifiedDate = new Date();
    }

    public void setDeviceID(Integer deviceID) {
        this.deviceID = deviceID;
    }

    public Integer getDeviceID() {
        return this.deviceID;
    }

    public void setConfigPolicyID(Integer configPolicyID) {
        this.configPolicyID = configPolicyID;
    }

    public Integer getConfigPolicyID() {
        return this.configPolicyID;
    }
    
    public String getConfigPolicyName(){
        return configPolicyName;
    }
    
    public void setConfigPolicyName(String configPolicyName){
        this.configPolicyName = configPolicyName;
    }

    public void setInCompliance(Short inCompliance) {
        this.inCompliance = inCompliance;
    }

    public Short getInCompliance() {
        return this.inCompliance;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public Date getLastModifiedDate() {
        return this.lastModifiedDate;
    }


    /**
     * Compares all declared fields of this class reflectively.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ConfigPolicyComplianceVO)) {
            return false;
        }
        ConfigPolicyComplianceVO that = (ConfigPolicyComplianceVO) o;

        boolean equals = true;
        Class c = this.getClass();
        // Only the runtime class's own declared fields are compared, so for a subclass these five
        // fields drop out of the comparison.
        Field[] fields = c.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field curField = fields[i];
            // Every field is checked even after a mismatch, since &= does not short-circuit.
            equals &= fieldValuesAreEqual(curField, that);
        }
        return equals;
    }

    public int hashCode() {
        try {
            int hashCode = 17;
            Class c = this.getClass();
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field curField = fields[i];
                // With all five fields null, the result is 17 * 37^5 = 17 * 69343957 = 1178847269,
                // which still fits in an int.
                hashCode *= 37;
                Object fieldInstance = curField.get(this);
                if (fieldInstance != null) {
                    hashCode += fieldInstance.hashCode();
                }
            }
            return hashCode;
        } catch (IllegalAccessException iae) {
            throw new RenditionUncheckedException("Can't retrieve value from a data member on object " + this.getClass().getName(), iae);
        }
    }

    private boolean fieldValuesAreEqual(Field field, Object that) {
        try {
            Object thisFieldInstance = field.get(this);
            Object thatFieldInstance = field.get(that);
            // Null matches only null; otherwise the value's own equals decides, so Date fields
            // must agree to the millisecond.
            if (thisFieldInstance != null) {
                return thisFieldInstance.equals(thatFieldInstance);
            } else {
                return thatFieldInstance == null;
            }
        } catch (IllegalAccessException iae) {
            throw new RenditionUncheckedException("Can't retrieve value from a data member on object " + this.getClass().getName(), iae);
        }
    }

}
