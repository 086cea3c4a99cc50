package com.soldator.util.log;

import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.service.TaskType;
import com.soldator.service.cache.TaskLookupCache;
import com.soldator.util.Message;
import com.soldator.util.TaskXMLUtil;
import com.soldator.util.config.Config;
import com.soldator.util.config.ConfigChangedListener;
import com.soldator.util.config.ConfigUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class contains the centralized functionality for tasks to log information about execution of the task
 * into task-specific log files.
 *
 * Task logging consists of the following steps:
 * <ol>
 * <li>Parse the XML task data looking for tasklogging tags, which define how the task is to log information
 * <li>If there is no data configured for the task type then exit
 * <li>Create an output stream for the task log with a generated filename
 * <li>Find the current configured logging level for each type of logging the task is suppose to do, and save that information
 * <li>Set the log level to the highest setting amongst any currently running tasks that also log that type of data
 * <li>When the task is complete, disable the log output and rename it
 * </ol>
 */

public class TaskLogCache
{
	/**
	 * Key under which a task's request for default logging is recorded when
	 * parseTaskLoggingFromTask is asked for a default entry only, instead of the expanded per-type
	 * list.
	 */
	public static final String DEFAULT_LOG_LIST_VALUE = Config.getConfig().get("tasklog/defaultListValue", "!default!");

	/** The extension of the log files that are currently in progress */
	public static final String OPEN_LOG_EXTENSION = Config.getConfig().get("tasklog/extension/open", ".otlg");

	/** The extension of the log files that are completed */
	public static final String LOG_EXTENSION = Config.getConfig().get("tasklog/extension", ".task.log");

	/** The default log level for tasks which specify TaskLogging without indicating a level */
	private static final Integer DEFAULT_TASK_LOG_LEVEL = new Integer(Config.getConfig().get("tasklog/defaultLevel", 10));

	/** The string used to separate a log name from its level */
	private static final String LOG_LEVEL_SEPARATOR = Config.getConfig().get("tasklog/logLevelSeparator", "::");

	/** The location to hold task logs. */
	public static String s_TaskLogLocation = null;

	/** Defines the default logs which should be collected for each task type. */
	private static Map s_DefaultLogsForTask = new HashMap();

	/** Task types for which task logging is disallowed (lower case). */
	private static Set s_DisallowedTaskTypes = new HashSet();

	/** If true, the task logging data will be stripped from the task instance data */
	private static boolean s_RemoveTaskLoggingFromTaskData;

	/** A list of characters which are invalid to appear in the taskname */
	private static String s_InvalidFilenameCharacters;

	/**
	 * All configurable paths, the disallowed types and the strip flag are loaded only through this
	 * listener, so they stay null or false until ConfigUtil first fires configChanged. Clearing
	 * the per-type defaults here forces getDefaultLogsForTask to rebuild them from the new config.
	 */
	static
	{
		ConfigUtil.registerListener(new ConfigChangedListener()
		{
			@Override
			public void configChanged()
			{
				s_TaskLogLocation = Config.getConfig().get("tasklog/directory", "server/log/");
				s_InvalidFilenameCharacters = Config.getConfig().get("tasklog/invalidFileChars", ":/" + File.pathSeparatorChar + File.separatorChar);
				// A trailing separator is forced so that the file name can be appended directly.
				// For example, "server/log" becomes "server/log" plus the platform separator.
				if (!s_TaskLogLocation.endsWith(File.separator) && !s_TaskLogLocation.endsWith("/"))
				{
					s_TaskLogLocation += File.separator;
				}

				s_DefaultLogsForTask.clear();
				s_DisallowedTaskTypes.clear();

				List disallowed = Config.getConfig().getList("tasklog/disallowedTaskTypes");

				if (disallowed != null && disallowed.size() > 0)
				{
					for (int i = 0; i < disallowed.size(); i++)
					{
						// Stored lower case because disallowTaskLoggingForTask lowercases the task
						// type before lookup.
						s_DisallowedTaskTypes.add(((String) disallowed.get(i)).toLowerCase());
					}
				}

				s_RemoveTaskLoggingFromTaskData = Config.getConfig().get("tasklog/stripFromTaskData", true);
			}
		});
	}

	/** The task log cache.  Only want one. */
	private static TaskLogCache s_taskLogCache = new TaskLogCache();

	/**
	 * Inner class representing the data needed to store task logging information.
	 */
	static class TaskLogData
	{
		/** The time that the task was started */
		long m_startTimeMillis = 0;

		/** The instance of the task being logged. */
		ScheduleTaskVO m_taskVO = null;

		/** The task logging XML removed from the task data, restored when the task is unregistered. */
		String m_taskLoggingTaskData = null;

		/** A string used to identify this task in messages (non-localized). */
		String m_taskDescriptor = null;

		/** The name of the thread which is running this task. */
		String m_primaryThreadName = null;

		/** The names of other threads which start as part of this task */
		Set<String> m_associatedThreads = null;

		/** The names of threads which start as part of this task */
		List<String> m_childThreads = null;

		/** Map specifying the logs to trace and their levels */
		Map m_configuredLogs = null;

		/** The output file. */
		File m_outputFile = null;

		/** The output stream. */
		PrintStream m_printStream = null;

		/**
		 * Constructor for initializing the task log info.
		 *
		 * @param task the task being performed
		 * @param taskLoggingTaskData the xml string for the task logging data
		 * @param threadName the name of the thread which is running this task
		 */
		TaskLogData(ScheduleTaskVO task, String taskLoggingTaskData, String threadName)
		{
			// The descriptor built below becomes the log file name, so it prefers the device
			// display string, then the host name, then the numeric ID, whichever has no invalid
			// filename characters.
			m_taskVO = task;

			m_taskLoggingTaskData = taskLoggingTaskData;

			m_taskDescriptor = null;

			if (task.getDeviceID() != null)
			{
				TaskLookupCache cache = TaskLookupCache.getTaskLookupCache();
				if (cache != null)
				{
					try
					{
						DeviceVO dvo = cache.getDeviceVO();
						String deviceString = dvo.getDisplayString();
						if (!validDescriptor(deviceString))
						{
							deviceString = dvo.getHostName();
						}
						if (!validDescriptor(deviceString))
						{
							deviceString = "ID " + dvo.getDeviceID();
						}
						m_taskDescriptor = Message.get("msg/tasklog/filename_device", TaskType.getLocalizedTaskName(task.getTaskType()), task.getScheduleTaskID().toString(), deviceString);
					}
					catch (ValueObjectError voe)
					{
						// A failed device lookup is only traced at debug level; the task still
						// gets a log, named without the device.
						Log.getLog("System/EatException").debug(this, "Attempt to get device VO for task log name failed.  Task id is " + task.getScheduleTaskID() +
												", deviceID is " + task.getDeviceID(), voe);
						m_taskDescriptor = null;
					}
				}
			}

			// This is reached both when there is no device and when the device lookup failed.
			if (m_taskDescriptor == null)
			{
				m_taskDescriptor = Message.get("msg/tasklog/filename", TaskType.getLocalizedTaskName(task.getTaskType()), task.getScheduleTaskID().toString());
			}

			m_startTimeMillis = System.currentTimeMillis();

			m_primaryThreadName = threadName;
			// The primary thread is always in its own associated set, so unregisterTask removes it
			// from m_allLogThreads through that set as well.
			m_associatedThreads = new HashSet();
			m_associatedThreads.add(m_primaryThreadName);
			m_childThreads = new ArrayList();
			m_configuredLogs = new HashMap();
		}

		/**
		 * Returns true if the descriptor contains none of the characters invalid in a file name.
		 */
		private boolean validDescriptor(String desc)
		{
			// Any single forbidden character rejects the whole string. An empty forbidden list
			// accepts everything.
			for (int i = 0; i < s_InvalidFilenameCharacters.length(); i++)
			{
				char ch = s_InvalidFilenameCharacters.charAt(i);
				if (desc.indexOf(ch) >= 0)
				{
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * Table which maps task thread names to the task log (TaskLogData) documenting each task.
	 * This only contains entries for threads which started the task, so it can be used for getting the logs for
	 * all currently running tasks.
	 */
	private Map m_primaryTaskLogs = null;;

	/**
	 * Table which maps thread names to the task log (TaskLogData) documenting each task.
	 * This includes threads started by tasks created by other threads.
	 * For example, device connectivity task A starts thread T1.
	 * That thread starts device operation task B which performs an operation using thread T2.
	 * In that case, the entry for T2 would point to task log data A.
	 */
	private Map m_allLogThreads = null;

	/** Table mapping log settings to the levels at which they are being traced */
	private Map m_taskLogLevels = null;

	/**
	 * Constructor. Instantiate the hashtables
	 */
	private TaskLogCache()
	{
		// Hashtable gives per-call synchronization. Iteration and compound updates are still
		// wrapped in synchronized blocks further down.
		m_primaryTaskLogs = new Hashtable();
		m_allLogThreads = new Hashtable();
		m_taskLogLevels = new Hashtable();
	}

	/**
	 * Accesses the singleton instance of the cache.
	 * @return the task log cache
	 */
	public static TaskLogCache getTaskLogCache()
	{
		return s_taskLogCache;
	}

	/**
	 * Gets the default logs which are specified for the specified task type.
	 * Returns a map of log names and log levels; the map is empty if nothing is configured.
	 *
	 * @param taskType the type of task to find default log info for
	 * @return the list of logs configured for the specified task type
	 */
	public static Map getDefaultLogsForTask(String taskType)
	{
		// Results are cached per task type until the next config change clears the cache. An empty
		// map is cached too, so a type with no configuration is not looked up again.
		Map logLevels = (Map) s_DefaultLogsForTask.get(taskType);

		if (logLevels == null)
		{
			logLevels = new HashMap();

			// A type-specific list takes precedence. Only when it is absent or empty does the
			// generic "tasklog/defaultSet" apply.
			List defaultLogsForTask = Config.getConfig().getList("tasklog/defaultSet/" + taskType);
			if (defaultLogsForTask == null || defaultLogsForTask.size() == 0)
			{
				defaultLogsForTask = Config.getConfig().getList("tasklog/defaultSet");
			}

			if (defaultLogsForTask != null)
			{
				for (int idx = 0; idx < defaultLogsForTask.size(); idx++)
				{
					// Entries look like name, separator, level, for example "system/db::5" giving
					// log "system/db" at level 5. An entry with no separator, or one that starts
					// with it (index 0), keeps the whole string as the name and gets the default
					// level.
					String logName = ((String) defaultLogsForTask.get(idx)).toLowerCase();
					String levelStr = null;
					int separatorIdx = logName.indexOf(LOG_LEVEL_SEPARATOR);
					if (separatorIdx >= 1)
					{
						levelStr = logName.substring(separatorIdx + LOG_LEVEL_SEPARATOR.length());
						logName = logName.substring(0, separatorIdx);
					}
					logLevels.put(logName, getLogLevel(levelStr));
				}
			}

			s_DefaultLogsForTask.put(taskType, logLevels);
		}

		return logLevels;
	}

	/**
	 * Parses the task data for the specified task to get the log configuration data.
	 * On success, returns a map keyed by the name of the log to trace, and with the values being the level
	 * at which the log should be traced.
	 * On failure, returns null.
	 *
	 * @param task the task to parse for task logging information
	 * @param defaultEntry if true, returns a map with only a default entry
	 * @return the list of logs the task wishes to be traced, or null if the task
	 * does not indicate any logs, and a map with only a default entry if that is requested
	 */
	public static Map parseTaskLoggingFromTask(ScheduleTaskVO task, boolean defaultEntry)
	{
		String taskData = task.getTaskData();
		if (taskData == null)
		{
			return null;
		}

		// Only the text from the first tasklogging tag onward is parsed, so any earlier markup in
		// the task data is ignored.
		int tli = taskData.indexOf("<tasklogging");
		if (tli < 0)
		{
			return null;
		}

		TaskXMLUtil xml = new TaskXMLUtil(taskData.substring(tli));

		if (!xml.hasElement("tasklogging"))
		{
			return null;
		}

		return parseTaskLoggingFromTaskXML(task, xml, defaultEntry);
	}

	/**
	 * Returns true if the task logging is explicitly disallowed for this task type.
	 *
	 * @param taskType the type of task being run
	 * @return true if the task logging is explicitly disallowed for this task type
	 */
	public static boolean disallowTaskLoggingForTask(String taskType)
	{
		return s_DisallowedTaskTypes.contains(taskType.toLowerCase());
	}

	/**
	 * Pull the task logging data from the task and builds a map for use in setting up the logging.
	 * Returns a map keyed by the name of the log to trace, and with the values being the level
	 * at which the log should be traced.
	 *
	 * @param task the task being parsed for logging data
	 * @param xml the data from the task
	 * @param defaultEntry if true, returns a map with only a default entry
	 * @return the list of logs specified by the task
	 */
	private static Map parseTaskLoggingFromTaskXML(ScheduleTaskVO task, TaskXMLUtil xml, boolean defaultEntry)
	{
		// With default="true", the configured default logs are merged with any explicit child
		// entries, and the explicit entries override them. Without it, only the explicit children
		// count.
		String defaultLogging = xml.getAttribute("tasklogging", "default");

		Map logLevels = null;

		if (defaultLogging != null && "true".equals(defaultLogging))
		{
			if (defaultEntry)
			{
				logLevels = new HashMap();
				logLevels.put(DEFAULT_LOG_LIST_VALUE, DEFAULT_TASK_LOG_LEVEL);
			}
			else
			{
				// A copy, so the puts below, and the later child expansion in registerTask, leave
				// the shared per-type default as it is.
				logLevels = new HashMap(getDefaultLogsForTask(task.getTaskType()));
			}
		}
		else
		{
			logLevels = new HashMap();
		}

		for (int idx = 0; idx < xml.getSubElementCount("tasklogging"); idx++)
		{
			// Child elements without a name attribute are skipped. Names are lowercased to match
			// the default-list keys.
			String logName = xml.getSubElementAttribute("tasklogging", idx, "name");
			if (logName != null)
			{
				logLevels.put(logName.toLowerCase(), getLogLevel(xml.getSubElementAttribute("tasklogging", idx, "level")));
			}
		}

		return logLevels;
	}

	/**
	 * Removes the task logging data from the task, returns a data string after being stripped.
	 *
	 * @param taskData the task data to strip the task logging data from
	 * @return the stripped task data
	 */
	public static String removeTaskLoggingData(String taskData)
	{
		// Only the first tasklogging element is removed. Text before it is kept, and so is text
		// after its closing tag.
		if (taskData == null || taskData.length() == 0)
		{
			return taskData;
		}

		int tli = taskData.indexOf("<tasklogging");
		if (tli < 0)
		{
			return taskData;
		}

		String data = "";

		if (tli > 0)
		{
			data = taskData.substring(0, tli);
		}

		String loggingData = taskData.substring(tli);

		tli = loggingData.indexOf("</tasklogging>");
		// 14 is the length of "</tasklogging>". 2 is the length of the self-closing "/>".
		int patternLen = 14;
		if (tli < 0)
		{
			tli = loggingData.indexOf("/>");
			patternLen = 2;
		}
		// If nothing follows the end tag, or no end is found, only the prefix is returned.
		if (tli >= 0 && tli + patternLen < loggingData.length())
		{
			data += loggingData.substring(tli + patternLen);
		}

		return data;
	}

	/**
	 * Registers the specified task with the log cache, so that the task
	 * can have named logging.  If the task is not configured to do any logging,
	 * does not register the task.
	 * Returns true if the registration succeeded, false if it did not.
	 *
	 * @param task the task to perform
	 * @return true if logging is configured for this task; false if not
	 * @throws TaskLogException if an error is encountered and the task cannot be registered
	 */
	public boolean registerTask(ScheduleTaskVO task) throws TaskLogException
	{
		return registerTask(task, null);
	}

	/**
	 * Registers the specified task with the log cache, so that the task
	 * can have named logging.  If the task is not configured to do any logging,
	 * does not register the task.
	 * Specifies a message which will be written to the log upon initialization.
	 * Returns true if the registration succeeded, false if it did not.
	 *
	 * @param task the task to perform
	 * @param openMessage the message to write upon initializing the log file
	 * @return true if logging is configured for this task; false if not
	 * @throws TaskLogException if an error is encountered and the task cannot be registered
	 */
	public boolean registerTask(ScheduleTaskVO task, String openMessage) throws TaskLogException
	{
		return registerTask(task, Thread.currentThread().getName(), openMessage);
	}

	/**
	 * Registers the specified task with the log cache, so that the task
	 * can have named logging.  If the task is not configured to do any logging,
	 * does not register the task.  This method is called so that a thread other than the thread
	 * running the task can be required as a thread which will be logged.
	 * Returns true if the registration succeeded, false if it did not.
	 *
	 * @param task the task to perform
	 * @param threadName the name of the thread associated with the task being logged
	 * @param openMessage the message to write upon initializing the log file
	 * @return true if logging is configured for this task; false if not
	 * @throws TaskLogException if an error is encountered and the task cannot be registered
	 */
	public boolean registerTask(ScheduleTaskVO task, String threadName, String openMessage) throws TaskLogException
	{
		TaskLogData data = null;

		Integer parentTaskID = task.getParentTaskID();
		if (parentTaskID != null)
		{
			// Child tasks are matched by the parent's thread naming convention. A child whose
			// parent is being logged shares the parent's log instead of opening its own.
			String parentThreadName = "Thread-TaskID-" + parentTaskID;

			TaskLogData parentData = (TaskLogData) m_primaryTaskLogs.get(parentThreadName);
			if (parentData != null)
			{
				parentData.m_associatedThreads.add(threadName);
				parentData.m_childThreads.add(threadName);
				data = parentData;
			}
		}

		if (data == null)
		{
			Map logLevels = parseTaskLoggingFromTask(task, false);
			// Returning false means the task runs without a task log. This is not an error.
			if (logLevels == null || logLevels.size() == 0)
			{
				return false;
			}

			String taskLoggingTaskData = null;

			// The removed fragment is saved in the TaskLogData so that unregisterTask can append
			// it back to the task data.
			if (s_RemoveTaskLoggingFromTaskData)
			{
				String taskData = task.getTaskData();
				taskLoggingTaskData = "<tasklogging default=\"true\"/>";
				int tldefidx = taskData.indexOf(taskLoggingTaskData);
				if (tldefidx < 0)
				{
					taskLoggingTaskData = null;
					int tlendidx;
					int tlstartidx = taskData.indexOf("<tasklogging");
					if (tlstartidx >= 0)
					{
						tlendidx = taskData.indexOf("</tasklogging>", tlstartidx);
						if (tlendidx >= 0)
						{
							// Skip past the 14-character closing tag so that it is included in the
							// removed fragment.
							tlendidx += 14;
							taskLoggingTaskData = taskData.substring(tlstartidx, tlendidx);
						}
					}
				}

				if (taskLoggingTaskData != null)
				{
					int tlidx = taskData.indexOf(taskLoggingTaskData);
					String newTaskData = taskData.substring(0, tlidx);
					if (tlidx + taskLoggingTaskData.length() < taskData.length())
					{
						newTaskData += taskData.substring(tlidx + taskLoggingTaskData.length());
					}
					task.setTaskData(newTaskData);
				}
			}

			if (logLevels.size() == 0)
			{
				return false;
			}

			data = new TaskLogData(task, taskLoggingTaskData, threadName);

			try
			{
				// Writing goes to a file with the open extension. unregisterTask renames it to the
				// completed extension on close.
				data.m_outputFile = new File(s_TaskLogLocation + data.m_taskDescriptor + OPEN_LOG_EXTENSION);
				data.m_printStream = new PrintStream(new FileOutputStream(data.m_outputFile));

				if (openMessage != null)
				{
					data.m_printStream.println(openMessage);
				}
			}
			catch (Exception e)
			{
				throw new TaskLogException(Message.get("error/tasklog/cannot_open_task_log"), e);
			}

			// Find all child logs of the logs we wish to log.  If the parents are being traced,
			// the children must also be traced.
			Map addedLogs = new HashMap();
			// A child log is traced at the lowest (most verbose) level requested by any of its
			// parents or by itself. For example, parent at 5 and child at 20 gives a child at 5.
			Iterator logIter = logLevels.keySet().iterator();
			while (logIter.hasNext())
			{
				String logName = (String) logIter.next();
				Integer level = (Integer) logLevels.get(logName);

				LogPrinter log = Log.getLog(logName);
				Collection children = log.getChildren();
				if (children != null)
				{
					Iterator childIter = children.iterator();
					while (childIter.hasNext())
					{
						LogPrinter childLog = (LogPrinter) childIter.next();
						String childLogName = childLog.getName();
						Integer curLevel = (Integer) logLevels.get(childLogName);
						if (curLevel != null)
						{
							if (level.intValue() < curLevel.intValue())
							{
								logLevels.put(childLogName, level);
							}
						}
						else
						{
							curLevel = (Integer) addedLogs.get(childLogName);
							if (curLevel == null)
							{
								curLevel = level;
							}
							else if (level.intValue() < curLevel.intValue())
							{
								curLevel = level;
							}

							addedLogs.put(childLogName, curLevel);
						}
					}
				}
			}
			// Children found here are added after the loop because modifying logLevels while
			// iterating its key set is not allowed.
			logLevels.putAll(addedLogs);

			data.m_configuredLogs = logLevels;

			// Keep track of all logs which are being traced for this task,
			// and the level for each log for each task.
			synchronized(m_taskLogLevels)
			{
				logIter = logLevels.keySet().iterator();
				while (logIter.hasNext())
				{
					String logName = (String) logIter.next();
					Integer level = (Integer) logLevels.get(logName);

					// Only the first task to trace a log sets its temporary level and stream.
					// Later tasks record their level under their thread name, and lower the
					// temporary level when they ask for a more verbose one.
					Map existingLevels = (Map) m_taskLogLevels.get(logName);
					if (existingLevels == null)
					{
						existingLevels = new HashMap();
						m_taskLogLevels.put(logName, existingLevels);

						LogPrinter log = Log.getLog(logName);
						log.setTemporaryLevel(level.intValue(), data.m_primaryThreadName, data.m_printStream);
					}
					else if (level.intValue() < ((Integer) Collections.min(existingLevels.values())).intValue())
					{
						Log.getLog(logName).setTemporaryLevel(level.intValue());
					}

					existingLevels.put(data.m_primaryThreadName, level);
				}
			}

			ConfigUtil.configChanged();
		}

		if (data != null)
		{
			// The thread is mapped in both tables. Prefixed names configured for the task class
			// are mapped too, so helper threads named with those prefixes log to this task.
			synchronized(m_allLogThreads)
			{
				m_primaryTaskLogs.put(threadName, data);
				m_allLogThreads.put(threadName, data);

				// Add in any associated thread prefixes.

				List<String> associatedThreadPrefixes = (List<String>) Config.getConfig().getList("tasklog/threads/prefix/" + task.getClass().getName());
				if (associatedThreadPrefixes != null)
				{
					for (int idx = 0; idx < associatedThreadPrefixes.size(); idx++)
					{
						String associatedThread = associatedThreadPrefixes.get(idx) + threadName;
						data.m_associatedThreads.add(associatedThread);
						m_allLogThreads.put(associatedThread, data);
					}
				}
			}
		}

		return true;
	}


	/**
	 * Unregister the task associated with the current thread from the log cache.
	 */
	public void unregisterTask()
	{
		unregisterTask(null);
	}

	/**
	 * Unregister the task associated with the current thread from the log cache.
	 *
	 * @param closeMessage the message to write at the end of the log file
	 */
	public void unregisterTask(String closeMessage)
	{
		unregisterTask(Thread.currentThread().getName(), closeMessage);
	}


	/**
	 * Unregister the task associated with the specified thread from the log cache.
	 *
	 * @param threadName the name of the thread whose task is being stopped
	 * @param closeMessage the message to write at the end of the log file
	 */
	private void unregisterTask(String threadName, String closeMessage)
	{
		TaskLogData data = (TaskLogData) m_primaryTaskLogs.get(threadName);
		if (data == null)
		{
			Log.getLog("System/Log/TaskLogs").error(this, "No task log data for unregistering thread '" + threadName + "' ");
			return;
		}

		// A child thread sharing a parent's log only detaches itself. The parent's stream and
		// levels stay open until the primary thread unregisters.
		if (!data.m_primaryThreadName.equals(threadName))
		{
			m_primaryTaskLogs.remove(threadName);
			data.m_childThreads.remove(threadName);
			return;
		}

		synchronized(m_primaryTaskLogs)
		{
			m_primaryTaskLogs.remove(threadName);

			Iterator threadIter = data.m_childThreads.iterator();
			while (threadIter.hasNext())
			{
				m_primaryTaskLogs.remove((String) threadIter.next());
			}
		}

		synchronized(m_allLogThreads)
		{
			m_allLogThreads.remove(threadName);
			Iterator threadIter = data.m_associatedThreads.iterator();
			while (threadIter.hasNext())
			{
				m_allLogThreads.remove((String) threadIter.next());
			}
		}

		if (closeMessage != null)
		{
			data.m_printStream.println();
			data.m_printStream.println(closeMessage);
		}

		data.m_printStream.close();

		// Closing the stream before the rename lets the completed-extension file hold all output.
		// The result of the rename is not checked.
		File newName = new File(s_TaskLogLocation + data.m_taskDescriptor + LOG_EXTENSION);
		data.m_outputFile.renameTo(newName);

		if (data.m_taskLoggingTaskData != null)
		{
			data.m_taskVO.setTaskData(data.m_taskVO.getTaskData() + data.m_taskLoggingTaskData);
		}

		// Remove the association of all these tasks with these logs.
		// Find the highest remaining level associated with each log, updating the log
		// setting to this new level.
		synchronized(m_taskLogLevels)
		{
			// For each log still traced by other tasks, the level drops back to the smallest
			// remaining one. When no tasks remain, it is set to 100. The scan stops early at 0
			// because no level can be lower.
			Iterator logIter = data.m_configuredLogs.keySet().iterator();
			while (logIter.hasNext())
			{
				String logName = (String) logIter.next();

				Map logLevels = (Map) m_taskLogLevels.get(logName);
				if (logLevels != null)
				{
					logLevels.remove(threadName);
					if (logLevels.size() == 0)
					{
						m_taskLogLevels.remove(logName);
						LogPrinter log = Log.getLog(logName);
						log.setTemporaryLevel(100, data.m_primaryThreadName, null);
					}
					else
					{
						int min = Integer.MAX_VALUE;
						Iterator valIter = logLevels.values().iterator();
						while (valIter.hasNext())
						{
							int level = ((Integer) valIter.next()).intValue();
							if (level < min)
							{
								min = level;
								if (min == 0)
								{
									break;
								}
							}
						}

						LogPrinter log = Log.getLog(logName);
						log.setTemporaryLevel(min);
					}
				}
			}


			// Update the configuration to reflect the current levels of logging.
			ConfigUtil.configChanged();
		}
	}

	/**
	 * Clears out any lingering task logs, closing them out, if they have been active for the designated time threshold.
	 *
	 * @param timeThreshold the time limit which determines whether a task log is lingering
	 * @param closeTask if true, the task is terminated as well (will be unregistered).
	 *
	 * @return a set of file names for the task logs which were started before the designated time range;
	 * null if no such task logs can be found
	 */
	public Collection clearLingeringTaskLogs(long timeThreshold, boolean closeTask)
	{
		if (m_primaryTaskLogs.size() == 0)
		{
			return null;
		}

		// A task started before now minus the threshold counts as lingering. For example, a
		// threshold of 60000 clears tasks started more than a minute ago.
		long clearIfStartedBefore = System.currentTimeMillis() - timeThreshold;

		List tasksToClear = new ArrayList();
		Collection taskDescriptors = new ArrayList();

		// Threads are collected first and unregistered afterwards, because unregistering removes
		// entries from the map being iterated.
		synchronized(m_primaryTaskLogs)
		{
			Iterator logDataIter = m_primaryTaskLogs.values().iterator();
			while (logDataIter.hasNext())
			{
				TaskLogData data = (TaskLogData) logDataIter.next();

				if (data.m_startTimeMillis < clearIfStartedBefore)
				{
					taskDescriptors.add(data.m_outputFile.getName());
					if (closeTask)
					{
						tasksToClear.add(data.m_primaryThreadName);
					}
				}
			}
		}

		if (closeTask)
		{
			// The threshold, as a duration, is formatted as a time of day for the message.
			String closeMessage = Message.get("error/tasklog/killed_timeout", DateFormat.getTimeInstance().format(new Date(timeThreshold)));
	
			for (int idx = 0; idx < tasksToClear.size(); idx++)
			{
				String taskToClear = (String) tasksToClear.get(idx);
				unregisterTask(taskToClear, closeMessage);
			}
		}

		if (taskDescriptors.size() == 0)
		{
			return null;
		}

		return taskDescriptors;
	}

	/**
	 * Gets the print stream used to write log messages for log entries traced from the specified thread.
	 *
	 * @param taskName the name of the thread/task whose log output print stream is being requested
	 * @param logName the name of the log whose log output print stream is being requested
	 * @param level the level at which the log message is being traced
	 * @return the print stream to print log messages to
	 */
	PrintStream getPrintStreamForLog(String taskName, String logName, int level)
	{
		TaskLogData data = (TaskLogData) m_allLogThreads.get(taskName);

		// An unknown thread carrying the task-ID pattern is matched by suffix against running
		// primary threads. It is then cached in m_allLogThreads so later lookups are direct.
		// The tables are locked in registerTask's order while the task table is read.
		if (data == null && m_primaryTaskLogs.size() > 0 && taskName.contains("Thread-TaskID-"))
		{
			synchronized(m_allLogThreads)
			{
				synchronized(m_primaryTaskLogs)
				{
					Iterator threadNameIter = m_primaryTaskLogs.keySet().iterator();
					while (threadNameIter.hasNext())
					{
						String threadName = (String) threadNameIter.next();
						if (taskName.endsWith(threadName))
						{
							data = (TaskLogData) m_primaryTaskLogs.get(threadName);
							data.m_associatedThreads.add(taskName);
							m_allLogThreads.put(taskName, data);
						}
					}
				}
			}
		}

		if (data == null)
		{
			return null;
		}

		Integer taskLevel = (Integer) data.m_configuredLogs.get(logName);
		if (taskLevel == null)
		{
			return null;
		}

		// A message is written only if its level is at or above the task's configured level for
		// that log. Otherwise null is returned.
		if (level < taskLevel.intValue())
		{
			return null;
		}

		return data.m_printStream;
	}

	/**
	 * Gets the value for the specified log level.  If the specified value is not an integer,
	 * returns a default.
	 *
	 * @param levelStr the log level being requested
	 * @return the log level, or a default value
	 */
	private static Integer getLogLevel(String levelStr)
	{
		// A null or non-numeric level falls back to the configured default, which is 10 unless
		// overridden.
		Integer level = DEFAULT_TASK_LOG_LEVEL;
		if (levelStr != null)
		{
			try
			{
				level = Integer.valueOf(levelStr);
			}
			catch (NumberFormatException nfe)
			{
				level = DEFAULT_TASK_LOG_LEVEL;
			}
		}

		return level;
	}
}
