package com.soldator.util.log;

import com.soldator.util.RenditionCheckedException;

/**
 * Checked exception thrown when a task log cannot be set up, for example when registerTask fails
 * to open the log file.
 */
public class TaskLogException extends RenditionCheckedException
{
	/**
	 * Constructor.
	 */
	public TaskLogException()
	{
		// Do nothing
	}

	/**
	 * Constructor.  Sets an exception message.
	 *
	 * @param message the exception message
	 */
	public TaskLogException(String message)
	{
		super(message);
	}

	/**
	 * Constructor.  Carries along the specified exception.
	 *
	 * @param exception the exception which prompted the creation of this exception.
	 */
	public TaskLogException(Throwable exception)
	{
		super(exception);
	}

	/**
	 * Constructor.  Carries along the specified exception and sets an exception message.
	 *
	 * @param message the exception message
	 * @param exception the exception which prompted the creation of this exception.
	 */
	public TaskLogException(String message, Throwable exception)
	{
		super(message, exception);
	}
}
