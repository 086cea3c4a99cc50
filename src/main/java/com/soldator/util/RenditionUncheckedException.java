/*
 * Unchecked exception that can wrap another Throwable and takes all its message and stack trace
 * output from RenditionException.Support, so callers see the combined chain message and the
 * wrapped-chain trace layout.
 */
package com.soldator.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class RenditionUncheckedException extends RuntimeException implements RenditionException
{
    /**
     * Chain link read by Support. The constructor sets it to the same Throwable it passes to super
     * as the cause, but setException changes only this field, not getCause.
     */
    private Throwable m_wrappedException = null;

    public RenditionUncheckedException()
    {
        super();
    }

    public RenditionUncheckedException(String message)
    {
        super(message);
    }

    /**
     * Reuses the wrapped message as this exception's own, so the combined message shows it once,
     * because Support drops the duplicate; wrapped must not be null.
     */
    public RenditionUncheckedException(Throwable wrapped)
    {
        this(wrapped.getMessage(), wrapped);
    }

    public RenditionUncheckedException(String message, Throwable wrapped)
    {
        super(message, wrapped);
        setException(wrapped);
    }

    public String getMessage()
    {
        return Support.getMessage(this);
    }

    public String getMessageShallow()
    {
        return Support.getMessageShallow(this);
    }

    public String getMessageDeep()
    {
        return Support.getMessageDeep(this);
    }

    public void printStackTrace()
    {
        Support.printStackTrace(this);
    }

    public void printStackTrace(PrintStream s)
    {
        Support.printStackTrace(this, s);
    }

    public void printStackTrace(PrintWriter s)
    {
        Support.printStackTrace(this, s);
    }

    public void printAllStackTraces()
    {
        Support.printAllStackTraces(this);
    }

    public void printAllStackTraces(PrintStream s)
    {
        Support.printAllStackTraces(this, s);
    }

    public void printAllStackTraces(PrintWriter s)
    {
        Support.printAllStackTraces(this, s);
    }

    public void setException(Throwable e)
    {
        m_wrappedException = e;
    }

    public boolean hasException()
    {
        return (m_wrappedException != null);
    }

    public Throwable getException()
    {
        return m_wrappedException;
    }

    public String getThisMessage()
    {
        // Uses Throwable's stored message rather than the overridden getMessage, which would
        // recurse back into Support; falls back to the class name so the result is never null.
        String msg = super.getMessage();
        return ((msg != null) ? msg : getClass().getName());
    }

    /**
     * Prints only this exception's own frames, without the cause chain; wrapped traces are
     * printed by Support.
     */
    public void printThisStackTrace(PrintWriter s)
    {
        // println(this) uses toString, which goes through getMessage, so the header line shows the
        // combined chain message.
        s.println(this);
        for (StackTraceElement element : getStackTrace())
            s.println("\tat " + element);
    }
}
