/*
 * Holds a reservation that ties a task to a device or device group, with an explicit-reservation
 * value and a last-modified date. equals and hashCode walk the fields declared on the object's
 * runtime class by reflection, comparing or hashing each one, so a new field is picked up without
 * editing either method. toString delegates to RenditionUtil, and reflection failures are rethrown
 * as RenditionUncheckedException.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.RenditionUtil;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * Value object for device reservations
 */
public class DeviceReservationVO
    extends BaseVO
{
    private Integer deviceReservationID;
    private Integer taskID;
    private Integer deviceID;
    private Integer deviceGroupID;
    /**
     * Only the no-arg constructor leaves this at 0; the other constructors take whatever they are
     * given, null included.
     */
    private Integer explicitReservation = new Integer(0);
    private Date lastModifiedDate;

    /**
     * No-args constructor.
     */
    public DeviceReservationVO()
    {
    }

    /**
     * Creates a DeviceReservationVO object with the specified initial
     * values.
     */
    public DeviceReservationVO(final Integer deviceReservationID,
                               final Integer taskID,
                               final Integer deviceID,
                               final Integer deviceGroupID,
                               final Integer explicitReservation,
                               final Date lastModifiedDate)
    {
        this.deviceReservationID = deviceReservationID;
        this.taskID = taskID;
        this.deviceID = deviceID;
        this.deviceGroupID = deviceGroupID;
        this.explicitReservation = explicitReservation;
        this.lastModifiedDate = lastModifiedDate;
    }

    /**
     * Copy constructor
     */
    public DeviceReservationVO(final DeviceReservationVO that)
    {
        // Shares the Date object with the source; a null that throws NullPointerException.
        this.deviceReservationID = that.deviceReservationID;
        this.taskID = that.taskID;
        this.deviceID = that.deviceID;
        this.deviceGroupID = that.deviceGroupID;
        this.explicitReservation = that.explicitReservation;
        this.lastModifiedDate = that.lastModifiedDate;
    }

    public void setDeviceReservationID(Integer deviceReservationID)
    {
        this.deviceReservationID = deviceReservationID;
    }

    public Integer getDeviceReservationID()
    {
        return deviceReservationID;
    }

    public void setTaskID(Integer taskID)
    {
        this.taskID = taskID;
    }

    public Integer getTaskID()
    {
        return taskID;
    }

    public void setDeviceID(Integer deviceID)
    {
        this.deviceID = deviceID;
    }

    public Integer getDeviceID()
    {
        return deviceID;
    }

    public void setDeviceGroupID(Integer deviceGroupID)
    {
        this.deviceGroupID = deviceGroupID;
    }

    public Integer getDeviceGroupID()
    {
        return deviceGroupID;
    }

    public void setExplicitReservation(Integer explicitReservation)
    {
        this.explicitReservation = explicitReservation;
    }

    public Integer getExplicitReservation()
    {
        return explicitReservation;
    }

    public void setLastModifiedDate(Date lastModifiedDate)
    {
        this.lastModifiedDate = lastModifiedDate;
    }

    public Date getLastModifiedDate()
    {
        return lastModifiedDate;
    }

    public String toString()
    {
        return RenditionUtil.toString(this);
    }

    /**
     * Compares every declared field of this object with that object's.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof DeviceReservationVO))
        {
            return false; // NOPMD
        }
                
        final DeviceReservationVO that = (DeviceReservationVO) o;
        // Uses &= instead of returning on the first mismatch, so every field is read on each call.
        boolean equals = true;
        final Class c = this.getClass();
        // getDeclaredFields includes private fields and any static ones but not inherited fields,
        // and the JDK returns them in no guaranteed order. Access from inside the declaring class
        // needs no setAccessible call.
        final Field[] fields = c.getDeclaredFields();
        for (int i = 0; i < fields.length; i++)
        {
            final Field curField = fields[i];
            equals &= this.fieldValuesAreEqual(curField, that);
        }
        return equals;
    }

    /**
     * @see Object#hashCode()
     */
    public int hashCode()
    {
        try
        {
            // For each field, hashCode becomes hashCode * 37 plus the field's hash, and a null
            // field adds nothing; six null fields give 17 * 37^6 truncated to 32 bits. The value
            // depends on field order, and overflow wraps.
            int hashCode = 17;
            final Class c = this.getClass();
            final Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++)
            {
                final Field curField = fields[i];
                hashCode *= 37;
                final Object fieldInstance = curField.get(this);
                if (fieldInstance != null)
                {
                    hashCode += fieldInstance.hashCode();
                }
            }
            return hashCode;
        }
        catch (IllegalAccessException iae)
        {
            // Wraps the checked IllegalAccessException so hashCode keeps Object's signature.
            throw new RenditionUncheckedException(
                "Can't retrieve value from a data member on object " +
                this.getClass().getName(), iae);
        }
    }

    /**
     * Compares the specified field in this object to the equivalent in that
     * @param field not null
     * @param that not null
     * @return true if the values for the specified field in this object and in
     * that object have the same value.
     */
    private boolean fieldValuesAreEqual(final Field field,
                                        final Object that)
    {
        try
        {
            // Both reads use the same Field, so that must be an object on which this field exists.
            final Object thisFieldInstance = field.get(this);
            final Object thatFieldInstance = field.get(that);
            // Null-safe comparison: two nulls count as equal, and a single null does not.
            if (thisFieldInstance != null)
            {
                return thisFieldInstance.equals(thatFieldInstance);
            }
            else
            {
                return (thatFieldInstance == null);
            }
        }
        catch (IllegalAccessException iae)
        {
            throw new RenditionUncheckedException(
                "Can't retrieve value from a data member on object " +
                this.getClass().getName(), iae);
        }
    }
}
