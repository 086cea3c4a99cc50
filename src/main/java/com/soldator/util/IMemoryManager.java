/*
 * Declares queries for free, committed, used and maximum memory, a free-memory threshold in
 * megabytes and in percent, and boolean low-memory checks.
 */
package com.soldator.util;

public interface IMemoryManager {
	public long getFreeMemory();
	public long getCommittedMemory();
	public long getUsedMemory();
	public long getMaxMemory();
	public int getFreeMemThresholdInMegaBytes();
	public int getFreeMemThresholdInPercentage();
	public boolean hasLowMemoryCondition();
	public boolean heapMemoryCommittedLessThanThreshold();
	public boolean heapMemoryUsedGreaterThanFreeMemThreshold();
}
