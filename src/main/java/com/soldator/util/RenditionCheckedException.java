package com.soldator.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Checked Rendition exception that can wrap another exception.
 */
public class RenditionCheckedException
    extends Exception
    implements RenditionException
{
    /**
     * Held in addition to the standard cause passed to super, so both the cause chain and
     * getException see the same throwable.
     */
    private Throwable m_wrappedException = null;
    
    
    public RenditionCheckedException() 
    {
        super();
    }

    
    public RenditionCheckedException(String message) 
    {
        super(message);
    }

    
    /**
     * The wrapped exception is stored twice, as the standard cause and as m_wrappedException;
     * setException later changes only the second.
     */
    public RenditionCheckedException(Throwable exception)
    {
        super(exception);
        setException(exception);
    }

    
    public RenditionCheckedException(String     message, 
                                     Throwable exception)
    {
        super(message, exception);
        setException(exception);
    }

    /**
     * Gets this exception and all wrapped exception messages.
     *
     * @return The message text of this and all wrapped exceptions.
     */
    @Override
    public String getMessage()
    {
       // Delegates so that this and the unchecked counterpart share one way of joining nested
       // messages.
       return RenditionException.Support.getMessage(this);
     
    } // end of getMessage()


    /**
     * Gets this exception message only.
     *
     * @return The message text of this exceptions message only.
     */
    @Override
    public String getMessageShallow()
    {
       return RenditionException.Support.getMessageShallow(this);
     
    } // end of getMessageShallow()


    /**
     * Gets this exception and all preceding wrapped exception messages.
     *
     * @return The message text of this and all wrapped exceptions.
     */
    @Override
    public String getMessageDeep()
    {
       return RenditionException.Support.getMessageDeep(this);
     
    } // end of getMessageDeep()


    /**
     * Prints the stack trace of this exception, and all preceding wrapped
     * exception stack traces, to stderr.
     *
     */
    @Override
    public void printStackTrace()
    {
       RenditionException.Support.printStackTrace(this);
     
    } // end of printStackTrace()


    /**
     * Prints this exception, and all preceding wrapped exception stack traces
     * to the supplied PrintStream.
     *
     */
    @Override
    public void printStackTrace(PrintStream printStream)
    {
       RenditionException.Support.printStackTrace(this, printStream);
     
    } // end of printStackTrace()


    /**
     * Prints this exception, and all preceding wrapped exception stack traces
     * to the supplied PrintWriter.
     *
     */
    @Override
    public void printStackTrace(PrintWriter printWriter)
    {
       RenditionException.Support.printStackTrace(this, printWriter);
     
    } // end of printStackTrace()


    /**
     * Prints the stack trace of this exception, and all preceding wrapped
     * exception stack traces, to stderr.
     *
     */
    @Override
    public void printAllStackTraces()
    {
       RenditionException.Support.printAllStackTraces(this);
     
    } // end of printAllStackTraces()


    /**
     * Prints this exception, and all preceding wrapped exception stack traces
     * to the supplied PrintStream.
     *
     */
    @Override
    public void printAllStackTraces(PrintStream printStream)
    {
       RenditionException.Support.printAllStackTraces(this, printStream);
     
    } // end of printAllStackTraces()


    /**
     * Prints this exception, and all preceding wrapped exception stack traces
     * to the supplied PrintWriter.
     *
     */
    @Override
    public void printAllStackTraces(PrintWriter printWriter)
    {
       RenditionException.Support.printAllStackTraces(this, printWriter);
     
    } // end of printAllStackTraces()


    /**
     * Sets, or wraps, an exception in this exception.
     *
     * @param exception The exception to wrap.
     */
    @Override
    public void setException(Throwable exception)
    {
        // Replaces any earlier wrapped exception, and null clears it, but the cause set by the
        // constructor stays as it was.
        m_wrappedException = exception;
    }

    
    /**
     * Tests if this exception wraps an exception.
     * 
     * @return 'true' if this exception wraps an exception.
     */
    @Override
    public boolean hasException()
    {
        return m_wrappedException != null;
    }
    
    
    /**
     * Gets the exception wrapped by this exception.
     * 
     * @return The wrapped exception.
     */
    @Override
    public Throwable getException()
    {
        return m_wrappedException;
    }
    
    
    /**
     * Gets the pure message for this exception, or the class name if
     * there is no message.
     * 
     * @return The describing message text.
     */
    @Override
    public String getThisMessage()
    {
        // super.getMessage is used because this class overrides getMessage to include wrapped
        // messages.
        String msg = super.getMessage();
        if (msg == null)
            return this.getClass().getName();
        else
            return msg;
    }
    

    /**
     * Prints this exception stack trace to the supplied PrintWriter.
     * 
     * @param printWriter A PrintWriter on which to write the stack trace.
     */
    @Override
    public void printThisStackTrace(PrintWriter printWriter)
    {
        // Writes only this exception's own frames, without the cause chain, so that wrapped
        // traces are not printed here as well.
        printWriter.println(this);
        for (StackTraceElement element : getStackTrace())
            printWriter.println("\tat " + element);
    }
}
