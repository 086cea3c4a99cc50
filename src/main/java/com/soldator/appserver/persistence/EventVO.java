package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.util.Date;
import java.util.HashMap;

/**
 * EventVO encapsulates all the data of a single event record.
 */
public class EventVO extends BaseVO {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 3L;
	public static final int SUBJECT_LIMIT = 255;

  protected Integer eventID;
  protected Integer eventUserID;
  protected Integer eventDeviceID;
  protected String eventType;
  protected Date eventDate;
  protected Short eventClass;
  protected Integer eventTaskID;
  protected String eventText;
  protected String eventData;
  protected Integer configPolicyID;
  protected String ticketNumber;
  protected Short importance;
  protected Date lastModifiedDate;
  protected Integer siteID;
  /**
   * Created lazily by addExtraObject and otherwise null. It is not copied by the copy constructor
   * and plays no part in equals, hashCode or toString.
   */
  protected HashMap __m_extraObjects;

  public EventVO() {}

  /**
   * siteID is not a parameter and stays null here; set it with setSiteID.
   */
  public EventVO(Integer eventID, Integer eventUserID, Integer eventDeviceID, String eventType, Date eventDate, Short eventClass, Integer eventTaskID, String eventText, String eventData, Integer configPolicyID, String ticketNumber, Short importance, Date lastModifiedDate) {
    this.eventID = eventID;
    this.eventUserID = eventUserID;
    this.eventDeviceID = eventDeviceID;
    this.eventType = eventType;
    this.eventDate = eventDate;
    this.eventClass = eventClass;
    this.eventTaskID = eventTaskID;
    this.eventText = eventText;
    this.eventData = eventData;
    this.configPolicyID = configPolicyID;
    this.ticketNumber = ticketNumber;
    this.importance = importance;
    this.lastModifiedDate = lastModifiedDate;
  }

  /**
   * Copies only the thirteen record fields. siteID and the extra objects map are left null in the
   * new instance. eventDate and lastModifiedDate share the same Date objects with otherData.
   * otherData must not be null.
   */
  public EventVO( EventVO otherData ) {
    this.eventID = otherData.eventID;
    this.eventUserID = otherData.eventUserID;
    this.eventDeviceID = otherData.eventDeviceID;
    this.eventType = otherData.eventType;
    this.eventDate = otherData.eventDate;
    this.eventClass = otherData.eventClass;
    this.eventTaskID = otherData.eventTaskID;
    this.eventText = otherData.eventText;
    this.eventData = otherData.eventData;
    this.configPolicyID = otherData.configPolicyID;
    this.ticketNumber = otherData.ticketNumber;
    this.importance = otherData.importance;
    this.lastModifiedDate = otherData.lastModifiedDate;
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
  * Access method for the eventUserID property.
  *
  * @return   the current value of the eventUserID property
  */
  public Integer getEventUserID() {
    return eventUserID;
  }

  /**
  * Sets the value of the eventUserID property.
  *
  * @param aEventUserID the new value of the eventUserID property
  */
  public void setEventUserID(Integer aEventUserID) {
    eventUserID = aEventUserID;
  }

  /**
  * Access method for the eventDeviceID property.
  *
  * @return   the current value of the eventDeviceID property
  */
  public Integer getEventDeviceID() {
    return eventDeviceID;
  }

  /**
  * Sets the value of the eventDeviceID property.
  *
  * @param aEventDeviceID the new value of the eventDeviceID property
  */
  public void setEventDeviceID(Integer aEventDeviceID) {
    eventDeviceID = aEventDeviceID;
  }

  /**
  * Access method for the eventType property.
  *
  * @return   the current value of the eventType property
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
  * Access method for the eventDate property.
  *
  * @return   the current value of the eventDate property
  */
  public Date getEventDate() {
    return eventDate;
  }

  /**
  * Sets the value of the eventDate property.
  *
  * @param aEventDate the new value of the eventDate property
  */
  public void setEventDate(Date aEventDate) {
    eventDate = aEventDate;
  }

  /**
  * Access method for the eventClass property.
  *
  * @return   the current value of the eventClass property
  */
  public Short getEventClass() {
    return eventClass;
  }

  /**
  * Sets the value of the eventClass property.
  *
  * @param aEventClass the new value of the eventClass property
  */
  public void setEventClass(Short aEventClass) {
    eventClass = aEventClass;
  }

  /**
  * Access method for the eventTaskID property.
  *
  * @return   the current value of the eventTaskID property
  */
  public Integer getEventTaskID() {
    return eventTaskID;
  }

  /**
  * Sets the value of the eventTaskID property.
  *
  * @param aEventTaskID the new value of the eventTaskID property
  */
  public void setEventTaskID(Integer aEventTaskID) {
    eventTaskID = aEventTaskID;
  }

  /**
  * Access method for the eventText property.
  *
  * @return   the current value of the eventText property
  */
  public String getEventText() {
    return eventText;
  }

  /**
  * Sets the value of the eventText property.
  *
  * @param aEventText the new value of the eventText property
  */
  public void setEventText(String aEventText) {
    eventText = aEventText;
  }

  /**
  * Access method for the eventData property.
  *
  * @return   the current value of the eventData property
  */
  public String getEventData() {
    return eventData;
  }

  /**
  * Sets the value of the eventData property.
  *
  * @param aEventData the new value of the eventData property
  */
  public void setEventData(String aEventData) {
    eventData = aEventData;
  }

  /**
  * Access method for the configPolicyID property.
  *
  * @return   the current value of the configPolicyID property
  */
  public Integer getConfigPolicyID() {
    return configPolicyID;
  }

  /**
  * Sets the value of the configPolicyID property.
  *
  * @param aConfigPolicyID the new value of the configPolicyID property
  */
  public void setConfigPolicyID(Integer aConfigPolicyID) {
    configPolicyID = aConfigPolicyID;
  }

  /**
  * Access method for the ticketNumber property.
  *
  * @return   the current value of the ticketNumber property
  */
  public String getTicketNumber() {
    return ticketNumber;
  }

  /**
  * Sets the value of the ticketNumber property.
  *
  * @param aTicketNumber the new value of the ticketNumber property
  */
  public void setTicketNumber(String aTicketNumber) {
    ticketNumber = aTicketNumber;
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
  * @param aLastModifiedDate the new value of the lastModifiedDate property
  */
  public void setLastModifiedDate(Date aLastModifiedDate) {
    lastModifiedDate = aLastModifiedDate;
  }

	/**
	 * Adds an extra object to the extra objects map.
	 *
	 * @param key the unique key for the object we are adding
	 * @param obj the <code>Object</code> being added
	 */
	public void addExtraObject( String key, Object obj ) {
		// Creates the map only on first use, so events without extras carry no map.
		if ( __m_extraObjects == null ) {
			__m_extraObjects = new HashMap<>();
		}

		// A repeated key replaces the earlier object. HashMap also accepts a null key and null
		// values.
		__m_extraObjects.put( key, obj );
	}

	/**
	 * Returns an extra object of this <code>EventVO</code>.
	 *
	 * @param key the unique key used to store the object
	 * @return the object associated with the key, or null if none is found
	 */
	public Object getExtraObject( String key ) {
		// A null map means nothing was ever added. The result is null both when the key is absent
		// and when null was stored under it; the two cases cannot be told apart.
		if ( __m_extraObjects != null ) {
			return __m_extraObjects.get( key );
		} else {
			return null;
		}
	}

  /**
  * Access method for the siteID property.
  *
  * @return   the current value of the siteID property
  */
  public Integer getSiteID() {
    return this.siteID;
  }

  /**
  * Sets the value of the siteID property.
  *
  * @param siteID the new value of the siteID property
  */
  public void setSiteID( Integer siteID ) {
    this.siteID = siteID;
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
    // 500 is only the starting capacity; long eventText or eventData grows the buffer
    // automatically.
    StringBuffer buffer = new StringBuffer(500);

    buffer.append('{');
    buffer.append("eventID=").append(this.eventID);
    buffer.append(" eventUserID=").append(this.eventUserID);
    buffer.append(" eventDeviceID=").append(this.eventDeviceID);
    buffer.append(" eventType=").append(this.eventType);
    buffer.append(" eventDate=").append(this.eventDate);
    buffer.append(" eventClass=").append(this.eventClass);
    buffer.append(" eventTaskID=").append(this.eventTaskID);
    buffer.append(" eventText=").append(this.eventText);
    buffer.append(" eventData=").append(this.eventData);
    buffer.append(" configPolicyID=").append(this.configPolicyID);
    buffer.append(" ticketNumber=").append(this.ticketNumber);
    buffer.append(" importance=").append(this.importance);
    // siteID and the extra objects are not included in this output.
    buffer.append(" lastModifiedDate=").append(this.lastModifiedDate);
    buffer.append('}');
    return buffer.toString();
  }

  @Override
  public boolean equals( Object pOther ) {
    // The instanceof test also rejects null, so no separate null check is needed. Subclass
    // instances pass this test.
    if ( ! (pOther instanceof EventVO) ) return false;
    EventVO that = (EventVO) pOther;
    // siteID and the extra objects are not compared, so two events that differ only in those are
    // equal.
    if (!RenditionUtil.eq(this.eventID, that.eventID)) return false;
    if (!RenditionUtil.eq(this.eventUserID, that.eventUserID)) return false;
    if (!RenditionUtil.eq(this.eventDeviceID, that.eventDeviceID)) return false;
    if (!RenditionUtil.eq(this.eventType, that.eventType)) return false;
    if (!RenditionUtil.eq(this.eventDate, that.eventDate)) return false;
    if (!RenditionUtil.eq(this.eventClass, that.eventClass)) return false;
    if (!RenditionUtil.eq(this.eventTaskID, that.eventTaskID)) return false;
    if (!RenditionUtil.eq(this.eventText, that.eventText)) return false;
    if (!RenditionUtil.eq(this.eventData, that.eventData)) return false;
    if (!RenditionUtil.eq(this.configPolicyID, that.configPolicyID)) return false;
    if (!RenditionUtil.eq(this.ticketNumber, that.ticketNumber)) return false;
    if (!RenditionUtil.eq(this.importance, that.importance)) return false;
    if (!RenditionUtil.eq(this.lastModifiedDate, that.lastModifiedDate)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same thirteen fields that equals compares, which keeps equal events hashing
    // alike; siteID is excluded here too. A null field contributes 0. For example, with eventID 2
    // the first step gives 37*17+2 = 631. Overflow wraps silently.
    int result = 17;
    result = 37 * result + ((this.eventID != null) ? this.eventID.hashCode() : 0);
    result = 37 * result + ((this.eventUserID != null) ? this.eventUserID.hashCode() : 0);
    result = 37 * result + ((this.eventDeviceID != null) ? this.eventDeviceID.hashCode() : 0);
    result = 37 * result + ((this.eventType != null) ? this.eventType.hashCode() : 0);
    result = 37 * result + ((this.eventDate != null) ? this.eventDate.hashCode() : 0);
    result = 37 * result + ((this.eventClass != null) ? this.eventClass.hashCode() : 0);
    result = 37 * result + ((this.eventTaskID != null) ? this.eventTaskID.hashCode() : 0);
    result = 37 * result + ((this.eventText != null) ? this.eventText.hashCode() : 0);
    result = 37 * result + ((this.eventData != null) ? this.eventData.hashCode() : 0);
    result = 37 * result + ((this.configPolicyID != null) ? this.configPolicyID.hashCode() : 0);
    result = 37 * result + ((this.ticketNumber != null) ? this.ticketNumber.hashCode() : 0);
    result = 37 * result + ((this.importance != null) ? this.importance.hashCode() : 0);
    result = 37 * result + ((this.lastModifiedDate != null) ? this.lastModifiedDate.hashCode() : 0);
    return result;
  }

}
