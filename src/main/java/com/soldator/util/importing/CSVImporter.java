package com.soldator.util.importing;

import com.soldator.appserver.DeviceManagement;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.connect.SessionFactory;
import com.soldator.security.TCPrincipal;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.util.DateUtil;
import com.soldator.util.ExceptionSupport;
import com.soldator.util.Message;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Imports devices from a CSV file through the server's DeviceManagement bean:
 * <pre>import -input FILE</pre>
 * The file's first line names the device columns (of RN_DEVICE, e.g.
 * "PrimaryIPAddress,HostName,Comments") of the values of the other lines; each other line is one
 * device, added, or updated when its site has a managed device at its address
 * (DeviceManagement.importDevice). Values may be quoted with double quotes ("" is a quote inside
 * them); an empty value leaves the column as it is. A line that fails is reported in the result
 * and the others go on. At the end the clean-up of the devices of each feed source the lines
 * named (column FeedSource) is scheduled.
 */
public class CSVImporter
{
	private static LogPrinter sLog = Log.getLog("Device/Import");

	/**
	 * @param args the import command line split into words, e.g. {"import", "-input", "d.csv"}
	 * @param userID the user the devices are imported for
	 * @throws ImportException when the command line is wrong, the file can't be read, a column
	 *             is not a device column or the server can't be reached
	 */
	public static ImportResult executeImport(String[] args, int userID)
	{
		String input = null;
		for (int i = 1; i < args.length - 1; i++)
		{
			if (args[i].equalsIgnoreCase("-input"))
			{
				input = args[i + 1];
			}
		}
		if (input == null)
		{
			throw new ImportException(Message.get("import/usage"));
		}
		List<List<String>> lines = new ArrayList<List<String>>();
		try (BufferedReader in = new BufferedReader(new FileReader(input)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				lines.add(line.trim().length() == 0 ? null : parseLine(line));
			}
		}
		catch (IOException e)
		{
			throw new ImportException(Message.get("import/cannot_read", input, e.getMessage()));
		}
		List<String> header = lines.isEmpty() || lines.get(0) == null ? new ArrayList<String>() : lines.get(0);
		Method[] setters = new Method[header.size()];
		for (int i = 0; i < setters.length; i++)
		{
			setters[i] = findSetter(header.get(i));
		}

		TCPrincipal caller = TCSecurityAssociation.getPrincipal();
		if (caller == null || caller.getUserID() == null || caller.getUserID().intValue() != userID)
		{
			TCSecurityAssociation.setPrincipal(new TCPrincipal(new Integer(userID), null));
		}
		try
		{
			DeviceManagement dm;
			try
			{
				dm = (DeviceManagement) SessionFactory.getInstance().getSessionBean("DeviceManagement");
			}
			catch (Exception e)
			{
				throw new ImportException(ExceptionSupport.getRootMessage(e));
			}
			ImportResult result = new ImportResult();
			Set<String> feedSources = new LinkedHashSet<String>();
			for (int n = 1; n < lines.size(); n++)
			{
				if (lines.get(n) != null)
				{
					importLine(dm, n + 1, lines.get(n), setters, header, result, feedSources);
				}
			}
			for (String feedSource : feedSources)
			{
				try
				{
					dm.scheduleCleanupDevices(feedSource, new Integer(userID));
				}
				catch (Exception e)
				{
					sLog.error(CSVImporter.class, "The clean-up after the import from " + feedSource
						+ " could not be scheduled", e);
				}
			}
			return result;
		}
		finally
		{
			if (caller == null)
			{
				TCSecurityAssociation.removePrincipal();
			}
			else
			{
				TCSecurityAssociation.setPrincipal(caller);
			}
		}
	}

	/**
	 * Imports the device of a line and counts it in the result.
	 */
	private static void importLine(DeviceManagement dm, int lineNumber, List<String> values, Method[] setters,
		List<String> header, ImportResult result, Set<String> feedSources)
	{
		DeviceVO device = new DeviceVO();
		for (int i = 0; i < values.size() && i < setters.length; i++)
		{
			String value = values.get(i);
			if (value.length() == 0)
			{
				continue;
			}
			try
			{
				setters[i].invoke(device, convert(value, setters[i].getParameterTypes()[0]));
			}
			catch (Exception e)
			{
				result.addFailure(lineNumber, Message.get("import/bad_value", value, header.get(i)));
				return;
			}
		}
		try
		{
			DeviceVO imported = dm.importDevice(device, null, null);
			if (imported == null)
			{
				result.addFailure(lineNumber, Message.get("import/not_imported"));
				return;
			}
			if (imported.isNewDeviceInImport())
			{
				result.addAdded();
			}
			else
			{
				result.addUpdated();
			}
			if (device.getFeedSource() != null)
			{
				feedSources.add(device.getFeedSource());
			}
		}
		catch (Exception e)
		{
			if (sLog.atDebug())
			{
				sLog.debug(CSVImporter.class, "Line " + lineNumber + " not imported", e);
			}
			result.addFailure(lineNumber, ExceptionSupport.getRootMessage(e));
		}
	}

	/**
	 * The DeviceVO setter of the column.
	 */
	private static Method findSetter(String column)
	{
		for (Method method : DeviceVO.class.getMethods())
		{
			if (method.getName().equals("set" + column.trim()) && method.getParameterTypes().length == 1)
			{
				return method;
			}
		}
		throw new ImportException(Message.get("import/unknown_column", column));
	}

	private static Object convert(String value, Class<?> type) throws Exception
	{
		if (type == Integer.class)
		{
			return Integer.valueOf(value);
		}
		if (type == Short.class)
		{
			return Short.valueOf(value);
		}
		if (type == Long.class)
		{
			return Long.valueOf(value);
		}
		if (type == Date.class)
		{
			return DateUtil.smartParse(value);
		}
		return value;
	}

	/**
	 * The values of a CSV line, trimmed.
	 */
	private static List<String> parseLine(String line)
	{
		List<String> values = new ArrayList<String>();
		StringBuffer value = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			if (quoted && c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"')
			{
				value.append('"');
				i++;
			}
			else if (c == '"')
			{
				quoted = !quoted;
			}
			else if (c == ',' && !quoted)
			{
				values.add(value.toString().trim());
				value.setLength(0);
			}
			else
			{
				value.append(c);
			}
		}
		values.add(value.toString().trim());
		return values;
	}
}
