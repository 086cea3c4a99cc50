package com.soldator.service;

/**
 * How the software of a device changed, as a software history record keeps it
 * (DeviceSoftwareHistoryVO.howChanged).
 */
public class SoftwareHistoryType {
	/** The software changed and it is not known how. */
	public static final Integer UNKNOWN = new Integer(0);
	/** The software was deployed to the device (a software update). */
	public static final Integer UPGRADE = new Integer(1);

	private SoftwareHistoryType() {
	}
}
