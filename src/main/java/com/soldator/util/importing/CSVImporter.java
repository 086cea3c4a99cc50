package com.soldator.util.importing;

import com.soldator.api.Result;
import com.soldator.appserver.CLIProcessing;
import com.soldator.cli.Messages;
import com.soldator.connect.SessionFactory;
import com.soldator.security.PermissionException;
import com.soldator.util.Message;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports the rows of a CSV file through the server's "import" command:
 * <pre>import -input FILE [-option value ...]</pre>
 * The file's first line names the options of the import command its columns give (e.g.
 * "ip,hostname,comments"); each other line is sent as one import command line with those options,
 * its empty values left out, and the options given after the file. Values may be quoted with
 * double quotes ("" is a quote inside them).
 */
public class CSVImporter
{
	private static LogPrinter sLog = Log.getLog("Device/Import");

	/**
	 * @param args the import command line split into words, e.g. {"import", "-input", "d.csv"}
	 * @param userID the user the rows are imported as
	 * @throws PermissionException when the user may not import
	 * @throws ImportException when the command line is wrong or the file can't be read
	 */
	public static ImportResult executeImport(String[] args, int userID)
	{
		String input = null;
		StringBuffer options = new StringBuffer();
		for (int i = 1; i < args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-input") && i + 1 < args.length)
			{
				input = args[++i];
			}
			else
			{
				options.append(' ').append(args[i].startsWith("-") ? args[i] : quote(args[i]));
			}
		}
		if (input == null)
		{
			throw new ImportException(Message.get("import/usage"));
		}
		ImportResult result = new ImportResult();
		try (BufferedReader in = new BufferedReader(new FileReader(input)))
		{
			CLIProcessing cli = (CLIProcessing) SessionFactory.getInstance().getSessionBean("CLIProcessing");
			String line = in.readLine();
			List header = line == null ? new ArrayList() : parseLine(line);
			for (int lineNumber = 2; (line = in.readLine()) != null; lineNumber++)
			{
				if (line.trim().length() == 0)
				{
					continue;
				}
				List values = parseLine(line);
				StringBuffer command = new StringBuffer("import").append(options);
				for (int i = 0; i < values.size() && i < header.size(); i++)
				{
					String value = (String) values.get(i);
					if (value.length() > 0)
					{
						command.append(" -").append(((String) header.get(i)).trim()).append(' ').append(quote(value));
					}
				}
				Result answer = cli.processThinAPI(command.toString(), 0, userID);
				if (Messages.NOT_ENOUGH_PRIVIL.equals(answer.getReturnStatus()))
				{
					throw new PermissionException(answer.getText());
				}
				if (answer.getSucceeded())
				{
					result.addImported();
				}
				else
				{
					sLog.debug(CSVImporter.class, "Line " + lineNumber + " not imported: " + answer.getText());
					result.addFailure(lineNumber, answer.getText());
				}
			}
		}
		catch (IOException e)
		{
			throw new ImportException(Message.get("import/cannot_read", input, e.getMessage()));
		}
		catch (PermissionException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ImportException(Message.get("import/failed", e));
		}
		return result;
	}

	/**
	 * The value as a quoted argument of a command line (cli.Parser's escapes).
	 */
	private static String quote(String value)
	{
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	/**
	 * The values of a CSV line.
	 */
	private static List parseLine(String line)
	{
		List values = new ArrayList();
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
