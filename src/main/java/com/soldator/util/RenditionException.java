/*
 * Renders chains of wrapped exceptions as text and stack traces. The interface lets an exception
 * expose its own message and trace (getThisMessage, printThisStackTrace) and an optional wrapped
 * Throwable (hasException, getException). Support walks that chain by following getException, but
 * only through links that implement the interface, so a plain Throwable ends the walk.
 * Implementations delegate their public message and printing methods to Support. The combined
 * message wraps later messages in a prefix and postfix read from message configuration, and these
 * are reloaded whenever configuration changes.
 */
package com.soldator.util;

import com.soldator.util.config.ConfigChangedListener;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public interface RenditionException
{
    String getMessage();
    String getMessageShallow();
    String getMessageDeep();

    void printStackTrace();
    void printStackTrace(PrintStream s);
    void printStackTrace(PrintWriter s);

    void printAllStackTraces();
    void printAllStackTraces(PrintStream s);
    void printAllStackTraces(PrintWriter s);

    void setException(Throwable e);
    boolean hasException();
    Throwable getException();
    String getThisMessage();
    void printThisStackTrace(PrintWriter s);

    public static class Support
    {
        private Support()
        {
        }

        /**
         * Collects the chain's messages into one string; the set records messages already seen so
         * that repeats are dropped.
         */
        public static String getMessage(Exception e)
        {
            StringBuilder message = new StringBuilder();
            Set displayedMessages = new HashSet();

            buildMessageCombined(e, message, displayedMessages);

            return message.toString();
        }

        /**
         * Appends this link's message unless it is null, already in the set, or a substring of a
         * message already in the set; each message written after the first goes on a new line
         * between prefix and postfix. Example: outer 'load failed' wrapping 'disk full' gives
         * 'load failed', a newline, the prefix, a space, 'disk full', a space, the postfix and a
         * space. Had the outer said 'load failed: disk full', the inner message would be skipped.
         */
        private static void buildMessageCombined(Throwable e, StringBuilder message, Set includedMessages)
        {
            RenditionException re = null;
            if (e instanceof RenditionException)
            {
                re = (RenditionException)e;
            }

            String thisMessage = "";

            if (re != null)
            {
                thisMessage = re.getThisMessage();
            }
            else
            {
                thisMessage = e.getMessage();
            }

            if ((thisMessage != null) && ! includedMessages.contains(thisMessage))
            {
                boolean included = false;

                for (Iterator iter = includedMessages.iterator();
                     iter.hasNext(); )
                {
                    String msg = (String)iter.next();
                    if (msg.indexOf(thisMessage) >= 0)
                    {
                        included = true;
                        break;
                    }
                }

                if (! included)
                {
                    // The set is non-empty only after a message has been written, so the first
                    // message gets no prefix.
                    boolean appending = (includedMessages.size() > 0);
                    if (appending)
                    {
                        message.append('\n').append(s_wrappedMessagePrefix).append(' ');
                    }
                    message.append(thisMessage);
                    if (appending)
                    {
                        message.append(' ').append(s_wrappedMessagePostfix).append(' ');
                    }
                }
                // Recorded even when skipped as a substring, so an identical message further down
                // is caught by the contains check above.
                includedMessages.add(thisMessage);
            }

            // Recursion continues only through RenditionException links, even when this link's
            // message was skipped; a plain Throwable's own cause is not followed.
            if ((re != null) && re.hasException())
            {
                buildMessageCombined(re.getException(), message, includedMessages);
            }
        }

        /**
         * Returns the outermost message, descending into the wrapped exception only while a link's
         * own message is null or empty.
         */
        public static String getMessageShallow(Throwable e)
        {
            String message = "";
            if (e instanceof RenditionException)
            {
                RenditionException re = (RenditionException)e;

                message = re.getThisMessage();

                if (((message == null) || (message.length() == 0)) && re.hasException())
                {
                    message = getMessageShallow(re.getException());
                }
            }
            else
            {
                message = e.getMessage();
            }
            return message;
        }

        /**
         * Returns the innermost link's message: descends while a RenditionException wraps
         * something, then takes that link's own message or, for a plain Throwable, getMessage.
         */
        public static String getMessageDeep(Throwable e)
        {
            String message = "";
            if (e instanceof RenditionException)
            {
                RenditionException re = (RenditionException)e;
                if (re.hasException())
                {
                    message = getMessageDeep(re.getException());
                }
                else
                {
                    message = re.getThisMessage();
                }
            }
            else
            {
                message = e.getMessage();
            }
            return message;
        }

        public static void printStackTrace(Exception e)
        {
            printStackTrace(e, System.err);
        }

        public static void printStackTrace(Exception e, PrintStream s)
        {
            printStackTrace(e, new PrintWriter(s));
        }

        /**
         * Wrapping links print only their own message line, and the full trace comes from the
         * innermost link, so the output is one line per wrapper followed by a single stack trace.
         * The flush matters because the PrintStream overloads wrap the stream in a new PrintWriter
         * that is not otherwise flushed.
         */
        public static void printStackTrace(Throwable e, PrintWriter s)
        {
            if (e instanceof RenditionException)
            {
                RenditionException re = (RenditionException)e;

                if (re.hasException())
                {
                    s.println(re.getThisMessage());
                    printStackTrace(re.getException(), s);
                }
                else
                {
                    re.printThisStackTrace(s);
                }
            }
            else
            {
                e.printStackTrace(s);
            }
            s.flush();
        }

        public static void printAllStackTraces(Exception e)
        {
            printAllStackTraces(e, System.err);
        }

        public static void printAllStackTraces(Exception e, PrintStream s)
        {
            printAllStackTraces(e, new PrintWriter(s));
        }

        /**
         * Unlike printStackTrace, prints every link's own trace, placing each wrapped exception's
         * output between a '{ wrapped exception' line and a closing '}'.
         */
        public static void printAllStackTraces(Throwable e, PrintWriter s)
        {
            if (e instanceof RenditionException)
            {
                RenditionException re = (RenditionException)e;
                re.printThisStackTrace(s);

                if (re.hasException())
                {
                    s.println("{ wrapped exception");
                    printAllStackTraces(re.getException(), s);
                    s.println("}");
                }
            }
            else
            {
                e.printStackTrace(s);
            }

            s.flush();
        }

        /**
         * Read by buildMessageCombined and replaced by the configuration listener below.
         */
        private static String s_wrappedMessagePrefix = "";
        private static String s_wrappedMessagePostfix = "";
        static
        {
            // If loading the messages or registering the listener throws, the error is only
            // printed and both values keep their initial defaults; ThreadDeath is rethrown so that
            // thread stop requests still propagate.
            try
            {
                s_wrappedMessagePrefix = Message.getd("msg/exception/prefix", "");
                s_wrappedMessagePostfix = Message.getd("msg/exception/postfix", "");

                com.soldator.util.config.ConfigUtil.registerListener(new ConfigChangedListener()
                    {
                        public void configChanged()
                        {
                            s_wrappedMessagePrefix = Message.getd("msg/exception/prefix", "");
                            s_wrappedMessagePostfix = Message.getd("msg/exception/postfix", "");
                        }
                    });
            }
            catch (ThreadDeath td)
            {
                throw td;
            }
            catch (Throwable t)
            {
                System.out.println("Throwable in RenditionException.Support: " + t);
            }
        }
    }
}
