package com.hp.nas.schedule;

import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.ScheduleTaskManagementLocal;
import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.appserver.persistence.UserVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.security.TCPrincipal;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.service.Task;
import com.soldator.service.TaskStatus;
import com.soldator.service.TaskType;
import com.soldator.service.cache.TaskLookupCache;
import com.soldator.util.ExceptionSupport;
import com.soldator.util.Message;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;
import com.soldator.util.log.TaskLogCache;
import com.soldator.util.log.TaskLogException;

import java.io.File;
import java.util.Date;
import java.util.Iterator;

/**
 * The scheduler of the server, a service of the application server
 * (META-INF/task-scheduler-service.xml), started after the beans. Its thread looks for the pending
 * tasks whose time has come (ScheduleTaskManagement.listDueScheduleTasks) at its start, then every
 * <code>scheduler/poll_interval</code> seconds, and at once when a task due now is added. It runs each one on a thread of its own,
 * named "Thread-TaskID-&lt;id&gt;", as the task's user (the administrator for a task of no user):
 * <ol>
 * <li>the task is marked running, with its start date, unless another server of the database
 * has marked it first (then that server runs it);</li>
 * <li>the thread gets the task's TaskLookupCache, and the task's log (TaskLogCache) is opened
 * when its data asks for one (<code>&lt;tasklogging&gt;</code>) or when it asks for none but its
 * type has default logs (<code>tasklog/defaultSet</code>), unless the type's logging is
 * disallowed;</li>
 * <li>the task class (its type) runs: it succeeds with the result it returns, or fails with the
 * message of what it threw;</li>
 * <li>the log is closed and the task is stored with its state, result, completion date and
 * duration (seconds).</li>
 * </ol>
 * A task whose type is a class this program does not hold stays pending; its result says so.
 */
public class TaskScheduler implements TaskSchedulerMBean, Runnable {

	private static final LogPrinter s_log = Log.getLog(Log.NAME_SYSTEM_SCHEDULER);

	/** The start of the names of task threads (RenditionUtil and TaskLogCache know it). */
	public static final String THREAD_PREFIX = "Thread-TaskID-";

	private static final String DEFAULT_LOGGING = "<tasklogging default=\"true\"/>";

	private static final Object s_wakeUp = new Object();

	/** Set when the scheduler is woken, so that a wake-up while it works is not lost. */
	private static boolean s_woken = false;

	private volatile boolean m_running = false;

	/**
	 * Makes the scheduler look for due tasks now.
	 */
	public static void wakeUp() {
		synchronized (s_wakeUp) {
			s_woken = true;
			s_wakeUp.notifyAll();
		}
	}

	public void start() {
		new File(TaskLogCache.s_TaskLogLocation).mkdirs();
		m_running = true;
		Thread thread = new Thread(this, "TaskScheduler");
		thread.setDaemon(true);
		thread.start();
		s_log.info(this, "Task scheduler started");
	}

	public void stop() {
		m_running = false;
		wakeUp();
	}

	/**
	 * Starts the due tasks, then waits for the next look.
	 */
	public void run() {
		while (m_running) {
			try {
				startDueTasks();
			} catch (RuntimeException e) {
				s_log.error(this, "Cannot look for due tasks", e);
			}
			synchronized (s_wakeUp) {
				if (!s_woken) {
					ThreadUtil.waitFor(s_wakeUp, Config.getConfig().get("scheduler/poll_interval", 30) * 1000L);
				}
				s_woken = false;
			}
		}
	}

	private void startDueTasks() {
		ScheduleTaskManagementLocal tasks = RenditionSessionBean.getTaskMgmt();
		for (Iterator it = tasks.listDueScheduleTasks().iterator(); it.hasNext();) {
			final ScheduleTaskVO task = (ScheduleTaskVO) it.next();
			try {
				final Class type = getTaskClass(task.getTaskType());
				if (type == null) {
					String result = Message.get("scheduler/task_class_missing", task.getTaskType());
					if (!result.equals(task.getResult())) {
						s_log.warn(this, "Task " + task.getScheduleTaskID() + ": " + result);
						task.setResult(result);
						tasks.modifyScheduleTask(task);
					}
					continue;
				}
				if (!tasks.claimScheduleTask(task.getScheduleTaskID())) {
					continue; // another server of the database runs it
				}
				task.setStatus(TaskStatus.RUNNING.getCode());
				task.setStartDate(new Date());
				task.setResult(null);
				tasks.modifyScheduleTask(task);
				new Thread(() -> runTask(task, type), THREAD_PREFIX + task.getScheduleTaskID()).start();
			} catch (ValueObjectError e) {
				s_log.error(this, "Cannot start task " + task.getScheduleTaskID(), e);
			}
		}
	}

	/**
	 * The class of the task type, or null when this program holds no task of that name.
	 */
	private static Class getTaskClass(String taskType) {
		try {
			Class type = Class.forName(taskType);
			return Task.class.isAssignableFrom(type) ? type : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Runs the task on the current thread (its task thread) and stores how it ended.
	 */
	private void runTask(ScheduleTaskVO task, Class type) {
		TaskLookupCache.setTaskLookupCache(new TaskLookupCache(task));
		String taskData = task.getTaskData();
		String name = TaskType.getLocalizedTaskName(task.getTaskType());
		boolean logged = openTaskLog(task, name);
		try {
			if (task.getTaskUserID() == null) {
				TCSecurityAssociation.setDefaultPrincipal();
			} else {
				UserVO user = RenditionSessionBean.getUserMgmt().lookupUserByID(task.getTaskUserID());
				TCSecurityAssociation.setPrincipal(new TCPrincipal(user.getUserID(), user.getUserName()));
			}
			if (s_log.atDebug()) {
				s_log.debug(this, "Running task " + task.getScheduleTaskID() + " (" + task.getTaskType() + ")");
			}
			String result = ((Task) type.getDeclaredConstructor().newInstance()).run(task);
			task.setStatus(TaskStatus.SUCCEEDED.getCode());
			task.setResult(result);
		} catch (Throwable t) {
			s_log.error(this, "Task " + task.getScheduleTaskID() + " failed", t);
			task.setStatus(TaskStatus.FAILED.getCode());
			task.setResult(Message.get("scheduler/task_failed", ExceptionSupport.getRootMessage(t)));
		} finally {
			if (logged) {
				TaskLogCache.getTaskLogCache().unregisterTask(Message.get("scheduler/task_log_close", name,
					task.getScheduleTaskID(), TaskStatus.getStatus(task.getStatus())));
			}
			task.setTaskData(taskData);
			task.setCompleteDate(new Date());
			task.setDuration(new Integer((int) ((task.getCompleteDate().getTime() - task.getStartDate().getTime()) / 1000)));
			try {
				RenditionSessionBean.getTaskMgmt().modifyScheduleTask(task);
			} catch (Exception e) {
				s_log.error(this, "Cannot store the end of task " + task.getScheduleTaskID(), e);
			}
			TaskLookupCache.setTaskLookupCache(null);
			TCSecurityAssociation.removePrincipal();
		}
	}

	/**
	 * Opens the task's log, if it is to have one.
	 *
	 * @return whether the task has a log
	 */
	private boolean openTaskLog(ScheduleTaskVO task, String name) {
		if (TaskLogCache.disallowTaskLoggingForTask(task.getTaskType())) {
			return false;
		}
		if (TaskLogCache.parseTaskLoggingFromTask(task, true) == null
			&& !TaskLogCache.getDefaultLogsForTask(task.getTaskType()).isEmpty()) {
			task.setTaskData(task.getTaskData() == null ? DEFAULT_LOGGING : task.getTaskData() + DEFAULT_LOGGING);
		}
		try {
			return TaskLogCache.getTaskLogCache().registerTask(task,
				Message.get("scheduler/task_log_open", name, task.getScheduleTaskID(), new Date()));
		} catch (TaskLogException e) {
			s_log.error(this, "Task " + task.getScheduleTaskID() + " runs without its log", e);
			return false;
		}
	}
}
