package com.soldator.util.importing;

import com.soldator.util.RenditionUncheckedException;

/**
 * An import that can't be run: a wrong command line or a file that can't be read.
 */
public class ImportException extends RenditionUncheckedException
{
	public ImportException(String message)
	{
		super(message);
	}
}
