package com.soldator.formatting;

import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.persistence.BaseVO;
import com.soldator.appserver.persistence.CustomDataVO;
import com.soldator.util.DateUtil;
import com.soldator.util.StringUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Base of the formatters that turn the value objects a command returns into the text the
 * command-line client shows. A formatter puts each field of a value object into a table of
 * variables, "$&lt;Name&gt;.&lt;Field&gt;$" (e.g. "$Site.Name$") to the list of its values, one a
 * value object; the text is a template with those variables, one copy a value object, or a table
 * of some of the fields.
 * <p>
 * The formatter of a value object class NameVO is formatting.NameVOFormatter; a class without one
 * gets every field its getters give, under "$Name.Field$".
 */
public abstract class VOFormatter
{
	/** The user the text is made for (some fields show only to users with a permission). */
	protected Integer _userID;

	/**
	 * Puts the fields of the value object into the variables.
	 *
	 * @param result the value object
	 * @param vars the variables: name to a List of values, one a value object formatted
	 */
	public abstract void format(Object result, Hashtable vars);

	/**
	 * Returns the formatter of the value object class for the user.
	 */
	public static VOFormatter getFormatter(Class voClass, Integer userID)
	{
		VOFormatter formatter;
		try
		{
			formatter = (VOFormatter) Class.forName(VOFormatter.class.getPackage().getName() + "."
				+ voClass.getSimpleName() + "Formatter").getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			formatter = new FieldFormatter(voClass);
		}
		formatter._userID = userID;
		return formatter;
	}

	/**
	 * The name of a value object class in the variables: its simple name without "VO" (UserVO:
	 * User).
	 */
	public static String getVariablePrefix(Class voClass)
	{
		String name = voClass.getSimpleName();
		return name.endsWith("VO") ? name.substring(0, name.length() - 2) : name;
	}

	/**
	 * The fields of a value object class: each public getter without arguments that returns a
	 * String, a number, a boolean or a date, by field name (the getter's name without "get"),
	 * sorted by name. Passwords (fields named *Password, *PasswordUnhashed) and the display string
	 * are left out, as in BaseVO.getMethods.
	 */
	public static Map<String,Method> getFields(Class voClass)
	{
		Map<String,Method> fields = new TreeMap<String,Method>();
		Method[] methods = voClass.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			Method method = methods[i];
			Class type = method.getReturnType();
			if (method.getName().startsWith("get") && method.getName().length() > 3
				&& method.getParameterTypes().length == 0 && !Modifier.isStatic(method.getModifiers())
				&& !method.getName().endsWith("Password") && !method.getName().endsWith("PasswordUnhashed")
				&& !method.getName().equals("getDisplayString")
				&& method.getDeclaringClass() != Object.class && method.getDeclaringClass() != BaseVO.class
				&& (type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
					|| Date.class.isAssignableFrom(type) || type == Boolean.class))
			{
				fields.put(method.getName().substring(3), method);
			}
		}
		return fields;
	}

	/**
	 * The text of a value: "" for null, a date in the user's date format, else its toString().
	 */
	public static String makeString(Object value)
	{
		if (value == null)
		{
			return "";
		}
		if (value instanceof Date)
		{
			return DateUtil.format((Date) value);
		}
		return value.toString();
	}

	/**
	 * Adds the value to the values of the variable.
	 */
	protected void handleInsertion(Hashtable vars, String key, String value)
	{
		List values = (List) vars.get(key);
		if (values == null)
		{
			values = new ArrayList();
			vars.put(key, values);
		}
		values.add(value == null ? "" : value);
	}

	/**
	 * The custom fields of a record of the table that have a value, one "Name: value" line each:
	 * the name the table's custom field of that column has (CustomDataManagement), else "Custom N".
	 *
	 * @param values the record's custom fields 1 to 6
	 * @param table the table of the record, e.g. RN_SCHEDULE_TASK
	 */
	protected String formatCustomData(String[] values, String table)
	{
		List fields = RenditionSessionBean.getCustomDataMgmt().listCustomData(table);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] != null && values[i].length() > 0)
			{
				String name = "Custom " + (i + 1);
				for (Iterator it = fields.iterator(); it.hasNext();)
				{
					CustomDataVO field = (CustomDataVO) it.next();
					if (field.getColumnName().endsWith("Custom" + (i + 1)))
					{
						name = field.getFieldName();
					}
				}
				sb.append(sb.length() > 0 ? "\n" : "").append(name).append(": ").append(values[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * The custom fields of a value object (its fields *Custom1 to *Custom6) that have a value, as
	 * formatCustomData gives them.
	 *
	 * @param table the table of the value object, e.g. RN_DEVICE
	 */
	public String formatCustomFields(Object result, String table) throws Exception
	{
		String[] values = new String[6];
		for (Iterator it = getFields(result.getClass()).entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			for (int i = 0; i < values.length; i++)
			{
				if (((String) entry.getKey()).endsWith("Custom" + (i + 1)))
				{
					values[i] = makeString(((Method) entry.getValue()).invoke(result));
				}
			}
		}
		return formatCustomData(values, table);
	}

	/**
	 * The text of the value objects: the template filled in for each of them (joined by line
	 * feeds) when there is one; else the columns (blank or comma separated field names) as a
	 * table, or as "Field: value" lines when there is one value object and no list was asked for.
	 *
	 * @param results the value objects, all of the class voClass
	 * @param asList whether several value objects may come (a table even for one)
	 */
	public String formatText(Collection results, Class voClass, String template, String columns, boolean asList)
	{
		Hashtable vars = new Hashtable();
		for (Iterator it = results.iterator(); it.hasNext();)
		{
			format(it.next(), vars);
		}
		StringBuilder text = new StringBuilder();
		if (template != null)
		{
			for (int row = 0; row < results.size(); row++)
			{
				text.append(row > 0 ? "\n" : "").append(StringUtils.replaceVars(template, vars, row, false));
			}
			return text.toString();
		}
		String prefix = getVariablePrefix(voClass);
		List names = new ArrayList();
		if (columns != null)
		{
			for (StringTokenizer st = new StringTokenizer(columns, " ,"); st.hasMoreTokens();)
			{
				names.add(st.nextToken());
			}
		}
		else
		{
			names.addAll(getFields(voClass).keySet());
		}
		if (!asList && results.size() == 1)
		{
			for (int i = 0; i < names.size(); i++)
			{
				text.append(i > 0 ? "\n" : "").append(names.get(i)).append(": ")
					.append(value(vars, "$" + prefix + "." + names.get(i) + "$", 0));
			}
			return text.toString();
		}
		List rows = new ArrayList();
		rows.add(names);
		for (int row = 0; row < results.size(); row++)
		{
			List cells = new ArrayList();
			for (int i = 0; i < names.size(); i++)
			{
				cells.add(value(vars, "$" + prefix + "." + names.get(i) + "$", row));
			}
			rows.add(cells);
		}
		TablePrinter printer = new TablePrinter(null, '+', '-', '|');
		printer.calculateColumnWidth(rows);
		printer.printHeader(text, names);
		text.append('\n');
		if (rows.size() > 1)
		{
			printer.printData(text, rows.subList(1, rows.size()));
			text.append('\n');
		}
		printer.printFooter(text);
		return text.toString();
	}

	private static String value(Hashtable vars, String key, int row)
	{
		List values = (List) vars.get(key);
		return values == null || values.size() <= row ? "" : String.valueOf(values.get(row));
	}

	/**
	 * The formatter of a value object class that has none of its own: each field under
	 * "$Name.Field$".
	 */
	private static class FieldFormatter extends VOFormatter
	{
		private Class m_voClass;

		FieldFormatter(Class voClass)
		{
			m_voClass = voClass;
		}

		@Override
		public void format(Object result, Hashtable vars)
		{
			String prefix = getVariablePrefix(m_voClass);
			for (Iterator it = getFields(m_voClass).entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				Object value;
				try
				{
					value = ((Method) entry.getValue()).invoke(result);
				}
				catch (Exception e)
				{
					value = null;
				}
				handleInsertion(vars, "$" + prefix + "." + entry.getKey() + "$", makeString(value));
			}
		}
	}
}
