package com.soldator.security;

import java.util.Collections;
import java.util.Map;

/**
 * The permission checks. An action of the permission matrix is found by its name or by one of its
 * resources (a command such as "list group"); a user may run it when one of the user's groups
 * holds the administrator role or a command role that names the action. The letters of the
 * action add conditions on the object it is run on: M, the user may modify the device or device
 * group (input deviceID, deviceGroupID); O, a user who owns the object (input owningUser) may run
 * it without the action; S, the user may run the script. On M and S the approver plug-in
 * (service.ApprovalManager, through Permission) has the last word.
 */
public class Checker
{
	/**
	 * Throws the PermissionException that says why the user may not run the action on the object
	 * the input names.
	 */
	public static void checkPermission(String resourceName, Integer userID, Map input)
		throws PermissionException
	{
		int result = checkPermissionInternal(resourceName, userID, input);
		if (result != PermissionException.OK)
		{
			throw createException(result, resourceName);
		}
	}

	/**
	 * True when the user may run the action, and when it has the letter M, modify the device.
	 */
	public static boolean hasPermission(String resourceName, Integer userID, Integer deviceID)
	{
		return checkPermissionInternal(resourceName, userID,
			Collections.singletonMap("deviceID", deviceID)) == PermissionException.OK;
	}

	/**
	 * True when the user may run the action on objects others own: the user holds the action
	 * itself, not only the object.
	 */
	public static boolean hasPermissionForOtherObjects(String resourceName, Integer userID)
	{
		return checkRegularPermissionInternal(resourceName, userID) == PermissionException.OK;
	}

	/**
	 * True when the user may run the action and modify the device.
	 */
	public static boolean hasModifyDevicePermission(String memberName, Integer userID, Integer deviceID)
	{
		return hasRegularPermission(memberName, userID) && canModifyDevice(userID, deviceID);
	}

	/**
	 * True when the user may run the action and modify the devices of the device group.
	 */
	public static boolean hasGroupModifyDevicePermission(String memberName, Integer userID, Integer deviceGroupID)
	{
		return hasRegularPermission(memberName, userID) && canModifyDeviceGroup(userID, deviceGroupID);
	}

	public static boolean hasScriptPermission(Integer userID, String scriptName)
	{
		return userID != null && PermissionCache.getUserPermissions(userID).hasScriptPermission(scriptName);
	}

	public static void checkRegularPermission(String memberName, Integer userID)
		throws PermissionException
	{
		int result = checkRegularPermissionInternal(memberName, userID);
		if (result != PermissionException.OK)
		{
			throw createException(result, memberName);
		}
	}

	public static boolean hasRegularPermission(String memberName, Integer userID)
	{
		return checkRegularPermissionInternal(memberName, userID) == PermissionException.OK;
	}

	/**
	 * Whether the user may run the action, leaving out its letters: PermissionException.OK (0),
	 * or the PermissionException type that says why not.
	 */
	public static int checkRegularPermissionInternal(String memberName, Integer userID)
	{
		if (userID == null)
		{
			return PermissionException.NO_LOGIN;
		}
		UserPermissions permissions = PermissionCache.getUserPermissions(userID);
		if (permissions.isAdministrator())
		{
			return PermissionException.OK;
		}
		PermissionEntry entry = PermissionMatrix.getActionByName(memberName);
		if (entry == null)
		{
			return PermissionException.PERMISSION_NOT_DEFINED;
		}
		return permissions.hasCommandPermission(entry.getName())
			? PermissionException.OK : PermissionException.DENIED;
	}

	/**
	 * The form resource names are looked up in: without a query string or an anchor, and with
	 * single spaces between words.
	 */
	public static String trimResourceName(String resourceName)
	{
		if (resourceName == null)
		{
			return null;
		}
		int end = resourceName.indexOf('?');
		if (end < 0)
		{
			end = resourceName.indexOf('#');
		}
		if (end >= 0)
		{
			resourceName = resourceName.substring(0, end);
		}
		return resourceName.trim().replaceAll("\\s+", " ");
	}

	/**
	 * Whether the user may run the action on the object the input names (values are Strings,
	 * String arrays of one value, or Integers): PermissionException.OK or why not.
	 */
	static int checkPermissionInternal(String resourceName, Integer userID, Map input)
	{
		int result = checkRegularPermissionInternal(resourceName, userID);
		PermissionEntry entry = PermissionMatrix.getActionByName(resourceName);
		if (entry == null || entry.getPermissionLetter() == null || input == null)
		{
			return result;
		}
		String letters = entry.getPermissionLetter();
		if (result == PermissionException.DENIED && letters.indexOf('O') >= 0)
		{
			String owner = getValue(input, "owningUser");
			if (owner != null)
			{
				result = owner.equals(userID.toString()) ? PermissionException.OK : PermissionException.NOT_OWNER;
			}
		}
		if (result == PermissionException.OK && letters.indexOf('M') >= 0)
		{
			Integer deviceID = getInteger(input, "deviceID");
			Integer deviceGroupID = getInteger(input, "deviceGroupID");
			if (deviceID != null && !Permission.hasModifyDevicePermission(resourceName, userID, deviceID))
			{
				result = PermissionException.NO_DEVICE_MCP;
			}
			else if (deviceGroupID != null && !Permission.hasGroupModifyDevicePermission(resourceName, userID, deviceGroupID))
			{
				result = PermissionException.NO_DEVICE_GROUP_MCP;
			}
		}
		if (result == PermissionException.OK && letters.indexOf('S') >= 0)
		{
			String scriptName = getValue(input, "scriptName");
			if (scriptName != null && !Permission.hasScriptPermission(userID, scriptName))
			{
				result = PermissionException.NO_SCRIPT_PERMISSION;
			}
		}
		return result;
	}

	/**
	 * The exception of a check's result, naming the action (or the resource when the matrix
	 * doesn't define it).
	 */
	static PermissionException createException(int result, String resourceName)
	{
		PermissionException pe = new PermissionException(result);
		PermissionEntry entry = PermissionMatrix.getActionByName(resourceName);
		if (entry != null)
		{
			pe.setPermissionEntry(entry);
		}
		else
		{
			pe.setResource(resourceName);
		}
		return pe;
	}

	/**
	 * True when the user may modify the device: the user may modify one of the device groups
	 * the device is in (RN_DEVICE_GROUP_DEVICE_MAP).
	 */
	private static boolean canModifyDevice(Integer userID, Integer deviceID)
	{
		UserPermissions permissions = PermissionCache.getUserPermissions(userID);
		if (permissions.isAdministrator())
		{
			return true;
		}
		return permissions.hasModifyDevicePermission(UserPermissions.selectIDs(
			"SELECT DeviceGroupID FROM RN_DEVICE_GROUP_DEVICE_MAP WHERE DeviceID = ?", deviceID));
	}

	private static boolean canModifyDeviceGroup(Integer userID, Integer deviceGroupID)
	{
		return PermissionCache.getUserPermissions(userID)
			.hasModifyDevicePermission(Collections.singleton(deviceGroupID));
	}

	private static String getValue(Map input, String key)
	{
		Object value = input.get(key);
		if (value instanceof String[])
		{
			String[] values = (String[]) value;
			value = (values.length > 0) ? values[0] : null;
		}
		return (value == null) ? null : value.toString().trim();
	}

	private static Integer getInteger(Map input, String key)
	{
		String value = getValue(input, key);
		return (value == null || value.length() == 0) ? null : Integer.valueOf(value);
	}
}
