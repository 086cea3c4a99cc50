package com.soldator.security;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The permission checks of the web pages. The user is the one the request carries (the user name
 * the web container signed in), unless the caller names one; the object is named by the
 * request's attributes or parameters owningUser, deviceID, deviceGroupID and scriptName (see
 * Checker).
 */
public class WebChecker
{
	private static final String[] INPUT_NAMES = { "owningUser", "deviceID", "deviceGroupID", "scriptName" };

	public static void checkPermission(String resourceName, Integer userID, HttpServletRequest request)
		throws PermissionException
	{
		Checker.checkPermission(resourceName, userID, getInput(request));
	}

	public static void checkPermission(String resourceName, HttpServletRequest request)
		throws PermissionException
	{
		checkPermission(resourceName, getUserID(request), request);
	}

	/**
	 * True when the user may open the resource with the input; when not, the reason is appended
	 * to returnMessage (when not null).
	 */
	public static boolean hasPermission(String resourceName, Integer userID, Map input, StringBuffer returnMessage)
	{
		int result = Checker.checkPermissionInternal(resourceName, userID, input);
		if (result != PermissionException.OK && returnMessage != null)
		{
			returnMessage.append(Checker.createException(result, resourceName).getMessage());
		}
		return result == PermissionException.OK;
	}

	public static boolean hasPermission(String resourceName, HttpServletRequest request)
	{
		return hasPermission(resourceName, request, null);
	}

	public static boolean hasPermission(String resourceName, HttpServletRequest request, StringBuffer returnMessage)
	{
		return hasPermission(resourceName, getUserID(request), getInput(request), returnMessage);
	}

	public static boolean hasPermission(String resourceName, Integer userID, HttpServletRequest request)
	{
		return hasPermission(resourceName, userID, getInput(request), null);
	}

	/**
	 * The ID of the user the web container signed in for the request (RN_USER by user name), or
	 * null when none is.
	 */
	private static Integer getUserID(HttpServletRequest request)
	{
		String userName = request.getRemoteUser();
		if (userName == null)
		{
			return null;
		}
		List ids = UserPermissions.selectIDs("SELECT UserID FROM RN_USER WHERE UserName = ?", userName);
		return ids.isEmpty() ? null : (Integer) ids.get(0);
	}

	private static Map getInput(HttpServletRequest request)
	{
		Map input = new HashMap();
		for (int i = 0; i < INPUT_NAMES.length; i++)
		{
			Object value = request.getAttribute(INPUT_NAMES[i]);
			if (value == null)
			{
				value = request.getParameter(INPUT_NAMES[i]);
			}
			if (value != null)
			{
				input.put(INPUT_NAMES[i], value);
			}
		}
		return input;
	}
}
