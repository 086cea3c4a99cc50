package com.hp.nas.schedule;

/**
 * The management interface of the scheduler service: the application server starts and stops it.
 */
public interface TaskSchedulerMBean {

	public void start();

	public void stop();
}
