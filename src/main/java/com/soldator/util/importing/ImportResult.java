package com.soldator.util.importing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What an import came to: the rows read, the rows imported, and why each other row was not.
 */
public class ImportResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int m_rows;
	private int m_imported;
	private List m_failures = new ArrayList();

	void addImported()
	{
		m_rows++;
		m_imported++;
	}

	void addFailure(int line, String reason)
	{
		m_rows++;
		m_failures.add("Line " + line + ": " + reason);
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(m_imported).append(" of ").append(m_rows).append(" rows imported.");
		for (int i = 0; i < m_failures.size(); i++)
		{
			sb.append('\n').append(m_failures.get(i));
		}
		return sb.toString();
	}
}
