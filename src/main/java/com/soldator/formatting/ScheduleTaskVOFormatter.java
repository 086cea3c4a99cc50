/*
 * Fills a template variable table with display strings for one scheduled task. format(Object,
 * Hashtable) reads each getter of the ScheduleTaskVO, turns the value into text and stores it with
 * handleInsertion under a $ScheduleTask.*$ key, ending with the $CustomData$ entry. For group
 * tasks the status entry gets a child summary from formatGroupResult. The result entry comes from
 * formatTaskResult, which sends results without the Version7FormatFlag marker to
 * formatOldVersionTaskResult. Both render a compliance check result as a list of policies and
 * rules, and otherwise pass the raw text through handleSessionLog.
 */
package com.soldator.formatting;

import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.security.Permission;
import com.soldator.service.TaskStatus;
import com.soldator.service.policymanager.CheckConfigPolicyComplianceTaskResultTokenizer;
import com.soldator.service.policymanager.ComplianceTaskResultSection;
import com.soldator.service.policymanager.PolicyComplianceTaskResult;
import com.soldator.util.Message;
import com.soldator.util.log.Log;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

/**
 * Formatter for nicely displaying ScheduleTaskVO value objects
 */
public class ScheduleTaskVOFormatter extends VOFormatter {

	/**
	 * Not supported for this formatter; returns a fixed notice.
	 * @param results ignored
	 * @return a fixed notice string
	 */
	public String format(Collection results) {
		return
			"Do not call this method right now!!";

	}

	@Override
	public void format(Object result, Hashtable vars) {
		// The caller must pass a ScheduleTaskVO; any other object fails here with a
		// ClassCastException before any key is inserted.
		ScheduleTaskVO curVO = (ScheduleTaskVO) result;

		String curKey = "$ScheduleTask.ScheduleTaskID$";
		String curValue = makeString(curVO.getScheduleTaskID());
		handleInsertion(vars, curKey, curValue);

		curKey = "$ScheduleTask.ParentTaskID$";
		curValue = makeString(curVO.getParentTaskID());
		handleInsertion(vars, curKey, curValue);

		curKey = "$ScheduleTask.Priority$";
		curValue = makeString(curVO.getPriority());
		handleInsertion(vars, curKey, curValue);

		curKey = "$ScheduleTask.CreateDate$";
		curValue = makeString(curVO.getCreateDate());
		handleInsertion(vars, curKey, curValue);

		curKey = "$ScheduleTask.ScheduleDate$";
		curValue = makeString(curVO.getScheduleDate());
		handleInsertion(vars, curKey, curValue);

		curKey = "$ScheduleTask.Duration$";
		curValue = makeString(curVO.getDuration());
		handleInsertion(vars, curKey, curValue);

		curKey = "$ScheduleTask.Comments$";
		curValue = makeString(curVO.getComments());
		handleInsertion(vars, curKey, curValue);

		curKey = "$ScheduleTask.Status$";
		// Every task first gets the plain status name; only group tasks replace it below with the
		// richer message.
		curValue = TaskStatus.getStatus(curVO.getStatus()).toString();

		// Special handling to get a tidy status string for group tasks
		if (curVO.isGroupTask()) {
			String statusString = TaskStatus.getStatus(curVO.getStatus()).toString();
			Integer failed = curVO.getFailedChildCount();
			Integer succeeded = curVO.getSucceededChildCount();
			Integer pending = curVO.getPendingChildCount();
			// The grouptask/status message receives both the plain status and the child summary,
			// e.g. a Failed group with 2 failed, 3 succeeded and no pending children gets the
			// failed-of-total text for 2 of 5.
			curValue = Message.get("grouptask/status", statusString,formatGroupResult(statusString,failed,succeeded,pending));
		}
		handleInsertion(vars, curKey, curValue);

		curKey = "$ScheduleTask.TaskType$";
		curValue = makeString(curVO.getTaskType());
		handleInsertion(vars, curKey, curValue);

		curKey = "$ScheduleTask.RetryCount$";
		curValue = makeString(curVO.getRetryCount());
		handleInsertion(vars, curKey, curValue);

		curKey = "$ScheduleTask.RetryInterval$";
		Short retryInterval = curVO.getRetryInterval();
		if(retryInterval == null){
			curValue = makeString(retryInterval);
		}else{
			// Integer division by 60 drops any remainder, so 150 becomes 2 and any value below 60
			// becomes 0; a null value goes through makeString instead, like the other fields.
			curValue = ""+ retryInterval.intValue()/60 ;
		}
		handleInsertion(vars, curKey, curValue);

		curKey = "$ScheduleTask.RepeatType$";
		curValue = makeString(curVO.getRepeatType());
		handleInsertion(vars, curKey, curValue);

		curKey = "$ScheduleTask.RepeatWeekday$";
		curValue = makeString(curVO.getRepeatWeekday());
		handleInsertion(vars, curKey, curValue);

		curKey = "$ScheduleTask.RepeatInterval$";
	 	Integer repeatInterval = curVO.getRepeatInterval();
		if(repeatInterval == null){
			curValue = makeString(repeatInterval);
		}else{
			// Same truncating division as the retry interval, so 119 becomes 1.
			curValue = ""+ repeatInterval.intValue()/60 ;
		}
		handleInsertion(vars, curKey, curValue);

		curKey = "$ScheduleTask.DeviceID$";
		curValue = makeString(curVO.getDeviceID());
		handleInsertion(vars, curKey, curValue);

		curKey = "$ScheduleTask.Result$";
		// The result text depends on task type, status and the viewing user's permission, so it is
		// built by formatTaskResult rather than makeString.
		curValue = formatTaskResult(curVO);
	    handleInsertion(vars, curKey, curValue);

	    curKey = "$ScheduleTask.Expensive$";
	    curValue = makeString(curVO.getExpensive());
		handleInsertion(vars, curKey, curValue);
		
		curKey = "$ScheduleTask.StartDate$";
	    curValue = makeString(curVO.getStartDate());
	    handleInsertion(vars, curKey, curValue);
	    
	    curKey = "$ScheduleTask.TaskName$";
	    curValue = makeString(curVO.getTaskName());
	    handleInsertion(vars, curKey, curValue);
	    
		// handle insertion of custom data after all data members of the
		// value object have been exhausted.
		curKey = "$CustomData$";
		// The six custom slots are passed in fixed order along with RN_SCHEDULE_TASK, and
		// formatCustomData builds the single $CustomData$ value from them.
		curValue = formatCustomData(new String[]{
				curVO.getTaskCustom1(),
				curVO.getTaskCustom2(),
				curVO.getTaskCustom3(),
				curVO.getTaskCustom4(),
				curVO.getTaskCustom5(),
				curVO.getTaskCustom6()},
				"RN_SCHEDULE_TASK");
		handleInsertion(vars, curKey, curValue);

	}

	/**
	 * Simple method to format group task results based on the processed
	 * completed with the task.
	 * @param statusString - String status value to be searched for in the resource files
	 * @param Ifailed - Integer number of child tasks which failed
	 * @param Isucceeded - Integer number of child tasks which succeeded
	 * @param Ipending - Integer number of child tasks which are still pending
	 * @return String - Formatted value representing tasks status
	 */
	public static String formatGroupResult(String statusString, Integer Ifailed, Integer Isucceeded, Integer Ipending) {
		String groupStatusString = "";
		// Null counts become zero, so the total is the sum of the known counts; e.g. failed 1,
		// succeeded null and pending 4 give a total of 5.
		int failed = (Ifailed == null) ? 0: Ifailed.intValue();
		int succeeded = (Isucceeded == null) ? 0 : Isucceeded.intValue();
		int pending = (Ipending == null) ? 0 : Ipending.intValue();

		int total = failed + succeeded + pending;

		// Status names are compared literally; any status other than Failed, Succeeded or Warning
		// returns the empty string, so such groups get no summary.
		if ("Failed".equals(statusString)) {
			groupStatusString = Message.get("msg/task/of subtasks failed",failed, total);
		} else if ("Succeeded".equals(statusString)) {
			// A succeeded group with zero succeeded children gets its own message instead of a
			// 0-of-N count.
			if (succeeded == 0)
				groupStatusString = Message.get("msg/task/No subtasks were run");
			else
				groupStatusString = Message.get("msg/task/of subtasks succeeded",succeeded, total);
		} else if ("Warning".equals(statusString)) {
			// Warning reuses the succeeded-of-total message, e.g. 3 of 5 when two children failed.
			groupStatusString = Message.get("msg/task/of subtasks succeeded",succeeded, total);
		}

		return groupStatusString;
	}

	/**
	 * Formats task result, including format for CheckConfigPolicyCompliance task.
	 *
	 * @param curVO the scheduletaskvo.
	 * @return a String representing the formatted result
	 */
	public String formatTaskResult(ScheduleTaskVO curVO) {
		// results without the "Version7FormatFlag" marker are handled
		// by the old formatter
		String taskResult = curVO.getResult();
		// Only a non-null result without the marker goes to the old formatter, which expects a
		// non-null result; a null result stays here and ends in the plain-text branch below.
		if (taskResult != null
			&& taskResult.indexOf("Version7FormatFlag") < 0)
			return formatOldVersionTaskResult(curVO);

		// Marker that separates the free-text prefix from the encoded compliance data;
		// formatOldVersionTaskResult looks for the same marker.
		final String CONFIG_INDICATOR = "\004\n\004";

		StringBuffer returnValue = new StringBuffer();
		String taskType = curVO.getTaskType();
		boolean isGroupTask = curVO.isGroupTask();
		TaskStatus status = TaskStatus.getStatus(curVO.getStatus());

		Log.getLog("API/CLI/Formatting").debug(null, "[formatTaskResult()] taskType: [" + taskType + "]");
		Log.getLog("API/CLI/Formatting").debug(null, "[formatTaskResult()] taskResult: [" + taskResult + "]");
		Log.getLog("API/CLI/Formatting").debug(null, "[formatTaskResult()] isGroupTask: [" + isGroupTask + "]");
		Log.getLog("API/CLI/Formatting").debug(null, "[formatTaskResult()] status: [" + status + "]");

		// Compliance rendering is used only for a non-group CheckConfigPolicyComplianceTask that
		// ended Failed, Succeeded or Warning and whose result contains the marker; any other case
		// shows the raw result, trimmed by handleSessionLog.
		if (!"com.soldator.service.policymanager.CheckConfigPolicyComplianceTask".equals(taskType)
			|| isGroupTask
			|| !(status.equals(TaskStatus.FAILED)
				|| status.equals(TaskStatus.SUCCEEDED)
				|| status.equals(TaskStatus.WARNING))
			|| taskResult == null
			|| taskResult.indexOf(CONFIG_INDICATOR) == -1 ) {
			 returnValue.append(makeString(taskResult));
			 handleSessionLog(returnValue, curVO.getDeviceID()) ;
		}
		else {
			// Text before the marker is kept verbatim, while the whole result, marker included, is
			// handed to PolicyComplianceTaskResult for parsing.
			int start = taskResult.indexOf(CONFIG_INDICATOR);
			String prefix = taskResult.substring(0, start);
			String suffix = "";

			returnValue.append(prefix);
			Log.getLog("API/CLI/Formatting").debug(null, "[formatTaskResult()] we in" );

			PolicyComplianceTaskResult pcResult = new PolicyComplianceTaskResult(taskResult);
			List sections = pcResult.getSections();

			// The success line is emitted for every status that reaches this branch, including
			// Failed and Warning.
			returnValue.append(
				Message.get("scheduler/task_success_short", Message.get("msg/The task")));

			if (sections.isEmpty()) {
				// the config is in compliance
				returnValue.append(" The configuration is in compliance with all Configuration Policies.");
			} else {
				// list each violated policy with its rules
				returnValue.append(" Configuration is out of compliance with the following:");
				// Each section yields one output line; rule names are read at the same index as
				// rule IDs, so every section needs at least one rule and at least as many names as
				// IDs.
				for (int i = 0; i < sections.size(); i++) {
					ComplianceTaskResultSection section = (ComplianceTaskResultSection) sections.get(i);

					returnValue.append("\n");

					section.getPolicyID();
					String policyName = section.getPolicyName();
					section.getEventID();
					List ruleIDs = section.getRuleIDs();
					List ruleNames = section.getRuleNames();

					String ruleID = (String) ruleIDs.get(0);
					String ruleName = (String) ruleNames.get(0);

					returnValue.append(" Policy: ").append(policyName).append("; Rules: ").append(ruleName);

					// Rules after the first are appended comma-separated, e.g. rules A, B and C
					// give "Rules: A, B, C".
					for (int j = 1; j < ruleIDs.size(); j++) {
						ruleID = (String) ruleIDs.get(j);
						ruleName = (String) ruleNames.get(j);
						returnValue.append(", ").append(ruleName);
				}
			}
		}
		returnValue.append(suffix);
		}
		return returnValue.toString();
	}

	/**
	 * Renders results that lack the Version7FormatFlag marker; the routing test mirrors
	 * formatTaskResult but has no null check, so the result must be non-null.
	 */
	public String formatOldVersionTaskResult(ScheduleTaskVO curVO) {
		final String CONFIG_INDICATOR = "\004\n\004";
		final String SECTION_SEPARATOR = "\002\n\002";
		final String END_INDICATOR = "\006\n\006";

		StringBuffer returnValue = new StringBuffer();
		String taskType = curVO.getTaskType();
		String taskResult = curVO.getResult();
		boolean isGroupTask = curVO.isGroupTask();
		TaskStatus status = TaskStatus.getStatus(curVO.getStatus());

		Log.getLog("API/CLI/Formatting").debug(null, "[formatTaskResult()] taskType: [" + taskType + "]");
		Log.getLog("API/CLI/Formatting").debug(null, "[formatTaskResult()] taskResult: [" + taskResult + "]");
		Log.getLog("API/CLI/Formatting").debug(null, "[formatTaskResult()] isGroupTask: [" + isGroupTask + "]");
		Log.getLog("API/CLI/Formatting").debug(null, "[formatTaskResult()] status: [" + status + "]");

		if (!"com.soldator.service.policymanager.CheckConfigPolicyComplianceTask".equals(taskType)
			|| isGroupTask
			|| !(status.equals(TaskStatus.FAILED)
				|| status.equals(TaskStatus.SUCCEEDED)
				|| status.equals(TaskStatus.WARNING))
			|| taskResult.indexOf(CONFIG_INDICATOR) == -1 ) {

			 returnValue.append(makeString(taskResult));
			 handleSessionLog(returnValue, curVO.getDeviceID()) ;
		}
		else {
			int start = taskResult.indexOf(CONFIG_INDICATOR);
			// lastIndexOf lets the encoded block contain inner end markers; everything after the
			// final one becomes the suffix appended at the very end.
			int end = taskResult.lastIndexOf(END_INDICATOR);
			String prefix = taskResult.substring(0, start);
			String encoded = "";
			String suffix = "";

			if (end != -1){
			      encoded = taskResult.substring(start, end + END_INDICATOR.length());
				  suffix = taskResult.substring(end + END_INDICATOR.length());
			}
			else {
				// Without an end marker the encoded block runs to the end of the result and the
				// suffix stays empty.
				encoded = taskResult.substring(start);
			}

			returnValue.append(prefix);
			Log.getLog("API/CLI/Formatting").debug(null, "[formatTaskResult()] we in" );

			// The tokenizer sees only the encoded data after the leading marker, and its first
			// data item is discarded before any section is read.
			CheckConfigPolicyComplianceTaskResultTokenizer toker =
				new CheckConfigPolicyComplianceTaskResultTokenizer(
					encoded.substring(CONFIG_INDICATOR.length()));
			if (toker.hasNext())
				toker.nextData();

			returnValue.append(
				Message.get("scheduler/task_success_short", Message.get("msg/The task")));

			// If nothing follows that first item, no policy was violated.
			if (!toker.hasNext()) {
				// the config is in compliance
				returnValue.append(" The configuration is in compliance with all Configuration Policies.");
			} else {
				// list each violated policy with its rules
				returnValue.append(" Configuration is out of compliance with the following:");

				String tok;
				// Each section must open with a separator token; the loop stops at the first token
				// that is not one, or when tokens run out.
				while (toker.hasNext() && (tok = toker.next()).equals(SECTION_SEPARATOR)) {

					returnValue.append("\n");

					// skip the policy ID
					toker.nextData();
					// Data items within a section are read by position: policy ID, policy name,
					// event ID, then the first rule's ID and name.
					String policyName = toker.nextData();
					// skip the event ID
					toker.nextData();
					String ruleID = toker.nextData();
					String ruleName = toker.nextData();

					returnValue.append(" Policy: ").append(policyName).append("; Rules: ").append(ruleName);

					// Each further rule is announced by a non-separator token followed by its ID
					// and name; this loop also consumes the separator that closes the section, so
					// the next section must start with its own separator.
					while (!(tok = toker.next()).equals(SECTION_SEPARATOR)){
						ruleID = toker.nextData();
						ruleName = toker.nextData();
						returnValue.append(", ").append(ruleName);
					}
				}
			}
			returnValue.append(suffix);
		}
		return returnValue.toString();
	}

	/**
	 * Cuts off everything from the session log heading onward unless the formatter's user holds
	 * the View Full Device Configuration permission for this device; text without the heading is
	 * left unchanged.
	 */
	private void handleSessionLog(StringBuffer taskResult, Integer deviceID) {
		boolean hasMDP = Permission.hasPermission("View Full Device Configuration", _userID, deviceID) ;
		int sessionLogIndex = taskResult.indexOf("<b>Session log:</b>") ;
		if (sessionLogIndex != -1 && !hasMDP)
			taskResult.setLength(sessionLogIndex);
	}

}
