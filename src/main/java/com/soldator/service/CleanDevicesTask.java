package com.soldator.service;

/**
 * Cleans the inventory after an import of devices: applies the delete-after-import rule to the
 * devices not seen for a while (DeviceManagement.cleanDevicesAfterImport with the feed source of
 * the task's data).
 */
public class CleanDevicesTask extends Task {
}
