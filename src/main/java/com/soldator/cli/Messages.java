/*
 * Holds the CLI's status strings and a static table from message codes to user-facing text. The
 * table is filled once when the class loads, and lookupMessage is the only way to read it.
 */
package com.soldator.cli;

import java.util.HashMap;

public class Messages
{
	/**
	 * Full status lines pair a code with its reason; GENERIC_SUCCESS and NOT_ENOUGH_PRIVIL hold
	 * only the bare code.
	 */
	public static final String SUCCESS = "200 OK";
	public static final String BAD_REQUEST = "400 Syntax Error";
	public static final String NOT_FOUND = "404 Command Not Found";
	public static final String INTERNAL_SERVER_ERROR = "500 Internal Server Error";
	public static final String OPERATION_FAILED = "503 Operation Failed";
	public static final String NOT_ENOUGH_PRIVIL = "599";
	public static final String TASK_SUBMITTED = "Task Submitted Successfully";
	public static final String GENERIC_SUCCESS = "200";
	public static final String GENERIC_FAILURE = "GEN_FAILURE";
	
	public static String USER_DELETED = "USER_NON_EXISTENT";
    public static String DISCONNECT_DELETED_USER = "503 Operation Failed: Your user account has been deleted by some other process. You have been disconnected.";	
	
	/**
	 * Keys are bare codes (plus GENERIC_FAILURE); codes in the 200s describe device, user, group
	 * and task results, codes from 501 upward list and config results.
	 */
	private static HashMap s_messageMap = new HashMap();

	static
	{
		s_messageMap.put("201","Device added successfully");
		s_messageMap.put("202","Device could not be added");
		s_messageMap.put("204","Device information changed successfully");
		s_messageMap.put("205","Device marked as deleted");
		s_messageMap.put("206","Could not delete device");
		s_messageMap.put("207","User added successfully");
		s_messageMap.put("208","Could not add user");
		s_messageMap.put("209","User information changed successfully");
		s_messageMap.put("211","User deleted");
		s_messageMap.put("212","Could not delete user");
		s_messageMap.put("219","User: ");
		s_messageMap.put("220","Could not display full user information.");
		s_messageMap.put("215","Task information changed successfully");
		s_messageMap.put("217","Task deleted");
		s_messageMap.put("218","Could not delete task");
		s_messageMap.put("221","Command Completed. \nTask: ");
		s_messageMap.put("222","Could not display full task information.");
		s_messageMap.put("223","Config retrieval task queued.");
		s_messageMap.put("224","Config deployment task queued.");
		s_messageMap.put("230","User added to group successfully");
		s_messageMap.put("231","Could not add user to group");
		s_messageMap.put("232","User deleted from group successfully");
		s_messageMap.put("233","Could not delete user from group");
		s_messageMap.put("501","Devices:");
		s_messageMap.put("502","Could not list devices");
		s_messageMap.put("503","Configs:");
		s_messageMap.put("504","Could not list configs");
		s_messageMap.put("505","Configuration modified");
		s_messageMap.put("506","Could not modify configuration");
		s_messageMap.put("507","Full config:");
		s_messageMap.put("508","Could not show full config");
		s_messageMap.put("509","Diferences:");
		s_messageMap.put("510","Could not get differences");
		s_messageMap.put("511","Users: ");
		s_messageMap.put("512","Could not list users");
		s_messageMap.put("513","Tasks: ");
		s_messageMap.put("514","Could not list tasks");	
		s_messageMap.put("515","Device templates: ");
		s_messageMap.put("516","Could not list device templates");
		s_messageMap.put("517","Device template information modified successfully.");
		s_messageMap.put("520","Device template added successfully.");
		s_messageMap.put("518","Device Relationship Modified successfully.");
		s_messageMap.put("519","Device Relationship Added successfully.");
		s_messageMap.put("521","Device Relationship Deleted successfully.");
		// The key equals NOT_ENOUGH_PRIVIL, so that constant looks up this permission text.
		s_messageMap.put("599","You do not have permission for this operation.");
		// Registers the generic codes through the constants so that the keys stay in step with
		// them.
		s_messageMap.put(Messages.GENERIC_SUCCESS,"Generic Succeeded");
		s_messageMap.put(Messages.GENERIC_FAILURE,"Generic Failed");
	}
	
	public static String lookupMessage(String messageCode)
	{
		// Unknown or null codes yield this default. Full status lines are not keys, so SUCCESS
		// ("200 OK") gives the default while GENERIC_SUCCESS ("200") gives "Generic Succeeded".
		String returnValue = "Unknown Message.";
		String tmp = (String)s_messageMap.get(messageCode);
		if (tmp!=null)
		{
			returnValue = tmp;
		}
		
		return returnValue;
	}
	
}
