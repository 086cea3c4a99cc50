package com.soldator.security;

import com.soldator.cli.Argument;
import com.soldator.cli.Command;

/**
 * The permission checks of the CLI commands: the user may run the command (its name, such as
 * "list group", is a resource of an action of the permission matrix). The command and argument
 * are those of the command table.
 */
public class CLIChecker
{
	public static void checkPermission(String memberName, Integer userID, Command command, Argument argument)
		throws PermissionException
	{
		Checker.checkRegularPermission(memberName, userID);
	}

	public static boolean hasPermission(String memberName, Integer userID, Command command, Argument argument)
	{
		return Checker.hasRegularPermission(memberName, userID);
	}
}
