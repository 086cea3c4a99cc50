/*
 * Holds the options for a device search, set either through setters or from HTTP request
 * parameters, and is passed on to the device management search and to ControllerHelper. The flags
 * decide whether groups, parent groups, inactive devices and device templates may appear, and
 * whether results are capped at limitCount.
 */
package com.soldator.appserver.flex.controllers;

import com.soldator.util.config.Config;

import javax.servlet.http.HttpServletRequest;

/**
 * Search parameter for Device
 */
public class DeviceSearchParameter extends ResourceSearchParameter {

	private boolean allowDeviceGroup = true;
	private boolean allowParentGroups = false;
	private boolean allowInactiveDevice = true;
	private boolean allowDeviceTemplate = false;
	private boolean enforceLimit = true;
	/**
	 * Uses the same setting and fallback of 12 as DeviceGroupController.RETURN_COUNT, but reads it
	 * again for each new object.
	 */
	private Integer limitCount = Config.getConfig().get("flexui/devicechooser/return_count", 12);
	
	public DeviceSearchParameter() {
	    
	}
	
	public DeviceSearchParameter(HttpServletRequest request) {
	    // The request must be stored first, because the inherited parameter helpers read it.
	    this.request = request;
	    // An absent parameter keeps this true, while any present value other than exactly "true"
	    // makes it false; allowInactiveDevice below works the same way.
	    allowDeviceGroup = request.getParameter("allowDeviceGroup") == null || this.getParameterValue("allowDeviceGroup");
	    // True only when the parameter is exactly "true", so an absent parameter means false;
	    // allowDeviceTemplate works the same way.
	    allowParentGroups = this.getParameterValue("allowParentGroups");
	    allowInactiveDevice = request.getParameter("allowInactiveDevice") == null || this.getParameterValue("allowInactiveDevice");
	    allowDeviceTemplate =   this.getParameterValue("allowDeviceTemplate");
	    // A missing or non-numeric limitCount keeps the configured value. enforceLimit is not read
	    // from the request and stays true.
	    limitCount = this.getIntParameterValue("limitCount", limitCount);
	}
	
	public boolean isAllowDeviceGroup() {
		return allowDeviceGroup;
	}
	public void setAllowDeviceGroup(boolean allowDeviceGroup) {
		this.allowDeviceGroup = allowDeviceGroup;
	}
	public boolean isAllowParentGroups() {
		return allowParentGroups;
	}
	public void setAllowParentGroups(boolean allowParentGroups) {
		this.allowParentGroups = allowParentGroups;
	}
	public boolean isAllowInactiveDevice() {
		return allowInactiveDevice;
	}
	public void setAllowInactiveDevice(boolean allowInactiveDevice) {
		this.allowInactiveDevice = allowInactiveDevice;
	}
	public boolean isAllowDeviceTemplate() {
		return allowDeviceTemplate;
	}
	public void setAllowDeviceTemplate(boolean allowDeviceTemplate) {
		this.allowDeviceTemplate = allowDeviceTemplate;
	}
	public boolean isEnforceLimit() {
		return enforceLimit;
	}
	public void setEnforceLimit(boolean enforceLimit) {
		this.enforceLimit = enforceLimit;
	}
	public Integer getLimitCount() {
		return limitCount;
	}
	public void setLimitCount(Integer limitCount) {
		this.limitCount = limitCount;
	}
	
	@Override
	public String toString() {
		return 
		"DeviceSearchParameter:" +
		"allowDeviceGroup:" + allowDeviceGroup + "|" +
		"allowParentGroups:" + allowParentGroups + "|" +		
		"allowInactiveDevice:" + allowInactiveDevice + "|" +
		"allowDeviceTemplate:" + allowDeviceTemplate + "|" +
		"enforceLimit:" + enforceLimit + "|" +
		"limitCount:" + limitCount;
	}
	
}
