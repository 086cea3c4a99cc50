package com.soldator.cli;

import com.soldator.util.config.Config;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A command of the CLI command table: what the command processing runs for one command line, and
 * what the permission check is handed with it.
 * <p>
 * The table is the settings under <tt>cli/command/&lt;command&gt;/</tt> (shipped in
 * <tt>commands.rcx</tt>; the help the command's CommandInfo shows is under
 * <tt>help/&lt;command&gt;/</tt>). Per command:
 * <ul>
 * <li><tt>bean</tt>, <tt>method</tt>: the session bean (its local interface) and the method
 * called;</li>
 * <li><tt>arguments</tt>: the method's arguments, comma separated: an option's name (its value,
 * converted to the parameter's type), a literal (<tt>true</tt>, <tt>false</tt>, <tt>null</tt>, a
 * number, <tt>'text'</tt>), <tt>$userID</tt> or <tt>$userName</tt> (the user running the command),
 * <tt>@NameVO</tt> (a new value object) or <tt>@method(arguments)</tt> (the value object the
 * bean's method returns); a value object gets each given option that is no argument of its own
 * through its setter (<tt>-comments</tt>: setComments), or through the setter the
 * <tt>fields</tt> setting names for it (<tt>ip=PrimaryIPAddress</tt>);</li>
 * <li><tt>return</tt>: the value object class returned (<tt>DeviceVO</tt>, or
 * <tt>Collection:DeviceVO</tt> for a list), <tt>String</tt>, or nothing;</li>
 * <li><tt>success</tt>, <tt>failure</tt>: the cli.Messages codes of the answer;</li>
 * <li><tt>required</tt>, <tt>optional</tt>: the options (see Options);</li>
 * <li><tt>columns</tt>: the value object's fields the text output shows (a table for a list,
 * "Field: value" lines for one), or <tt>format</tt>: a text with the formatter's variables
 * (<tt>$Device.HostName$</tt>), one copy a row;</li>
 * <li><tt>table</tt>: the table whose custom fields the command shows.</li>
 * </ul>
 */
public class Command implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The settings prefix of the command table. */
	public static final String TABLE_PREFIX = "cli/command/";

	private static Map s_commands = null;

	private String m_name;
	private String m_sessionBeanName;
	private String m_methodName;
	private String m_argumentList;
	private String m_returnClassName;
	private String m_successCode;
	private String m_failureCode;
	private String m_customTableName;
	private String m_fields;
	private String m_columns;
	private String m_format;
	private Options m_options;

	private Command(String name)
	{
		Config config = Config.getConfig();
		String prefix = TABLE_PREFIX + name + "/";
		m_name = name;
		m_sessionBeanName = config.get(prefix + "bean", null);
		m_methodName = config.get(prefix + "method", null);
		m_argumentList = config.get(prefix + "arguments", null);
		m_returnClassName = config.get(prefix + "return", null);
		m_successCode = config.get(prefix + "success", Messages.GENERIC_SUCCESS);
		m_failureCode = config.get(prefix + "failure", Messages.GENERIC_FAILURE);
		m_customTableName = config.get(prefix + "table", null);
		m_fields = config.get(prefix + "fields", null);
		m_columns = config.get(prefix + "columns", null);
		m_format = config.get(prefix + "format", null);
		m_options = new Options(config.get(prefix + "required", null), config.get(prefix + "optional", null));
	}

	/**
	 * Reads the command table from the settings on first use.
	 */
	private static synchronized Map getCommands()
	{
		if (s_commands == null)
		{
			Map commands = new TreeMap();
			Set keys = Config.getConfig().getKeySet(TABLE_PREFIX);
			for (Iterator it = keys.iterator(); it.hasNext();)
			{
				String key = (String) it.next();
				int end = key.lastIndexOf('/');
				if (end > TABLE_PREFIX.length())
				{
					String name = key.substring(TABLE_PREFIX.length(), end);
					if (!commands.containsKey(name))
					{
						commands.put(name, new Command(name));
					}
				}
			}
			s_commands = commands;
		}
		return s_commands;
	}

	/**
	 * @param name the command, lower case with single blanks (as cli.Parser gives it)
	 * @return the command of the table, or null when the table has none of that name
	 */
	public static Command getCommand(String name)
	{
		return (Command) getCommands().get(name);
	}

	/**
	 * @return the names of the table's commands, sorted
	 */
	public static Set getCommandNames()
	{
		return Collections.unmodifiableSet(getCommands().keySet());
	}

	/**
	 * Checks the options of a command line (cli.Parser's argument map) against the command's:
	 * each one known, each required one given, a literal one without a value and the others with
	 * a value of their type.
	 *
	 * @throws OptionError naming the first option that fails
	 */
	public void checkOptions(Map arguments) throws OptionError
	{
		for (Iterator it = arguments.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			String name = (String) entry.getKey();
			String value = (String) entry.getValue();
			Options.OptionItem item = m_options.getOption(name);
			if (item == null)
			{
				throw new OptionError("Option -" + name, "cli/option_unknown", null, m_name, name);
			}
			if (item.m_literal != Parser.NO_VALUE.equals(value))
			{
				throw new OptionError("Option -" + name, item.m_literal ? "cli/option_takes_no_value"
					: "cli/option_needs_value", null, null, name);
			}
			if (!item.m_literal && !isOfType(value, item.m_type))
			{
				throw new OptionError("Option -" + name, OptionError.FAILURE_INVALID, value, item.m_type, name);
			}
		}
		for (Iterator it = m_options.getRequiredOptions().keySet().iterator(); it.hasNext();)
		{
			String name = (String) it.next();
			if (!arguments.containsKey(name))
			{
				throw new OptionError("Option -" + name, OptionError.FAILURE_REQUIRED, null, null, name);
			}
		}
	}

	private static boolean isOfType(String value, String type)
	{
		try
		{
			if (OptionError.INTEGER.equalsIgnoreCase(type))
			{
				Integer.parseInt(value);
			}
			else if (OptionError.SHORT.equalsIgnoreCase(type))
			{
				Short.parseShort(value);
			}
			else if ("Boolean".equalsIgnoreCase(type))
			{
				return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
			}
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	public String getName()
	{
		return m_name;
	}

	public String getSessionBeanName()
	{
		return m_sessionBeanName;
	}

	public String getMethodName()
	{
		return m_methodName;
	}

	public String getArgumentList()
	{
		return m_argumentList;
	}

	public String getReturnClassName()
	{
		return m_returnClassName;
	}

	public String getSuccessCode()
	{
		return m_successCode;
	}

	public String getFailureCode()
	{
		return m_failureCode;
	}

	public String getCustomTableName()
	{
		return m_customTableName;
	}

	/**
	 * @return the setters of options whose names differ from their fields, e.g. "ip=PrimaryIPAddress"
	 */
	public String getFields()
	{
		return m_fields;
	}

	public String getColumns()
	{
		return m_columns;
	}

	public String getFormat()
	{
		return m_format;
	}

	public Options getOptions()
	{
		return m_options;
	}
}
