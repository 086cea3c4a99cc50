package com.soldator.service.cache;

import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.appserver.persistence.ValueObjectError;

/**
 * What the task running on the current thread has looked up already: its device. Task threads
 * get one from the scheduler; other threads have none.
 */
public class TaskLookupCache {
	private static final ThreadLocal<TaskLookupCache> s_cache = new ThreadLocal<TaskLookupCache>();

	private final Integer m_deviceID;
	private DeviceVO m_deviceVO;

	/**
	 * The cache of the task; its device is looked up when first asked for.
	 */
	public TaskLookupCache(ScheduleTaskVO task) {
		m_deviceID = task.getDeviceID();
	}

	/**
	 * Returns the cache of the current thread's task, or null outside task threads.
	 */
	public static TaskLookupCache getTaskLookupCache() {
		return s_cache.get();
	}

	/**
	 * Gives the current thread the cache of the task it runs; null takes it away.
	 */
	public static void setTaskLookupCache(TaskLookupCache cache) {
		if (cache == null) {
			s_cache.remove();
		} else {
			s_cache.set(cache);
		}
	}

	/**
	 * Returns the device of the task, or null for a task without one.
	 */
	public DeviceVO getDeviceVO() throws ValueObjectError {
		if (m_deviceVO == null && m_deviceID != null) {
			m_deviceVO = RenditionSessionBean.getDeviceMgmt().lookupDeviceByID(m_deviceID);
		}
		return m_deviceVO;
	}
}
