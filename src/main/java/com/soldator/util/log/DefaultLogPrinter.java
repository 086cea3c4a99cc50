package com.soldator.util.log;

import com.soldator.util.AssertException;
import com.soldator.util.ExceptionSupport;
import com.soldator.util.config.Config;
import com.soldator.util.config.ConfigChangedListener;
import com.soldator.util.config.ConfigUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

class DefaultLogPrinter implements LogPrinter {
	private static final int NOT_FOUND = -1;

	private static final String filePrefix = "file:";
	private static final String odbcPrefix = "jdbc:";
	private static final char HIERARCHY_DIVIDER = (char) Config.getConfig().get("logs/hierarchy/divider", '/');
	private static final int DEFAULT_PARENT_LEVEL = Config.getConfig().get("logs/default/parentLevel", LogLevels.NAS_OFF);

	private static boolean isCore;
	static boolean m_testbedApplication;
	 
	static {
		ConfigUtil.registerListener(new ConfigChangedListener() {
			public void configChanged() {
				// A log counts as core when no core realm name is configured. This is refreshed on
				// each config change but starts false until the first change event arrives.
				isCore = Config.getConfig().get("sat/coreRealmName", null) == null;
			}
		});
		m_testbedApplication = System.getProperty("TestbedApplication", "0").equals("1"); 
	}

	/*
	 * This is set to true after the driver has been loaded for the first time.
	 */
	private boolean m_driverLoaded = false;
	/*
	 * This is set to true after the table has been created.
	 */
	private boolean m_tableCreated = false;
	/*
	 * This is the JDBC connection
	 */
	private Connection m_conn = null;

	/*
	 * This is the Log4J log name if this log is also a Log4J log
	 */
	private String m_log4JLogName = null;

	/*
	 * File stream opened for the Log4J appender, if any
	 */
	private FileOutputStream m_log4JFileStream = null;

	private String m_name;
	private boolean m_configuredOn;
	private int m_configuredLevel;
	private int m_temporaryLevel;
	private int m_effectiveLevel;
	private long m_timeConfigured;
	private boolean m_atError;
	private boolean m_atDebug;
	private boolean m_atTrace;

	/*
	 * Destination of the log, set from the configuration (file name, JDBC
	 * data source or an existing PrintStream)
	 */
	private String m_fileName;
	private String m_dsn;
	private PrintStream m_stream;

	private List m_parents;
	private Map m_children;

	/**
	 * Generates an assertion. Calls assertTrue with null exception parameter
	 * 
	 * @see #assertTrue(boolean, Object, String, Exception)
	 */
	public void assertTrue(boolean condition, Object obj, String message) {
		assertTrue(condition, obj, message, null);
	}

	/**
	 * Generates an assertion. If the condition is false, a log is made at the
	 * NAS_ASSERTION level, then if "log/assert = throw" is configured, an
	 * AssertException is thrown.
	 * 
	 * @param condition
	 *            the boolean condition to test
	 * @param obj
	 *            the object requesting assertion
	 * @param message
	 *            The message to attach to the Assertion
	 * @param except
	 *            An optional exception that will be wrapped in the assert
	 *            exception (if it is thrown).
	 * 
	 */
	public void assertTrue(boolean condition, Object obj, String message, Exception except) {
		if (!condition) {
			log(LogLevels.NAS_ASSERTION, obj, message, null);
			if (Config.getConfig().get("log/assert", "").equals("throw")) {
				throw new AssertException(message, except);
			}
		}

	}

	/**
	 * Logs a message at NAS_FATAL log level
	 */
	public void fatal(Object obj, String message) {
		this.log(LogLevels.NAS_FATAL, obj, message, null);
	}

	/**
	 * Logs a message at NAS_FATAL log level
	 */
	public void fatal(Object obj, String message, Throwable except) {
		this.log(LogLevels.NAS_FATAL, obj, message, except);
	}

	/**
	 * Logs a message at NAS_ERROR log level
	 */
	public void error(Object obj, String message) {
		this.log(LogLevels.NAS_ERROR, obj, message, null);
	}

	/**
	 * Logs a message at NAS_ERROR log level
	 */
	public void error(Object obj, String message, Throwable except) {
		this.log(LogLevels.NAS_ERROR, obj, message, except);
	}

	/**
	 * Logs a message at NAS_NORMAL log level
	 */
	public void warn(Object obj, String message) {
		this.log(LogLevels.NAS_NORMAL, obj, message, null);
	}

	/**
	 * Logs a message at NAS_NORMAL log level
	 */
	public void warn(Object obj, String message, Throwable except) {
		this.log(LogLevels.NAS_NORMAL, obj, message, except);
	}

	/**
	 * Logs a message at NAS_NORMAL log level
	 */
	public void info(Object obj, String message) {
		this.log(LogLevels.NAS_NORMAL, obj, message, null);
	}

	/**
	 * Logs a message at NAS_NORMAL log level
	 */
	public void info(Object obj, String message, Throwable except) {
		this.log(LogLevels.NAS_NORMAL, obj, message, except);
	}

	/**
	 * Logs a message at NAS_NORMAL log level
	 */
	public void debug(Object obj, String message) {
		this.log(LogLevels.NAS_NORMAL, obj, message, null);
	}

	/**
	 * Logs a message at NAS_NORMAL log level
	 */
	public void debug(Object obj, String message, Throwable except) {
		this.log(LogLevels.NAS_NORMAL, obj, message, except);
	}

	/**
	 * Logs a message at NAS_TRACE log level
	 */
	public void trace(Object obj, String message) {
		this.log(LogLevels.NAS_TRACE, obj, message, null);
	}

	/**
	 * Logs a message at NAS_TRACE log level
	 */
	public void trace(Object obj, String message, Throwable except) {
		this.log(LogLevels.NAS_TRACE, obj, message, except);
	}

	/**
	 * Logs a message at level *level*
	 */
	public void write(int level, Object obj, String message) {
		this.log(level, obj, message, null);
	}

	/**
	 * Logs a message at level *level*
	 */
	public void write(int level, Object obj, String message, Throwable except) {
		this.log(level, obj, message, except);
	}

	/**
	 * Logs a message at log level NAS_PRINT
	 */
	public void print(Object obj, String message) {
		this.log(LogLevels.NAS_PRINT, obj, message, null);
	}

	/**
	 * Logs a message at log level NAS_PRINT
	 */
	public void print(Object obj, String message, Throwable except) {
		this.log(LogLevels.NAS_PRINT, obj, message, except);
	}

	/**
	 * Prepend the callers name in the message
	 * 
	 */
	public void mprint(Object obj, String message) {
		if (obj != null) {
			message = prependCallingMethodName(obj, message);
		}
		this.log(LogLevels.NAS_PRINT, obj, message, null);
	}

	/**
	 * return the name of the log
	 */
	public String getName() {
		return m_name;
	}

	public boolean configuredFor(int logLevel) {
		return (m_effectiveLevel <= logLevel);
	}

	/*
	 * Set a temporary level for this log. Set the temporary level back to
	 * NAS_PRINT, if you want logging to be no longer at a temporary level
	 */
	public void setTemporaryLevel(int level) {
		this.setTemporaryLevel(level, null, null);
	}

	public void setTemporaryLevel(int level, String threadName, OutputStream outstream) {
		m_temporaryLevel = level;
		setEffectiveLevel();

		// Handle logging by thread too
		if (m_log4JLogName != null && threadName != null) {
			// Setting the temporary level back to NAS_PRINT removes the thread's appender; any
			// other level adds one named after the thread.
			if (m_temporaryLevel == LogLevels.NAS_PRINT) {
				removeLog4JAppender("nas_" + threadName);
			} else {
				addLog4JAppender("nas_" + threadName, level, outstream);
			}
		}
	}

	/*
	 * Get the effective level for this log
	 */
	public int getLogLevel() {
		return m_effectiveLevel;
	}

	@Override
	public int getConfiguredLevel() {
		return m_configuredLevel;
	}

	public long timeConfigured() {
		return m_timeConfigured;
	}

	public boolean atError() {
		return m_atError;
	}

	public boolean atDebug() {
		return m_atDebug;
	}

	public boolean atTrace() {
		return m_atTrace;
	}

	/*
	 * Constructor: called from the Log Service. Registers this log with its
	 * parent logs in the hierarchy.
	 */
	DefaultLogPrinter(String name) {

		m_name = name;
		m_parents = null;
		m_children = null;
		m_configuredLevel = LogLevels.NAS_OFF;
		m_temporaryLevel = LogLevels.NAS_OFF;
		m_effectiveLevel = LogLevels.NAS_OFF;
		m_timeConfigured = System.currentTimeMillis();
		m_atTrace = false;
		m_atDebug = false;
		m_atError = false;

		// Find the parent levels
		int divIdx = name.indexOf(HIERARCHY_DIVIDER);
		// Every prefix before a divider is a parent. Example with divider '/': "A/B/C" registers
		// with "A" and "A/B", in that order, before its own config is read, so readConfig can
		// consult the parents' levels.
		while (divIdx >= 0) {
			if (m_parents == null)
				m_parents = new ArrayList();

			String parentName = name.substring(0, divIdx);

			LogPrinter parentLog = Log.getLog(parentName);
			parentLog.registerChild(this);
			m_parents.add(parentLog);

			divIdx = name.indexOf(HIERARCHY_DIVIDER, divIdx + 1);
		}

		parseConfig(readConfig());
	}

	/*
	 * Reloads the config
	 */
	public void reload() {
		parseConfig(readConfig());
	}

	/*
	 * Registers a child log with this log. Keeps track of tree to be able to
	 * set config while roaming down the log tree (configuration set traversing
	 * the hierarchy)
	 */
	public void registerChild(LogPrinter childLog) {
		if (m_children == null)
			m_children = new HashMap();

		m_children.put(childLog.getName(), childLog);

		// Having a child turns a log on at DEFAULT_PARENT_LEVEL even without its own config entry,
		// until readConfig next runs for it.
		if (!m_configuredOn) {
			m_configuredOn = true;
			m_configuredLevel = DEFAULT_PARENT_LEVEL;
		}
	}

	public Collection getChildren() {
		if (m_children == null)
			return null;

		return m_children.values();
	}

	// top-down hierarchy propagation of config info
	public void parentConfiguredLevelChanged(int parentLevel) {

		// A parent that became more verbose can simply lower this log's level. Any other change
		// needs the full config lookup, because this log's own setting may override the parent.
		if (parentLevel < m_configuredLevel) {
			m_configuredLevel = parentLevel;
		} else if (parentLevel != m_configuredLevel) {
			// this is slower - need to find config for this to check for
			// overrides.
			readConfig();
		}

		setEffectiveLevel();
	}

	private String readConfig() {
		int currentConfiguredLevel = m_configuredLevel;

		// Find the config for this log: specific first, then general
		String logConfig = Config.getConfig().get("log/" + m_name, "");

		if (logConfig.length() == 0) {
			logConfig = Config.getConfig().get("log/*", "");

			if (logConfig.length() == 0)
				m_configuredOn = false;
			else
				m_configuredOn = true;
		} else
			m_configuredOn = true;
		

		if (!m_configuredOn) {
			m_configuredLevel = LogLevels.NAS_OFF;
		}
		
		if (m_configuredOn) {
			
			// -1 means "no level set for this log name"; the wildcard level is then used, and
			// NAS_OFF if that is also absent.
			m_configuredLevel = Config.getConfig().get("log/" + m_name + "/level", -1);
			if(m_configuredLevel == -1){
				m_configuredLevel = Config.getConfig().get("log/*/level", LogLevels.NAS_OFF);
			}
		} else {
			m_configuredLevel = LogLevels.NAS_OFF;
		}

		// Also need to ask the parents if they override the level.
		if (m_parents != null) {
			// A parent's configured level acts as a ceiling: the child ends up at the most verbose
			// level among its own setting and all its ancestors.
			for (int idx = 0; idx < m_parents.size(); idx++) {
				LogPrinter parentLog = (LogPrinter) m_parents.get(idx);

				int parentLevel = parentLog.getConfiguredLevel();
				if (parentLevel < m_configuredLevel) {
					m_configuredLevel = parentLevel;
				}
			}
		}

		// Children are only told when the level really changed. This stops the top-down
		// propagation once a subtree is already consistent.
		if (m_configuredLevel != currentConfiguredLevel) {
			m_timeConfigured = System.currentTimeMillis();

			if (m_children != null) {
				Iterator childIter = m_children.values().iterator();
				while (childIter.hasNext()) {
					LogPrinter childLog = (LogPrinter) childIter.next();
					// Each child may in turn call readConfig and notify its own children, so a
					// change at the root walks the whole tree below it.
					childLog.parentConfiguredLevelChanged(m_configuredLevel);
				}
			}
		}

		return logConfig;
	}

	private void parseConfig(String config) {
		// The configuration is a case sensitive string beginning with "file:"
		// or "jdbc:", or is "System.out" or "System.err"
		boolean errorStream = false;
		

		// Determine where the log messages get written based on the
		// configuration
		if (m_conn != null && !config.equals(m_dsn)) {
			try {
				m_conn.close();
			} catch (SQLException e) {
			}
			m_conn = null;
			m_tableCreated = false;
		}
		m_fileName = null;
		m_dsn = null;
		m_stream = null;
		if (config.startsWith(filePrefix)) {
			m_fileName = config.substring(filePrefix.length());
		} else if (config.startsWith("jdbc:")) {
			m_dsn = config;
		} else if (config.equals("System.out")) {
			m_stream = System.out;
		} else if (config.equals("System.err")) {
			m_stream = System.err;
			errorStream = true;

		} else if (config.length() > 0) {
			System.out.println("Log: The log named \"" + m_name + "\" has unparsable value: >" + config + "<");
			System.out.println("Log: using System.out instead");
			System.out.println("Log: log values should start with 'file:' or be 'System.out' or 'System.err'");
		}

		// Reset the log4j log if needed
		String prevLog4JName = m_log4JLogName;
		m_log4JLogName = Config.getConfig().get("log/" + m_name + "/log4j", null);
		// The old log4j logger has to be cleared before the new one is set up. Otherwise a reload
		// would stack another "nas_log" appender on it and every message would be written twice.
		if (prevLog4JName != null) {
			Logger logger = Logger.getLogger(prevLog4JName);

			// If the log4j name is unchanged, only our own appender is removed
			if (m_log4JLogName == null || !prevLog4JName.equals(m_log4JLogName)) {
				logger.removeAllAppenders();
			} else {
				logger.removeAppender("nas_log");
			}
			if (m_log4JFileStream != null) {
				try {
					m_log4JFileStream.close();
				} catch (IOException e) {
				}
				m_log4JFileStream = null;
			}
		}

		// Set the log4j log name
		if (m_log4JLogName != null) {
			OutputStream outstream = null;

			// get the output stream
			if (m_fileName != null) {
				// Expand the file name
				String expandedFileName = expandFileName(m_fileName, new Date());

				synchronized (this) {
					try {
						FileOutputStream fileStream = new FileOutputStream(expandedFileName, true);
						outstream = fileStream;
						m_log4JFileStream = fileStream;
					} catch (IOException e) {
						System.out.println("Log: Can't set up Log4J link to " + expandedFileName + ": "
								+ e.getMessage());
					}
				}
			} else if (m_stream != null) {
				outstream = m_stream;
			}

			// if outstream is set, then set up log4j
			if (outstream != null) {
				Level level = getLog4JLevel(m_configuredLevel);
				Logger logger = Logger.getLogger(m_log4JLogName);
				logger.setLevel(level);

				addLog4JAppender("nas_log", m_configuredLevel, outstream);
			}
		}

		setEffectiveLevel();

	}

	private void setEffectiveLevel() {
		int oldEffectiveLevel = m_effectiveLevel;

		// Lower level values are more verbose, so the smaller of temporary and configured wins.
		// Example: configured NAS_ERROR with a temporary NAS_TRACE gives NAS_TRACE until the
		// temporary level is raised again.
		m_effectiveLevel = (m_temporaryLevel < m_configuredLevel) ? m_temporaryLevel : m_configuredLevel;

		// The at* flags and the log4j level are only recomputed when the effective level actually
		// changes, so they stay stale until a real change occurs.
		if (oldEffectiveLevel != m_effectiveLevel) {
			m_atTrace = (m_effectiveLevel <= LogLevels.NAS_TRACE);
			m_atDebug = (m_effectiveLevel <= LogLevels.NAS_NORMAL);
			m_atError = (m_effectiveLevel <= LogLevels.NAS_ERROR);

			// Set the log4j level if needed
			if (m_log4JLogName != null) {
				Level level = getLog4JLevel(m_effectiveLevel);
				Logger logger = Logger.getLogger(m_log4JLogName);
				logger.setLevel(level);
			}
		}
	}

	protected void log(int level, Object obj, String message, Throwable except) {
		// In the core, the message is also copied to a per-thread task stream, regardless of the
		// configured level; the task cache decides by level whether to hand back a stream.
		if (isCore()) {// if here then we are in the core and write to the log
						// buffer
			PrintStream taskStream = TaskLogCache.getTaskLogCache().getPrintStreamForLog(
					Thread.currentThread().getName(), m_name, level);
			if (taskStream != null) {
				logToStream(taskStream, level, obj, message, except);
			}
		}

		// handle the normal configured log streams with configured levels
		if (level == LogLevels.NAS_PRINT || level >= m_configuredLevel) {
			// Exactly one destination is used, in the order file, database, stream. If parseConfig
			// set more than one over several reloads, the file wins.
			if (m_fileName != null) {
				logToFile(level, obj, message, except);
			} else if (m_dsn != null) {
				logToDatabase(level, obj, message, except);
			} else if (m_stream != null) {
				logToStream(level, obj, message, except);
			}
		}

	}

	private void logToFile(int level, Object obj, String message, Throwable except) {
		Date now = new Date();
		String s = formatMessage(level, obj, message, except, now, true);

		String expandedFileName = expandFileName(m_fileName, now);

		// The file is opened, written and closed on each message, so a date-based name rolls over
		// to a new file without any extra step. Synchronizing stops two threads on this log from
		// interleaving partial writes.
		synchronized (this) {
			try {
				FileOutputStream fileStream = new FileOutputStream(expandedFileName, true);
				PrintStream printStream = new PrintStream(fileStream);
				printStream.print(s);

				printStream.flush();
				printStream.close();
			} catch (IOException e) {
				System.out.println("Log: Can't write log message to " + expandedFileName + ": " + e.getMessage());
			}
		}
	}

	private String formatMessage(int level, Object obj, String message, Throwable except, Date now, boolean showDate) {
		StringBuffer s = new StringBuffer(50);
		DecimalFormat decfmt = new DecimalFormat("00");
		if (showDate) {
			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("MM/dd/yy HH:mm:ss.SSS");
			s.append(sdf.format(now));
			s.append(" ");
		}
		s.append("{");
		s.append(getName());
		s.append("} ");
		s.append("[");
		s.append(Thread.currentThread().getName());
		s.append("] ");
		// The level is padded to two digits. Example: 5 becomes "05".
		s.append(decfmt.format(level));
		s.append(" ");
		s.append(formatClassName(obj));
		s.append(": ");
		s.append(message);
		s.append(" - ");
		s.append(formatException(except));
		s.append("\n");
		return s.toString();
	}

	private String formatClassName(Object obj) {
		String name = "";
		if (obj != null) {
			if (obj instanceof Class)
				name = ((Class) obj).getName();
			else
				name = obj.getClass().getName();
			// Only the simple class name is kept. Example: "a.b.Foo" becomes "Foo"; a name with no
			// dot is kept whole because lastIndexOf gives -1.
			name = name.substring(name.lastIndexOf(".") + 1);
		}
		return name;
	}

	private String formatException(Throwable ex) {
		if (ex == null)
			return "";

		StringBuffer sb = new StringBuffer();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(os);
		ex.printStackTrace(pw);

		// The root cause is printed on its own only when it differs from the exception itself, so
		// nested stack traces are not repeated for a simple exception.
		Throwable t = ExceptionSupport.findRootException(ex);
		if (t != ex) {
			pw.println("Root Exception:");
			t.printStackTrace(pw);
		}

		pw.flush();
		pw.close();
		sb.append(os.toString());
		return sb.toString();
	}

	/**
	 * %Y, %y, %M, %m, %D, %d and %H expand to date parts, %h to the host name, %t to the thread
	 * name and %n to the log name. Any other letter after '%' is dropped along with the '%', and a
	 * trailing '%' is kept as is. Example: "%n-%Y%M%D.log" for log "db" on the date 2024-03-05
	 * gives "db-20240305.log".
	 */
	private String expandFileName(String fileName, Date date) {
		StringBuffer name = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat();
		char s[] = fileName.toCharArray();

		for (int n = 0; n < s.length; n++) {
			// The index moves past the letter after '%', so that letter is never copied out
			// literally.
			if (s[n] == '%' && n + 1 < s.length) {
				char c = s[++n];
				switch (c) {
				case 'Y':
					sdf.applyPattern("yyyy");
					name.append(sdf.format(date));
					break;

				case 'y':
					sdf.applyPattern("yy");
					name.append(sdf.format(date));
					break;

				case 'M':
					sdf.applyPattern("MM");
					name.append(sdf.format(date));
					break;

				case 'm':
					sdf.applyPattern("MMM");
					name.append(sdf.format(date));
					break;

				case 'D':
					sdf.applyPattern("dd");
					name.append(sdf.format(date));
					break;

				case 'd':
					sdf.applyPattern("EEE");
					name.append(sdf.format(date));
					break;

				case 'H':
					sdf.applyPattern("k");
					name.append(sdf.format(date));
					break;

				case 'h':
					name.append(getHostName());
					break;

				case 't':
					name.append(Thread.currentThread().getName());
					break;

				case 'n':
					name.append(m_name);
					break;
				}
			} else {
				name.append(s[n]);
			}
		}

		return name.toString();
	}

	private String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "unknown";
		}
	}

	/**
	 * Walks stack trace to find the calling method
	 */
	private String prependCallingMethodName(Object obj, String message) {
		String returnValue = message;
		Throwable t = new Throwable();
		StackTraceElement[] stack = t.getStackTrace();

		// Walk stack trace from the bottom; the frame of obj's class nearest
		// the top of the stack wins
		for (int i = stack.length - 1; obj != null && (i >= 0); i--) {
			StackTraceElement e = stack[i];
			if (obj.getClass().getName().equals(e.getClassName())) {
				String methodName = e.getMethodName();
				returnValue = "[" + methodName + "()] " + message;
			}
		}
		return returnValue;
	}

	private void logToStream(int level, Object obj, String message, Throwable except) {
		logToStream(null, level, obj, message, except);
	}

	private void logToStream(PrintStream stream, int level, Object obj, String message, Throwable except) {
		boolean showDate = true;
		// With no stream given, the configured stream is used and the date is shown only for
		// testbed applications. Task streams always get the date.
		if (stream == null) {
			stream = m_stream;
			showDate = m_testbedApplication;
		}
		String s = formatMessage(level, obj, message, except, new Date(), showDate);

		stream.print(s);

	}

	private void logToDatabase(int level, Object obj, String message, Throwable except) {

		// create a fake log that logs messages about the log. gives a way to
		// set the log level during debugging or to go back to System.out if
		// need be.
		LogPrinter log = Log.getLog("System/Log/DB");

		// reset the database fields in the fake log too.
		if (((DefaultLogPrinter) log).m_dsn != null) {
			((DefaultLogPrinter) log).m_dsn = null;
			((DefaultLogPrinter) log).m_stream = System.out;
			log.debug(this, "jdbc log is is configured to use a database, using System.out instead");
		}

		try {
			loadJDBCDriver(log);
			connectToDB();
			createTableIfNeeded(log);
			addRow(level, formatClassName(obj), m_name, message, formatException(except));
			log.debug(this, "Inserted log message into db");
		} catch (NoSuchFieldException e) {
			log.error(this, "JDBC Error: " + e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			log.error(this, "JDBC driver not found", e);
		} catch (SQLException e) {
			// After an SQL error the table step runs again next time, and the connection is
			// dropped so that a new one is opened.
			m_tableCreated = false;
			if (m_conn != null) {
				try {
					m_conn.close();
				} catch (SQLException ce) {
				}
				m_conn = null;
			}
			log.error(this, "JDBC Error: " + e.getMessage() + " (code=" + e.getErrorCode() + ")", e);
		}
	}

	private void loadJDBCDriver(LogPrinter log) throws NoSuchFieldException, ClassNotFoundException {
		if (m_driverLoaded)
			return;
		String driver = Config.getConfig().get("log/jdbc/driver", "");
		if (driver.length() == 0) {
			throw new NoSuchFieldException("No JDBC driver configured (log/jdbc/driver)");
		}

		log.debug(this, "Loading driver " + driver);
		Class.forName(driver);

		m_driverLoaded = true;
	}

	private void connectToDB() throws SQLException {
		if (m_conn != null)
			return;

		String user = Config.getConfig().get("log/jdbc/username", "system");
		String pass = Config.getConfig().get("log/jdbc/password", "");
		m_conn = DriverManager.getConnection(m_dsn, user, pass);
	}

	private void createTableIfNeeded(LogPrinter log) {
		if (m_tableCreated)
			return;

		try {
			Statement stmt = m_conn.createStatement();
			StringBuffer update = new StringBuffer();
			update.append("create table LogMessage (");
			update.append("ID          integer NOT NULL,");
			update.append("OBJ_NAME    varchar (32),");
			update.append("LOG_NAME    varchar (32),");
			update.append("LOG_LEVEL   integer NOT NULL,");
			update.append("TEXT        varchar (255),");
			update.append("LOG_DATE    datetime,");
			update.append("HOSTNAME    varchar (80),");
			update.append("THREAD      varchar (16),");
			update.append("EXCEPTION   varchar (255))");
			try {
				stmt.executeUpdate(update.toString());
			} finally {
				stmt.close();
			}

			m_tableCreated = true;
			log.debug(this, "Created LogMessage table");
		} catch (SQLException e) {
			// The flag is set even on failure, because the usual cause is that the table already
			// exists; retrying the create on every message would just fail again.
			m_tableCreated = true;
			// Note, this is not necessarily a problem (the table may already
			// exist), but debug it so that the user knows what happened
			log.debug(this, "Failed to create LogMessage table: " + e.getMessage());
		}
	}

	private void addRow(int level, String obj, String name, String message, String exception) throws SQLException {
		String update = "insert into LogMessage values (?,?,?,?,?,?,?,?,?)";
		PreparedStatement stmt = m_conn.prepareStatement(update);

		try {
			int id = 0;
			synchronized (this) {
				// The counter is static but the lock is on this instance, so two printers can still
				// hand out the same id at the same time. Ids restart at 1 in each JVM.
				id = ++uniqueNumber;
			}
			stmt.setInt(1, id);
			stmt.setString(2, obj);
			stmt.setString(3, name);
			stmt.setInt(4, level);
			stmt.setString(5, message);
			stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
			stmt.setString(7, getHostName());
			stmt.setString(8, Thread.currentThread().getName());
			stmt.setString(9, exception);
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/*
	 * ************************************* code to deal with Log4j
	 * *************************************
	 */

	private static int uniqueNumber = 0;

	/**
	 * A lower value means more verbose. NAS_PRINT maps to OFF, since print output does not go
	 * through log4j levels; unknown levels map to ERROR.
	 */
	private Level getLog4JLevel(int level) {
		Level l4jLevel = Level.OFF;
		switch (level) {
		case LogLevels.NAS_TRACE:
		case LogLevels.NAS_NORMAL:
			l4jLevel = Level.DEBUG;
			break;

		case LogLevels.NAS_FATAL:
			l4jLevel = Level.FATAL;
			break;

		case LogLevels.NAS_PRINT:
			l4jLevel = Level.OFF;
			break;

		case LogLevels.NAS_ERROR:
		case LogLevels.NAS_ASSERTION:
			l4jLevel = Level.ERROR;
			break;

		default:
			l4jLevel = Level.ERROR;
		}

		return l4jLevel;
	}

	private void addLog4JAppender(String name, int level, OutputStream outstream) {
		Logger logger = Logger.getLogger(m_log4JLogName);

		// add appenders as needed
		Level newLevel = getLog4JLevel(level);
		PatternLayout layout = new PatternLayout("%-5p [%c] %m%n");
		// special case for test bed tasks
		if (name.indexOf("Thread-TaskID-") >= 0)
			layout = new PatternLayout("%d{MM/dd/yy HH:mm:ss.SSS} %-5p [%c] %m%n");

		ConsoleAppender appender = new ConsoleAppender(layout, ConsoleAppender.SYSTEM_OUT);
		appender.setName(name);
		appender.setThreshold(newLevel);
		// The ConsoleAppender's writer is replaced so the output goes to the given stream and not
		// to System.out.
		appender.setWriter(new OutputStreamWriter(outstream));
		logger.addAppender(appender);
	}

	private void removeLog4JAppender(String name) {
		Logger logger = Logger.getLogger(m_log4JLogName);

		logger.removeAppender(name);
	}

	private boolean isCore() {
		return isCore;
	}
}
