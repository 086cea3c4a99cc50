package com.soldator.cli;

import java.io.Serializable;

/**
 * One argument of a command line, as the command processing hands it to the permission check with
 * its Command: the option's name, its type in the command table and the value given.
 */
public class Argument implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_name;
	private String m_type;
	private String m_value;

	public Argument(String name, String type, String value)
	{
		m_name = name;
		m_type = type;
		m_value = value;
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * @return the option's type in the command table (e.g. IP, Integer, String)
	 */
	public String getType()
	{
		return m_type;
	}

	public String getValue()
	{
		return m_value;
	}
}
