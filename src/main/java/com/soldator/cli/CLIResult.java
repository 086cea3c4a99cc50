package com.soldator.cli;

import java.io.Serializable;

/**
 * The answer of the command processing to one command line of the command-line client: the text
 * to print (a status line such as "200 OK: ..." followed by the output), and the stack trace of
 * the exception the command ended in, if any.
 */
public class CLIResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String m_result;
	public boolean m_hadException;
	public String m_stackTrace;

	public CLIResult(String result)
	{
		m_result = result;
	}

	public CLIResult(String result, String stackTrace)
	{
		m_result = result;
		m_hadException = stackTrace != null;
		m_stackTrace = stackTrace;
	}
}
