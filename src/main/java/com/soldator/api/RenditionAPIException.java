package com.soldator.api;

/**
 * An error of the Java API: a session that can't be opened or used.
 */
public class RenditionAPIException extends Exception
{
	private static final long serialVersionUID = 1L;

	public RenditionAPIException(String message)
	{
		super(message);
	}

	public RenditionAPIException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
