/*
 * Mirrors one scheduled database job row: its dates, run time, broken flag, failure count and job
 * text. The constructor sets m_status to "new", and update refreshes every field except m_job and
 * m_status. A status set by OracleMonitor, such as "alert_sent", therefore survives later
 * refreshes. getDestination pulls the push target out of the job text.
 */
package com.soldator.distributed;

import java.sql.Timestamp;

public class OracleJob {

    public int       m_job;
    public String    m_schemaUser;
    public Timestamp m_lastDate;
    public Timestamp m_thisDate;
    public Timestamp m_nextDate;
    public int       m_totalTime;
    public String    m_broken;
    public int       m_interval;
    public int       m_failures;
    public String    m_what;
    
    public String    m_status;

    public OracleJob(int job, String schemaUser,
                     Timestamp lastDate, Timestamp thisDate, Timestamp nextDate,
                     int totalTime, String broken, int failures, String what)
    {
        m_job        = job;
        m_schemaUser = schemaUser;
        m_lastDate   = lastDate;
        m_thisDate   = thisDate;
        m_nextDate   = nextDate;
        m_totalTime  = totalTime;
        m_broken     = broken;
        // Seconds from lastDate to nextDate, e.g. dates 60,000 ms apart give 60; both dates must
        // be non-null or getTime throws.
        m_interval   = (int)((nextDate.getTime() - lastDate.getTime()) / 1000);
        
        m_failures   = failures;
        m_what       = what;
        m_status     = "new";
    }
    
    public void update(String schemaUser,
                       Timestamp lastDate, Timestamp thisDate, Timestamp nextDate,
                       int totalTime, String broken, int failures, String what)
    {
        m_schemaUser = schemaUser;
        m_lastDate   = lastDate;
        m_thisDate   = thisDate;
        m_nextDate   = nextDate;
        m_totalTime  = totalTime;
        m_broken     = broken;
        m_interval   = (int)((nextDate.getTime() - lastDate.getTime()) / 1000);
        m_failures   = failures;
        m_what       = what;
    }
    
    public String getDestination() {
        // Stays null for any job whose text is not a dbms_defer_sys.push call.
        String returnValue = null;
        
        if (m_what.indexOf("dbms_defer_sys.push") >= 0) {
            int destIndex = m_what.indexOf("destination");
            int afterIndex = m_what.indexOf(",", destIndex);
            // Skips the 14 characters of text shaped like destination=>' and drops the character
            // just before the next comma, so "destination=>'DB2'," yields DB2.
            returnValue = m_what.substring(destIndex+14, afterIndex - 1);
        }
        
        return returnValue;
    }
    
    @Override
    public String toString() {
        return " job id: " + m_job + " schemaUser: " + m_schemaUser +
               " lastDate: " + m_lastDate + " thisDate: " + m_thisDate +
               " nextDate: " + m_nextDate +
               " totalTime: " + m_totalTime +
               " broken: " + m_broken + " interval: " + m_interval +
               " failures: " + m_failures + " what: " + m_what + " status: " + m_status;
    }
}
