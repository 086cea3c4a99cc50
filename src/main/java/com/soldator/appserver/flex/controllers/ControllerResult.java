package com.soldator.appserver.flex.controllers;

import com.soldator.appserver.DeviceSearchResult;

/**
 * What a controller's search gives the Flex client: the rows it shows (devices and device
 * groups) and the count of all matches.
 */
public class ControllerResult extends DeviceSearchResult {

	static final long serialVersionUID = 1L;
}
