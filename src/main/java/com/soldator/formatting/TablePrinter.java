package com.soldator.formatting;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The TablePrinter is used for printing tables which many formatters need.
 */
public class TablePrinter
{
	/**
	 * Column widths in characters, one Integer per column; null until set or computed by
	 * printData.
	 */
	List m_columnWidths = null;
	char m_rowSeperatorPrefix = ' ';
	char m_rowSeperatorChar = ' ';
	char m_columnSeperator = ' ';

	public TablePrinter(List columnWidths, char rowSeperatorPrefix, char rowSeperatorChar, char columnSeperator)
	{
		m_columnWidths = columnWidths;
		m_rowSeperatorPrefix = rowSeperatorPrefix;
		m_rowSeperatorChar = rowSeperatorChar;
		m_columnSeperator = columnSeperator;
	}

	boolean _validateColumn = true;
	
	public void setValidateColumnNum(boolean b) { _validateColumn = b; }
	
	public boolean isValidateColumnNum() { return _validateColumn; }
	
	/**
	 * Gets the number of columns for this table.
	 */
	public int numColumns() { return m_columnWidths.size(); }

	/**
	 * Insert the table column header into the specified buffer.
	 * @param buffer the StringBuilder to which to add the column header.
	 * @param columnNames the column names to use in the table's header.
	 * @throws InvalidParameterException if columnNames contains an incorrect number of items.
	 */
	public void printHeader(StringBuilder buffer, List columnNames) throws InvalidParameterException
	{
		// The column count check can be switched off with setValidateColumnNum.
		if (_validateColumn && columnNames.size() != numColumns())
			throw new InvalidParameterException("Argument columnNames contains an incorrect number of elements for this table.");


		printRowSeperator(buffer, m_rowSeperatorPrefix, m_rowSeperatorChar, m_columnWidths);
		buffer.append(m_rowSeperatorPrefix).append('\n');
		printRow(buffer, m_columnSeperator, columnNames, m_columnWidths);
		buffer.append(m_columnSeperator).append('\n');
		printRowSeperator(buffer, m_rowSeperatorPrefix, m_rowSeperatorChar, m_columnWidths);
		buffer.append(m_rowSeperatorPrefix);
	}

	/**
	 * Insert the table name into the specified buffer.
	 * @param buffer the StringBuilder to which to add the table name.
	 * @param tableName the name of this table.
	 */
	public void printTableName(StringBuilder buffer, String tableName)
	{

		// Each column takes its width plus two padding spaces, and each column after the first
		// adds one separator; for widths 3 and 5 this is 1 + 5 + 7 = 13.
		int width = m_columnWidths.size() - 1;
		for (Iterator it = m_columnWidths.iterator(); it.hasNext();)
		{
			width += ((Integer)it.next()).intValue() + 2;
		}

		buffer.append(m_rowSeperatorPrefix);
		for (int i = 0; i < width; i++)
		{
			buffer.append(m_rowSeperatorChar);
		}
		buffer.append(m_rowSeperatorPrefix).append('\n');

		buffer.append(m_columnSeperator).append(' ').append(tableName);
		// Pads after the leading space and name so the closing separator lines up; a name longer
		// than the width is not cut.
		for (int i = 1 + tableName.length(); i < width; i++)
		{
			buffer.append(' ');
		}
		buffer.append(m_columnSeperator).append('\n');
	}

	/**
	 * Insert table data into the specified buffer
	 * @param buffer the StringBuilder to which to add the table data.
	 * @param rows the data for the table in row major form.  Each list within rows should have one element for
	 *								each column in the table.  The toString method, is invoked on each row element
	 *								to obtain the string that should be displayed.
	 */
	public void printData(StringBuilder buffer, List rows)
	{
		// Widths are derived from the data only when none were supplied.
		if (m_columnWidths == null)
		{
			calculateColumnWidth(rows);
		}

		boolean firstRow = true;
		for (Iterator it = rows.iterator(); it.hasNext();)
		{
			List curRow = (List)it.next();

			if (!firstRow)
			{
				// Rows are newline-separated with no trailing newline, unlike printDataColumnwise.
				buffer.append('\n');
			}
			else
			{
				firstRow = false;
			}
			printRow(buffer, m_columnSeperator, curRow, m_columnWidths);
			buffer.append(m_columnSeperator);
		}
	}

	/**
	 * Insert table footer into the specified buffer.
	 * @param buffer the StringBuilder to which to add the table footer.
	 */
	public void printFooter(StringBuilder buffer)
	{
		printRowSeperator(buffer, m_rowSeperatorPrefix, m_rowSeperatorChar, m_columnWidths);
		buffer.append(m_rowSeperatorPrefix);
	}

	/**
	 * Insert table data into the specified buffer.
	 * @param buffer the StringBuilder to which to add the table data.
	 * @param columns data to be displayed column by column in the table. There should be the same number of elements
	 *								in each list. this parameter should contain one element for each column of the table.  The
	 *								toString method, is invoked on each elements of the column lists to obtain the string that
	 *								should be displayed.
	 */
	public void printDataColumnwise(StringBuilder buffer, List columns)
	{
		int numCols = columns.size();
		// Row count comes from the first column; all columns must be at least that long.
		int numRows = ((List)columns.get(0)).size();
		for (int curRow = 0; curRow < numRows; curRow++)
		{
			List rowStrings = new ArrayList(numCols);
			for (int curCol = 0; curCol < numCols; curCol++)
			{
				rowStrings.add(((List)columns.get(curCol)).get(curRow));
			}
			printRow(buffer, m_columnSeperator, rowStrings, m_columnWidths);
			buffer.append(m_columnSeperator);
			buffer.append('\n');
		}
	}

	private void printRowSeperator(StringBuilder buffer, char prefix, char seperatorChar, List columnLengths)
	{
		for (Iterator it = columnLengths.iterator(); it.hasNext();)
		{
			Integer curColLength = (Integer)it.next();
			printRowSeperatorForCell(buffer, prefix, seperatorChar, curColLength.intValue());
		}
	}

	private void printRow(StringBuilder buffer, char prefix, List columnValues, List columnLengths) throws InvalidParameterException
	{
		if (_validateColumn && columnValues.size() != numColumns())
			throw new InvalidParameterException("Argument columnValues contains an incorrect number of elements for this table.");


		for (int i = 0; i < columnValues.size(); i++)
		{
			Object value = columnValues.get(i);
			printTableCell(buffer, value == null ? null : value.toString(), prefix, ((Integer)columnLengths.get(i)).intValue());
		}
	}

	private void printRowSeperatorForCell(StringBuilder buffer, char prefix, char seperatorChar, int length)
	{
		buffer.append(prefix);
		buffer.append(seperatorChar);
		// Writes length + 1 characters here plus one before the loop, i.e. width plus two padding
		// characters per cell.
		for (int i = 0; i <= length; i++)
		{
			buffer.append(seperatorChar);
		}
	}

	private void printTableCell(StringBuilder buffer, String contents, char prefix, int length)
	{
		// null cells print as empty cells
		if (contents == null)
		{
			// A null cell still gets its separator and padding, so later columns in the row stay
			// aligned.
			contents = "";
		}

		char[] chars = contents.toCharArray();
		// Contents longer than the width are truncated to the width.
		buffer.append(prefix).append(' ').append(chars, 0, Math.min(length, chars.length));
		if (length > chars.length)
		{
			for (int i = chars.length; i < length; i++)
			{
				buffer.append(' ');
			}
		}
		buffer.append(' ');
	}

	public void calculateColumnWidth(List rows)
	{
		// Null or empty input leaves zero columns.
		if (rows == null || rows.size() == 0)
		{
			m_columnWidths = new ArrayList(0);
			return;
		}

		Iterator it = rows.iterator();
		int numOfColumns = ((List)it.next()).size();
		int num = 0;
		while (it.hasNext())
		{
			num = ((List)it.next()).size();
			// The column count is the longest row, so shorter rows leave later widths unaffected.
			numOfColumns = numOfColumns < num ? num : numOfColumns;
		}

		int[] maxWidths = new int[numOfColumns];

		it = rows.iterator();
		List row = null;
		Iterator itrow = null;
		Object cell = null;
		while (it.hasNext())
		{
			row = (List)it.next();

			int column = 0;
			for (itrow = row.iterator(); itrow.hasNext(); column++)
			{
				cell = itrow.next();
				// Every cell must be non-null here, since toString is called on it.
				if (cell.toString().length() > maxWidths[column])
				{
					maxWidths[column] = cell.toString().length();
				}
			}
		}

		m_columnWidths = new ArrayList(numOfColumns);
		for (int i = 0; i < numOfColumns; i++)
		{
			m_columnWidths.add(new Integer(maxWidths[i]));
		}
	}
}
