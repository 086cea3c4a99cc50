package com.soldator.service;

import com.soldator.api.Approver;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

/**
 * Hands the permission checks to the approver plug-in that the setting
 * <code>security/approver</code> names (the class of an api.Approver with a public no-argument
 * constructor, for example com.soldator.solutions.agent.CustomApprover). Each method gets the
 * answer of the server's own check and returns the final answer: the approver's, or with no
 * approver set the given one unchanged.
 */
public class ApprovalManager
{
	private static final LogPrinter s_log = Log.getLog("System/Permissions");

	private static String s_approverClass = "";
	private static Approver s_approver = null;

	public static boolean approveInterceptorSessionLogin(Integer userID, Integer deviceID, boolean defaultValue)
	{
		Approver approver = getApprover();
		return approver == null ? defaultValue
				: approver.approveInterceptorSessionLogin(userID, deviceID, defaultValue);
	}

	public static boolean hasModifyDevicePermission(String memberName, Integer userID, Integer deviceID,
			boolean defaultValue)
	{
		Approver approver = getApprover();
		return approver == null ? defaultValue
				: approver.hasModifyDevicePermission(memberName, userID, deviceID, defaultValue);
	}

	public static boolean hasGroupModifyDevicePermission(String memberName, Integer userID,
			Integer deviceGroupID, boolean defaultValue)
	{
		Approver approver = getApprover();
		return approver == null ? defaultValue
				: approver.hasGroupModifyDevicePermission(memberName, userID, deviceGroupID, defaultValue);
	}

	public static boolean hasScriptPermission(Integer userID, String scriptName, boolean defaultValue)
	{
		Approver approver = getApprover();
		return approver == null ? defaultValue
				: approver.hasScriptPermission(userID, scriptName, defaultValue);
	}

	/**
	 * Returns the approver of the setting, made again when the setting changed; null when none is
	 * set.
	 */
	private static synchronized Approver getApprover()
	{
		String className = Config.getConfig().get("security/approver", "").trim();
		if (!className.equals(s_approverClass))
		{
			Approver approver = null;
			if (className.length() > 0)
			{
				try
				{
					approver = (Approver) Class.forName(className).getDeclaredConstructor().newInstance();
				}
				catch (Exception e)
				{
					throw new RenditionUncheckedException(Message.get("security/approver_error", className, e), e);
				}
				s_log.debug(ApprovalManager.class, "Approver: " + className);
			}
			s_approver = approver;
			s_approverClass = className;
		}
		return s_approver;
	}
}
