package com.soldator.service.cache;

import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ValueObjectError;

/**
 * What the task running on the current thread has looked up already: its device. Task threads
 * get one from the scheduler; other threads have none.
 */
public class TaskLookupCache {
	private static final ThreadLocal<TaskLookupCache> s_cache = new ThreadLocal<TaskLookupCache>();

	private DeviceVO m_deviceVO;

	/**
	 * Returns the cache of the current thread's task, or null outside task threads.
	 */
	public static TaskLookupCache getTaskLookupCache() {
		return s_cache.get();
	}

	/**
	 * Returns the device of the task, or null for a task without one.
	 */
	public DeviceVO getDeviceVO() throws ValueObjectError {
		return m_deviceVO;
	}
}
