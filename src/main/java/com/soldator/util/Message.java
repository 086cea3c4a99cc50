package com.soldator.util;

import com.soldator.i18n.ILocalizer;
import com.soldator.i18n.Localizer;
import com.soldator.service.NoDeviceDriverException;
import com.soldator.util.config.Config;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Retrieve localized system messages by key.
 * <p>
 * This class uses the Localizer class to find the text, based on a key.
 * <p>
 * To include an argument value in your returned message, put that value into
 * the localized string, in the form '$position$', where position is the
 * 1-based index of the argument. The following will display the first
 * argument:<pre><code>
 * $1$
 * </code></pre>
 * Reserved variables:<ul>
 * <li>&nbsp;&nbsp;$Exception$ - the message of the root cause of a Throwable
 * argument; the stack trace itself is written to the console together with a
 * stack trace ID.</li>
 * <li>&nbsp;&nbsp;$ContactSupport$ - the configured support contact text.</li>
 * </ul>
 * A LogMessage argument is written to the console and a reference number is
 * appended to the returned message.
 */
public class Message {
    public static final String MSG_SECURITY_AccountIsDisabled =  Message.get("msg/security/Account is disabled.");
    
    public static final String MSG_SECURITY_AccountIsLockedOut =  Message.get("msg/security/Account is locked out.");
    
    public static final String MSG_SECURITY_YourPasswordHasExpiredPleaseResetYourPassword = Message.get("msg/security/Your password has expired. Please reset your password.");
    
    public static final String MSG_SECURITY_YourPasswordHasExpiredPleaseResetYourPasswordViaWebUI = Message.get("msg/security/Your password has expired. Please reset your password via web UI.");

    /**
     * Get an I18n message without argument substitution.
     * The message is simply returned in the current locale.
     *
     * @param   key     the name of the property of the locale to look up
     * @return  the string.  If the String isn't found then the key is returned
     */
    public static String getd(String key) {
        String ret = Localizer.get(key);
        if (ret == null)
            return key;
        return ret;
    }

    /**
     * Get an I18n message without argument substitution.
     * The message is simply returned in the current locale.
     *
     * @param   key     the name of the property of the locale to look up
     * @param   def     the default value to return if the message isn't found
     * @return  the string.  If the String isn't found then the default value is returned
     */
    public static String getd(String key, String def) {
        String ret = Localizer.get(key);
        if (ret == null)
            return def;
        return ret;
    }

    /**
     * Create a message from a key to look up in the current Localizer, and an
     * array of Object used to fill in the numbered args. Only the first seven
     * values are used.
     * @param key The key.
     * @param values The arguments to pass in to the localizer
     * @return the message
     */
    public static String get(String key, Object[] values) {
        if (values == null || values.length == 0)
            return Message.get(key);
        if (values.length == 1)
            return Message.get(key, values[0]);
        if (values.length == 2)
            return Message.get(key, values[0], values[1]);
        if (values.length == 3)
            return Message.get(key, values[0], values[1], values[2]);
        if (values.length == 4)
            return Message.get(key, values[0], values[1], values[2], values[3]);
        if (values.length == 5)
            return Message.get(key, values[0], values[1], values[2], values[3], values[4]);
        if (values.length == 6)
            return Message.get(key, values[0], values[1], values[2], values[3], values[4], values[5]);

            return Message.get(key, values[0], values[1], values[2], values[3], values[4], values[5], values[6]);
    }

    /**
     * Get an I18n Message.  This is the method called when only the Message's name
     * is provided and no replacevars are given.
     *
     * @param   name    the name of the Message to look up in the locale catalog
     * @return  the Message.  If the Message isn't found then a missing-message marker is returned.
     * @see     #get(String,Object,Object,Object,Object,Object,Object)
     */
    public static String get(String name) {
        return get(name, null, null, null, null, null, null);
    }

    /**
     * Get an I18n message.  This is the method call when the name and one arg are given.
     *
     * @param   name    the string to look up in the locale catalog.
     * @param   arg1    the first argument used in the message.
     * @return  the message.  If the message isn't found then a missing-message marker is returned.
     * @see     #get(String,Object,Object,Object,Object,Object,Object)
     */
    public static String get(String name, Object arg1) {
        return get(name, arg1, null, null, null, null, null);
    }

    /**
     * Get an I18n message.  This is the method call when the name and two args are given.
     *
     * @param   name    the string to look up in the locale catalog.
     * @param   arg1    the first argument used in the message.
     * @param   arg2    the second argument used in the message.
     * @return  the message.  If the message isn't found then a missing-message marker is returned.
     * @see     #get(String,Object,Object,Object,Object,Object,Object)
     */
    public static String get(String name, Object arg1, Object arg2) {
        return get(name, arg1, arg2, null, null, null, null);
    }

    /**
     * Get an I18n message.  This is the method call when the name and three args are given.
     *
     * @param   name    the string to look up in the locale catalog.
     * @param   arg1    the first argument used in the message.
     * @param   arg2    the second argument used in the message.
     * @param   arg3    the third argument used in the message.
     * @return  the message.  If the message isn't found then a missing-message marker is returned.
     * @see     #get(String,Object,Object,Object,Object,Object,Object)
     */
    public static String get(String name, Object arg1, Object arg2, Object arg3) {
        return get(name, arg1, arg2, arg3, null, null, null);
    }

    /**
     * Get an I18n message.  This is the method call when the name and four args are given.
     *
     * @param   name    the string to look up in the locale catalog.
     * @param   arg1    the first argument used in the message.
     * @param   arg2    the second argument used in the message.
     * @param   arg3    the third argument used in the message.
     * @param   arg4    the fourth argument used in the message.
     * @return  the message.  If the message isn't found then a missing-message marker is returned.
     * @see     #get(String,Object,Object,Object,Object,Object,Object)
     */
    public static String get(String name, Object arg1, Object arg2, Object arg3, Object arg4) {
        return get(name, arg1, arg2, arg3, arg4, null, null);
    }

    /**
     * Get an I18n message.  This is the method call when the name and five args are given.
     *
     * @param   name    the string to look up in the locale catalog.
     * @param   arg1    the first argument used in the message.
     * @param   arg2    the second argument used in the message.
     * @param   arg3    the third argument used in the message.
     * @param   arg4    the fourth argument used in the message.
     * @param   arg5    the fifth argument used in the message.
     * @return  the message.  If the message isn't found then a missing-message marker is returned.
     * @see     #get(String,Object,Object,Object,Object,Object,Object)
     */
    public static String get(String name, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        return get(name, arg1, arg2, arg3, arg4, arg5, null);
    }

    /**
     * Get an I18n message.  This is the method call when the name and six args are given.
     *
     * @param   name    the string to look up in the locale catalog.
     * @param   arg1    the first argument used in the message.
     * @param   arg2    the second argument used in the message.
     * @param   arg3    the third argument used in the message.
     * @param   arg4    the fourth argument used in the message.
     * @param   arg5    the fifth argument used in the message.
     * @param   arg6    the sixth argument used in the message.
     * @return  the message.  If the message isn't found then a missing-message marker is returned.
     * @see     #get(String,Object,Object,Object,Object,Object,Object)
     */
    public static String get(String name, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
        return get(name, arg1, arg2, arg3, arg4, arg5, arg6, null);
    }

    /**
     * Get an I18n message.  This is the method call when the name and seven args are given.
     *
     * @param   name    the string to look up in the locale catalog.
     * @param   arg1    the first argument used in the message.
     * @param   arg2    the second argument used in the message.
     * @param   arg3    the third argument used in the message.
     * @param   arg4    the fourth argument used in the message.
     * @param   arg5    the fifth argument used in the message.
     * @param   arg6    the sixth argument used in the message.
     * @param   arg7    the seventh argument used in the message.
     * @return  the message.  If the message isn't found then a missing-message marker is returned.
     * @see     #get(String,Object,Object,Object,Object,Object,Object)
     */
    public static String get(String name, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7) {
    	ILocalizer loc = Localizer.getInstance();
        return get(loc, name, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
    }

    /**
     * Get an I18n message.  This is the method called when the localizer and name
     * are given.
     *
     * @param localizer message catalog.  If null, use Localizer.getInstance()
     * @param   name    the string to look up in the locale catalog.
     * @return  the message.  If the message isn't found then a missing-message marker is returned.
     * @see     #get(String,Object,Object,Object,Object,Object,Object)
     */
    public static String get(ILocalizer localizer, String name) {
        return get(localizer, name, null, null, null, null, null, null, null);
    }

    /**
     * Get an I18n message.  This is the method called when the localizer, name
     * and one arg are given.
     *
     * @param localizer message catalog.  If null, use default
     * @param   name    the string to look up in the locale catalog.
     * @param   arg1    the first argument used in the message.
     * @return  the message.  If the message isn't found then a missing-message marker is returned.
     * @see     #get(String,Object,Object,Object,Object,Object,Object)
     */
    public static String get(ILocalizer localizer, String name, Object arg1) {
        return get(localizer, name, arg1, null, null, null, null, null, null);
    }

    /**
     * Get an I18n message.  This is the method called when the localizer, name
     * and 1-2 args are given.
     *
     * @param localizer message catalog.  If null, use default
     * @param   name    the string to look up in the locale catalog.
     * @param   arg1    the first argument used in the message.
     * @param   arg2    the second argument used in the message.
     * @return  the message.  If the message isn't found then a missing-message marker is returned.
     * @see     #get(String,Object,Object,Object,Object,Object,Object)
     */
    public static String get(ILocalizer localizer, String name, Object arg1, Object arg2) {
        return get(localizer, name, arg1, arg2, null, null, null, null, null);
    }

    /**
     * Get an I18n message.  This is the method called when the localizer, name
     * and 1-3 args are given.
     *
     * @param localizer message catalog.  If null, use default
     * @param   name    the string to look up in the locale catalog.
     * @param   arg1    the first argument used in the message.
     * @param   arg2    the second argument used in the message.
     * @param   arg3    the third argument used in the message.
     * @return  the message.  If the message isn't found then a missing-message marker is returned.
     * @see     #get(String,Object,Object,Object,Object,Object,Object)
     */
    public static String get(ILocalizer localizer, String name, Object arg1, Object arg2, Object arg3) {
        return get(localizer, name, arg1, arg2, arg3, null, null, null, null);
    }

    /**
     * Get an I18n message.  This is the method called when the localizer, name
     * and 1-4 args are given.
     *
     * @param localizer message catalog.  If null, use default
     * @param   name    the string to look up in the locale catalog.
     * @param   arg1    the first argument used in the message.
     * @param   arg2    the second argument used in the message.
     * @param   arg3    the third argument used in the message.
     * @param   arg4    the fourth argument used in the message.
     * @return  the message.  If the message isn't found then a missing-message marker is returned.
     * @see     #get(String,Object,Object,Object,Object,Object,Object)
     */
    public static String get(ILocalizer localizer, String name, Object arg1, Object arg2, Object arg3, Object arg4) {
        return get(localizer, name, arg1, arg2, arg3, arg4, null, null, null);
    }

    /**
     * Get an I18n message.  This is the method called when all other
     * <code>get()</code> methods are called.  It does the actual work.
     * <p>
     * If an argument is a Throwable, the message and the stack trace are
     * printed to the console with an identifier; if an argument is a
     * LogMessage, it is printed to the console with an identifier and a
     * reference to it is appended to the result.
     *
     * @param localizer message catalog.  If null, use default
     * @param   name    the string to look up in the locale catalog.
     * @param   arg1    the first argument used in the message.
     * @param   arg2    the second argument used in the message.
     * @param   arg3    the third argument used in the message.
     * @param   arg4    the fourth argument used in the message.
     * @param   arg5    the fifth argument used in the message.
     * @param   arg6    the sixth argument used in the message.
     * @param   arg7    the seventh argument used in the message.
     * @return  the message.  If the message isn't found then a missing-message marker is returned.
     */
    public static String get (
        ILocalizer localizer,
        String name,
        Object arg1,
        Object arg2,
        Object arg3,
        Object arg4,
        Object arg5,
        Object arg6,
        Object arg7) {

        Throwable ex = null; // exception, if present within args
        LogMessage lm = null; // log message, if present within args
        Map map = new Hashtable();

        // Take all of the argument parameters and insert them into the replacevars.
        if (arg7 != null && arg7 instanceof Throwable) ex = (Throwable)arg7;
        if (arg6 != null && arg6 instanceof Throwable) ex = (Throwable)arg6;
        if (arg5 != null && arg5 instanceof Throwable) ex = (Throwable)arg5;
        if (arg4 != null && arg4 instanceof Throwable) ex = (Throwable)arg4;
        if (arg3 != null && arg3 instanceof Throwable) ex = (Throwable)arg3;
        if (arg2 != null && arg2 instanceof Throwable) ex = (Throwable)arg2;
        if (arg1 != null && arg1 instanceof Throwable) ex = (Throwable)arg1;
        if (arg7 != null && arg7 instanceof LogMessage) lm = (LogMessage)arg7;
        if (arg6 != null && arg6 instanceof LogMessage) lm = (LogMessage)arg6;
        if (arg5 != null && arg5 instanceof LogMessage) lm = (LogMessage)arg5;
        if (arg4 != null && arg4 instanceof LogMessage) lm = (LogMessage)arg4;
        if (arg3 != null && arg3 instanceof LogMessage) lm = (LogMessage)arg3;
        if (arg2 != null && arg2 instanceof LogMessage) lm = (LogMessage)arg2;
        if (arg1 != null && arg1 instanceof LogMessage) lm = (LogMessage)arg1;

        if (ex != null)
            add(map, "$Exception$", formatExceptionMessage(ex));

        if (arg1 != null)
            add(map, "$1$", arg1.toString());
        if (arg2 != null)
            add(map, "$2$", arg2.toString());
        if (arg3 != null)
            add(map, "$3$", arg3.toString());
        if (arg4 != null)
            add(map, "$4$", arg4.toString());
        if (arg5 != null)
            add(map, "$5$", arg5.toString());
        if (arg6 != null)
            add(map, "$6$", arg6.toString());
        if (arg7 != null)
            add(map, "$7$", arg7.toString());

        // The support contact text is added to all messages; it can be overridden in the config file.
        String contact = Config.getConfig().get("message/contact_support", "Contact Example Corp Technical Support");

        add(map, "$ContactSupport$", contact.trim());


        if(localizer==null){
        	localizer=Localizer.getInstance();
        }

        String description = localizer.getMessage(name);
        if (description == null)
            description = "**Missing Message [" + name + "]**";

        boolean hasContactSupport = description.indexOf("$ContactSupport$") != -1;

        description = StringUtils.replaceVars(description, map, 0, false);

        StringBuffer message = new StringBuffer();
        message.append(description);

        Integer stackTraceID = new Integer(0);

        if (ex != null) {
            if (ex instanceof  NoDeviceDriverException && !Config.getConfig().get("support/log_no_driver_stack_trace", false)) {
                // a missing driver only prints the message, unless the stack trace is enabled in the config
                System.out.println(message.toString());
            } else {
                stackTraceID = getUniqueID();
                System.out.print(message.toString() + "\nStack Trace ID#" + stackTraceID + ":");
                ex.printStackTrace(System.out);

                if (hasContactSupport) {
                    message.append(" ");
                    message.append(get("ref_stack_trace", stackTraceID));
                }
            }
        }

        if (lm != null) {
            Integer msgID = getUniqueID();
            System.out.print(message.toString() + "\nLog Message ID#" + msgID + ": " + lm.m_msg);

                message.append(" ");
                message.append(get("ref_log_message", msgID));
        }

        return message.toString();
    }
    
    

    /**
     * Returns true if compiled message {@code name} is contained in {@code str} argument.
     * The message arguments are treated as wildcards.
     * 
     * @param name  message name
     * @param str   input string
     * @return true / false
     */
    public static boolean isInString(String name, String str) {
    	// get message, remove leading/trailing ".*?"
    	String message = get(name, ".*?", ".*?", ".*?", ".*?", ".*?", ".*?");
    	
    	while (message.startsWith(".*?")) {
    		if (message.length() == 3) {
    			message = "";	// no message
    		} else {
    			message = message.substring(3);
    		}
    	}
    	while (message.endsWith(".*?")) {
    		if (message.length() == 3) {
    			message = "";	// no message
    		} else {
    			message = message.substring(0, message.length() - 3);
    		}
    	}
    	
    	if (message.length() == 0) {
    		throw new RenditionUncheckedException("Message '" + name + "' has no recognizable pattern to search for.");
    	} else if (message.indexOf(".*?") < 0) {
    		// no other wildcards except leading/trailing set
    		return str.indexOf(message) >= 0;
    	} else {
    		// there are other wildcards, use regex; the text between them is literal
    		String[] parts = message.split(Pattern.quote(".*?"), -1);
    		StringBuffer regex = new StringBuffer();
    		for (int i = 0; i < parts.length; i++) {
    			if (i > 0) regex.append(".*?");
    			regex.append(Pattern.quote(parts[i]));
    		}
    		Pattern pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
    		return pattern.matcher(str).find();
    	}
    }
    
    
    /**
     * Add key / replace variable mapping
     * 
     * @param map   map to be added to
     * @param name  replace var name, including $s
     * @param val   replace var value
     */
    private static void add(Map map, String name, Object val) {
        List list = new ArrayList(1);
        list.add(val == null ? "<not set>" : val.toString());
        map.put(name, list);
    }


    /**
     * Format the message of the root exception; if it has no message, the
     * simple class name is used.
     * <p>
     * @param   ex  the exception to format
     */
    private static String formatExceptionMessage(Throwable ex) {
        ex = ExceptionSupport.findRootException(ex);

        String msg = ex.getMessage();
        if (msg == null) {
            msg = ex.getClass().getName();
            msg = msg.substring(msg.lastIndexOf(".") + 1);
        }
        return msg;
    }


    /**
     * Generate a unique identifier.  This method is synchronized to ensure
     * that calls to it are never intertwined.
     */
    private synchronized static Integer getUniqueID() {
        return new Integer(RenditionUtil.getUniqueInt());
    }
    
    /**
     * Same as <code>get</code> method, but uses the default locale.
     */
    public static String getsys(String name) {
    	return getsys(name, null, null, null, null, null);
    }
    
    /**
     * Same as <code>get</code> method, but uses the default locale.
     */
    public static String getsys(String name, Object arg1) {
    	return getsys(name, arg1, null, null, null, null);
    }
    
    /**
     * Same as <code>get</code> method, but uses the default locale.
     */
    public static String getsys(String name, Object arg1, Object arg2) {
    	return getsys(name, arg1, arg2, null, null, null);
    }
    
    /**
     * Same as <code>get</code> method, but uses the default locale.
     */
    public static String getsys(String name, Object arg1, Object arg2, Object arg3) {
    	return getsys(name, arg1, arg2, arg3, null, null);
    }
    
    /**
     * Same as <code>get</code> method, but uses the default locale.
     */
    public static String getsys(String name, Object arg1, Object arg2, Object arg3, Object arg4) {
    	return getsys(name, arg1, arg2, arg3, arg4, null);
    }
    
    /**
     * Same as <code>get</code> method, but uses the default locale.
     */
    public static String getsys(String name, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
    	return Message.get(Localizer.getInstance(Localizer.DefaultLocale), name, arg1, arg2, arg3, arg4, arg5, null, null);
    	
    }
    
    /**
     * Same as <code>getsys()</code>, but returns an alternate value if the message isn't found.
     */
    public static String getsysd(String name, String alternate) {
        String ret = Localizer.getInstance(Localizer.DefaultLocale).getMessage(name);
        if (ret == null)
            return alternate;
        return ret;
    }
    
    
    /**
     * Use this instead of calling Message.get() with args that have dollar signs like "$1$" and
     * so on! Each message is passed as the argument of the message before it. Returns null if
     * names is null or has more than seven entries.
     */
    public static String getm(String[] names) {
        if (names == null || names.length > 7) return null;
        return getm(names, 0);
    }

    /**
     * This is the implementation used by the above 'getm' method.
     *
     */
    private static String getm(String[] names, int index) {
        if (index == names.length - 1) {
            return Message.get(names[index]);
        }
        return Message.get(names[index], getm(names, index + 1));
    }
    
    /**
     * Get the trimmed message for a key. If lower is true, the first letter of each
     * word is lower-cased; every occurrence of that letter in the message is replaced.
     */
    public static String get(String name, boolean lower) {
        String result = Message.get(name).trim();
        if (!lower) return result;
        int index = -1;
        do {
            index++;
            result = result.replace(result.charAt(index), Character.toLowerCase(result.charAt(index)));
        } while ((index = result.indexOf(" ", index)) != -1);
        return result;
    }

    /**
     * Case-insensitive position of the message for key (default locale) in str.
     */
    public static int indexOf(String str, String key) {
        String lowerKey = getsys(key);
        return str.toLowerCase().indexOf(lowerKey.toLowerCase());
    }
}
