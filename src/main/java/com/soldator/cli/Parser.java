package com.soldator.cli;

import com.soldator.util.Message;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/****************************************************************************
 * A very basic parser to evaluate a command.
 *
 * <p>In general this parser is used to parse a string of the format:</p>
 *
 * <pre>&lt;command&gt; -&lt;argument1&gt; &lt;value1&gt;
 *    -&lt;argument2&gt; &lt;value2&gt;</pre>
 *
 * <h3>SYNOPSIS</h3>
 *
 * <ul>
 * <li><tt>&lt;command&gt;</tt> is the command to which the following
 * arguments belong.</li>
 * <li><tt>&lt;argument&gt;</tt> is some attribute name for the previous
 * command.  The list of valid options depends on the particular command being
 * used.</li>
 * <li><tt>&lt;value&gt;</tt> is the specific value of the argument.  Some
 * arguments are boolean and don't require a value.</li>
 * </ul>
 *
 * <h3>NOTES</h3>
 *
 * <ul>
 * <li><tt>&lt;value&gt;</tt>s must be enclosed in double quotes any time the
 * value may contain a space.</li>
 * <li><tt>&lt;value&gt;</tt>s that may contain quotes must be escaped.</li>
 * </ul>
 ***************************************************************************/
public class Parser
{
	/** Constant for when parsing states are needed */
	private static final int STATE_SPACE = 0;
	private static final int STATE_COMMAND = 1;
	private static final int STATE_ARGUMENT = 2;

	public static final String NO_VALUE = "ベNO_MATCHING_VALUEЦ";

	// logging
	private static LogPrinter sLog = Log.getLog("API/CLI");

	/***********************************************************************
	 * Parses the given string into a <tt>ParseResult</tt> object.
	 *
	 * @param input the input string to be parsed
	 * @return the result of the parsing
	 ***********************************************************************/
	public static ParseResult parse(String input)
	{
		return parse(input, true);
	}

	/***********************************************************************
	 * Parses the given string into a <tt>ParseResult</tt> object.
	 * This method is for parsing sub-strings of a larger command that should
	 * not omit internal arguments.
	 *
	 * @param input the input string to be parsed
	 * @param inputIncludesCommand <tt>true</tt> if the input includes a
	 * command string and <tt>false</tt> if the first token is not to be
	 * considered the command
	 * @return the result of the parsing
	 ***********************************************************************/
	public static ParseResult parse(String input,
		boolean inputIncludesCommand)
	{
		boolean foundCommand = false;
		boolean foundSyntaxError = false;
		boolean inQuote = false;
		// Positions are char indexes into input; start marks where the current argument token
		// begins and is only meaningful in STATE_ARGUMENT.
		int length = input.length();
		int state = STATE_SPACE;
		String command = "";
		String syntaxErrorDescription = null;
		int start = -1;

		StringBuffer commandBuffer = new StringBuffer(32);
		ArrayList argumentList = new ArrayList();

		// Single pass scanner: spaces end an unquoted argument, dashes begin an option, and any
		// other character starts or extends the command or an argument.
		for (int i = 0; i < length; i++)
		{
			char c = input.charAt(i);

			switch(c)
			{
				case ' ':
					switch (state)
					{
						case STATE_ARGUMENT:
							if (!inQuote)
							{
								addArgument(input,
									argumentList, start, i);

								state = STATE_SPACE;
							}

							break;

						case STATE_COMMAND:
							commandBuffer.append(c);
							break;

					} // end switch

					// Spaces never fall through to the state switch below, so they are appended to
					// the command only via the STATE_COMMAND branch above.
					continue;

				case '-':
					switch (state)
					{
						case STATE_SPACE:

						case STATE_COMMAND:
							// Before the command is seen, a dash is dropped entirely, so "-x cmd"
							// still yields "cmd" as the command.
							if (!foundCommand && inputIncludesCommand)
							{
								// no command yet, so skip the dash
								break;
							}

							// Inside an argument the dash is ignored, which lets values such as
							// "a-b" stay one token.
							state = STATE_ARGUMENT;
							start = i;
							break;

					} // end switch

					continue;

				case '"':
					// A quote preceded by a backslash does not close the quoted region, so escaped
					// quotes survive to addToArgumentMap.
					if (inQuote && input.charAt(i - 1) != '\\')
					{
						inQuote = false;
					}
					else if (i == 0 ||
						input.charAt(i - 1) != '\\')
					{
						inQuote = true;
					}

					// Unlike space and dash, a quote falls through to the state switch so it
					// becomes part of the command or argument text.
					break;
			}
			
			switch (state)
			{
				case STATE_SPACE:
					// The first non-space, non-dash character starts the command, but only once
					// and only when inputIncludesCommand is true.
					if (!foundCommand && inputIncludesCommand)
					{
						foundCommand = true;
						state = STATE_COMMAND;

						commandBuffer.append(c);
					}
					else
					{
						start = i;
						state = STATE_ARGUMENT;
					}

					break;

				case STATE_COMMAND:
					commandBuffer.append(c);
					break;
			}
		}

		// add the last argument
		if (state == STATE_ARGUMENT)
		{
			// make sure there isn't an unclosed quote
			if (inQuote)
			{
				foundSyntaxError = true;

				syntaxErrorDescription = addToSyntaxErrorDescription(
					syntaxErrorDescription,
					Message.get("cli/syntax_error/unclosed_quote"));
			}

			addArgument(input, argumentList, start, length);
		}

		// Repeated spaces inside the command collapse to one, e.g. "Show   User " becomes "show
		// user".
		command = processCommandBuffer(commandBuffer);

		HashMap argumentMap = new HashMap();
		boolean inDash = false;
		String curToken = null;

		// Tokens are paired as option then value; a dash token followed by another dash token
		// means the first takes NO_VALUE.
		for (int i = 0; i < argumentList.size(); i++)
		{
			String prevToken = curToken;
			curToken = (String)argumentList.get(i);

			boolean foundDash = false;
			// Empty tokens come from addArgument when start equals end and are treated as values,
			// not options.
			if (!"".equals(curToken) && curToken.charAt(0) == '-')
			{
				foundDash = true;
			}

			if (inDash && foundDash)
			{
				// Option names are lowercased, but values keep their case.
				String mapError = addToArgumentMap(argumentMap, prevToken.toLowerCase(), NO_VALUE);
				// we found 2 dashes in a row so record the
				// last as having no value

				if (mapError != null)
				{
					foundSyntaxError = true;

					syntaxErrorDescription = addToSyntaxErrorDescription(
						syntaxErrorDescription, mapError);
				}
			}
			else if (inDash && !foundDash)
			{
				String mapError = addToArgumentMap(argumentMap, prevToken.toLowerCase(), curToken);
				if (mapError != null)
				{
					foundSyntaxError = true;

					syntaxErrorDescription = addToSyntaxErrorDescription(
						syntaxErrorDescription, mapError);
				}

				// end of pair
				inDash = false;
			}
			else if (!inDash && foundDash)
			{
				// in a pair now
				inDash = true;
			}
			else if (!inDash && !foundDash)
			{
				// there were 2 values
				foundSyntaxError = true;

				syntaxErrorDescription = addToSyntaxErrorDescription(
					syntaxErrorDescription,
					Message.get("cli/syntax_error/duplicate_values"));

				if (sLog.atDebug())
				{
					sLog.debug(Parser.class,
						"SYNTAX ERROR: Multiple values: " + input);
				}
			}
		}

		// handle the left over dash
		if (inDash)
		{
			// As in the in-loop calls, this option name is lowercased before it is stored.
			String mapError = addToArgumentMap(argumentMap,
				((String)argumentList.get(argumentList.size() - 1)).toLowerCase(), NO_VALUE);

			if (mapError != null)
			{
				foundSyntaxError = true;

				syntaxErrorDescription = addToSyntaxErrorDescription(
					syntaxErrorDescription, mapError);
			}
		}

		// Errors are accumulated rather than thrown, so the result always carries whatever command
		// and arguments were parsed.
		ParseResult cpr = new ParseResult(command, argumentMap,
			foundSyntaxError, syntaxErrorDescription);

		return cpr;
	}

	/***********************************************************************
	 * Add a new argument to the argument list.
	 *
	 * @param input the input string
	 * @param argumentList the argument list
	 * @param start the start index of the argument
	 * @param end the end of the argument
	 ***********************************************************************/
	private static void addArgument(String input, ArrayList argumentList,
		int start, int end)
	{
		// An argument without characters is still added, as the empty string.
		String addString = "";
		if (start < end)
		{
			// only do this if there are some characters
			addString = input.substring(start, end);
		}
		argumentList.add(addString);
	}

	/***********************************************************************
	 * Processes the command buffer and strips excess white space.
	 *
	 * @param sb the string buffer
	 * @return the new command string
	 ***********************************************************************/
	private static String processCommandBuffer(StringBuffer sb)
	{
		// strip white space from the command
		StringTokenizer st = new StringTokenizer(sb.toString(), " ");
		StringBuffer returnValue = new StringBuffer(32);

		while (st.hasMoreTokens())
		{
			String tmp = st.nextToken();
			returnValue.append(tmp).append(" ");
		}

		return returnValue.toString().trim().toLowerCase();
	}

	/***********************************************************************
	 * Adds the given argument to the argument map.  This also cleans up
	 * the original argument string.
	 *
	 * @param argumentMap the map that receives the arguments
	 * @param input the original argument string
	 * @param value the value of the attribute
	 * @return <tt>null</tt> if there were no problems adding the argument
	 * and <tt>String</tt> error message if an error occurred
	 ***********************************************************************/
	private static String addToArgumentMap(HashMap argumentMap, String input,
		String value)
	{
		// preprocess the string
		if (value.length() > 1 && value.charAt(0) == '"' &&
			value.charAt(value.length() - 1) == '"')
		{
			value = value.substring(1, value.length() - 1);
		}

		// Escapes allowed are \n, \\, \" and \-; anything else, or a backslash at the end, rejects
		// the whole argument.
		if (value.indexOf("\\") >= 0)
		{
			int length = value.length();
			StringBuffer valBuf = new StringBuffer(length);
			char valAtIndex = 0;

			int index = 0;
			while (index < length)
			{
				valAtIndex = value.charAt(index);

				if (valAtIndex == '\\')
				{
					index++;

					if (index >= length)
					{
						if (sLog.atDebug())
						{
							sLog.debug(Parser.class,
								"SYNTAX ERROR: hanging backslash.");
						}

						return Message.get("cli/syntax_error/" +
							"hanging_backslash");
					}

					char nextChar = value.charAt(index);

					if (nextChar == 'n')
					{
						valAtIndex = '\n';
					}
					else if (nextChar == '\\')
					{
						valAtIndex = '\\';
					}
					else if (nextChar == '"')
					{
						valAtIndex = '"';
					}
					else if (nextChar == '-')
					{
						valAtIndex = '-';
					}
					else
					{
						if (sLog.atDebug())
						{
							sLog.debug(Parser.class,
								"SYNTAX ERROR: invalid literal '\\" +
								nextChar + "'.");
						}

						return Message.get("cli/syntax_error/" +
							"invalid_literal", "'\\" + nextChar + "'");
					}
				}

				valBuf.append(valAtIndex);

				index++;
			}

			value = valBuf.toString();
		}

		String attribute = stripDashes(input);

		// check to make sure the attribute is not a zero length string
		if (attribute.equals(""))
		{
			if (sLog.atDebug())
			{
				sLog.debug(Parser.class,
					"SYNTAX ERROR: Empty option.");
			}

			return Message.get("cli/syntax_error/empty_option");
		}

		// check for duplicate option
		Object obj = argumentMap.get(attribute);
		// The first occurrence of an option wins; later duplicates are reported and not stored.
		if (obj == null)
		{
			argumentMap.put(attribute, value);
		}
		else
		{
			if (sLog.atDebug())
			{
				sLog.debug(Parser.class,
					"SYNTAX ERROR: Duplicate option.");
			}

			return Message.get("cli/syntax_error/duplicate_option",
				attribute);
		}

		return null;
	}

	/***********************************************************************
	 * Returns the part of the given string after its last dash.
	 *
	 * @param input the input string
	 * @return the stripped string
	 ***********************************************************************/
	private static String stripDashes(String input)
	{
		int count = input.length();
		int index = -1;
		int location;
		// The loop stops at the first location with no dash at or after it, so the result is the
		// text after the last dash, e.g. "--a-b" gives "b".
		for (location = 0; location < count; location++)
		{
			index = input.indexOf('-', location);

			if (index < 0) break;
		}

		return input.substring(location);
	}

	/***********************************************************************
	 * Append a given error message to the current list of syntax errors.
	 *
	 * @param previous the previous syntax error string or <tt>null</tt>
	 * @param msg the new error message
	 * @return the concatenation of the two strings
	 ***********************************************************************/
	private static String addToSyntaxErrorDescription(String previous,
		String msg)
	{
		if (previous == null)
		{
			return msg;
		}

		// Messages are joined with ", " in the order found.
		return previous + ", " + msg;
	}
}
