/*
 * Validation error for a CLI option, passing entity type, failure type, value and comments to
 * ValueObjectError and adding the name of the option at fault. The string constants give
 * ready-made failure-type and entity-type texts for these errors.
 */
package com.soldator.cli;

import com.soldator.appserver.persistence.ValueObjectError;

/********************************************************************************
 * OptionError - A validation error passed by an Api object
 *******************************************************************************/
public class OptionError extends ValueObjectError
{
	/**
	 * Define serialVerisionUID for this class...
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Failure-type texts.
	 */
	public static final String FAILURE_INVALID  = "is not valid";
	public static final String FAILURE_REQUIRED = "is required";
	/**
	 * Entity-type texts naming the kind of value expected.
	 */
	public static final String STRING = "String";
	public static final String INTEGER= "Integer";
	public static final String LONG   = "Long";
	public static final String EMAIL  = "email Address";
	public static final String NO_FORMAT = "Unformatted Entity";
	public static final String SHORT = "Short";
	public static final String DATE  = "Date";
	public static final String WEEKDAYS  = "Days of Week";
	public static final String MONTHDAYS  = "Days of Month";
	public static final String SCRIPT_TYPE = "Script Type";
	
	/**
	 * Name of the offending option; set only by the five-argument constructor and null otherwise.
	 */
	private String m_option=null;
	
	
	// OptionError : Constructors for base class.

	public OptionError()
	{
		// Passes four nulls so that every base field starts empty.
		super(null,null,null,null);
	}

	public OptionError(
		String entityType,
		String failureType,
		String failureValue)
	{
		super(entityType, failureType, failureValue);
	}

	public OptionError(
		String entityType,
		String failureType,
		String failureValue,
		String comments)
	{
		super(entityType, failureType, failureValue, comments);
	}
	
	public OptionError(
			String entityType,
			String failureType,
			String failureValue,
			String comments,
			String option)
		{
			super(entityType, failureType, failureValue, comments);
			// Keeps the option name so that getOption can report which option failed.
			m_option=option;
		}

	public OptionError(String message)
	{
		super(message);
	}
	
	
	public String getOption()
	{
		return m_option;
	}
	

}
