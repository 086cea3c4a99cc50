package com.soldator.util;

/**
 * IP address is not in valid IP address format.
 * 
 * 
 */
public class MalformedIPAddressException extends RuntimeException
{
    /**
     * Unchecked, so callers are not forced to catch it.
     */
    public MalformedIPAddressException()
    {
        super();
    }

    /**
     * @param msg
     */
    public MalformedIPAddressException(String msg)
    {
        super(msg);
    }

}
