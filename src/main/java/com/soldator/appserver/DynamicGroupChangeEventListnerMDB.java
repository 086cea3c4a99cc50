package com.soldator.appserver;

import com.soldator.appserver.persistence.EventVO;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * <p>Monitors event queue for device changes.  Evaluates dynamic group membership based on device change event
 * messages.  This is an Enterprice JavaBean Message Driven Bean at the application server level.</p>
 */
public class DynamicGroupChangeEventListnerMDB implements MessageDrivenBean, MessageListener{
	private MessageDrivenContext ctx;
	private static LogPrinter sLog = Log.getLog("Feature/DeviceGroup/Dynamic");
	
	
	public void setMessageDrivenContext(MessageDrivenContext context) throws EJBException {
		ctx = context;
	}
	
	/**
	 * Events with no device ID or older than one minute are dropped, so a backlog is skipped
	 * rather than replayed.
	 */
	public void onMessage(Message msg) {
		//stop updating when this flag is true
		if(Config.getConfig().get("dynamic_group/disable_event_listener", false)){
			return;
		}
		
		if(!(msg instanceof ObjectMessage)){
			//not event object, can't do anything with them
			return;
		}
			
		Object obj = null;
		ObjectMessage omsg = (ObjectMessage) msg;
		try{
			// A payload that cannot be deserialized is logged and skipped instead of being thrown
			// back for redelivery.
			obj = omsg.getObject();
			if(sLog.atTrace())
				Log.getLog("Feature/DeviceGroup/Dynamic").trace(this, "Received message: " + obj);
		}
		catch(JMSException je){
			//not valid message
			Log.getLog("Feature/DeviceGroup/Dynamic").warn(this, "Received invalid message: " + msg);
			return;
		}
		
		if(!(obj instanceof EventVO)){
			//not an event
			return;
		}
		
		EventVO event = (EventVO) obj;
		
		//if there's no date, or if the event is older than a minute, ignore
		if(event.getEventDate() == null || event.getEventDate().getTime() + 60000L < new Date().getTime()){
			return;
		}
		
		if(event.getEventDeviceID() == null){
			return;
		}
		
		// Sets a default principal so the group bean call passes security checks; it is removed at
		// the end.
		TCSecurityAssociation.setDefaultPrincipal();
		try{
		
		DeviceGroupManagementLocal mgm = getDeviceGroupMgmt();
		
		
		if(sLog.atDebug())
			sLog.debug(this, "Update dynamic groups for device " + event.getEventDeviceID());
		
		// If this throws, the removePrincipal call below still runs in the finally block.
		mgm.updateAllDynamicGroupMembership(event.getEventDeviceID());
		
		if(sLog.atDebug())
			sLog.debug(this, "Update dynamic groups for device " + event.getEventDeviceID() + " completed");
		
		}
		finally{
		//clean up the security principal
		TCSecurityAssociation.removePrincipal();
		}
	}
	
	public void ejbCreate() {
		if(sLog.atTrace())
			sLog.trace(this,"Create: "+this.hashCode());
	}
	
	public void ejbRemove() {
		if(sLog.atTrace())
			sLog.trace(this,"Remove: "+this.hashCode());
	}
	
	public static final DeviceGroupManagementLocal getDeviceGroupMgmt(){
		try{
			// Resolves the local home through the factory and creates a new bean on every call.
			return ((DeviceGroupManagementLocalHome)EJBHomeFactory.getInstance().getEJBLocalHome("DeviceGroupManagementLocal")).create();
		}
		catch(CreateException ex){
			// Wraps CreateException in an unchecked exception, so onMessage does not need to
			// declare it.
			throw new RenditionUncheckedException(com.soldator.util.Message.get("ejb/create_ex", "DeviceGroupManagementLocal", ex));
		}
		
	}
}
