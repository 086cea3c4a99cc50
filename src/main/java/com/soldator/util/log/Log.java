package com.soldator.util.log;

import com.soldator.util.config.Config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The Log class maintains a list of all active logs,
 * and provides a means of looking up logs by name.
 *
 */
public class Log {
	/**
	 * The system performance db logger.
	 */
	public static final String NAME_SYSTEM_PERFORMANCE_DB =
		"system/performance/db";
	/**
	 * The system scheduler logger.
	 */
	public static final String NAME_SYSTEM_SCHEDULER =
		"system/scheduler";

	/**
	 * Constant denoting no logging.
	 */
	public static final int LEVEL_NONE   = 100;
	
	/**
	 * Fatal is even worse than assert
	 */
	public static final int LEVEL_FATAL   = 99;

	/**
	 * Constant denoting to log nothing but assert errors.
	 */
	public static final int LEVEL_ASSERT = 90;

	/**
	 * Constant denoting to log assert and error statements.
	 */
	public static final int LEVEL_ERROR  = 75;

	/**
	 * Constant denoting to log warnings.
	 */
	public static final int LEVEL_WARNING  = 50;

	/**
	 * Constant denoting to log informational statements.
	 */
	public static final int LEVEL_INFO  = 25;

	/**
	 * Constant denoting to log debugger statements.
	 */
	public static final int LEVEL_DEBUG  = 10;

	/**
	 * Hidden constant level to log tracing statements.
	 */
	public static final int LEVEL_TRACE   = 0;

	/**
	 * A map of log names to log printers.
	 */
	private static Map<String,LogPrinter> s_logMap;

	/**
	 * A mapping of loggable values to strings (e.g. LEVEL_DEBUG to DEBUG).
	 */
	private static Map<Integer,String> s_valueMap;

	private static LogPrinter s_eatExceptionLog;

	private static final boolean DEBUG = false;
	public static final boolean RESET_TO_DEFAULT_LEVEL = true;
	
	
	static {
		// read the show_log_creation flag
		boolean showLogCreation = Config.getConfig().get( "show_log_creation", false );
		
		// Several level ids share one name here, so a name alone cannot be turned back into a
		// single level id.
		s_valueMap = new HashMap<Integer,String>();
		s_valueMap.put(new Integer(LEVEL_NONE  ), "None");
		s_valueMap.put(new Integer(LEVEL_FATAL  ), "Fatal");
		s_valueMap.put(new Integer(LEVEL_ERROR  ), "Error");
		s_valueMap.put(new Integer(LEVEL_ASSERT  ), "Assert");
		s_valueMap.put(new Integer(LEVEL_WARNING), "Debug");
		s_valueMap.put(new Integer(LEVEL_INFO   ), "Debug");
		s_valueMap.put(new Integer(LEVEL_DEBUG  ), "Debug");
		s_valueMap.put(new Integer(LEVEL_TRACE  ), "Trace");
		
        // Must be created before the loop and before getLog below, both of which read and fill
        // this map.
        s_logMap = new HashMap<>();
		
		//
	    // use all the log names under "log/" in the config
	    // to initialize the log map
	    //
	    Set<String> keys = Config.getConfig().getKeySet( "log/");

	    // create a log printer for each configured log name
	    java.util.Iterator<String> iter = keys.iterator();
	    // Counts only printers actually created, so a key seen twice is counted once.
	    int count = 0;
	    while( iter.hasNext() ) {
	      String key = iter.next();
	      // Keys ending in these suffixes are settings of a log rather than log names, so they
	      // create no printer.
	      if(key.endsWith("/level"))
	    	  continue;
	      if(key.endsWith("/log4j"))
	    	  continue;
	      if(key.endsWith("/defaultlevel"))
	    	  continue;
	      // Drops the four-character "log/" prefix, e.g. "log/system/scheduler" becomes
	      // "system/scheduler".
	      key = key.substring( 4 );
	      if(showLogCreation)
	    	  System.out.println("Log.<init>: " + "Creating log for " + key);
	      // The same name can arrive from several keys, so an existing printer is reused rather
	      // than replaced.
	      LogPrinter lp = s_logMap.get( key );
	      if(lp == null) {
	    	  lp = new DefaultLogPrinter( key );
	    	  s_logMap.put( key, lp );
	    	  count++;
	      }
	    }
	    if(showLogCreation)
	    	System.out.println("Log.<init>: " + "Created " + count + " DefaultLogPrinters");

		// Runs after the config loop, so a configured entry for this name is found, lowercased, in
		// the map.
		s_eatExceptionLog = getLog("System/EatException");
	}

	/**
	 * Print a stack trace to the eatexception log if it is currently defined for debug
	 * @param context the object the message is about
	 * @param msg the log message
	 * @param t the throwable so we can get a stack trace 
	 */
	public static void eatException(Object context, String msg, Throwable t) {
		// When the log is not at debug, the exception is dropped without any output.
		if(s_eatExceptionLog.atDebug()) {
			s_eatExceptionLog.debug(context, msg, t);
		}
	}

	/**
	 * Return the underlying log printer object.
	 * @param name the log name to use
	 * @return the log printer
	 */
	public static LogPrinter getLog(String name) {
		// Names are matched case-insensitively by lowercasing, so "System/Scheduler" and
		// "system/scheduler" give one printer.
		name = name.toLowerCase();
		synchronized (s_logMap) {
			LogPrinter lp = s_logMap.get( name );
			// An unknown name is never rejected: a new printer is created and kept for later lookups.
			if(lp == null) {
				lp = new DefaultLogPrinter( name );
				s_logMap.put(name, lp);
			}
			return lp;
		}
	}

	/**
	 * Return a log level name from a log level id.
	 * 
	 * @param lvlId a log level id (e.g. LEVEL_DEBUG)
	 * @return the name of the log level
	 */
	public static String getLevelName(int lvlId) {
		// Returns null for an id that is not one of the level constants.
		return s_valueMap.get(new Integer(lvlId));
	}

	/**
	 * Return a map of log levels
	 * @return a map of log levels based on level id
	 */
	public static Map<Integer,String> getLevelsMap() {
		// Callers get the live map, so any change they make alters later getLevelName results.
		return s_valueMap;
	}

	/**
	 * Return the map of current logs
	 *
	 * @return the map of current logs
	 */
	public static Map<String,LogPrinter> getLogMap() {
		// This is the live registry; entries added through it are returned by getLog.
		return s_logMap;
	}

	/**
	 * Static registry only; no instances are made.
	 */
	private Log() {
		
	}
}
