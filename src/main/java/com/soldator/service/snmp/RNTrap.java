/*
 * Turns one event into an enterprise-specific SNMP trap and sends it over UDP with SNMP4J. A
 * constructor gathers everything up front. It copies the target and severity settings, either
 * given directly or read from an event rule, and resolves the agent address, server address and
 * name, event class, device IP and user name, turning most lookup failures into defaults. send()
 * then checks the global enable flag, and formatAndSendTrap builds a v1 or v2c/v3 PDU from those
 * fields, opens a session, picks a community or user target, sends the trap and closes the
 * session. Time values in the PDU are hundredths of a second counted from the event date held in
 * startUp.
 */
package com.soldator.service.snmp;

import com.soldator.appserver.EJBHomeFactory;
import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.UserManagementLocal;
import com.soldator.appserver.UserManagementLocalHome;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.EventRuleVO;
import com.soldator.appserver.persistence.EventVO;
import com.soldator.appserver.persistence.UserVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.service.EventClass;
import com.soldator.service.cache.TaskLookupCache;
import com.soldator.util.DeviceUtil;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.StringUtils;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.ejb.CreateException;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * <code>RNTrap</code> This class handles sending SNMP traps for
 * global and non global messages. It can send v1, v2c or v3 traps
 * to any host and port.
 * <p>
 * The event data is transformed into the enterprise specific
 * variable bindings of the trap.
 * </p>
 *
 */
public class RNTrap {

    /**
     * Specific trap number, used only in v1 PDUs together with ENTERPRISE_SPECIFIC as the generic
     * trap.
     */
    private static final int RN_SPECIFIC_TRAP_ID = 1;
    private static final String RN_OID = "1.3.6.1.4.1.12721";//Enterprise OID
    /**
     * Base for the event binding OIDs below, each of which appends .2.10 to .2.19.
     */
    private static final String RN_TC_OID = RN_OID + ".2.1.1";
    /**
     * Used as the v1 enterprise OID and as the snmpTrapOID value for v2c and v3.
     */
    private static final String RN_TC_TRAP_OID = RN_OID + ".2.1.1.1.10";

    
    private RNTrap() {
        // prevent instantiation
    }

    /**
     * Takes the trap settings from an event rule. Host, port, community and subsystem come from
     * its syslog host, syslog port, message-to and message subject fields, the version comes from
     * its syslog message field, and severity is mapped from its task ID through the severities
     * table.
     */
    public RNTrap(EventVO event, EventRuleVO rule) {
        this(event, getSNMPVersion(rule), rule.getSyslogHost(),
             rule.getSyslogPort().intValue(),
             rule.getMessageTo(), getEventSeverity(event, rule),
             getEventSubsystem(event, rule));                  
    }

    /**
     * Constructor RNTrap</code>
     *
     * This is the constructor for the RNTrap class.
     *
     * @param event EventVO - the event to report
     * @param snmpVersion int - SNMP version (1, 2 or 3)
     * @param host String - host to send the trap to
     * @param port int - port to send the trap to
     * @param community String - SNMP community
     * @param severity int - event severity
     * @param subsystem String - event subsystem
     */
    public RNTrap(EventVO event, int snmpVersion, String host,
                    int port, String community, int severity, String subsystem) {

        // save off the version, host name, port, community, the event, and then
        // set and populate the snmp_pdu.
        m_snmpVersion = snmpVersion;
        m_trapAddress = host;
        m_trapPort = port;
        m_trapCommunity = community;

        // startUp belongs to this instance, so each trap keeps its own time base. It is
        // in hundredths of a second: an event at 12345 ms gives 1234.
        this.startUp = event.getEventDate().getTime() / 10;

        // The agent address is used only in v1 PDUs. It falls back in steps: loopback if the local
        // host can't be resolved, the local host address otherwise, and the event device's address
        // when the event has a device ID and that lookup succeeds. Each failure is only logged at
        // debug level.
        m_agentAddress = "127.0.0.1";
        try {
        	m_agentAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
        	if(Log.getLog("System/EatException").atDebug())
        		Log.getLog("System/EatException").debug(RNTrap.class, "Eating exception in RNTrap() at getLocalHost", e);
        }
        
        try {
        	Integer deviceID = event.getEventDeviceID();
    		if(deviceID != null){
        		m_agentAddress = DeviceUtil.getDeviceAddress(deviceID);   
        		Log.getLog("System/Event").trace(this, "Change agent address to device's address:" + m_agentAddress + ".(DeviceID:" + deviceID + ")");
        	}
    	} catch (Exception e) {
    		if(Log.getLog("System/EatException").atDebug())
    			Log.getLog("System/EatException").debug(RNTrap.class, "Eating exception in RNTrap() at getDeviceAddress", e);
    	}         
        
        // If the local host can't be resolved, the server name becomes unknown.
        try {
            m_serverAddress = InetAddress.getLocalHost().getHostAddress();
            m_serverName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            m_serverName = "unknown";
        }
        // Raw event time in milliseconds, converted through get32BitInteger when the time stamp
        // binding is built.
        m_timeStamp = event.getEventDate().getTime();
        m_eventName = event.getEventType();
        // Null text becomes empty so the OctetString binding always has a value.
        m_eventDescription = event.getEventText() == null ?
                    "" : event.getEventText();
        // Stored as given. The rule constructor passes an already mapped bit value, while
        // RNGlobalTrap passes the number from its config line, or DEFAULT_SNMP_SEVERITY,
        // unchanged.
        m_eventSeverity = severity;
        // Null becomes empty, which formatAndSendTrap reads as leaving the subsystem binding out.
        m_eventSubsystem = subsystem == null ? "" : subsystem;
        m_eventClass = getEventClass(event);
        // Both lookups run on every construction. The user lookup can throw
        // RenditionUncheckedException, so construction fails if the user management bean can't be
        // created.
        m_deviceIPAddress = getDeviceIPByID(event.getEventDeviceID());
        m_userName = getUserNameByID(event.getEventUserID());
    }
    
    /**
     * Replaces the description taken from the event text and returns the value just set. It must
     * be called before send() for the new text to reach the PDU.
     */
    public String setEventDescription(String eventDescription)
    {
    	this.m_eventDescription = eventDescription;
    	
    	return this.m_eventDescription;
    }

    public void send() {
        // Checks the same snmp/traps/send/enabled flag as RNGlobalTrap.send, defaulting to true,
        // so traps built from rules are also suppressed when it is off.
        if (!Config.getConfig().get("snmp/traps/send/enabled", true)) {
            return;
        }
        formatAndSendTrap();
    }

    /**
     * formatAndSendTrap method</code>
     *
     * Builds the trap PDU for the configured SNMP version and sends it.
     *
     */
    private void formatAndSendTrap() {

        // The community is logged through StringUtils.logPassword rather than in plain form.
        Log.getLog("System/Event").trace((Object)this,"sending trap to host:" 
        		+ m_trapAddress + " port:" + m_trapPort
        		+ " with community: " + StringUtils.logPassword(m_trapCommunity));
        // Only used for logging; the version switch below replaces it with v1, v2c or v3.
        String printableVersion = new String("v" + m_snmpVersion);
        // Hundredths of a second between the event date and now, so an event 5 seconds old gives
        // about 500.
        TimeTicks sysUpTime = new TimeTicks(get32BitInteger(System.currentTimeMillis()));
        // SNMP4J address syntax, for example udp:host/162 for the default port.
        Address trapAddress = GenericAddress.parse("udp:" + m_trapAddress
             + "/" + m_trapPort);
             
        OID notificationID = 
        	new OID(RN_TC_TRAP_OID);

        PDU request = null;

        // Version 1 gets a PDUv1 that carries the enterprise OID, generic and specific trap
        // numbers, agent address and timestamp in its header. Any other version gets a plain TRAP
        // PDU whose first two bindings must be sysUpTime and snmpTrapOID, so they are added before
        // the event bindings.
        if (m_snmpVersion == 1) {
            // we are using trap v1
            request = new PDUv1();
            ((PDUv1)request).setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
            ((PDUv1)request).setSpecificTrap(RN_SPECIFIC_TRAP_ID);
            ((PDUv1)request).setEnterprise(notificationID);
            // The 32-bit integer here is in hundredths of a second.
            ((PDUv1)request).setTimestamp(get32BitInteger(System.currentTimeMillis()));
            ((PDUv1)request).setAgentAddress(new IpAddress(m_agentAddress));            
        } else {
            // we are using trap v2c or v3
            request = new PDU();
            ((PDU)request).setType(PDU.TRAP);
            ((PDU)request).add(new VariableBinding(SnmpConstants.sysUpTime, sysUpTime));
            ((PDU)request).add(new VariableBinding(SnmpConstants.snmpTrapOID, notificationID));
        }
        
        Log.getLog("System/Event").trace(this,"PDU:" + request);

        // One binding per event field, each under its own OID below RN_TC_OID. The order of the
        // add calls further down sets their order in the PDU.
        VariableBinding tcNotificationServerAddress = new VariableBinding();
        tcNotificationServerAddress.setOid(TC_NOTIFICATION_SERVER_ADDRESS);
        tcNotificationServerAddress.setVariable(new IpAddress(m_serverAddress));
        
        VariableBinding tcNotificationServerName = new VariableBinding();
        tcNotificationServerName.setOid(TC_NOTIFICATION_SERVER_NAME);
        tcNotificationServerName.setVariable(new OctetString(m_serverName));        
        
        VariableBinding tcNotificationTimeStamp = new VariableBinding();
        tcNotificationTimeStamp.setOid(TC_NOTIFICATION_TIME_STAMP);
        tcNotificationTimeStamp.setVariable(new TimeTicks(get32BitInteger(m_timeStamp)));
        
        VariableBinding tcNotificationEventName = new VariableBinding();
        tcNotificationEventName.setOid(TC_NOTIFICATION_EVENT_NAME);
        tcNotificationEventName.setVariable(new OctetString(m_eventName));
        
        VariableBinding tcNotificationEventDescription = new VariableBinding();
        tcNotificationEventDescription.setOid(TC_NOTIFICATION_EVENT_DESCRIPTION);
        tcNotificationEventDescription.setVariable(new OctetString(m_eventDescription));           
        
        VariableBinding tcNotificationEventSubsystem = new VariableBinding();
        tcNotificationEventSubsystem.setOid(TC_NOTIFICATION_EVENT_SUBSYSTEM);
        tcNotificationEventSubsystem.setVariable(new OctetString(m_eventSubsystem));        
        
        VariableBinding tcNotificationEventSeverity = new VariableBinding();
        tcNotificationEventSeverity.setOid(TC_NOTIFICATION_EVENT_SEVERITY);
        tcNotificationEventSeverity.setVariable(new Integer32(m_eventSeverity));        
        
        VariableBinding tcNotificationEventClass = new VariableBinding();
        tcNotificationEventClass.setOid(TC_NOTIFICATION_EVENT_CLASS);        
        tcNotificationEventClass.setVariable(new Integer32(m_eventClass));        
        
        VariableBinding tcNotificationEventDeviceIP = new VariableBinding();
        tcNotificationEventDeviceIP.setOid(TC_NOTIFICATION_EVENT_DEVICE);
        tcNotificationEventDeviceIP.setVariable(new OctetString(m_deviceIPAddress));        
        
        VariableBinding tcNotificationEventUserName = new VariableBinding();
        tcNotificationEventUserName.setOid(TC_NOTIFICATION_EVENT_USER);
        tcNotificationEventUserName.setVariable(new OctetString(m_userName));            
        
        // Variable Binding comprises of the OID and value
        ((PDU)request).add(tcNotificationServerAddress);
        ((PDU)request).add(tcNotificationServerName);
        ((PDU)request).add(tcNotificationTimeStamp);
        ((PDU)request).add(tcNotificationEventName);
        ((PDU)request).add(tcNotificationEventDescription);
        // The subsystem binding is left out when empty, so receivers see nine or ten event
        // bindings.
        if (m_eventSubsystem.length() > 0) {
               ((PDU)request).add(tcNotificationEventSubsystem);
        }
        ((PDU)request).add(tcNotificationEventSeverity);    
        ((PDU)request).add(tcNotificationEventClass);
        ((PDU)request).add(tcNotificationEventDeviceIP);        
        ((PDU)request).add(tcNotificationEventUserName);
        
        ((PDU)request).setErrorIndex(0);
        ((PDU)request).setErrorStatus(0);

        // Create transport mapping
        Snmp session = null;
        try {
            Target target = null;
            // A new UDP transport and session are created for each trap and closed in the finally
            // block, also when v3 discovery fails and returns early.
            DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping();
            Log.getLog("System/Event").trace(this,"transport:" + transport);
            session = new Snmp(transport);

            // check for snmpv3
            if (m_snmpVersion == SnmpConstants.version3) {
                // Bytes of a fixed string serve as the local engine ID, with engine boots and time
                // both set to 0.
                byte[] sendarr = "sendingengineid".getBytes();
                //NOTE WELL!
                //Before you do anything else, set the local engine ID
                session.setLocalEngine(sendarr, 0, 0);
                //The  SNMP USM works in a very unique way in that an
                //SNMP message with a specific user cannot even be prepared
                //or sent without having the engine ID of the receiver
                //ahead of time. This means that everything you send as v3
                //MUST have the engine ID  of the recipient as a prereq.
                            
               // OctetString is a data type for a collection of bytes
                UsmUser user = new UsmUser(new OctetString("AnyOldUser"), AuthMD5.ID,
                                new OctetString("MD5UserAuthenticationPassword"), null, null);
            
                // Asks the receiver for its engine ID, waiting up to 5000 ms. Without it no v3
                // message can be addressed, so a null answer is logged and nothing is sent.
                byte[] Receiver = session.discoverAuthoritativeEngineID(trapAddress, 5 * 1000);
                if(null == Receiver) {
                    Log.getLog("System/Event").error((Object)this,
                        "could not discover engine ID for " + trapAddress );
                    return;
                }
                // UserTarget addresses the receiver as the given user
                UserTarget usertarget = new UserTarget(trapAddress, user.getSecurityName(), Receiver);

                target = usertarget;

            } else {
                // CommunityTarget is used for snmpv1 and v2c
                CommunityTarget ctarget = new CommunityTarget(trapAddress,
                            new OctetString(m_trapCommunity));
                Log.getLog("System/Event").debug((Object)this,"setCommunity to "
                        + StringUtils.logPassword(m_trapCommunity));
                target = ctarget;
                Log.getLog("System/Event").trace(this,"ctarget of v1/v2c:" + ctarget);
            }

            // Maps the internal 1, 2 or 3 to SNMP4J version constants. Any other value gets
            // version1 on the target, but the send switch below has no case for it, so no trap
            // goes out.
            switch ((int) m_snmpVersion) {
                case 1:
                    target.setVersion(SnmpConstants.version1);
                    printableVersion = new String("v1");
                    break;
                case 2:
                    target.setVersion(SnmpConstants.version2c);
                    printableVersion = new String("v2c");
                    break;
                case 3:
                    target.setVersion(SnmpConstants.version3);
                    printableVersion = new String("v3");
                    break;
                default:
                    target.setVersion(SnmpConstants.version1);
            }
                
            Log.getLog("System/Event").debug((Object)this,"sending trap to "
                    + m_trapAddress + " using SNMP " + printableVersion
                    + " with community " + StringUtils.logPassword(m_trapCommunity));

            // v1 needs Snmp.trap with the PDUv1 cast; v2c and v3 send the generic PDU through
            // notify.
            switch ((int) m_snmpVersion) {
                case 1:
                    Log.getLog("System/Event").trace((Object)this,"send trap of v1:");
                    session.trap((PDUv1)request, target);
                    break;
                case 2:
                    Log.getLog("System/Event").trace((Object)this,"send trap of v2c:");
                    session.notify(request, target);
                    break;
                case 3:
                    Log.getLog("System/Event").trace((Object)this,"send trap of v3:");
                    session.notify(request, target);
                    break;
            }

        } catch (IOException ioe) {
            // Send failures are only logged; the caller gets no exception.
            Log.getLog("System/Event").error((Object)this,
                "IO Exception while transmitting trap/inform request");
        } finally {
            if (session != null) {
                try {
                    // Errors raised while closing the session are ignored.
                    session.close();
                } catch (IOException e) {
                }
            }
        }
    }
    
    /**
    * getEventClass
    * 
    * This classifies the event as a SYSTEM, DEVICE or OTHER event.
    * 
    * @param : event
    * 
    * @return : EventClass 
    */
    private static int getEventClass(EventVO event)
    {
    	// Anything other than SYSTEM or DEVICE, as compared with equals, falls through to
    	// TC_OTHER.
    	if(event.getEventClass().equals(EventClass.SYSTEM))
    		return TC_SYSTEM;
    	else if(event.getEventClass().equals(EventClass.DEVICE))
    		return TC_DEVICE;
    		
    	return TC_OTHER;
    }
    
    /**
     * getEventSeverity</code>
     * 
     * This tries to get the severity of the event i.e.
     * TC_EMERGENCY, TC_ALERT, TC_CRITICAL, TC_ERROR,
     * TC_WARNING, TC_NOTICE, TC_INFO or TC_DEBUG
     * 
     * @param : event
     * @param : rule
     *        
     * @return : Notification Severity
     */
    // The severity is taken from the task ID of the rule.
    private static int getEventSeverity(EventVO event, EventRuleVO rule)
    {    	
    	// Task IDs 1 to 8 index severities: 1 gives TC_EMERGENCY, 3 gives TC_CRITICAL and 8 gives
    	// TC_DEBUG. Values below MIN_SEVERITY, and values past the end such as 9 (caught as
    	// ArrayIndexOutOfBoundsException), give DEFAULT_EVENT_SEVERITY, which equals TC_DEBUG.
    	int sev = rule.getTaskID();

    	if (sev < MIN_SEVERITY) {
    		return DEFAULT_EVENT_SEVERITY;
    	}

    	try {
    		return severities[sev];
    	} catch (ArrayIndexOutOfBoundsException ex) {
    		return DEFAULT_EVENT_SEVERITY;
    	}
    }
    
    /**
    * getEventSubsystem
    * 
    * This provides the value of the 'Subsystem' OID.
    * 
    * @param : rule
    * 
    * @return: Event subsystem
    */
    
    private static String getEventSubsystem(EventVO event, EventRuleVO rule)
    {
    	// The subject is passed through whole; the constructor turns null into an empty string.
    	String snmp_subsystem = rule.getMessageSubj();

    	// for now we are sending the complete Subject
    	return snmp_subsystem;
    }
    
    private static int getSNMPVersion(EventRuleVO rule)
    {
    	// Only exact matches count: 1 or v1 give 1, and 2 or v2 give 2. Anything else, including
    	// 3, v2c or null, gives DEFAULT_SNMP_VERSION, so a rule never yields v3.
    	if("1".equals(rule.getSyslogMessage()) || "v1".equals(rule.getSyslogMessage()))
    		return 1;
    	else if("2".equals(rule.getSyslogMessage()) || "v2".equals(rule.getSyslogMessage()))
    		return 2;
    	
    	return DEFAULT_SNMP_VERSION;
    }
    
    /**
     * Returns an empty string for a null ID or when the lookup throws ValueObjectError.
     */
    private String getDeviceIPByID(Integer deviceID){
        String ip = "";
        
        if(deviceID == null)
        	return ip;
        
        try {
            DeviceVO device = null;
            // The device held by TaskLookupCache is reused only when its ID matches; otherwise the
            // device management bean looks the device up by ID.
            TaskLookupCache tc = TaskLookupCache.getTaskLookupCache();

            if (tc != null) {
                device = tc.getDeviceVO(); 
            } 
            
            if (device == null || !(device.getDeviceID().equals(deviceID))) {
                device = RenditionSessionBean.getDeviceMgmt().
                             lookupDeviceByID(deviceID);
            }
            ip = device.getPrimaryIPAddress();
        } catch (ValueObjectError voe) {
        }
        
        return ip;
    }    
      
    private String getUserNameByID(Integer userID)
    {
        UserManagementLocal local = null;
        String userName;

        // The user management bean is created before the null check, so a CreateException surfaces
        // even for events without a user.
        try {
            UserManagementLocalHome home = (UserManagementLocalHome)
                EJBHomeFactory.getInstance().
                getEJBLocalHome("UserManagementLocal");
            local = home.create();
            userName = "";
        } catch (CreateException ex) {
            throw new RenditionUncheckedException(Message.get("ejb/create_ex",
                "UserManagement", ex));
        }
        
        // A null user ID, or a ValueObjectError from the lookup, leaves the name empty.
        try {
        	if (userID != null)
        	{
	            UserVO user = local.lookupUserByID(userID);
	            userName = user.getUserName();
        	}
        } catch (ValueObjectError voe) {
        }
        
        return userName;
	}
    
    /**
     * Converts milliseconds to hundredths of a second relative to startUp, truncating the
     * millisecond term. An event at 12,345 ms with now at 15,000 ms gives 1500 - 1234 = 266.
     */
    private long get32BitInteger(long millis) {
    	return (millis / 10) - startUp;
    }

    /**
     * Leaf OIDs for the event bindings, numbered .2.10 to .2.19 under RN_TC_OID. Severity is .2.15
     * and subsystem .2.16, so the numbering does not follow the order in which bindings are added.
     */
    private static final OID TC_NOTIFICATION_SERVER_ADDRESS = new OID(RN_TC_OID + ".2.10");
    private static final OID TC_NOTIFICATION_SERVER_NAME = new OID(RN_TC_OID + ".2.11");
    private static final OID TC_NOTIFICATION_TIME_STAMP = new OID(RN_TC_OID + ".2.12");
    private static final OID TC_NOTIFICATION_EVENT_NAME = new OID(RN_TC_OID + ".2.13");
    private static final OID TC_NOTIFICATION_EVENT_DESCRIPTION = new OID(RN_TC_OID + ".2.14");
    private static final OID TC_NOTIFICATION_EVENT_SEVERITY = new OID(RN_TC_OID + ".2.15");
    private static final OID TC_NOTIFICATION_EVENT_SUBSYSTEM = new OID(RN_TC_OID + ".2.16");
    private static final OID TC_NOTIFICATION_EVENT_CLASS = new OID(RN_TC_OID + ".2.17");
    private static final OID TC_NOTIFICATION_EVENT_DEVICE = new OID(RN_TC_OID + ".2.18");
    private static final OID TC_NOTIFICATION_EVENT_USER = new OID(RN_TC_OID + ".2.19");

    /**
     * Severity codes, one bit each from TC_DEBUG (1) up to TC_EMERGENCY (128); these are the
     * values the severities table returns.
     */
    private static final int TC_DEBUG = 0x00000001;
    private static final int TC_INFO = 0x00000002;
    private static final int TC_NOTICE = 0x00000004;
    private static final int TC_WARNING = 0x00000008;
    private static final int TC_ERROR = 0x00000010;
    private static final int TC_CRITICAL = 0x00000020;
    private static final int TC_ALERT = 0x00000040;
    private static final int TC_EMERGENCY = 0x00000080;

    /**
     * Event class codes returned by getEventClass, also one bit each.
     */
    private static final int TC_OTHER = 0x00000001;
    private static final int TC_SYSTEM= 0x00000002;
    private static final int TC_DEVICE= 0x00000004;
    
    private static final int MIN_SEVERITY = 0x00000001;
    
    private static final int DEFAULT_EVENT_SEVERITY = 0x00000001;

    /**
     * Indexed by task ID. Entry 0 is never read because getEventSeverity rejects IDs below
     * MIN_SEVERITY.
     */
    private static final int[] severities ={0x00000001,0x00000080,0x00000040,0x00000020,0x00000010,0x00000008,0x00000004,0x00000002,0x00000001};


    /**
     * RNGlobalTrap applies the version, port and severity defaults to empty config fields, and
     * getSNMPVersion also falls back to DEFAULT_SNMP_VERSION.
     */
    public static final int DEFAULT_SNMP_VERSION = 1;
    public static final String DEFAULT_SNMP_COMMUNITY = "public";
    public static final int DEFAULT_SNMP_PORT = 162;
    /**
     * Passed unchanged into the trap rather than through the severities table.
     */
    public static final int DEFAULT_SNMP_SEVERITY = 7;
    public static final String DEFAULT_SNMP_SUBSYSTEM = "";
    private int m_snmpVersion;
    private long m_timeStamp;
    private String m_trapAddress;
    private String m_trapCommunity;
    private int m_trapPort;
    private String m_agentAddress;    
    private String m_serverAddress;
    private String m_serverName;
    private String m_eventName;
    private String m_eventDescription;
    private int m_eventSeverity;
    private String m_eventSubsystem;
    private int m_eventClass;    
    private String m_deviceIPAddress;
    private String m_userName;
    /**
     * Event date in hundredths of a second, used as the base for get32BitInteger.
     */
    private long startUp;

}
