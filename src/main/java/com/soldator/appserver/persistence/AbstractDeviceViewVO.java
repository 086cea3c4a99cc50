package com.soldator.appserver.persistence;

import java.util.Collection;

/**
 * View value object holding a partition collection and a cached partition count.
 */
public class AbstractDeviceViewVO extends BaseVO {

    private static final long serialVersionUID = 1L;

    /**
     * partitions in this view.
     */
    protected Collection partitions;

    /**
     * Counts the number of partitions in our partitions collection
     */
    protected int partitionCount;

    /**
     * default constructor
     */
    public AbstractDeviceViewVO() {
    }

    /**
     * copy constructor
     */
    public AbstractDeviceViewVO(AbstractDeviceViewVO that) {
        // Only the count is copied; the copy's partitions collection starts out null, so
        // setPartitionCount still works on it.
        super(that);

        this.partitionCount = that.partitionCount;
    }

    public Collection getPartitions() {
        return partitions;
    }

    /**
     * Despite its name, this stores the partitions and resets partitionCount from their size, or
     * to 0 when null.
     */
    public void setDevices(Collection partitions) {
        this.partitions = partitions;

        // Fix the partition too
        if (partitions != null) {
            this.partitionCount = partitions.size();
        } else {
            this.partitionCount = 0;
        }

    }

    /**
     * Sets the partition count; ignored while a partitions collection is set.
     * @param partitionCount
     */
    public void setPartitionCount(int partitionCount) {
        // Unlike the device group rule, an empty but non-null collection also blocks this setter.
        if (partitions == null )
            this.partitionCount = partitionCount;
    }

    public int getPartitionCount() {
        return partitionCount;
    }


}
