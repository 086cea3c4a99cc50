/*
 * Handles schedule task requests from the Flex UI: looking up a task type's name, adding a new
 * task for the current user, and rendering a task's events as plain text. The first two log any
 * exception and rethrow it.
 */
package com.soldator.appserver.flex.controllers;

import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.persistence.EventVO;
import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.service.TaskType;
import com.soldator.util.log.Log;

import java.util.Collection;
import java.util.Iterator;

/**
 * Controller for managing schedule task
 */
public class TaskController {

	public String getTaskName(String taskType) throws Exception {
		try {
			
			return TaskType.getTaskName(taskType);
			
		} catch (Exception ex) {
			Log.getLog("FlexUI/Controller").error(this, "TaskController: ", ex);
			throw ex;
		}		
	}
	
	public Integer addScheduleTask(ScheduleTaskVO taskVO) throws Exception {
		try {
			
			// Clearing the ID keeps any value sent by the client from being passed on; the ID
			// assigned by task management is what gets returned.
			taskVO.setScheduleTaskID(null);
			// The task owner is always taken from the current security principal, whatever value
			// was sent in.
			taskVO.setTaskUserID(TCSecurityAssociation.getPrincipal().getUserID());
			
			// Zero in any of these optional fields counts as not set and is stored as null; a
			// deviceID of 0 becomes null, while 7 is kept.
			if (taskVO.getDeviceID() == 0) {
				taskVO.setDeviceID(null);
			}
			if (taskVO.getDeviceDataID() == 0) {
				taskVO.setDeviceDataID(null);
			}
			if (taskVO.getDeviceGroupID() == 0) {
				taskVO.setDeviceGroupID(null);
			}
			if (taskVO.getParentTaskID() == 0) {
				taskVO.setParentTaskID(null);
			}
			if (taskVO.getResultConfigID() == 0) {
				taskVO.setResultConfigID(null);
			}			
			if (taskVO.getSubTask() == 0) {
				taskVO.setSubTask(null);
			}
			if (taskVO.getRepeatType() == 0) {
				taskVO.setRepeatType(null);
			}					
			if (taskVO.getCoreID() == 0) {
				taskVO.setCoreID(null);
			}		
			
			
			Integer scheduleTaskID = 
				RenditionSessionBean.getTaskMgmt().addScheduleTask(taskVO);				
			
			return scheduleTaskID;
			
		} catch (Exception ex) {
			Log.getLog("FlexUI/Controller").error(this, "TaskController: ", ex);
			// Besides the log entry, the stack trace is printed to standard error before the
			// exception is rethrown.
			ex.printStackTrace();
			throw ex;
		}				
	}

    public String getTaskEventsByTaskID(int scheduleTaskID)
            throws Exception {

        // Look up the task first; the result itself is not used
        RenditionSessionBean.getTaskMgmt().lookupScheduleTaskByID(scheduleTaskID);

        Collection events = RenditionSessionBean.getEventMgmt().listEventsByEventTaskID(scheduleTaskID);
        // A null event collection gives an empty string instead of an error.
        if (events == null) {
            return "";
        }
        return formatTaskEventText(events);
    }

    /**
     * Formats the events with their date and user name.
     *
     * @param taskEvents Collection of EventVOs
     * @return the formatted event text
     */
    private String formatTaskEventText(Collection taskEvents) {
        StringBuilder buf = new StringBuilder();
        for (Iterator it = taskEvents.iterator(); it.hasNext();) {
            EventVO event = (EventVO)it.next();
            // "N/A" is kept when the event has no user ID or the user lookup fails. A failure is
            // only logged at trace level, and the remaining events are still formatted.
            String userName = "N/A";
            try {
                Integer userID = event.getEventUserID();
                if (userID != null) {
                    userName = RenditionSessionBean.getUserMgmt().lookupUserByID(userID, true).getUserName();
                }
            } catch (Exception ex) {
                Log.getLog("FlexUI/Controller").trace(this, "Can't find user for id "+event.getEventUserID(), ex);
            }
            // Each event becomes its date and user name on one line, then its text and a blank
            // line, for example "<date> <user>\n<text>\n\n".
            buf.append(event.getEventDate() + " " + userName + "\n");
            buf.append(event.getEventText() + "\n\n");
        }
        return buf.toString();
    }

}
