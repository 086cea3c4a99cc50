package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.util.Date;

/**
 * EventMessageVO encapsulates all the data of a single event message record.
 */
public class EventMessageVO extends BaseVO {

  /**
   * Changing this value makes instances serialized under the old value fail to deserialize.
   */
  private static final long serialVersionUID = 2L;

  /**
   * All fields are nullable wrappers, so an absent database value stays null instead of turning
   * into 0 or false.
   */
  protected Integer messageID;
  protected Integer eventID;
  protected Integer messageUserID;
  protected String messageTo;
  protected String messageSubj;
  protected String messageBody;
  protected Short messageStatus;
  protected Date messageDate;
  protected Date lastModifiedDate;

  public EventMessageVO() {}

  /**
   * Stores each argument as given; nothing is validated or defaulted, and nulls are kept.
   */
  public EventMessageVO( Integer messageID
                       , Integer eventID
                       , Integer messageUserID
                       , String messageTo
                       , String messageSubj
                       , String messageBody
                       , Short messageStatus
                       , Date messageDate
                       , Date lastModifiedDate
                       ) {
    this.messageID = messageID;
    this.eventID = eventID;
    this.messageUserID = messageUserID;
    this.messageTo = messageTo;
    this.messageSubj = messageSubj;
    this.messageBody = messageBody;
    this.messageStatus = messageStatus;
    this.messageDate = messageDate;
    this.lastModifiedDate = lastModifiedDate;
  }

  /**
   * Copies field by field. The Date fields share the same objects with otherData, so changing a
   * Date in place through one instance changes it in both. otherData must not be null.
   */
  public EventMessageVO( EventMessageVO otherData ) {
    this.messageID = otherData.messageID;
    this.eventID = otherData.eventID;
    this.messageUserID = otherData.messageUserID;
    this.messageTo = otherData.messageTo;
    this.messageSubj = otherData.messageSubj;
    this.messageBody = otherData.messageBody;
    this.messageStatus = otherData.messageStatus;
    this.messageDate = otherData.messageDate;
    this.lastModifiedDate = otherData.lastModifiedDate;
  }

  /**
  * Access method for the messageID property.
  *
  * @return   the current value of the messageID property
  */
  public Integer getMessageID() {
    return messageID;
  }

  /**
  * Sets the value of the messageID property.
  *
  * @param aMessageID the new value of the messageID property
  */
  public void setMessageID(Integer aMessageID) {
    messageID = aMessageID;
  }

  /**
  * Access method for the eventID property.
  *
  * @return   the current value of the eventID property
  */
  public Integer getEventID() {
    return eventID;
  }

  /**
  * Sets the value of the eventID property.
  *
  * @param aEventID the new value of the eventID property
  */
  public void setEventID(Integer aEventID) {
    eventID = aEventID;
  }

  /**
  * Access method for the messageUserID property.
  *
  * @return   the current value of the messageUserID property
  */
  public Integer getMessageUserID() {
    return messageUserID;
  }

  /**
  * Sets the value of the messageUserID property.
  *
  * @param aMessageUserID the new value of the messageUserID property
  */
  public void setMessageUserID(Integer aMessageUserID) {
    messageUserID = aMessageUserID;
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
  * @param aMessageTo the new value of the messageTo property
  */
  public void setMessageTo(String aMessageTo) {
    messageTo = aMessageTo;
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
  * @param aMessageSubj the new value of the messageSubj property
  */
  public void setMessageSubj(String aMessageSubj) {
    messageSubj = aMessageSubj;
  }

  /**
  * Access method for the messageBody property.
  *
  * @return   the current value of the messageBody property
  */
  public String getMessageBody() {
    return messageBody;
  }

  /**
  * Sets the value of the messageBody property.
  *
  * @param aMessageBody the new value of the messageBody property
  */
  public void setMessageBody(String aMessageBody) {
    messageBody = aMessageBody;
  }

  /**
  * Access method for the messageStatus property.
  *
  * @return   the current value of the messageStatus property
  */
  public Short getMessageStatus() {
    return messageStatus;
  }

  /**
  * Sets the value of the messageStatus property.
  *
  * @param aMessageStatus the new value of the messageStatus property
  */
  public void setMessageStatus(Short aMessageStatus) {
    messageStatus = aMessageStatus;
  }

  /**
  * Access method for the messageDate property.
  *
  * @return   the current value of the messageDate property
  */
  public Date getMessageDate() {
    return messageDate;
  }

  /**
  * Sets the value of the messageDate property.
  *
  * @param aMessageDate the new value of the messageDate property
  */
  public void setMessageDate(Date aMessageDate) {
    messageDate = aMessageDate;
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
  * @param aLastModifiedDate the new value of the lastModifiedDate property
  */
  public void setLastModifiedDate(Date aLastModifiedDate) {
    lastModifiedDate = aLastModifiedDate;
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
    // 250 is only the starting capacity; longer subject or body text grows the buffer
    // automatically.
    StringBuffer buffer = new StringBuffer(250);

    buffer.append('{');
    buffer.append("messageID=").append(this.messageID);
    buffer.append(" eventID=").append(this.eventID);
    buffer.append(" messageUserID=").append(this.messageUserID);
    buffer.append(" messageTo=").append(this.messageTo);
    buffer.append(" messageSubj=").append(this.messageSubj);
    // The full message body is printed, so this string can be as long as the stored body.
    buffer.append(" messageBody=").append(this.messageBody);
    buffer.append(" messageStatus=").append(this.messageStatus);
    buffer.append(" messageDate=").append(this.messageDate);
    buffer.append(" lastModifiedDate=").append(this.lastModifiedDate);
    buffer.append('}');
    return buffer.toString();
  }

  @Override
  public boolean equals( Object pOther ) {
    // The instanceof test also rejects null, so no separate null check is needed. Subclass
    // instances pass this test and can compare equal to an EventMessageVO.
    if ( ! (pOther instanceof EventMessageVO) ) return false;
    EventMessageVO that = (EventMessageVO) pOther;
    // Every field takes part in equality, including lastModifiedDate, so two loads of the same
    // record differ once the record is modified.
    if (!RenditionUtil.eq(this.messageID, that.messageID)) return false;
    if (!RenditionUtil.eq(this.eventID, that.eventID)) return false;
    if (!RenditionUtil.eq(this.messageUserID, that.messageUserID)) return false;
    if (!RenditionUtil.eq(this.messageTo, that.messageTo)) return false;
    if (!RenditionUtil.eq(this.messageSubj, that.messageSubj)) return false;
    if (!RenditionUtil.eq(this.messageBody, that.messageBody)) return false;
    if (!RenditionUtil.eq(this.messageStatus, that.messageStatus)) return false;
    if (!RenditionUtil.eq(this.messageDate, that.messageDate)) return false;
    if (!RenditionUtil.eq(this.lastModifiedDate, that.lastModifiedDate)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the 17/37 scheme over the same fields that equals compares. A field added to equals
    // must also be added here, or equal objects could hash differently. A null field contributes
    // 0. For example, with messageID 1 the first step gives 37*17+1 = 630, and each later step
    // multiplies by 37 again. Overflow wraps silently, which is acceptable for a hash.
    int result = 17;
    result = 37 * result + ((this.messageID != null) ? this.messageID.hashCode() : 0);
    result = 37 * result + ((this.eventID != null) ? this.eventID.hashCode() : 0);
    result = 37 * result + ((this.messageUserID != null) ? this.messageUserID.hashCode() : 0);
    result = 37 * result + ((this.messageTo != null) ? this.messageTo.hashCode() : 0);
    result = 37 * result + ((this.messageSubj != null) ? this.messageSubj.hashCode() : 0);
    result = 37 * result + ((this.messageBody != null) ? this.messageBody.hashCode() : 0);
    result = 37 * result + ((this.messageStatus != null) ? this.messageStatus.hashCode() : 0);
    // A Date hashes by its millisecond value, so changing a stored Date in place changes this
    // hash, and a HashSet or HashMap key holding the object will no longer find it.
    result = 37 * result + ((this.messageDate != null) ? this.messageDate.hashCode() : 0);
    result = 37 * result + ((this.lastModifiedDate != null) ? this.lastModifiedDate.hashCode() : 0);
    return result;
  }

}
