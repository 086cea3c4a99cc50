package com.soldator.access.cli;

import com.soldator.util.RenditionCheckedException;

/**
 * A connection to a device could not be made or used.
 */
public class ConnectionException extends RenditionCheckedException
{
    private static final long serialVersionUID = 1L;

    public ConnectionException(String message)
    {
        super(message);
    }
}
