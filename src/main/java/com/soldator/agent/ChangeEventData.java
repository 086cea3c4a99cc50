package com.soldator.agent;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A class containing all data needed to register a change detection event
 * with the Security Manager Server.
 *
  */
public class ChangeEventData implements Serializable {

  
	/**
	 * Fixed version so serialized events stay compatible between agents and the server.
	 */
	private static final long serialVersionUID = 3;


	//   Constants representing the various Agent Types
	public static final String AAA_AGENT_TYPE                      = "AAA";
	public static final String ACS5_AGENT_TYPE                     = "ACS5";
	public static final String SYSLOG_AGENT_TYPE                   = "syslog";
	public static final String PROXY_AGENT_TYPE                    = "proxy interface";
	public static final String PASSWORD_CHANGE_AGENT_TYPE          = "password change";
	public static final String CONFIG_DEPLOY_AGENT_TYPE            = "config deployment";
	public static final String ACL_DELETE_AGENT_TYPE               = "ACL deletion";
	public static final String SCRIPT_RUN_AGENT_TYPE               = "command script execution";
	public static final String DIAGNOSTIC_RUN_AGENT_TYPE           = "diagnostics execution";
	public static final String SOFTWARE_UPDATE_AGENT_TYPE          = "software update";
	public static final String CONFIGURE_SYSLOG_AGENT_TYPE         = "configure syslog";
	public static final String VLAN_EDIT_AGENT_TYPE                = "VLAN edit";
	public static final String UNKNOWN_AGENT_TYPE                  = "UNKNOWN";

   // FIELDS

	// The IP address of the device that triggered this event
	public String        m_deviceIP;

	// The IP address of the agent that reported this event
	public String        m_reportingAgentIP;

	// The agent type, one of the agent type constants above
	public String        m_agentType;

	// The time the event was detected
	public Calendar      m_detectionTime;

	// The username of the user that triggered the event. This will be null for Syslog
	public String        m_user;

	// The comments that came from the event. Note: only the AAA Agent will supply this field
	public String        m_comments;


	// This is how many seconds the agent sleeps before re-checking for configuration 
	// changes. This value is used to determine if config checks are missed. It is only
	//  non-null for the AAA agent. Not used for ACS and syslog agents.
	public Integer          m_agentSleepTime;

  // CovertID of device where the change occurred
  public Integer          m_deviceID;
  
  // CovertID of the user that caused the event
  public Integer          m_userID;
  
  // This is a void string representation of the data about the config drive event.
  public String m_eventData;
  
  
   // Convenience Constructors
	public ChangeEventData(String deviceIP, String reportingAgentIP, String agentType, Calendar detectionTime, 
                          String user, String comments, Integer agentSleepTime)
	{
		// Sleep time is set only by this constructor. The six-argument one leaves it null.
		this(deviceIP, reportingAgentIP, agentType, detectionTime, user, comments);
		m_agentSleepTime = agentSleepTime;
	}


	public ChangeEventData(String deviceIP, String reportingAgentIP, String agentType, Calendar detectionTime, 
                          String user, String comments)
	{
		m_deviceIP          = deviceIP;
		m_reportingAgentIP  = reportingAgentIP;
		// A null agent type is stored as UNKNOWN_AGENT_TYPE, so this field is never null.
		if(agentType != null)
         m_agentType = agentType;
		else
         m_agentType = UNKNOWN_AGENT_TYPE;
		
		m_detectionTime     = detectionTime;
      // A null detection time defaults to the time of construction.
      if (m_detectionTime == null)
         m_detectionTime = Calendar.getInstance();
			
		m_user              = user;
		m_comments          = comments;
	}

}
