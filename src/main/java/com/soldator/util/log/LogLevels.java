package com.soldator.util.log;

/**
 * The levels a log message is written at. A lower value is more verbose; a log writes the
 * messages at or above its level. They match the Log.LEVEL_* constants.
 */
public class LogLevels {
	/** Tracing statements. */
	public static final int NAS_TRACE = Log.LEVEL_TRACE;
	/** Debug, informational and warning statements. */
	public static final int NAS_NORMAL = Log.LEVEL_DEBUG;
	/** Errors. */
	public static final int NAS_ERROR = Log.LEVEL_ERROR;
	/** Failed assertions. */
	public static final int NAS_ASSERTION = Log.LEVEL_ASSERT;
	/** Fatal errors. */
	public static final int NAS_FATAL = Log.LEVEL_FATAL;
	/** Printed whatever the level of the log. */
	public static final int NAS_PRINT = Log.LEVEL_NONE;
	/** The level of a log that writes nothing but printed messages. */
	public static final int NAS_OFF = Log.LEVEL_NONE;

	private LogLevels() {
	}
}
