package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.util.Date;

/**
 * EventRuleVO encapsulates all the data of a single event rule record.
 */
public class EventRuleVO extends BaseVO {

  /**
   * Changing this value makes instances serialized under the old value fail to deserialize.
   */
  private static final long serialVersionUID = 3L;

  /**
   * All fields are nullable wrappers, so unset columns stay null rather than taking a primitive
   * default.
   */
  protected Integer eventRuleID;
  protected String eventRuleName;
  protected String eventType;
  protected Integer eventRuleUserID;
  protected Integer deviceGroupID;
  protected Short eventRuleAction;
  protected String messageTo;
  protected String messageSubj;
  protected String messageText;
  protected String messageHTML;
  protected Short messageFormat;
  protected Integer taskID;
  protected String syslogHost;
  /**
   * This is a Short, so only values up to 32767 fit; a larger port number cannot be stored without
   * conversion.
   */
  protected Short syslogPort;
  protected String syslogMessage;
  protected String eventOccursBetween;
  protected String eventData;
  protected Short status;
  protected Short importance;
  protected Date lastModifiedDate;
  protected Integer siteID;

  public EventRuleVO() {}

  /**
   * Copies every field field by field. lastModifiedDate shares the same Date object with
   * otherData. otherData must not be null.
   */
  public EventRuleVO( EventRuleVO otherData ) {
    this.eventRuleID = otherData.eventRuleID;
    this.eventRuleName = otherData.eventRuleName;
    this.eventType = otherData.eventType;
    this.eventRuleUserID = otherData.eventRuleUserID;
    this.deviceGroupID = otherData.deviceGroupID;
    this.eventRuleAction = otherData.eventRuleAction;
    this.messageTo = otherData.messageTo;
    this.messageSubj = otherData.messageSubj;
    this.messageText = otherData.messageText;
    this.messageHTML = otherData.messageHTML;
    this.messageFormat = otherData.messageFormat;
    this.taskID = otherData.taskID;
    this.syslogHost = otherData.syslogHost;
    this.syslogPort = otherData.syslogPort;
    this.syslogMessage = otherData.syslogMessage;
    this.eventOccursBetween = otherData.eventOccursBetween;
    this.eventData = otherData.eventData;
    this.status = otherData.status;
    this.importance = otherData.importance;
    this.lastModifiedDate = otherData.lastModifiedDate;
    this.siteID = otherData.siteID;
  }
  
  /**
  * Access method for the eventRuleID property.
  *
  * @return   the current value of the eventRuleID property
  */
  public Integer getEventRuleID() {
    return eventRuleID;
  }
  /**
  * Sets the value of the eventRuleID property.
  *
  * @param aeventRuleID the new value of the eventRuleID property
  */
  public void setEventRuleID(Integer aeventRuleID) {
    eventRuleID = aeventRuleID;
  }
  /**
  * Access method for the eventRuleName property.
  *
  * @return   the current value of the eventRuleName property
  */
  public String getEventRuleName() {
    return eventRuleName;
  }
  /**
  * Sets the value of the Event Rule name property.
  *
  * @param aEventRuleName the new value of the Event Rule name property
  */
  public void setEventRuleName(String aEventRuleName) {
    eventRuleName = aEventRuleName;
  }
  /**
  * Access method for the eventType property.
  *
  * @return    the current value of the eventType property
  */
  public String getEventType() {
    return eventType;
  }
  /**
  * Sets the value of the eventType property.
  *
  * @param aEventType the new value of the eventType property
  */
  public void setEventType(String aEventType) {
    eventType = aEventType;
  }

  /**
  * Access method for the eventRuleUserID property.
  *
  * @return   the current value of the eventRuleUserID property
  */
  public Integer getEventRuleUserID() {
    return eventRuleUserID;
  }
  /**
  * Sets the value of the eventRuleUserID property.
  *
  * @param aeventRuleUserID the new value of the eventRuleUserID property
  */
  public void setEventRuleUserID(Integer aeventRuleUserID) {
    eventRuleUserID = aeventRuleUserID;
  }
  /**
  * Access method for the deviceGroupID property.
  *
  * @return   the current value of the deviceGroupID property
  */
  public Integer getDeviceGroupID() {
    return deviceGroupID;
  }
  /**
  * Sets the value of the deviceGroupID property.
  *
  * @param adeviceGroupID the new value of the deviceGroupID property
  */
  public void setDeviceGroupID(Integer adeviceGroupID) {
    deviceGroupID = adeviceGroupID;
  }
  /**
  * Access method for the eventRuleAction property.
  *
  * @return   the current value of the eventRuleAction property
  */
  public Short getEventRuleAction() {
    return eventRuleAction;
  }
  /**
  * Sets the value of the eventRuleAction property.
  *
  * @param aeventRuleAction the new value of the eventRuleAction property
  */
  public void setEventRuleAction(Short aeventRuleAction) {
    eventRuleAction = aeventRuleAction;
  }
  /**
  * Access method for the messageTo property.
  *
  * @return   the current value of the messageTo property
  */
  public String getMessageTo() {
    return messageTo;
  }
  /**
  * Sets the value of the messageTo property.
  *
  * @param amessageTo the new value of the messageTo property
  */
  public void setMessageTo(String amessageTo) {
    messageTo = amessageTo;
  }
  /**
  * Access method for the messageSubj property.
  *
  * @return   the current value of the messageSubj property
  */
  public String getMessageSubj() {
    return messageSubj;
  }
  /**
  * Sets the value of the messageSubj property.
  *
  * @param amessageSubj the new value of the messageSubj property
  */
  public void setMessageSubj(String amessageSubj) {
    messageSubj = amessageSubj;
  }
  /**
  * Access method for the messageText property.
  *
  * @return   the current value of the messageText property
  */
  public String getMessageText() {
    return messageText;
  }
  /**
  * Sets the value of the messageText property.
  *
  * @param amessageText the new value of the messageText property
  */
  public void setMessageText(String amessageText) {
    messageText = amessageText;
  }
  /**
  * Access method for the messageHTML property.
  *
  * @return   the current value of the messageHTML property
  */
  public String getMessageHTML() {
    return messageHTML;
  }
  /**
  * Sets the value of the messageHTML property.
  *
  * @param amessageHTML the new value of the messageHTML property
  */
  public void setMessageHTML(String amessageHTML) {
    messageHTML = amessageHTML;
  }
  /**
  * Access method for the messageFormat property.
  *
  * @return   the current value of the messageFormat property
  */
  public Short getMessageFormat() {
    return messageFormat;
  }
  /**
  * Sets the value of the messageFormat property.
  *
  * @param amessageFormat the new value of the messageFormat property
  */
  public void setMessageFormat(Short amessageFormat) {
    messageFormat = amessageFormat;
  }
  /**
  * Access method for the taskID property.
  * @return   the current value of the taskID property
  */
  public Integer getTaskID() {
    return taskID;
  }
  /**
  * Sets the value of the taskID property.
  * @param ataskID the new value of the taskID property
  */
  public void setTaskID(Integer ataskID) {
    taskID = ataskID;
  }
  /**
  * Access method for the syslogHost property.
  *
  * @return   the current value of the syslogHost property
  */
  public String getSyslogHost() {
    return syslogHost;
  }
  /**
  * Sets the value of the syslogHost property.
  *
  * @param asyslogHost the new value of the syslogHost property
  */
  public void setSyslogHost(String asyslogHost) {
    syslogHost = asyslogHost;
  }
  /**
  * Access method for the syslogPort property.
  *
  * @return   the current value of the syslogPort property
  */
  public Short getSyslogPort() {
    return syslogPort;
  }
  /**
  * Sets the value of the syslogPort property.
  *
  * @param asyslogPort the new value of the syslogPort property
  */
  public void setSyslogPort(Short asyslogPort) {
    syslogPort = asyslogPort;
  }
  /**
  * Access method for the syslogMessage property.
  *
  * @return   the current value of the syslogMessage property
  */
  public String getSyslogMessage() {
    return syslogMessage;
  }
  /**
  * Sets the value of the syslogMessage property.
  *
  * @param asyslogMessage the new value of the syslogMessage property
  */
  public void setSyslogMessage(String asyslogMessage) {
    syslogMessage= asyslogMessage;
  }
  /**
  * Access method for the eventOccursBetween property.
  *
  * @return   the current value of the eventOccursBetween property
  */
  public String getEventOccursBetween() {
    return eventOccursBetween;
  }
  /**
  * Sets the value of the eventOccursBetween property.
  *
  * @param aeventOccursBetween the new value of the eventOccursBetween property
  */
  public void setEventOccursBetween(String aeventOccursBetween) {
    eventOccursBetween = aeventOccursBetween;
  }
  /**
  * Access method for the EventData property.
  *
  * @return   the current value of the EventData property
  */
  public String getEventData() {
    return eventData;
  }
  /**
  * Sets the value of the EventData property.
  *
  * @param aEventData the new value of the EventData property
  */
  public void setEventData(String aEventData) {
    eventData = aEventData;
  }
  /**
  * Access method for the status property.
  *
  * @return   the current value of the status property
  */
  public Short getStatus() {
    return status;
  }
  /**
  * Sets the value of the status property.
  *
  * @param astatus the new value of the status property
  */
  public void setStatus(Short astatus) {
    status = astatus;
  }
 /**
  * Access method for the importance property.
  *
  * @return   the current value of the importance property
  */
  public Short getImportance() {
    return importance;
  }
  /**
  * Sets the value of the importance property.
  *
  * @param aImportance the new value of the importance property
  */
  public void setImportance(Short aImportance) {
    importance = aImportance;
  }
  /**
  * Access method for the lastModifiedDate property.
  *
  * @return   the current value of the lastModifiedDate property
  */
  public Date getLastModifiedDate() {
    return lastModifiedDate;
  }
  /**
  * Sets the value of the lastModifiedDate property.
  *
  * @param alastModifiedDate the new value of the lastModifiedDate property
  */
  public void setLastModifiedDate(Date alastModifiedDate) {
    lastModifiedDate = alastModifiedDate;
  }

	/**
	* Access method for the SiteID property.
	*
	* @return   the current value of the SiteID property
	*/
  public Integer getSiteID() {
    return siteID;
  }
  /**
  * Sets the value of the SiteID property.
  *
  * @param aSiteID the new value of the SiteID property
  */
  public void setSiteID(Integer aSiteID) {
    siteID = aSiteID;
  }

  /**
  * Produces a simple debug string that displays all of the properties
  * of this Value Object.
  *
  * <p>This method exists to give debuggers something nice to look at. It's formatting and
  * specific data elements should be considered unstable and are not to
  * be relied upon or parsed for any reason. Please use the appropriate <i>getXXX()</i>
  * method for the property in which you are interested.</p>
  * @return  a simple debug string that displays all of the properties
  */
  @Override
  public String toString() {
    // 250 is only the starting capacity; the buffer grows for long message text or HTML.
    StringBuffer buffer = new StringBuffer(250);

    buffer.append('{');
    buffer.append("eventRuleID=").append(this.eventRuleID);
    buffer.append(" eventRuleName=").append(this.eventRuleName);
    buffer.append(" eventType=").append(this.eventType);
    buffer.append(" eventRuleUserID=").append(this.eventRuleUserID);
    buffer.append(" deviceGroupID=").append(this.deviceGroupID);
    buffer.append(" eventRuleAction=").append(this.eventRuleAction);
    buffer.append(" messageTo=").append(this.messageTo);
    buffer.append(" messageSubj=").append(this.messageSubj);
    buffer.append(" messageText=").append(this.messageText);
    buffer.append(" messageHTML=").append(this.messageHTML);
    buffer.append(" messageFormat=").append(this.messageFormat);
    buffer.append(" taskID=").append(this.taskID);
    buffer.append(" syslogHost=").append(this.syslogHost);
    buffer.append(" syslogPort=").append(this.syslogPort);
    buffer.append(" syslogMessage=").append(this.syslogMessage);
    buffer.append(" eventOccursBetween=").append(this.eventOccursBetween);
    buffer.append(" eventData=").append(this.eventData);
    buffer.append(" status=").append(this.status);
    buffer.append(" importance=").append(this.importance);
    buffer.append(" lastModifiedDate=").append(this.lastModifiedDate);
    // This label is written as "SiteID", unlike the lowerCamel labels before it, so anyone reading
    // the debug text must expect that spelling.
    buffer.append(" SiteID=").append(this.siteID);
    buffer.append('}');
    return buffer.toString();
  }

  @Override
  public boolean equals( Object pOther ) {
    // The instanceof test also rejects null, so no separate null check is needed. Subclass
    // instances pass this test.
    if ( ! (pOther instanceof EventRuleVO) ) return false;
    EventRuleVO that = (EventRuleVO) pOther;
    // All 21 fields are compared, including siteID and lastModifiedDate. Two rules that differ
    // only in modification time are therefore not equal.
    if (!RenditionUtil.eq(this.eventRuleID, that.eventRuleID)) return false;
    if (!RenditionUtil.eq(this.eventRuleName, that.eventRuleName)) return false;
    if (!RenditionUtil.eq(this.eventType, that.eventType)) return false;
    if (!RenditionUtil.eq(this.eventRuleUserID, that.eventRuleUserID)) return false;
    if (!RenditionUtil.eq(this.deviceGroupID, that.deviceGroupID)) return false;
    if (!RenditionUtil.eq(this.eventRuleAction, that.eventRuleAction)) return false;
    if (!RenditionUtil.eq(this.messageTo, that.messageTo)) return false;
    if (!RenditionUtil.eq(this.messageSubj, that.messageSubj)) return false;
    if (!RenditionUtil.eq(this.messageText, that.messageText)) return false;
    if (!RenditionUtil.eq(this.messageHTML, that.messageHTML)) return false;
    if (!RenditionUtil.eq(this.messageFormat, that.messageFormat)) return false;
    if (!RenditionUtil.eq(this.taskID, that.taskID)) return false;
    if (!RenditionUtil.eq(this.syslogHost, that.syslogHost)) return false;
    if (!RenditionUtil.eq(this.syslogPort, that.syslogPort)) return false;
    if (!RenditionUtil.eq(this.syslogMessage, that.syslogMessage)) return false;
    if (!RenditionUtil.eq(this.eventOccursBetween, that.eventOccursBetween)) return false;
    if (!RenditionUtil.eq(this.eventData, that.eventData)) return false;
    if (!RenditionUtil.eq(this.status, that.status)) return false;
    if (!RenditionUtil.eq(this.importance, that.importance)) return false;
    if (!RenditionUtil.eq(this.lastModifiedDate, that.lastModifiedDate)) return false;
    if (!RenditionUtil.eq(this.siteID, that.siteID)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the 17/37 scheme over exactly the fields compared in equals, in the same order. A field
    // added to one method must be added to the other to keep equal objects hashing alike. A null
    // field contributes 0. For example, with eventRuleID 5 the first step gives 37*17+5 = 634.
    // Overflow wraps silently.
    int result = 17;
    result = 37 * result + ((this.eventRuleID != null) ? this.eventRuleID.hashCode() : 0);
    result = 37 * result + ((this.eventRuleName != null) ? this.eventRuleName.hashCode() : 0);
    result = 37 * result + ((this.eventType != null) ? this.eventType.hashCode() : 0);
    result = 37 * result + ((this.eventRuleUserID != null) ? this.eventRuleUserID.hashCode() : 0);
    result = 37 * result + ((this.deviceGroupID != null) ? this.deviceGroupID.hashCode() : 0);
    result = 37 * result + ((this.eventRuleAction != null) ? this.eventRuleAction.hashCode() : 0);
    result = 37 * result + ((this.messageTo != null) ? this.messageTo.hashCode() : 0);
    result = 37 * result + ((this.messageSubj != null) ? this.messageSubj.hashCode() : 0);
    result = 37 * result + ((this.messageText != null) ? this.messageText.hashCode() : 0);
    result = 37 * result + ((this.messageHTML != null) ? this.messageHTML.hashCode() : 0);
    result = 37 * result + ((this.messageFormat != null) ? this.messageFormat.hashCode() : 0);
    result = 37 * result + ((this.taskID != null) ? this.taskID.hashCode() : 0);
    result = 37 * result + ((this.syslogHost != null) ? this.syslogHost.hashCode() : 0);
    // A Short hashes to its numeric value, so syslogPort 514 adds 514 at this step.
    result = 37 * result + ((this.syslogPort != null) ? this.syslogPort.hashCode() : 0);
    result = 37 * result + ((this.syslogMessage != null) ? this.syslogMessage.hashCode() : 0);
    result = 37 * result + ((this.eventOccursBetween != null) ? this.eventOccursBetween.hashCode() : 0);
    result = 37 * result + ((this.eventData != null) ? this.eventData.hashCode() : 0);
    result = 37 * result + ((this.status != null) ? this.status.hashCode() : 0);
    result = 37 * result + ((this.importance != null) ? this.importance.hashCode() : 0);
    result = 37 * result + ((this.lastModifiedDate != null) ? this.lastModifiedDate.hashCode() : 0);
    result = 37 * result + ((this.siteID != null) ? this.siteID.hashCode() : 0);
    return result;
  }

}
