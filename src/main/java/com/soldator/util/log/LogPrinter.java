package com.soldator.util.log;

import java.io.OutputStream;
import java.util.Collection;

/**
 * The log printer is the basic print capability every log must have.
 * The general type of log used here is a print function that outputs
 * a line to a file/stream.  The file/stream is system dependent and
 * not dictated in this interface.
 */
public interface LogPrinter {

	void assertTrue(boolean pred, Object context, String msg);

	void assertTrue(boolean pred, Object context, String msg, Exception e);

	void fatal(Object context, String msg);

	void fatal(Object context, String msg, Throwable t);

	void error(Object context, String msg);

	void error(Object context, String msg, Throwable t);

	void warn(Object context, String msg);

	void warn(Object context, String msg, Throwable t);

	void info(Object context, String msg);

	void info(Object context, String msg, Throwable t);

	void debug(Object context, String msg);

	void debug(Object context, String msg, Throwable t);

	void trace(Object context, String msg);

	void trace(Object context, String msg, Throwable t);

	/**
	 * The level is one of the Log.LEVEL_ constants, where a higher value means more severe.
	 */
	void write(int level, Object context, String msg);

	void write(int level, Object context, String msg, Throwable t);
	
	/**
	 * write the string to the log stream and print it to the stdout
	 * @param msg
	 */
	void print(Object context, String msg);
	
	void print(Object context, String msg, Throwable t);
	
	String getName();

	/**
	 * Tells whether a message at this level would be written under the current level.
	 */
	boolean configuredFor(int level);

	/**
	 * The level in force now, which may be a temporary one and differ from the configured level.
	 */
	int getLogLevel();

	int getConfiguredLevel();
	
	long timeConfigured();
	
	void setTemporaryLevel(int level);
	
	/**
	 * Sets a level for a while; the format of the duration string is left to implementations.
	 */
	void setTemporaryLevel(int level, String duration, OutputStream trapOut);
	
	boolean atError();
	
	boolean atDebug();
	
	boolean atTrace();
	
	void mprint(Object context, String msg);
	
	void reload();
	
	void registerChild(LogPrinter child);
	
	Collection getChildren();
	
	/**
	 * Lets a child printer follow a level change made on its parent.
	 */
	void parentConfiguredLevelChanged(int parentLevel);
}
