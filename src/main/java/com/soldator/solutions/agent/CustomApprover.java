package com.soldator.solutions.agent;

import com.soldator.api.Approver;
import com.soldator.appserver.DeviceManagementLocal;
import com.soldator.appserver.DeviceManagementLocalHome;
import com.soldator.appserver.EJBHomeFactory;
import com.soldator.appserver.UserManagementLocal;
import com.soldator.appserver.UserManagementLocalHome;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.UserVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.SMTP;
import com.soldator.util.log.Log;
import com.soldator.util.profile.UserProfile;

import javax.ejb.CreateException;
import javax.mail.MessagingException;

public class CustomApprover implements Approver {

   /**
    * Called at login time. Approval is granted only if the user's integration agent
    * confirms the login.
    *  
    * @param userId ID of the user
    * @param deviceId ID of the device
    * @param defaultValue Default result (not used)
    * @return True if approval for login granted
    */
   @Override
   public boolean approveInterceptorSessionLogin(Integer userId, Integer deviceId, boolean defaultValue) {
      return getApproval(deviceId, userId);
   }

   /**
    * Called when a device is modified. Approval is granted only if the user's
    * integration agent confirms the modification.
    *  
    * @param commandName The name of the command being executed
    * @param userID The ID of the user
    * @param deviceID The device ID being operated on
    * @param defaultValue Default result (not used)
    * @return true if user has permission to modify the device
    */
   @Override
   public boolean hasModifyDevicePermission(
         String commandName,
         Integer userID,
         Integer deviceID,
         boolean defaultValue) {
      return getApproval(deviceID, userID);
   }

   /**
    * Called when a group of devices is modified.
    *  
    * @param commandName
    * @param userID
    * @param deviceGroupID
    * @param defaultValue
    * @return the given default result
    */
   @Override
   public boolean hasGroupModifyDevicePermission(String commandName, Integer userID, Integer deviceGroupID, boolean defaultValue) {
      return defaultValue;
   }

   /**
    * Called when a script is destined to run.
    * 
    * @param userID The ID of the user
    * @param scriptName The name of the script to be executed
    * @param defaultValue Default result
    * @return the given default result
    */
   @Override
   public boolean hasScriptPermission(Integer userID, String scriptName, boolean defaultValue) {
      return defaultValue;
   }

   /**
    * Called when non-modify commands are called.
    * 
    * @param permissionCommandString The permission configuration command to be run e.g. 'device add ...'
    * @param userID ID of the user
    * @param commandStr The parameter to be applied to the permission (e.g. device IP address)
    * @param defaultValue Default result
    * @return the given default result
    */
   @Override
   public boolean hasPermission(String permissionCommandString, Integer userID, String commandStr, boolean defaultValue) {
      return defaultValue;
   }
   
   protected final DeviceManagementLocal getDeviceMgmt() {
      try {
        return ((DeviceManagementLocalHome) EJBHomeFactory.
                    getInstance().
                        getEJBLocalHome("DeviceManagementLocal")).
                            create();
      } catch (CreateException ex) {
        throw new RenditionUncheckedException(Message.get("ejb/create_ex", "DeviceManagementLocal", ex));
      }
  }  
 
 public UserManagementLocal getUserMgmt() {
     try {
       return ((UserManagementLocalHome) EJBHomeFactory.
                   getInstance().
                       getEJBLocalHome("UserManagementLocal")).
                           create();
     } catch (CreateException ex) {
       throw new RenditionUncheckedException(Message.get("ejb/create_ex", "UserManagementLocal", ex));
     }	  
 }
 
 /**
  * Asks the integration agent on the user's client host to approve access to the device.
  * If not approved, the user and the admin are notified by e-mail.
  */
 protected boolean getApproval(Integer deviceId, Integer userId) {
	 DeviceManagementLocal dMng = getDeviceMgmt();  
	 DeviceVO dvo = null;
	 try {
		 dvo = dMng.lookupDeviceByID(deviceId);
	 } catch (ValueObjectError ex) {
		 System.err.println("ValueObjectError"+ex.getMessage());
		 return false;
	 }
	 IntegrationAgentBroker broker = new IntegrationAgentBroker();
	 String deviceIp = dvo.getPrimaryIPAddress();	
	 UserManagementLocal  uMng = getUserMgmt();
	 UserProfile profile = uMng.lookupUserProfileByUserID(userId);
	 String clientHost = profile.getAttribute("clientHost");
	 Log.getLog("External/Connector/Agent").trace(this,"Integration agent runs on clientHost: "+clientHost);
	 boolean res = broker.deliver(clientHost, deviceIp,"from CustomApprover");
	 if(res)
		 return res;
	 
	 UserVO uvo = null;
     UserVO adminvo = null; 
	 try {
		 uvo = uMng.lookupUserByID(userId);
		 adminvo = uMng.lookupUserByID(new Integer(1));		 
     } catch (ValueObjectError ex) {
         System.err.println("ValueObjectError"+ex.getMessage());
         return res;
     }		
     String toAddress = (uvo.getEmailAddress()==null)?"":uvo.getEmailAddress();
     String fromAddress = (adminvo.getEmailAddress()==null)?"":adminvo.getEmailAddress();
     String to = toAddress+","+fromAddress;
     String firstName = uvo.getFirstName();
     String subject = "Please update ticketing system";
     StringBuffer buf = new StringBuffer("Dear ");
     buf.append(firstName).
     append(", \n Last time You have acessed to device:").append(deviceIp).
     append(" ticket id was not provided. Please provide it ASAP. \n Thanks, Master");
     String textBody = buf.toString();
     Log.getLog("External/Connector/Agent").trace(this,"Sending email to: "+to);			
     try {
    	 SMTP.send(fromAddress, to, subject, textBody);
     } catch (MessagingException me) {
    	 Log.getLog("External/Connector/Agent").error(this,"Error during send message", me);
     }
	 
	 return res;	 
 }

}
