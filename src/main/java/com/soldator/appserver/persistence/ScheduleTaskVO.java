/*
 * Carries one scheduled task between the persistence layer and its callers as plain mutable state:
 * thirty-six column fields, each with a getter and setter, a field-by-field copy constructor, and
 * equals and hashCode. Whether a task is a group task is not stored; it is derived from which of
 * deviceID and deviceGroupID is set. equals compares every column field, while hashCode uses only
 * scheduleTaskID, so objects that agree on scheduleTaskID share a hash even when their other
 * fields differ.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.util.Date;

/**
 * Value object for one scheduled task: one property per column of RN_SCHEDULE_TASK. A group task
 * is the parent of one child task per device of its group; the child counts tell how its children
 * ended. Identity rests on scheduleTaskID.
 */
public class ScheduleTaskVO extends BaseVO {
  /**
   * Primary key of the task; null on a task not yet stored, which makes hashCode fall back to 17.
   */
  protected  Integer  scheduleTaskID;
  /**
   * On a child task, the scheduleTaskID of the group task it runs under.
   */
  protected  Integer  parentTaskID;
  /**
   * deviceID and deviceGroupID together decide isGroupTask: only a group id with no device id
   * counts as a group task.
   */
  protected  Integer  deviceID;
  protected  Integer  deviceGroupID;
  protected  Integer  deviceDataID;
  protected  Integer  coreID;
  protected  Integer  resultConfigID;
  protected  Integer  taskUserID;
  /**
   * taskType, taskName, taskData, comments and result are free text to this class; it neither
   * parses nor checks them.
   */
  protected  String   taskType;
  protected  String   taskName;
  protected  String   taskData;
  protected  String   comments;
  protected  String   result;
  /**
   * status and priority are Integers stored as given, with no range enforced by this class.
   */
  protected  Integer  status;
  protected  Integer  priority;
  /**
   * The four Date fields are mutable objects held by reference: the setters, getters and copy
   * constructor pass the same instance around, so changing a Date in place shows in every holder.
   */
  protected  Date     createDate;
  protected  Date     scheduleDate;
  protected  Date     startDate;
  protected  Date     completeDate;
  protected  Integer  duration;
  /**
   * Boxed Short, Integer and String fields may all be null; nothing here supplies defaults.
   */
  protected  Short    retryCount;
  protected  Short    retryInterval;
  /**
   * The repeat fields are only stored here; no code in this class computes a next run from them.
   */
  protected  Integer  repeatType;
  protected  Integer  repeatInterval;
  protected  String   repeatWeekday;
  protected  Short    expensive;
  protected  Short    subTask;
  /**
   * Six free-text columns with no fixed meaning in this class; equals compares them like any other
   * field.
   */
  protected  String   taskCustom1;
  protected  String   taskCustom2;
  protected  String   taskCustom3;
  protected  String   taskCustom4;
  protected  String   taskCustom5;
  protected  String   taskCustom6;
  /**
   * The three child counts are stored as given; nothing in this class keeps them in step with the
   * children or checks that they add up.
   */
  protected  Integer  failedChildCount;
  protected  Integer  succeededChildCount;
  protected  Integer  pendingChildCount;

  /**
   * Leaves every field null; callers fill the task through the setters.
   */
  public ScheduleTaskVO()
  {
  }

  /**
   * otherData must not be null: the field reads below would throw NullPointerException.
   */
  public ScheduleTaskVO( ScheduleTaskVO otherData )
  {
    // Lets BaseVO copy its own state before the column fields are copied.
    super(otherData);
    this.scheduleTaskID = otherData.scheduleTaskID;
    this.parentTaskID = otherData.parentTaskID;
    this.deviceID = otherData.deviceID;
    this.deviceGroupID = otherData.deviceGroupID;
    this.deviceDataID = otherData.deviceDataID;
    this.coreID = otherData.coreID;
    this.resultConfigID = otherData.resultConfigID;
    this.taskUserID = otherData.taskUserID;
    this.taskType = otherData.taskType;
    this.taskName = otherData.taskName;
    this.taskData = otherData.taskData;
    this.comments = otherData.comments;
    this.result = otherData.result;
    this.status = otherData.status;
    this.priority = otherData.priority;
    this.createDate = otherData.createDate;
    this.scheduleDate = otherData.scheduleDate;
    this.startDate = otherData.startDate;
    this.completeDate = otherData.completeDate;
    this.duration = otherData.duration;
    this.retryCount = otherData.retryCount;
    this.retryInterval = otherData.retryInterval;
    this.repeatType = otherData.repeatType;
    this.repeatInterval = otherData.repeatInterval;
    this.repeatWeekday = otherData.repeatWeekday;
    this.expensive = otherData.expensive;
    this.subTask = otherData.subTask;
    this.taskCustom1 = otherData.taskCustom1;
    this.taskCustom2 = otherData.taskCustom2;
    this.taskCustom3 = otherData.taskCustom3;
    this.taskCustom4 = otherData.taskCustom4;
    this.taskCustom5 = otherData.taskCustom5;
    this.taskCustom6 = otherData.taskCustom6;
    // The child counts are copied too, so a copy starts with the source's progress tallies.
    this.failedChildCount = otherData.failedChildCount;
    this.succeededChildCount = otherData.succeededChildCount;
    this.pendingChildCount = otherData.pendingChildCount;
  }

  public Integer getScheduleTaskID() { return scheduleTaskID; }
  /**
   * Setters store their argument unchecked; no setter validates ranges or keeps related fields
   * consistent.
   */
  public void setScheduleTaskID( Integer scheduleTaskID ) { this.scheduleTaskID = scheduleTaskID; }

  public Integer getParentTaskID() { return parentTaskID; }
  public void setParentTaskID( Integer parentTaskID ) { this.parentTaskID = parentTaskID; }

  public Integer getDeviceID() { return deviceID; }
  /**
   * Setting a deviceID on a task that has a deviceGroupID turns isGroupTask to false.
   */
  public void setDeviceID( Integer deviceID ) { this.deviceID = deviceID; }

  public Integer getDeviceGroupID() { return deviceGroupID; }
  public void setDeviceGroupID( Integer deviceGroupID ) { this.deviceGroupID = deviceGroupID; }

  public Integer getDeviceDataID() { return deviceDataID; }
  public void setDeviceDataID( Integer deviceDataID ) { this.deviceDataID = deviceDataID; }

  public Integer getCoreID() { return coreID; }
  public void setCoreID( Integer coreID ) { this.coreID = coreID; }

  public Integer getResultConfigID() { return resultConfigID; }
  public void setResultConfigID( Integer resultConfigID ) { this.resultConfigID = resultConfigID; }

  public Integer getTaskUserID() { return taskUserID; }
  public void setTaskUserID( Integer taskUserID ) { this.taskUserID = taskUserID; }

  public String getTaskType() { return taskType; }
  public void setTaskType( String taskType ) { this.taskType = taskType; }

  public String getTaskName() { return taskName; }
  public void setTaskName( String taskName ) { this.taskName = taskName; }

  public String getTaskData() { return taskData; }
  public void setTaskData( String taskData ) { this.taskData = taskData; }

  public String getComments() { return comments; }
  public void setComments( String comments ) { this.comments = comments; }

  public String getResult() { return result; }
  public void setResult( String result ) { this.result = result; }

  public Integer getStatus() { return status; }
  public void setStatus( Integer status ) { this.status = status; }

  public Integer getPriority() { return priority; }
  public void setPriority( Integer priority ) { this.priority = priority; }

  public Date getCreateDate() { return createDate; }
  public void setCreateDate( Date createDate ) { this.createDate = createDate; }

  public Date getScheduleDate() { return scheduleDate; }
  public void setScheduleDate( Date scheduleDate ) { this.scheduleDate = scheduleDate; }

  public Date getStartDate() { return startDate; }
  public void setStartDate( Date startDate ) { this.startDate = startDate; }

  public Date getCompleteDate() { return completeDate; }
  public void setCompleteDate( Date completeDate ) { this.completeDate = completeDate; }

  public Integer getDuration() { return duration; }
  public void setDuration( Integer duration ) { this.duration = duration; }

  public Short getRetryCount() { return retryCount; }
  public void setRetryCount( Short retryCount ) { this.retryCount = retryCount; }

  public Short getRetryInterval() { return retryInterval; }
  public void setRetryInterval( Short retryInterval ) { this.retryInterval = retryInterval; }

  public Integer getRepeatType() { return repeatType; }
  public void setRepeatType( Integer repeatType ) { this.repeatType = repeatType; }

  public Integer getRepeatInterval() { return repeatInterval; }
  public void setRepeatInterval( Integer repeatInterval ) { this.repeatInterval = repeatInterval; }

  public String getRepeatWeekday() { return repeatWeekday; }
  public void setRepeatWeekday( String repeatWeekday ) { this.repeatWeekday = repeatWeekday; }

  public Short getExpensive() { return expensive; }
  public void setExpensive( Short expensive ) { this.expensive = expensive; }

  public Short getSubTask() { return subTask; }
  public void setSubTask( Short subTask ) { this.subTask = subTask; }

  public String getTaskCustom1() { return taskCustom1; }
  public void setTaskCustom1( String taskCustom1 ) { this.taskCustom1 = taskCustom1; }

  public String getTaskCustom2() { return taskCustom2; }
  public void setTaskCustom2( String taskCustom2 ) { this.taskCustom2 = taskCustom2; }

  public String getTaskCustom3() { return taskCustom3; }
  public void setTaskCustom3( String taskCustom3 ) { this.taskCustom3 = taskCustom3; }

  public String getTaskCustom4() { return taskCustom4; }
  public void setTaskCustom4( String taskCustom4 ) { this.taskCustom4 = taskCustom4; }

  public String getTaskCustom5() { return taskCustom5; }
  public void setTaskCustom5( String taskCustom5 ) { this.taskCustom5 = taskCustom5; }

  public String getTaskCustom6() { return taskCustom6; }
  public void setTaskCustom6( String taskCustom6 ) { this.taskCustom6 = taskCustom6; }

  public Integer getFailedChildCount() { return failedChildCount; }
  public void setFailedChildCount( Integer failedChildCount ) { this.failedChildCount = failedChildCount; }

  public Integer getSucceededChildCount() { return succeededChildCount; }
  public void setSucceededChildCount( Integer succeededChildCount ) { this.succeededChildCount = succeededChildCount; }

  public Integer getPendingChildCount() { return pendingChildCount; }
  public void setPendingChildCount( Integer pendingChildCount ) { this.pendingChildCount = pendingChildCount; }

  /**
   * A group task targets a device group rather than a device; it runs as one child task per
   * device of the group.
   */
  public boolean isGroupTask()
  {
    // Example: deviceGroupID 5 with deviceID null gives true; deviceGroupID 5 with deviceID 12
    // gives false, as does deviceGroupID null whatever the deviceID.
    return deviceGroupID != null && deviceID == null;
  }

  /**
   * Equal only when the other object is a ScheduleTaskVO whose every column field matches by
   * RenditionUtil.eq; fields inherited from BaseVO are not compared.
   */
  public boolean equals( Object pOther )
  {
    // instanceof also rejects null, and lets instances of subclasses through.
    if(!(pOther instanceof ScheduleTaskVO))
      return false;
    ScheduleTaskVO that = (ScheduleTaskVO) pOther;
    // The key is checked first, so objects for different tasks are usually told apart at the first
    // comparison.
    if(!RenditionUtil.eq(this.scheduleTaskID, that.scheduleTaskID))
      return false;
    if(!RenditionUtil.eq(this.parentTaskID, that.parentTaskID))
      return false;
    if(!RenditionUtil.eq(this.deviceID, that.deviceID))
      return false;
    if(!RenditionUtil.eq(this.deviceGroupID, that.deviceGroupID))
      return false;
    if(!RenditionUtil.eq(this.deviceDataID, that.deviceDataID))
      return false;
    if(!RenditionUtil.eq(this.coreID, that.coreID))
      return false;
    if(!RenditionUtil.eq(this.resultConfigID, that.resultConfigID))
      return false;
    if(!RenditionUtil.eq(this.taskUserID, that.taskUserID))
      return false;
    // The String fields go through the same helper, so null handling is left to RenditionUtil.eq
    // rather than done here.
    if(!RenditionUtil.eq(this.taskType, that.taskType))
      return false;
    if(!RenditionUtil.eq(this.taskName, that.taskName))
      return false;
    if(!RenditionUtil.eq(this.taskData, that.taskData))
      return false;
    if(!RenditionUtil.eq(this.comments, that.comments))
      return false;
    if(!RenditionUtil.eq(this.result, that.result))
      return false;
    if(!RenditionUtil.eq(this.status, that.status))
      return false;
    if(!RenditionUtil.eq(this.priority, that.priority))
      return false;
    // Dates are compared through the same helper; two tasks that differ only in a timestamp are
    // not equal.
    if(!RenditionUtil.eq(this.createDate, that.createDate))
      return false;
    if(!RenditionUtil.eq(this.scheduleDate, that.scheduleDate))
      return false;
    if(!RenditionUtil.eq(this.startDate, that.startDate))
      return false;
    if(!RenditionUtil.eq(this.completeDate, that.completeDate))
      return false;
    if(!RenditionUtil.eq(this.duration, that.duration))
      return false;
    if(!RenditionUtil.eq(this.retryCount, that.retryCount))
      return false;
    if(!RenditionUtil.eq(this.retryInterval, that.retryInterval))
      return false;
    if(!RenditionUtil.eq(this.repeatType, that.repeatType))
      return false;
    if(!RenditionUtil.eq(this.repeatInterval, that.repeatInterval))
      return false;
    if(!RenditionUtil.eq(this.repeatWeekday, that.repeatWeekday))
      return false;
    if(!RenditionUtil.eq(this.expensive, that.expensive))
      return false;
    if(!RenditionUtil.eq(this.subTask, that.subTask))
      return false;
    if(!RenditionUtil.eq(this.taskCustom1, that.taskCustom1))
      return false;
    if(!RenditionUtil.eq(this.taskCustom2, that.taskCustom2))
      return false;
    if(!RenditionUtil.eq(this.taskCustom3, that.taskCustom3))
      return false;
    if(!RenditionUtil.eq(this.taskCustom4, that.taskCustom4))
      return false;
    if(!RenditionUtil.eq(this.taskCustom5, that.taskCustom5))
      return false;
    if(!RenditionUtil.eq(this.taskCustom6, that.taskCustom6))
      return false;
    // Progress counts are part of equality, so the same task read before and after a child
    // finishes compares unequal.
    if(!RenditionUtil.eq(this.failedChildCount, that.failedChildCount))
      return false;
    if(!RenditionUtil.eq(this.succeededChildCount, that.succeededChildCount))
      return false;
    if(!RenditionUtil.eq(this.pendingChildCount, that.pendingChildCount))
      return false;
    // Reached only when all thirty-six column fields matched.
    return true;
  }

  /**
   * Hashes on scheduleTaskID alone, so a task's hash stays the same while its other fields change
   * through the setters.
   */
  public int hashCode()
  {
    // Example: id 42 hashes as Integer 42 does, to 42; every task whose id is still null shares
    // 17, so unsaved tasks crowd one bucket of a hash map.
    return scheduleTaskID != null ? scheduleTaskID.hashCode() : 17;
  }

} //END OF CLASS ScheduleTaskVO
