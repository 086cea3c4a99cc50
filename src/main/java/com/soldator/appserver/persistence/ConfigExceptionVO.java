/*
 * Holds one configuration exception record tied to a device and a config rule, with an expiration
 * date. Equality and hashing use reflection over the fields declared on the runtime class, so a
 * field added here joins both without further edits. fieldValuesAreEqual does the per-field
 * comparison for equals, and both equals and hashCode throw RenditionUncheckedException if a field
 * cannot be read.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.RenditionUtil;

import java.lang.reflect.Field;
import java.util.Date;

public class ConfigExceptionVO extends BaseVO {
    private Integer configExceptionID;
    private Date expirationDate;
    private Short exceptionType;
    private String pattern;
    private Integer deviceID;
    private Integer configRuleID;
    private Date lastModifiedDate;

    public ConfigExceptionVO() {
    }

    /**
     * Returns a copy of the given <code>ConfigExceptionVO</code>.
     */
    public ConfigExceptionVO(ConfigExceptionVO that) {
        // Both Date fields are shared with the source rather than cloned, so changing a Date
        // obtained from one object also changes the other.
        this.configExceptionID = that.configExceptionID;
        this.expirationDate = that.expirationDate;
        this.exceptionType = that.exceptionType;
        this.pattern = that.pattern;
        this.deviceID = that.deviceID;
        this.configRuleID = that.configRuleID;
        this.lastModifiedDate = that.lastModifiedDate;
    }

    public void setConfigExceptionID(Integer configExceptionID) {
        this.configExceptionID = configExceptionID;
    }

    public Integer getConfigExceptionID() {
        return this.configExceptionID;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Date getExpirationDate() {
        return this.expirationDate;
    }

    public void setExceptionType(Short exceptionType) {
        this.exceptionType = exceptionType;
    }

    public Short getExceptionType() {
        return this.exceptionType;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return this.pattern;
    }

    public void setDeviceID(Integer deviceID) {
        this.deviceID = deviceID;
    }

    public Integer getDeviceID() {
        return this.deviceID;
    }

    public void setConfigRuleID(Integer configRuleID) {
        this.configRuleID = configRuleID;
    }

    public Integer getConfigRuleID() {
        return this.configRuleID;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public Date getLastModifiedDate() {
        return this.lastModifiedDate;
    }


    public String toString() {
        return RenditionUtil.toString(this);
    }

    /**
     * Compares all declared fields of this class reflectively.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ConfigExceptionVO)) {
            return false;
        }
        ConfigExceptionVO that = (ConfigExceptionVO) o;

        boolean equals = true;
        // Only fields declared on the runtime class are used, static ones included; BaseVO's cache
        // field never takes part, because getDeclaredFields leaves out inherited fields.
        Class c = this.getClass();
        Field[] fields = c.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field curField = fields[i];
            // &= keeps evaluating every field after a mismatch instead of stopping early; the
            // result is true only if all fields match.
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
                // Each field multiplies the total by 37 before adding its hash, and a null adds
                // nothing; with a single field valued 5, the result would be 17 * 37 + 5 = 634.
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
            // field.get can read the private fields because the call is made from inside the
            // declaring class.
            Object thisFieldInstance = field.get(this);
            Object thatFieldInstance = field.get(that);
            // Null on both sides counts as equal; null on only one side counts as unequal.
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
