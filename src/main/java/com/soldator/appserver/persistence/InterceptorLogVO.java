package com.soldator.appserver.persistence;

import java.io.Serializable;
import java.util.Date;

/**
 * Value object for one session of a user on a device through the proxy (a row of
 * RN_INTERCEPTOR_LOG): who, on which device, when, over which protocol (SessionType telnet or
 * ssh), what the device sent (SessionData) and how it ended (Status). The lines the user typed are
 * the rows of RN_INTERCEPTOR_LOG_COMMAND.
 */
public class InterceptorLogVO extends BaseVO implements Serializable
{
   /** Status of a session that is still open. */
   public static final Short STATUS_OPEN = new Short((short) 0);
   /** Status of a session that ended. */
   public static final Short STATUS_CLOSED = new Short((short) 1);
   /** Status of a session whose device could not be reached (SessionData says why). */
   public static final Short STATUS_FAILED = new Short((short) 2);

   protected Integer m_interceptorLogID;
   protected Integer m_deviceID;
   protected Integer m_userID;
   protected Date m_startDate;
   protected Date m_endDate;
   protected String m_sessionType;
   protected String m_sessionData;
   protected Short m_status;

   public InterceptorLogVO() { }

   public Integer getInterceptorLogID() { return m_interceptorLogID; }
   public void setInterceptorLogID(Integer pInterceptorLogID) { m_interceptorLogID = pInterceptorLogID; }

   public Integer getDeviceID() { return m_deviceID; }
   public void setDeviceID(Integer pDeviceID) { m_deviceID = pDeviceID; }

   public Integer getUserID() { return m_userID; }
   public void setUserID(Integer pUserID) { m_userID = pUserID; }

   public Date getStartDate() { return m_startDate; }
   public void setStartDate(Date pStartDate) { m_startDate = pStartDate; }

   public Date getEndDate() { return m_endDate; }
   public void setEndDate(Date pEndDate) { m_endDate = pEndDate; }

   public String getSessionType() { return m_sessionType; }
   public void setSessionType(String pSessionType) { m_sessionType = pSessionType; }

   public String getSessionData() { return m_sessionData; }
   public void setSessionData(String pSessionData) { m_sessionData = pSessionData; }

   public Short getStatus() { return m_status; }
   public void setStatus(Short pStatus) { m_status = pStatus; }
}
