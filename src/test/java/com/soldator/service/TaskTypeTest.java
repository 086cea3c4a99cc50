/*
 * Checks the static lookups of TaskType: how full task types and short names map to each other,
 * the display names, which types each task list leaves out, and the snapshot defaults and
 * reservation-conflict list read from the shared Config.
 */
package com.soldator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soldator.util.config.Config;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The task catalogue: short and full types, names, the task lists, and the snapshot defaults.
 */
public class TaskTypeTest {

	@Test
	public void shortFullTypesAndNamesMapBothWays() {
		assertEquals(TaskType.Snapshot, TaskType.getTaskType("snapshot"));
		assertEquals("snapshot", TaskType.getShortName(TaskType.Snapshot));
		assertEquals(TaskType.Pruner, TaskType.getTaskType("prunner"));
		// a type without a short one is its own short name
		assertEquals(TaskType.CleanDevice, TaskType.getShortName(TaskType.CleanDevice));
		// Only a registered short name resolves, so the lower-cased name of a type that has none
		// gives null.
		assertNull(TaskType.getTaskType("cleandevice"));
		assertEquals("Clean Devices after Import", TaskType.getTaskName(TaskType.CleanDevice));
		// An unknown type falls back to the type string itself as its localized name.
		assertEquals("com.example.NoTask", TaskType.getLocalizedTaskName("com.example.NoTask"));
		// The map's keys are display names in sorted order, so "Run ICMP Test" comes before "Take
		// Snapshot" even though ICMP is passed second.
		assertEquals(Arrays.asList("Run ICMP Test", "Take Snapshot"), Arrays.asList(TaskType.getSortedNamesAndTaskTypes(
			Arrays.asList(TaskType.Snapshot, TaskType.ICMP)).keySet().toArray()));
	}

	@Test
	public void listsLeaveOutTheTasksTheyMayNotHold() {
		List<String> user = TaskType.getUserTaskTypes();
		List<String> multi = TaskType.getMultiTaskTypes();
		List<String> rule = TaskType.getEventRuleTypes();
		assertTrue(user.contains(TaskType.AddDeviceContext) && user.contains(TaskType.CCONav));
		assertFalse(multi.contains(TaskType.AddDeviceContext) || multi.contains(TaskType.DeployConfig));
		assertTrue(multi.contains(TaskType.CCONav));
		assertFalse(rule.contains(TaskType.CCONav) || rule.contains(TaskType.VlanEdit));
		// The event-rule list is the user list less exactly seven types.
		assertEquals(user.size() - 7, rule.size());
		assertFalse(TaskType.getDeviceTaskTypes().contains(TaskType.ImportDevice));
	}

	@Test
	public void snapshotDefaultsAndTheReservationListComeFromTheSettings() {
		assertEquals("true", TaskType.getDefaultPreTaskSnapshotValue(TaskType.DeleteACL));
		assertNull(TaskType.getDefaultPreTaskSnapshotValue(TaskType.ICMP));
		// ICMP has no default until this setting is keyed under "icmp", after which its value is
		// returned.
		Config.getConfig().set("DeviceInteraction/PreTaskSnapshots/icmp", "false");
		assertEquals("false", TaskType.getDefaultPreTaskSnapshotValue(TaskType.ICMP));
		assertEquals("false", TaskType.getDefaultPostTaskSnapshotValue(TaskType.RunDiagnostic));
		// An unset reservation_conflict/task_list makes the lookup throw rather than return an
		// empty list.
		try {
			TaskType.getDeviceReservationConflictTaskTypes();
			fail("an unset reservation_conflict/task_list was taken");
		} catch (RuntimeException expected) {
		}
		// This write goes to the Config singleton and stays set for the rest of the JVM.
		Config.getConfig().set("reservation_conflict/task_list", TaskType.Snapshot);
		assertEquals(Arrays.asList(TaskType.Snapshot), TaskType.getDeviceReservationConflictTaskTypes());
	}
}
