package com.soldator.security;

import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.cli.Argument;
import com.soldator.cli.Command;

import java.util.Collections;
import java.util.Map;

/**
 * The permission checks of the CLI commands: the user may run the command (its name, such as
 * "list group", is a resource of an action of the permission matrix), and when the action has the
 * letter M and the argument names a device (an option of type IP, the device's address), the user
 * may modify that device. The command and argument are those of the command table.
 */
public class CLIChecker
{
	public static void checkPermission(String memberName, Integer userID, Command command, Argument argument)
		throws PermissionException
	{
		Checker.checkPermission(memberName, userID, getInput(argument));
	}

	public static boolean hasPermission(String memberName, Integer userID, Command command, Argument argument)
	{
		return Checker.checkPermissionInternal(memberName, userID, getInput(argument)) == PermissionException.OK;
	}

	/**
	 * The object the argument names, as the checks take it: the ID of the device of an IP
	 * argument; none for other arguments, and for an address no device has (the command says so).
	 */
	private static Map getInput(Argument argument)
	{
		if (argument == null || !"IP".equals(argument.getType()))
		{
			return null;
		}
		try
		{
			return Collections.singletonMap("deviceID",
				RenditionSessionBean.getDeviceMgmt().lookupDeviceByIp(argument.getValue(), false).getDeviceID());
		}
		catch (ValueObjectError e)
		{
			return null;
		}
	}
}
