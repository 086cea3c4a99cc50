/*
 * Drives the DeviceAuthenticationManagement session bean end to end against a live server: it
 * creates, removes, modifies and looks up device authentication records, logs each result, and
 * times each call with the inherited timer. Records are tied to the device already stored under
 * the IP field, so that device must exist before a run. Each created ID goes into the static
 * deviceAuthIds list. The finally block in runTest hands that list to removeWhatCreated, so the
 * records are deleted physically even when a step throws. Several steps create their own fresh
 * record through addDeviceAuthentication rather than reusing an earlier one.
 */
package com.soldator.appserver.test;

import com.soldator.appserver.DeviceAuthenticationManagement;
import com.soldator.appserver.DeviceManagement;
import com.soldator.appserver.persistence.DeviceAuthenticationVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.connect.SessionFactory;
import com.soldator.util.log.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class DeviceAuthenticationTest extends AbstractSessionFacadeTest {
   
   protected DeviceManagementTest dmTest = new DeviceManagementTest();
   protected UserTest userTest = new UserTest();
   /**
    * Address of the device the records attach to; it must already be stored, because the looked-up
    * device is dereferenced directly.
    */
   protected String IP = "192.168.2.2";
   
   /**
    * Static, so one list is shared by every instance in the JVM; the add and modify steps append
    * to it, and removeWhatCreated reads it without clearing it.
    */
   private static ArrayList deviceAuthIds = new ArrayList();
   
   
   public static void main(String[] argv) throws Exception{
      DeviceAuthenticationTest test = new DeviceAuthenticationTest();
      test.runTest();
   }

   /**
    * Runs the steps in a fixed order; the finally block runs cleanup whether or not a step failed.
    */
   public void runTest() throws Exception {

      try {
         addDeviceAuthentication();
         addDefaultDeviceAuthentication();
         removeDeviceAuthentication();
         modifyDeviceAuthentication();
         findDeviceAuthenticationsByDevice();
         findDeviceAuthenticationByID();
         findAllDefaultDeviceAuthentications();
      } finally {
         removeWhatCreated(deviceAuthIds);
      }
   }

   /**
    * Deletes each recorded ID physically through the session bean; an empty list returns before
    * the bean is looked up. A ValueObjectError for one ID is logged and the loop moves on, while
    * any other exception stops the loop and propagates.
    */
   public void removeWhatCreated(ArrayList col) throws Exception {
      Log.getLog("Test/SessionFacade").debug(this,"*** removeWhatCreated:");
      
      if (col.size() == 0) {
         Log.getLog("Test/SessionFacade").debug(this,"nothing to remove:");
         return;
      }

      Iterator it = col.iterator();
      DeviceAuthenticationManagement cm = (DeviceAuthenticationManagement)
         SessionFactory.getInstance().getSessionBean("DeviceAuthenticationManagement");

      Integer deviceAuthID;

      while (it.hasNext()) {
         deviceAuthID = (Integer) it.next();
         try {
            cm.removeRecordPhysically(deviceAuthID);
         }
         catch (ValueObjectError e) {
            Log.getLog("Test/AuthenticationRuleTest").error(this, 
                "*** failed to delete deviceAuth:" + deviceAuthID + 
                " it might was deleted before");
         }
         
      }
   }



   /**
    * Builds a record with fixed community strings and colon-separated connection methods and
    * access variables, binds it to the device found at IP, stores it and records the returned ID
    * for cleanup.
    */
   public DeviceAuthenticationVO addDeviceAuthentication() throws Exception {

      DeviceAuthenticationVO res = null;

      Log.getLog("Test/SessionFacade").debug(this,"*** addDeviceAuthentication:");

      startTimer();
      try {
         
         DeviceAuthenticationManagement sm = (DeviceAuthenticationManagement) 
          SessionFactory.getInstance().getSessionBean("DeviceAuthenticationManagement");
         
         DeviceAuthenticationVO dto = new DeviceAuthenticationVO();
         dto.setReadCommunityString("packmybox");
         dto.setWriteCommunityString("0123456789012345678901234567890");
         dto.setConnectionMethods("connect1:connect2:connect3");

         dto.setAccessVariables("enable:disable:aaa");
         
         DeviceManagement dm  = (DeviceManagement)SessionFactory.getInstance().getSessionBean("DeviceManagement");
         DeviceVO dvo =dm.lookupDeviceByIp(IP);
   
         dto.setDeviceID(dvo.getDeviceID());
      
         dto.setChangeUserID(new Integer(1));
         
         res = sm.addDeviceAuthentication(dto);
         // Recorded at once so that removeWhatCreated deletes it even when a later step fails.
         deviceAuthIds.add(res.getDeviceAuthID());
         
         endTimer();
     
         if ( res != null)
            Log.getLog("Test/SessionFacade").debug(this,res.toString());

       } catch (ValueObjectError e) {
          throw e;
       }
       
     return res;
     
   }

   /**
    * Stores a record with no device ID through addDefaultDeviceAuthentication; unlike
    * addDeviceAuthentication, a ValueObjectError is only logged, so the method then returns null
    * and runTest carries on.
    */
   public DeviceAuthenticationVO addDefaultDeviceAuthentication() throws Exception {

      DeviceAuthenticationVO res = null;

      Log.getLog("Test/SessionFacade").debug(this,"*** addDefaultDeviceAuthentication:");

      startTimer();
      try {
         
         DeviceAuthenticationManagement sm = (DeviceAuthenticationManagement) 
          SessionFactory.getInstance().getSessionBean("DeviceAuthenticationManagement");
         
         DeviceAuthenticationVO dto = new DeviceAuthenticationVO();
         dto.setReadCommunityString("packmybox");
         dto.setWriteCommunityString("0123456789012345678901234567890");

         dto.setDeviceID(null);
         
         dto.setChangeUserID(new Integer(1));
         
         res = sm.addDefaultDeviceAuthentication(dto);
         deviceAuthIds.add(res.getDeviceAuthID());
         
         endTimer();
     
         if ( res != null)
            Log.getLog("Test/SessionFacade").debug(this,res.toString());

       } catch (ValueObjectError e) {
          Log.getLog("Test/SessionFacade").debug(this,e.toString());
       }
     return res;
     
   }


   /**
    * Creates a fresh record and removes it through removeDeviceAuthentication, logging the boolean
    * result; the new ID stays in deviceAuthIds, so cleanup tries it again.
    */
   public void removeDeviceAuthentication() throws Exception {

      Log.getLog("Test/SessionFacade").debug(this,"*** removeDeviceAuthentication:");

     	boolean res = false;

      startTimer();
      try {

         DeviceAuthenticationManagement cm = (DeviceAuthenticationManagement) 
            SessionFactory.getInstance().getSessionBean("DeviceAuthenticationManagement");
         
         DeviceAuthenticationVO dto = addDeviceAuthentication();
         
         res = cm.removeDeviceAuthentication(dto);
         
         endTimer();
        
         Log.getLog("Test/SessionFacade").debug(this,"" + res);
      
     } catch (Exception e) {
      throw e;
     }

   }


   /**
    * Creates a fresh record, changes its read community string and saves it; the returned record's
    * ID is added again, so if modification keeps the ID the list holds it twice and cleanup tries
    * to delete it twice.
    */
   public void modifyDeviceAuthentication() throws Exception {

      Log.getLog("Test/SessionFacade").debug(this,"*** modifyDeviceAuthentication:");

     	DeviceAuthenticationVO res = null;

      startTimer();
      try {

         DeviceAuthenticationManagement cm = (DeviceAuthenticationManagement) 
            SessionFactory.getInstance().getSessionBean("DeviceAuthenticationManagement");
         
         DeviceAuthenticationVO dto = addDeviceAuthentication();
         
         
         dto.setReadCommunityString("packmybox123");
         res = cm.modifyDeviceAuthentication(dto);
         deviceAuthIds.add(res.getDeviceAuthID());
         endTimer();
     
         if ( res != null)
            Log.getLog("Test/SessionFacade").debug(this,res.toString());
         
      } catch (Exception e) {

         throw e;
      }
  
   }

   
   /**
    * Lists every record bound to the device at IP, found through DeviceManagementTest; only
    * non-null entries are logged and nothing is asserted, so an empty list passes.
    */
   public void findDeviceAuthenticationsByDevice() throws Exception {

      Log.getLog("Test/SessionFacade").debug(this,"*** findDeviceAuthenticationsByDevice:");
      
      startTimer();
      try {

         DeviceAuthenticationManagement cm = (DeviceAuthenticationManagement) 
            SessionFactory.getInstance().getSessionBean("DeviceAuthenticationManagement");
         
         DeviceVO device = dmTest.findDeviceByIp(IP);

         Iterator i = cm.listDeviceAuthenticationsByDeviceID(device.getDeviceID()).iterator();
         
         while (i.hasNext()) {

            DeviceAuthenticationVO dto = (DeviceAuthenticationVO) i.next();

            if ( dto != null )
               Log.getLog("Test/SessionFacade").debug(this,dto.toString());
         }
         
      } catch (Exception e) {

         throw e;
      }
 
   }

   /**
    * Lists all default records and fails the run with an exception at the first one whose local
    * user name is null; an empty list passes.
    */
   public void findAllDefaultDeviceAuthentications() throws Exception {

      Log.getLog("Test/SessionFacade").debug(this,"*** findAllDefaultDeviceAuthentications:");
      
      startTimer();
      try {

         DeviceAuthenticationManagement cm = (DeviceAuthenticationManagement) 
            SessionFactory.getInstance().getSessionBean("DeviceAuthenticationManagement");
         
         Iterator i = cm.listAllDefaultDeviceAuthentications().iterator();
         
         while (i.hasNext()) {

            DeviceAuthenticationVO dto = (DeviceAuthenticationVO) i.next();

            if ( dto != null )
               Log.getLog("Test/SessionFacade").debug(this,dto.toString());
               
            if ( dto.getLocalUserName() == null ){

               throw new Exception("TestFailure: device password is null");
            }
         }
         
      } catch (Exception e) {

         throw e;
      }
 
   }

   /**
    * Creates a fresh record and reads it back by ID; a null lookup is not treated as a failure, it
    * is simply not logged.
    */
   public void findDeviceAuthenticationByID() throws Exception {

      Log.getLog("Test/SessionFacade").debug(this,"*** findDeviceAuthenticationByID:");
      
      startTimer();
      try {

         DeviceAuthenticationManagement cm = (DeviceAuthenticationManagement) 
            SessionFactory.getInstance().getSessionBean("DeviceAuthenticationManagement");
         
         DeviceAuthenticationVO dto = addDeviceAuthentication();
      
         if ( dto != null ){

            DeviceAuthenticationVO newDTO = cm.lookupDeviceAuthenticationByID(dto.getDeviceAuthID());
         
            if ( newDTO != null )
               Log.getLog("Test/SessionFacade").debug(this,newDTO.toString());
        }
         
      } catch (Exception e) {

         throw e;
      }
 
   }


}
