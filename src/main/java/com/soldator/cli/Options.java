package com.soldator.cli;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The options of a command of the command table: the required and the optional ones, each with
 * the type of its value. An option is written in the table as <tt>name:Type</tt> (types String,
 * IP, Integer, Short, Boolean, Date); a name alone is a literal option, given without a value.
 */
public class Options implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The type of a literal option. */
	public static final String LITERAL = "Literal";

	/**
	 * One option: the type of its value, and whether it is a literal (it takes no value).
	 */
	public static class OptionItem implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String m_type;
		public boolean m_literal;

		public OptionItem(String type, boolean literal)
		{
			m_type = type;
			m_literal = literal;
		}
	}

	private Map m_requiredOptions;
	private Map m_optionalOptions;

	/**
	 * @param required the required options, e.g. "ip:IP"
	 * @param optional the optional options, e.g. "comments:String hostname:String all"
	 */
	public Options(String required, String optional)
	{
		m_requiredOptions = parse(required);
		m_optionalOptions = parse(optional);
	}

	private static Map parse(String list)
	{
		Map options = new LinkedHashMap();
		if (list == null)
		{
			return options;
		}
		StringTokenizer st = new StringTokenizer(list, " \t,");
		while (st.hasMoreTokens())
		{
			String item = st.nextToken();
			if (item.startsWith("-"))
			{
				item = item.substring(1);
			}
			int colon = item.indexOf(':');
			if (colon < 0)
			{
				options.put(item.toLowerCase(), new OptionItem(LITERAL, true));
			}
			else
			{
				options.put(item.substring(0, colon).toLowerCase(),
					new OptionItem(item.substring(colon + 1), false));
			}
		}
		return options;
	}

	/**
	 * @return the required options (name to OptionItem), in table order
	 */
	public Map getRequiredOptions()
	{
		return m_requiredOptions;
	}

	/**
	 * @return the optional options (name to OptionItem), in table order
	 */
	public Map getOptionalOptions()
	{
		return m_optionalOptions;
	}

	/**
	 * @return the option of that name, required or optional, or null when the command has none
	 */
	public OptionItem getOption(String name)
	{
		OptionItem item = (OptionItem) m_requiredOptions.get(name);
		return item != null ? item : (OptionItem) m_optionalOptions.get(name);
	}

	/**
	 * @return the options as a usage line, e.g. "-ip &lt;IP&gt; [-comments &lt;String&gt;]"
	 */
	public String getHelpString()
	{
		StringBuffer sb = new StringBuffer();
		appendHelp(sb, m_requiredOptions, false);
		appendHelp(sb, m_optionalOptions, true);
		return sb.toString();
	}

	private static void appendHelp(StringBuffer sb, Map options, boolean optional)
	{
		for (Iterator it = options.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			OptionItem item = (OptionItem) entry.getValue();
			if (sb.length() > 0)
			{
				sb.append(' ');
			}
			sb.append(optional ? "[-" : "-").append(entry.getKey());
			if (!item.m_literal)
			{
				sb.append(" <").append(item.m_type).append('>');
			}
			if (optional)
			{
				sb.append(']');
			}
		}
	}
}
