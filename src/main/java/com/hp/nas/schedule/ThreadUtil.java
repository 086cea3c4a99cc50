package com.hp.nas.schedule;

import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Helpers for the threads that run work for the scheduler: waiting on a monitor, and the threads
 * (by name) whose work may be interrupted.
 */
public class ThreadUtil {
	private static final ThreadUtil s_threadUtil = new ThreadUtil();

	/** The names of the threads that may be interrupted. */
	private final Set<String> m_interruptible = Collections.synchronizedSet(new HashSet<String>());

	public static ThreadUtil getThreadUtil() {
		return s_threadUtil;
	}

	/**
	 * Waits on the monitor of the object until it is notified or the time has passed. An interrupt
	 * ends the wait and stays set on the thread.
	 */
	public static void waitFor(Object lock, long millis) {
		synchronized (lock) {
			try {
				lock.wait(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Throws when the named thread is the current one and it has been interrupted.
	 */
	public void checkInterrupted(String threadName) {
		Thread current = Thread.currentThread();
		if (current.getName().equals(threadName) && current.isInterrupted()) {
			throw new RenditionUncheckedException(Message.get("schedule/thread_interrupted", threadName));
		}
	}

	/**
	 * Marks the named thread as one whose work may be interrupted.
	 */
	public void setInterruptible(String threadName) {
		m_interruptible.add(threadName);
	}

	private ThreadUtil() {
	}
}
