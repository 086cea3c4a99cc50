/*
 * Reads JVM heap figures from the platform memory bean and decides whether the heap is running
 * low, using two thresholds read from config on each call. The heap counts as low only when both
 * tests hold: used memory is above (100 - percent)% of committed memory, and committed minus used
 * is below the megabyte threshold. Each threshold getter falls back to its default when the config
 * value is not an integer or is out of range. toString puts the thresholds, the test results and
 * the raw sizes into one report.
 */
package com.soldator.util;

import com.soldator.util.config.Config;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.text.NumberFormat;

/**
 * Manage the jvm memory.
 */
public class NAMemoryManager implements IMemoryManager {

    protected static final int DEFAULT_MIN_FREE_MEM_IN_MEGA_BYTES = 64;
    protected static final int DEFAULT_MIN_FREE_MEM_IN_PERCENTAGE = 15;

    /**
     * Each getter asks the bean for a new heap snapshot, so the used and committed values compared
     * in one test may come from slightly different moments.
     */
    private MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();

    /**
     * Minimum free memory in megabytes from the config; the default is used
     * when the value is not a number or is negative.
     */
    @Override
    public int getFreeMemThresholdInMegaBytes() {
        int freeMemInMegaBytes = DEFAULT_MIN_FREE_MEM_IN_MEGA_BYTES;
        try {
            freeMemInMegaBytes = Integer.parseInt(Config.getConfig().get("scheduler/min_free_mem_in_mega_byte", String.valueOf(DEFAULT_MIN_FREE_MEM_IN_MEGA_BYTES)));
        } catch (NumberFormatException ex) {
            // Use default value.
        }
        if (freeMemInMegaBytes < 0) {
            freeMemInMegaBytes = DEFAULT_MIN_FREE_MEM_IN_MEGA_BYTES;
        }
        return freeMemInMegaBytes;
    }

    @Override
    public int getFreeMemThresholdInPercentage() {
        int freeMemInPercentage = DEFAULT_MIN_FREE_MEM_IN_PERCENTAGE;
        try {
            freeMemInPercentage = Integer.parseInt(Config.getConfig().get("scheduler/min_free_mem_in_percentage", String.valueOf(DEFAULT_MIN_FREE_MEM_IN_PERCENTAGE)));
        } catch (NumberFormatException ex) {
            // use default value.
        }
        // Only 0 to 100 inclusive is accepted; any other value falls back to 15.
        if (freeMemInPercentage > 100 || freeMemInPercentage < 0) {
            freeMemInPercentage = DEFAULT_MIN_FREE_MEM_IN_PERCENTAGE;
        }
        return freeMemInPercentage;
    }

    @Override
    public boolean hasLowMemoryCondition() {
        // Example with percent 15 and 64 MB: committed 1000 MB and used 900 MB passes the first
        // test (900 > 850), but 100 MB is free, which is not below 64 MB, so the result is false.
        return heapMemoryUsedGreaterThanFreeMemThreshold() && heapMemoryCommittedLessThanThreshold();
    }

    @Override
    public boolean heapMemoryCommittedLessThanThreshold() {
        int freeMemInMegaBytes = getFreeMemThresholdInMegaBytes();
        // The 1024L factors make the byte count a long, so a large megabyte setting cannot
        // overflow int.
        return getCommittedMemory() - getUsedMemory() < freeMemInMegaBytes * 1024L * 1024L;
    }

    @Override
    public boolean heapMemoryUsedGreaterThanFreeMemThreshold() {
        int freeMemInPercentage = getFreeMemThresholdInPercentage();
        // The product is computed as a long before the integer division; with committed 1000 and
        // percent 15 the limit is 850.
        return getUsedMemory() > (getCommittedMemory() * (100 - freeMemInPercentage) / 100);
    }

    @Override
    public long getFreeMemory() {
        return getCommittedMemory() - getUsedMemory();
    }

    @Override
    public long getCommittedMemory() {
        return memoryMXBean.getHeapMemoryUsage().getCommitted();
    }

    public long getInitMemory() {
        return memoryMXBean.getHeapMemoryUsage().getInit();
    }

    @Override
    public long getMaxMemory() {
        return memoryMXBean.getHeapMemoryUsage().getMax();
    }

    @Override
    public long getUsedMemory() {
        return memoryMXBean.getHeapMemoryUsage().getUsed();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        NumberFormat numberFormat = NumberFormat.getInstance();
        sb.append(memoryMXBean.getHeapMemoryUsage().toString()).append("\n\n");
        sb.append("Configured Free mem threshold (%): ").append(getFreeMemThresholdInPercentage()).append("\n");
        // This is the used byte count above which the percentage test turns true.
        sb.append("  Anticipated failure point: ").append(numberFormat.format((getCommittedMemory() * (100 - getFreeMemThresholdInPercentage())) / 100)).append("\n");
        sb.append("Configured Free mem threshold (MB): ").append(getFreeMemThresholdInMegaBytes()).append("\n");
        // This is the free byte count below which the megabyte test turns true.
        sb.append("  Anticipated failure point: ").append(numberFormat.format((getFreeMemThresholdInMegaBytes() * 1024L * 1024L))).append("\n");
        sb.append("Heap memory committed lower than threshold? ").append(heapMemoryCommittedLessThanThreshold()).append("\n");
        sb.append("Heap memory used greater than free memory threshold? ").append(heapMemoryUsedGreaterThanFreeMemThreshold()).append("\n");
        sb.append("Low memory condition? ").append(hasLowMemoryCondition()).append("\n\n");
        sb.append("Max memory (bytes): ").append(numberFormat.format(getMaxMemory())).append("\n");
        sb.append("Committed memory (bytes): ").append(numberFormat.format(getCommittedMemory())).append("\n");
        sb.append("Used memory (bytes): ").append(numberFormat.format(getUsedMemory())).append("\n");
        sb.append("Free memory (bytes): ").append(numberFormat.format(getFreeMemory())).append("\n");
        return sb.toString();
    }

}
