package com.soldator.formatting;

import com.soldator.util.RenditionUncheckedException;

/**
 * UnknownValueObjectException is thrown when an unknown value object class
 * is encountered
 */
public class UnknownValueObjectException extends RenditionUncheckedException
{
	/**
	 * Thrown when a value object of an unsupported class is met, with a message naming it.
	 */
	public UnknownValueObjectException(String detailMessage)
	{
		super(detailMessage);
	}

	public UnknownValueObjectException()
	{
		super();
	}
}
