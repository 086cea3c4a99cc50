package com.soldator.service;

/**
 * A piece of work the scheduler runs. A task's type, as a scheduled task
 * (ScheduleTaskVO.taskType) names it, is its class name (see TaskType).
 */
public abstract class Task {
}
