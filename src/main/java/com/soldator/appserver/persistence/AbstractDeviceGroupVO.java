package com.soldator.appserver.persistence;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Device group value object holding member device IDs, a cached device count and member group IDs.
 */
public class AbstractDeviceGroupVO extends PartitionableVO {

    private static final long serialVersionUID = 1L;

    /**
     * devices in this group.
     */
    protected Collection<Integer> devices;

    /**
     * Counts the number of devices in our devices collection
     */
    protected int deviceCount;

    /**
     * Group members for this group.
     */
    protected Collection<Integer> groups;

    /**
     * default constructor
     */
    public AbstractDeviceGroupVO() {
    }

    /**
     * copy constructor
     */
    public AbstractDeviceGroupVO(AbstractDeviceGroupVO that) {
        // The collections are copied into new lists so later edits to either object's lists stay
        // separate; a null collection stays null in the copy.
        super(that);

        this.deviceCount = that.deviceCount;
        if (that.devices != null) {
            this.devices = new ArrayList<Integer>();
            this.devices.addAll(that.devices);
        }

        if (that.groups != null) {
            this.groups = new ArrayList<Integer>();
            this.groups.addAll(that.groups);
        }
    }

    public Collection<Integer> getDevices() {
        return devices;
    }

    /**
     * Stores the caller's collection as given and resets deviceCount from its size, so a null
     * collection sets the count to 0.
     */
    public void setDevices(Collection<Integer> devices) {
        this.devices = devices;

        // Fix the devicecount too
        if (devices != null) {
            this.deviceCount = devices.size();
        } else {
            this.deviceCount = 0;
        }

    }

    /**
     * Sets the device count; ignored while the devices collection is non-empty.
     * @param deviceCount
     */
    public void setDeviceCount(int deviceCount) {
        // An explicit count is only accepted while there is no non-empty device list, so a loaded
        // list's size always wins over a count set from elsewhere.
        if (devices == null || devices.size() == 0)
            this.deviceCount = deviceCount;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public Collection<Integer> getGroups() {
        return groups;
    }

    public void setGroups(Collection<Integer> groups) {
        this.groups = groups;
    }

}
