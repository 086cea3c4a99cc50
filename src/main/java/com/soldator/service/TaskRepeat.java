package com.soldator.service;

/**
 * How a scheduled task repeats; none (null) means it runs once.
 */
public class TaskRepeat {
}
