package com.soldator.util.importing;

import com.soldator.util.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What an import came to: the devices added, the devices updated, and why each other line was
 * not imported.
 */
public class ImportResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int m_added;
	private int m_updated;
	private List<String> m_failures = new ArrayList<String>();

	void addAdded()
	{
		m_added++;
	}

	void addUpdated()
	{
		m_updated++;
	}

	void addFailure(int line, String reason)
	{
		m_failures.add(Message.get("import/line", new Integer(line), reason));
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer(Message.get("import/result", new Integer(m_added),
			new Integer(m_updated), new Integer(m_failures.size())));
		for (String failure : m_failures)
		{
			sb.append('\n').append(failure);
		}
		return sb.toString();
	}
}
