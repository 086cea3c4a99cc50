package com.soldator.client;

import com.soldator.db.ReportHelper;
import com.soldator.i18n.Localizer;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.config.Config;
import com.soldator.util.config.OptionNotFoundException;
import com.soldator.util.log.Log;
import com.soldator.util.reporting.ReportGenerator;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class ReportingClient
{
	/**************************************************************************
	 * Generates the configured report.
	 *
	 * @param dbType the database type used to select the queries
	 * @throws OptionNotFoundException
	 * @throws IOException
	 **************************************************************************/
	public static void generateReport(String dbType) throws
	OptionNotFoundException,
	IOException
	{
		String inputFile;
		String outputFile;
		List sheets;
		List queries;
		List valueTypes;

		Log.getLog("Feature/Reporting").trace(null,
			"[generateReport()] dbType: " + dbType);

		inputFile = Config.getConfig().getRequiredString(
			"reporting/inputfile");
		outputFile = Config.getConfig().getRequiredString(
			"reporting/outputfile");

		// Only the first ".xls" counts, matched case-insensitively; an index of 0 or -1 leaves the
		// input file unlocalized.
		int suffixIndex = inputFile.toLowerCase().indexOf(".xls");
		String userLocale = Localizer.getInstance().getLocale();
		if (Localizer.isEnabled() && (!Localizer.EN.equals(userLocale)))
		{
			String suffix = Localizer.getInstance(userLocale).getFileSuffix();
			if (suffixIndex > 0)
			{
				// A localized template sits beside the English one, e.g. "report.xls" with suffix
				// "_de" becomes "report_de.xls".
				inputFile = inputFile.substring(0, suffixIndex) + suffix + ".xls";
			}
			Log.getLog("Feature/Reporting").debug(ReportingClient.class,
				"Localized input file: " + inputFile);
		}

		// Correct windows paths for *nix systems.
		if (!System.getProperty("os.name").toLowerCase().startsWith("win"))
		{
			inputFile = inputFile.replace('\\', File.separatorChar);
			outputFile = outputFile.replace('\\', File.separatorChar);
		}

		// Build the final report file name
		outputFile = ReportHelper.getReportFileName(outputFile);

		// Rename the existing report.  Do this so you never wipe out a report
		// inadvertently
		File file = new File(outputFile);
		if (file.exists())
		{
			// This lookup is case-insensitive, like the input file check, so "REPORT.XLS" is
			// accepted here.
			int index = outputFile.toLowerCase().indexOf(".xls");
			if (index == -1)
			{
				throw new RenditionUncheckedException(
					Message.get("msg/invalid_xls_file"));
			}
			long time = file.lastModified();
			Date date = new Date(time);
			// The old report gets its modification time appended, e.g. "out.xls" becomes
			// "out_200401311405.xls"; HH is a 24-hour clock so morning and afternoon names
			// differ.
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
			String newName = outputFile.substring(0,
				index) + "_" + dateFormat.format(date) + ".xls";
			File newFile = new File(newName);
			// A failed rename stops generation so the new report never overwrites the old file.
			if (!file.renameTo(newFile))
			{
				throw new IOException("Could not rename " + outputFile + " to " + newName);
			}
		}

		// Create an instance of the ReportGenerator
		ReportGenerator rptGen = new ReportGenerator(inputFile, outputFile);

		// Get the protocols/queries.  One query per sheet
		sheets = Config.getConfig().getList("reporting/sheets");
		queries = Config.getConfig().getList("reporting/queries_" +
			dbType);

		// Modify query to insert view clause each element in the protocol
		// list.
		Vector queriesWithViewClause = new Vector();
		Iterator qIter = queries.iterator();
		while (qIter.hasNext())
		{
			String query = (String)qIter.next();
			query = ReportHelper.insertViewClause(query);
			queriesWithViewClause.add(query);
		}

		// Get the value types to process.  The value types
		// must match the protocols/queries.
		valueTypes = Config.getConfig().getList("reporting/valuetypes");

		Log.getLog("Feature/Reporting").trace(null, "[generateReport()] sheets: " + sheets);
		Log.getLog("Feature/Reporting").trace(null, "[generateReport()] queries: " + queries);
		Log.getLog("Feature/Reporting").trace(null, "[generateReport()] " +
			"queries with view clause: " + queriesWithViewClause);
		Log.getLog("Feature/Reporting").trace(null, "[generateReport()] valueTypes: " + valueTypes);

		// Fill a worksheet for each configured sheet
		Iterator iterSheets = sheets.iterator();
		// process the queries with the view clause
		Iterator iterQueries = queriesWithViewClause.iterator();
		Iterator iterValueTypes = valueTypes.iterator();

		// Sheets, queries and value types are matched by position; the shortest list sets how many
		// sheets are filled.
		while (iterSheets.hasNext() && iterQueries.hasNext() &&
			iterValueTypes.hasNext())
		{

			/***************
			 * sheets.xx part
			 ***************/

			StringTokenizer st = new StringTokenizer((String)iterSheets.next(),
				":");
			int sheet;
			ReportGenerator.Cell startCell;

			// A sheet entry reads "sheet:row,col" followed by optional ":col,=formula" or
			// ":row,col" parts.
			if (st.countTokens() < 2)
			{
				throw new RenditionUncheckedException(Message.get("msg/invalid_sheet"));
			}

			// Non-numeric sheet or cell values throw NumberFormatException, which is not caught
			// here.
			sheet = new Integer(st.nextToken()).intValue();
			StringTokenizer stStartCell = new StringTokenizer(st.nextToken(),
				",");
			if (stStartCell.countTokens() != 2)
			{
				throw new RenditionUncheckedException(
					Message.get("msg/invalid_start_cell"));
			}
			startCell = rptGen.createCell(
				(new Integer(stStartCell.nextToken())).intValue(),
				(new Integer(stStartCell.nextToken())).intValue());

			List formulaColumns = new ArrayList();
			List formulas = new ArrayList();
			List formulaCells = new ArrayList();

			for (int i = 0; st.hasMoreTokens(); i++)
			{
				boolean formula = false;
				String t = st.nextToken();

				// determine if this is a formula
				if (t.indexOf('=') != -1)
				{
					formula = true;
				}

				StringTokenizer stFormula = new StringTokenizer(t, ",");

				if (stFormula.countTokens() != 2)
				{
					throw new RenditionUncheckedException(
						Message.get("msg/invalid_formula"));
				}

				if (formula)
				{
					// first token is the column to assign the result of the formula
					formulaColumns.add(new Integer(stFormula.nextToken()));
					// second token is the formula, without its leading character
					formulas.add((stFormula.nextToken()).substring(1));
				}
				else
				{
					ReportGenerator.Cell formulaCell = rptGen.createCell(
						new Integer(stFormula.nextToken()).intValue(),
						new Integer(stFormula.nextToken()).intValue());
					formulaCells.add(formulaCell);
				}
			}

			/***************
			 * queries.xx   Note: This part is now processing the
			 * modified sql statements with the view clauses inserted.
			 ***************/
			String query = (String)iterQueries.next();
			query = ReportHelper.processDateVar(query);
			/***************
	         * valueTypes.xx
	         ***************/
        	st = new StringTokenizer((String)iterValueTypes.next(), ":");
            // Value types are colon separated, one per column of the query result, e.g. "s:i:d"
            // gives three entries.
            String[] valueTypeArray = new String[st.countTokens()];
            for (int j = 0; j < valueTypeArray.length; j++)
            {
                valueTypeArray[j] = st.nextToken();
            }

			// harness the data
			rptGen.generateReport(query, // sql
				valueTypeArray, // valueTypes
				sheet, // sheet number
				startCell, // start cell
				formulaColumns, // formulaColumns
				formulas, // formulas
				formulaCells); // formulaCells

			// The sheet number is re-read from the next entry, so this increment has no effect on
			// later iterations.
			sheet++;
		} // end sheet loop

		// write data to file
		rptGen.write();
	}
}
