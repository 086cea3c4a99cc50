package com.soldator.appserver.persistence;

/**
 * Base of the value objects that belong to up to three partitions (device groups): users, user
 * groups and device groups. A view of the inventory limits what a user sees to the partitions
 * named here.
 */
public class PartitionableVO extends BaseVO {
	protected Integer deviceGroup1ID;
	protected Integer deviceGroup2ID;
	protected Integer deviceGroup3ID;

	public PartitionableVO() {
	}

	/**
	 * Copy constructor; the ids are immutable and shared.
	 */
	public PartitionableVO(PartitionableVO that) {
		super(that);
		this.deviceGroup1ID = that.deviceGroup1ID;
		this.deviceGroup2ID = that.deviceGroup2ID;
		this.deviceGroup3ID = that.deviceGroup3ID;
	}

	public Integer getDeviceGroup1ID() { return deviceGroup1ID; }
	public void setDeviceGroup1ID(Integer deviceGroup1ID) { this.deviceGroup1ID = deviceGroup1ID; }

	public Integer getDeviceGroup2ID() { return deviceGroup2ID; }
	public void setDeviceGroup2ID(Integer deviceGroup2ID) { this.deviceGroup2ID = deviceGroup2ID; }

	public Integer getDeviceGroup3ID() { return deviceGroup3ID; }
	public void setDeviceGroup3ID(Integer deviceGroup3ID) { this.deviceGroup3ID = deviceGroup3ID; }
}
