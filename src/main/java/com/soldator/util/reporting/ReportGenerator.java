package com.soldator.util.reporting;

import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Fills an Excel (.xls) template with the results of SQL queries and writes it as a new file.
 * Each query fills one sheet: its rows go down from a start cell, its columns to the right, each
 * as its value type says; formulas may be added to each row, and formula cells of the template
 * are computed once the data is in.
 */
public class ReportGenerator
{
	private static final LogPrinter s_log = Log.getLog("Feature/Reporting");

	/** The placeholder of a row formula that stands for the row's number (1 is the first row). */
	private static final String ROW_VAR = "{row}";

	private HSSFWorkbook m_workbook;
	private HSSFCellStyle m_dateStyle;
	private String m_outXls;

	/**
	 * A cell of a sheet, by row and column (both counted from 0).
	 */
	public static class Cell
	{
		private final int m_row;
		private final int m_col;

		Cell(int row, int col)
		{
			m_row = row;
			m_col = col;
		}
	}

	/**
	 * Reads the template. A relative template path is looked for in the directories of the
	 * config path first (where the shipped template is), then from the working directory.
	 *
	 * @param inXls the template
	 * @param outXls the file write() writes
	 */
	public ReportGenerator(String inXls, String outXls) throws IOException
	{
		File template = new File(inXls);
		if (!template.isAbsolute())
		{
			Iterator dirs = Config.getConfig().getDirectoriesInConfigPath().iterator();
			while (dirs.hasNext())
			{
				File f = new File((String) dirs.next(), inXls);
				if (f.isFile())
				{
					template = f;
					break;
				}
			}
		}
		s_log.debug(this, "Template: " + template + ", report: " + outXls);
		try (InputStream in = new FileInputStream(template))
		{
			m_workbook = new HSSFWorkbook(in);
		}
		m_dateStyle = m_workbook.createCellStyle();
		m_dateStyle.setDataFormat(m_workbook.createDataFormat().getFormat("yyyy-mm-dd hh:mm"));
		m_outXls = outXls;
	}

	public Cell createCell(int row, int col)
	{
		return new Cell(row, col);
	}

	/**
	 * Runs the query and writes its rows into the sheet from the start cell on.
	 *
	 * @param sql the query
	 * @param valueTypes the type of each column of the result: "i" a number, "d" a date, anything
	 *   else (as "s") text; a column without a type is text
	 * @param sheet the sheet's index (from 0)
	 * @param start the cell of the first row's first column
	 * @param formulaCols the columns (Integer) that get a formula in each row
	 * @param formulas the formulas of those columns, without "="; {row} stands for the row's number
	 * @param formulaCells the template's formula cells to compute after the data is in
	 */
	public void generateReport(String sql, String[] valueTypes, int sheet, Cell start,
		List formulaCols, List formulas, List formulaCells)
	{
		HSSFSheet hssfSheet = m_workbook.getSheetAt(sheet);
		HSSFFormulaEvaluator evaluator = m_workbook.getCreationHelper().createFormulaEvaluator();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		Exception error = null;
		int rows = 0;
		try
		{
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new Statement(conn.createStatement());
			rs = stmt.executeQuery(sql);
			int columns = rs.getMetaData().getColumnCount();
			for (int r = start.m_row; rs.next(); r++, rows++)
			{
				HSSFRow row = getRow(hssfSheet, r);
				for (int c = 0; c < columns; c++)
				{
					String type = (c < valueTypes.length) ? valueTypes[c] : "s";
					HSSFCell cell = getCell(row, start.m_col + c);
					if ("i".equals(type))
					{
						double value = rs.getDouble(c + 1);
						if (!rs.wasNull())
						{
							cell.setCellValue(value);
						}
					}
					else if ("d".equals(type))
					{
						Timestamp value = rs.getTimestamp(c + 1);
						if (value != null)
						{
							cell.setCellValue(value);
							cell.setCellStyle(m_dateStyle);
						}
					}
					else
					{
						String value = rs.getString(c + 1);
						if (value != null)
						{
							cell.setCellValue(value);
						}
					}
				}
				for (int f = 0; f < formulaCols.size(); f++)
				{
					HSSFCell cell = getCell(row, ((Integer) formulaCols.get(f)).intValue());
					cell.setCellFormula(((String) formulas.get(f)).replace(ROW_VAR, String.valueOf(r + 1)));
					evaluator.evaluateFormulaCell(cell);
				}
			}
		}
		catch (SQLException e)
		{
			error = e;
			s_log.error(this, "Report query failed: " + sql, e);
			throw new RenditionUncheckedException(e);
		}
		finally
		{
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs, error);
		}
		evaluator.clearAllCachedResultValues();
		for (Iterator it = formulaCells.iterator(); it.hasNext(); )
		{
			Cell c = (Cell) it.next();
			evaluator.evaluateFormulaCell(getCell(getRow(hssfSheet, c.m_row), c.m_col));
		}
		s_log.debug(this, "Sheet " + sheet + ": " + rows + " rows of " + sql);
	}

	/**
	 * Writes the filled workbook to the report file, making its directory when missing. Excel
	 * computes the formulas again when it opens the file.
	 */
	public void write() throws IOException
	{
		File out = new File(m_outXls);
		if (out.getParentFile() != null)
		{
			out.getParentFile().mkdirs();
		}
		m_workbook.setForceFormulaRecalculation(true);
		try (OutputStream os = new FileOutputStream(out))
		{
			m_workbook.write(os);
		}
		m_workbook.close();
	}

	private static HSSFRow getRow(HSSFSheet sheet, int r)
	{
		HSSFRow row = sheet.getRow(r);
		return (row == null) ? sheet.createRow(r) : row;
	}

	private static HSSFCell getCell(HSSFRow row, int c)
	{
		HSSFCell cell = row.getCell(c);
		return (cell == null) ? row.createCell(c) : cell;
	}
}
