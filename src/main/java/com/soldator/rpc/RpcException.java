package com.soldator.rpc;

import com.soldator.util.RenditionUncheckedException;

/**
 * A remote call failed: the method could not be reached, or it threw. In the second case the
 * exception it threw is the cause, and its message is this one's.
 */
public class RpcException extends RenditionUncheckedException
{
    private static final long serialVersionUID = 1L;

    public RpcException(String message)
    {
        super(message);
    }

    public RpcException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
