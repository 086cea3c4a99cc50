package com.soldator.service;

import com.soldator.util.RenditionCheckedException;

/**
 * No driver is assigned to a device, or the named driver is not installed.
 */
public class NoDeviceDriverException extends RenditionCheckedException {
	public NoDeviceDriverException(String message) {
		super(message);
	}
}
