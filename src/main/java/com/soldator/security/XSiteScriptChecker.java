package com.soldator.security;

import java.util.regex.Pattern;

/**
 * Checks the values a web request carries for cross-site scripting: markup that would run a
 * script when the value is shown back in a page.
 */
public class XSiteScriptChecker
{
	/**
	 * Script elements and the tags that load content, script URLs and expressions, and event
	 * handler attributes (onload=, onclick=, ...).
	 */
	private static final Pattern s_script = Pattern.compile(
		"<\\s*/?\\s*(script|iframe|frame|object|embed|applet|meta|link|style|base|form)\\b"
		+ "|(java|vb)script\\s*:|expression\\s*\\(|\\bon[a-z]+\\s*=",
		Pattern.CASE_INSENSITIVE);

	/**
	 * @return true when the value is safe to show back, false when it holds a script
	 */
	public static boolean check(String value)
	{
		return value == null || !s_script.matcher(value).find();
	}

	private XSiteScriptChecker()
	{
	}
}
