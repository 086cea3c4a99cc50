/*
 * Holds a read-only snapshot of one scheduled task: its ID, parent task ID, scheduled date,
 * priority, status and group flag. The constructor sets all six values once, and after that they
 * are only read through getters, since no setters exist.
 */
package com.soldator.appserver.model;

import java.util.Date;

public class ScheduleTaskVOSimple {

    protected Integer scheduleTaskID;
    protected Integer parentTaskID;
    protected Date scheduleDate;
    protected Short priority;
    protected Short status;
    protected Boolean groupTask;

    /**
     * Arguments are stored as given, with no null checks, so any getter may return null.
     */
    public ScheduleTaskVOSimple(Integer scheduleTaskID, Integer parentTaskID, Date scheduleDate, Short priority, Short status, Boolean groupTask) {
        super();
        this.parentTaskID = parentTaskID;
        this.scheduleTaskID = scheduleTaskID;
        this.priority = priority;
        this.scheduleDate = scheduleDate;
        this.status = status;
        this.groupTask = groupTask;
    }

    public Integer getScheduleTaskID() {
        return scheduleTaskID;
    }

    public Integer getParentTaskID() {
        return parentTaskID;
    }

    public Date getScheduleDate() {
        return scheduleDate;
    }

    public Short getPriority() {
        return priority;
    }

    public Short getStatus() {
        return status;
    }

    public Boolean getGroupTask() {
        return groupTask;
    }
}
