package com.soldator.api;

/**
 * A plug-in that has the last word on an operation: the server asks it after its own permission
 * check and passes that check's answer as defaultValue; what it returns is the final answer.
 * The server uses the one class the setting security/approver names (see
 * service.ApprovalManager).
 */
public interface Approver
{
	/**
	 * Called when a user logs in to an interceptor session on a device.
	 */
	public boolean approveInterceptorSessionLogin(Integer userID, Integer deviceID, boolean defaultValue);

	/**
	 * Called when a user modifies a device with the command commandName.
	 */
	public boolean hasModifyDevicePermission(String commandName, Integer userID, Integer deviceID, boolean defaultValue);

	/**
	 * Called when a user modifies the devices of a device group with the command commandName.
	 */
	public boolean hasGroupModifyDevicePermission(String commandName, Integer userID, Integer deviceGroupID, boolean defaultValue);

	/**
	 * Called when a user runs a script.
	 */
	public boolean hasScriptPermission(Integer userID, String scriptName, boolean defaultValue);

	/**
	 * Called for the other commands: permissionCommandString is the permission command, commandStr
	 * the value it applies to (a device address, for example).
	 */
	public boolean hasPermission(String permissionCommandString, Integer userID, String commandStr, boolean defaultValue);
}
