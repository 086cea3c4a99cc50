/*
 * Drives TaskLogCache with tasks whose data carries a tasklogging part naming logs and levels. The
 * cache ties a task to the current thread through a thread name holding "TaskID-" and the task ID,
 * so the test renames its own thread to act as each task in turn. While tasks run, a log and its
 * children take the most verbose level any running task asks for, and fall back as tasks end. Each
 * task's messages go to its own file under tasklog/directory. The tasklogging part is cut from the
 * task data while the task runs and put back when it ends.
 */
package com.soldator.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.service.TaskType;
import com.soldator.util.config.Config;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Task logs: the levels tasks set on the logs they trace (and their children), which thread's
 * messages go to which task's file, and the task data's logging part while the task runs.
 */
public class TaskLogCacheTest {

	@Test
	public void tasksLowerTheLevelsOfTheirLogsUntilTheLastOneEnds() throws Exception {
		File dir = Files.createTempDirectory("tasklog").toFile();
		Config.getConfig().set("tasklog/directory", dir.getPath());
		TaskLogCache cache = TaskLogCache.getTaskLogCache();
		LogPrinter parent = Log.getLog("test/task");
		LogPrinter child = Log.getLog("test/task/child");
		// The configured level, read before any task changes it, so its restoration can be checked
		// at the end.
		int configured = parent.getLogLevel();
		// "Test/Task" in mixed case still names the test/task log.
		ScheduleTaskVO a = task(9001, "<data/><tasklogging><log name=\"Test/Task\" level=\"0\"/></tasklogging>");
		ScheduleTaskVO b = task(9002, "<tasklogging><log name=\"test/task\" level=\"10\"/></tasklogging>");
		String name = Thread.currentThread().getName();
		try {
			Thread.currentThread().setName("Thread-TaskID-9001");
			assertTrue(cache.registerTask(a, "open A"));
			// Registering leaves only the data outside the tasklogging part.
			assertEquals("<data/>", a.getTaskData());
			assertEquals(0, parent.getLogLevel());
			// The child takes its parent's task level.
			assertEquals(0, child.getLogLevel());
			child.trace(this, "trace of A");

			Thread.currentThread().setName("Thread-TaskID-9002");
			assertTrue(cache.registerTask(b, "open B"));
			// B asks for 10, but A's 0 still holds, so both lines pass the log; B's file keeps
			// only debug because B's own level is 10.
			child.debug(this, "debug of B");
			child.trace(this, "trace of B");
			// a helper thread of task A writes to A's log; a thread of no task to none
			assertNotNull(cache.getPrintStreamForLog("Helper-Thread-TaskID-9001", "test/task/child", 0));
			// A name without a task ID gets no stream.
			assertNull(cache.getPrintStreamForLog("main", "test/task", 99));

			Thread.currentThread().setName("Thread-TaskID-9001");
			// unregisterTask ends the task of the current thread, so the name is switched back to
			// A first; "close A" becomes the last line of A's file.
			cache.unregisterTask("close A");
			assertEquals("A's logging part is back", "<data/><tasklogging><log name=\"Test/Task\" level=\"0\"/></tasklogging>",
				a.getTaskData());
			// Only B still runs, so both logs rise to B's 10.
			assertEquals(10, parent.getLogLevel());
			assertEquals(10, child.getLogLevel());

			Thread.currentThread().setName("Thread-TaskID-9002");
			cache.unregisterTask("close B");
			// With the last task gone, the level is back to the configured one.
			assertEquals(configured, parent.getLogLevel());

			// a later task that asks for more lowers the level while it runs
			Thread.currentThread().setName("Thread-TaskID-9005");
			assertTrue(cache.registerTask(task(9005, "<tasklogging><log name=\"test/task\" level=\"10\"/></tasklogging>"), null));
			Thread.currentThread().setName("Thread-TaskID-9006");
			// 9006 asks for 0, more verbose than 9005's 10, so 0 applies while both run.
			assertTrue(cache.registerTask(task(9006, "<tasklogging><log name=\"test/task\" level=\"0\"/></tasklogging>"), null));
			assertEquals(0, child.getLogLevel());
			// Ending 9006 leaves 9005's 10 in effect.
			cache.unregisterTask();
			assertEquals(10, child.getLogLevel());
			Thread.currentThread().setName("Thread-TaskID-9005");
			cache.unregisterTask();
		} finally {
			// Restores the name, so later code on this thread is not taken for a task.
			Thread.currentThread().setName(name);
		}
		// Each file is named after the task type's name, "task" and the ID, with .task.log.
		String logA = new String(Files.readAllBytes(new File(dir, "Run ICMP Test task 9001.task.log").toPath()));
		String logB = new String(Files.readAllBytes(new File(dir, "Run ICMP Test task 9002.task.log").toPath()));
		assertTrue(logA, logA.startsWith("open A\n") && logA.contains("trace of A") && logA.endsWith("\nclose A\n"));
		assertFalse(logA, logA.contains("of B"));
		assertTrue(logB, logB.contains("debug of B"));
		assertFalse("below B's level", logB.contains("trace of B"));
		// No file with the open-log extension is left for an ended task.
		assertFalse(new File(dir, "Run ICMP Test task 9001" + TaskLogCache.OPEN_LOG_EXTENSION).exists());
	}

	@Test
	public void aTaskWithoutLoggingDataHasNoLogAndDefaultLoggingTakesTheTypesSet() {
		// Data without a tasklogging part gives null, meaning no task logging.
		assertNull(TaskLogCache.parseTaskLoggingFromTask(task(9003, "feed"), false));
		// The type's default set holds name::level pairs; with default="true" it is merged with
		// the logs the task names, System/Event gets 10 when no level is given, and keys come back
		// lower case.
		Config.getConfig().set("tasklog/defaultSet/" + TaskType.Pruner, "System/DB::0");
		ScheduleTaskVO pruner = task(9004, "<tasklogging default=\"true\"><log name=\"System/Event\"/></tasklogging>");
		pruner.setTaskType(TaskType.Pruner);
		// Copied into a TreeMap so the keys print in sorted order.
		assertEquals("{system/db=0, system/event=10}",
			new java.util.TreeMap(TaskLogCache.parseTaskLoggingFromTask(pruner, false)).toString());
		// the first task's own log stays out of the next task's defaults
		pruner.setTaskData("<tasklogging default=\"true\"/>");
		// Repeating the call for the same type gives only the configured default.
		assertEquals("{system/db=0}", TaskLogCache.parseTaskLoggingFromTask(pruner, false).toString());
		// Only the tasklogging part is removed, leaving the rest of the data.
		assertEquals("feed", TaskLogCache.removeTaskLoggingData("feed<tasklogging default=\"true\"/>"));
	}

	/**
	 * A task of ICMP type with the given ID and data, as each test above needs it.
	 */
	private static ScheduleTaskVO task(int id, String data) {
		ScheduleTaskVO task = new ScheduleTaskVO();
		task.setScheduleTaskID(new Integer(id));
		task.setTaskType(TaskType.ICMP);
		task.setTaskData(data);
		return task;
	}
}
