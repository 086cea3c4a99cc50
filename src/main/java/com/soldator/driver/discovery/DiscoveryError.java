package com.soldator.driver.discovery;

/**
 * A failure of finding the driver of a device (what the DriverDiscovery bean's interfaces
 * declare).
 */
public class DiscoveryError extends Exception {

	private static final long serialVersionUID = 1L;
}
