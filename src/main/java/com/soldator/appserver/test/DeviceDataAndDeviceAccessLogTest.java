/*
 * Exercises the DeviceDataManagement session bean against a live server: it adds, removes,
 * modifies and lists device access log entries, and stores data blocks against new log entries and
 * looks them up again. Every entry is bound to a device found through DeviceManagementTest by its
 * IP or its ID, so that device must exist first. Helpers that need an entry create their own
 * through addConfig, and runTest has no cleanup step, so rows made by the add and modify steps are
 * not removed by this class. Each bean call is bracketed by the inherited startTimer and endTimer,
 * and results are logged rather than asserted.
 */
package com.soldator.appserver.test;

import com.soldator.appserver.DeviceDataManagement;
import com.soldator.appserver.persistence.DeviceAccessLogVO;
import com.soldator.appserver.persistence.DeviceDataVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.connect.SessionFactory;
import com.soldator.util.log.Log;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class DeviceDataAndDeviceAccessLogTest extends AbstractSessionFacadeTest {

    protected UserTest userTest = new UserTest();
    /**
     * Used only to resolve devices by IP or by ID.
     */
    protected DeviceManagementTest dmt = new DeviceManagementTest();

    public static void main(String[] argv) throws Exception{
        DeviceDataAndDeviceAccessLogTest test = new DeviceDataAndDeviceAccessLogTest();
        test.runTest();
    }

    /**
     * Runs the steps in a fixed order with no finally block, so the first exception ends the run;
     * listAllConfigs and configDiff are not part of it.
     */
    public  void runTest() throws Exception {
        addConfig();
        removeConfig();
        modifyConfig();
        findConfigsByDevice();
        lookupConfigByDevicePrimaryIp(DeviceManagementTest.IP);
        addConfigBlob();
        addConfigBlob("TFTP", "This is a blob!!");
        removeConfigBlob();
        lookupMostRecentConfigBlob();

    }



    /**
     * Creates an access log entry with fixed comments and a no-prune value of 0 for the device at
     * DeviceManagementTest.IP, and returns what the bean stored; an absent device surfaces as an
     * exception when its ID is read.
     */
    public DeviceAccessLogVO addConfig() throws Exception {

        Log.getLog("Test/SessionFacade").debug(this,"addConfig:");

        DeviceAccessLogVO res = null;
        startTimer();
        try{
            DeviceDataManagement cm = (DeviceDataManagement) SessionFactory.getInstance().getSessionBean("DeviceDataManagement");
            DeviceAccessLogVO dto = new DeviceAccessLogVO();
            dto.setComments("comments");
            dto.setNoPrune(new Short("0"));
            DeviceVO deviceDTO = dmt.findDeviceByIp(DeviceManagementTest.IP);
            dto.setDeviceID(deviceDTO.getDeviceID());
            res =  cm.addDeviceAccessLog(dto);
            endTimer();
            if ( res != null)
                Log.getLog("Test/SessionFacade").debug(this,res.toString());
            return res;
        }
        catch(Exception e){
            throw e;
        }
    }

    /**
     * Creates a new entry via addConfig and removes exactly that entry, logging the boolean the
     * bean returns.
     */
    public void removeConfig() throws Exception {

        Log.getLog("Test/SessionFacade").debug(this,"removeConfig:");

        boolean res = false;
        startTimer();

        try{
            DeviceDataManagement cm = (DeviceDataManagement) SessionFactory.getInstance().getSessionBean("DeviceDataManagement");
            DeviceAccessLogVO dto= addConfig();
            res =  cm.removeDeviceAccessLog(dto);
            endTimer();
            Log.getLog("Test/SessionFacade").debug(this,"" + res);
        }
        catch(Exception e){
            throw e;
        }

    }

    /**
     * Creates a new entry, then sets its display name, action, trigger, comments and no-prune
     * value before saving it through modifyDeviceAccessLog.
     */
    public void modifyConfig() throws Exception {

        Log.getLog("Test/SessionFacade").debug(this,"modifyConfig:");
        DeviceAccessLogVO res = null;
        startTimer();

        try{
            DeviceDataManagement cm = (DeviceDataManagement) SessionFactory.getInstance().getSessionBean("DeviceDataManagement");
            DeviceAccessLogVO configVO = addConfig();
            configVO.setDisplayName("modified");
            configVO.setActionTaken("added config");
            configVO.setAccessTrigger("test suite");
            configVO.setComments("comments");
            configVO.setNoPrune(new Short("0"));
            res =  cm.modifyDeviceAccessLog(configVO);
            endTimer();
            if ( res != null)
                Log.getLog("Test/SessionFacade").debug(this,res.toString());
        }
        catch(Exception e){
            throw e;
        }

    }

    /**
     * Logs every access log entry the bean returns; runTest does not call it.
     */
    public void listAllConfigs() throws Exception {

        Log.getLog("Test/SessionFacade").debug(this,"listAllConfigs:");

        startTimer();

        try{
            DeviceDataManagement cm = (DeviceDataManagement) SessionFactory.getInstance().getSessionBean("DeviceDataManagement");
            Iterator i = cm.listAllDeviceAccessLog().iterator();

            while (i.hasNext()) {
                DeviceAccessLogVO config = (DeviceAccessLogVO) i.next();
                if ( config != null )
                    Log.getLog("Test/SessionFacade").debug(this,config.toString());
            }
            endTimer();
        } catch (Exception e){
            throw e;
        }
    }

    /**
     * Same listing as listAllConfigs, narrowed to the device found at DeviceManagementTest.IP.
     */
    public void findConfigsByDevice() throws Exception {

        Log.getLog("Test/SessionFacade").debug(this,"findConfigsByDevice:");

        startTimer();
        try{
            DeviceDataManagement cm = (DeviceDataManagement) SessionFactory.getInstance().getSessionBean("DeviceDataManagement");
            DeviceVO device = dmt.findDeviceByIp(DeviceManagementTest.IP);
            Iterator i = cm.lookupDeviceAccessLogByDeviceId(device.getDeviceID()).iterator();
            while (i.hasNext()) {
                DeviceAccessLogVO config = (DeviceAccessLogVO) i.next();
                if ( config != null )
                    Log.getLog("Test/SessionFacade").debug(this,config.toString());
            }
            endTimer();
        }catch (Exception e){
            throw e;
        }

    }

    /**
     * Looks entries up by the device IP passed in rather than by device ID; runTest passes
     * DeviceManagementTest.IP, the same device addConfig uses.
     */
    public void lookupConfigByDevicePrimaryIp(String ip) throws Exception {

        startTimer();

        try{
            DeviceDataManagement cm = (DeviceDataManagement) SessionFactory.getInstance().getSessionBean("DeviceDataManagement");
            Collection col = cm.lookupDeviceAccessLogByDeviceIp(ip);
            Iterator i = col.iterator();
            Log.getLog("Test/SessionFacade").debug(this,"lookupConfigByDevicePrimaryIp:");
            while (i.hasNext()){
                DeviceAccessLogVO config = (DeviceAccessLogVO) i.next();
                if ( config != null )
                    Log.getLog("Test/SessionFacade").debug(this,config.toString());
            }
            endTimer();
        } catch (Exception e){
            throw e;
        }

    }


    /**
     * Asks for the newest block of type CLI for the device at DeviceManagementTest.IP, with the
     * current time as the date argument; a null result is not a failure, it only skips the second
     * log line.
     */
    public void lookupMostRecentConfigBlob() throws Exception {

        Date createDate = new Date();
        Log.getLog("Test/SessionFacade").debug(this,"createDate=" + createDate.toString());
        startTimer();

        try{
            DeviceDataManagement cm = (DeviceDataManagement) SessionFactory.getInstance().getSessionBean("DeviceDataManagement");
            DeviceVO device = dmt.findDeviceByIp(DeviceManagementTest.IP);
            Object blob = cm.lookupMostRecentConfigBlob(device.getDeviceID(),"CLI",createDate);
            Log.getLog("Test/SessionFacade").debug(this,"lookupMostRecentConfigBlob:");
            endTimer();
            if ( blob != null)
                Log.getLog("Test/SessionFacade").debug(this,"Config blob:"+blob.toString());
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Stores a fixed text block of type TEST and format 1 under a log entry created just for it,
     * so each call adds two rows; addConfig runs its own timer pair inside this one.
     */
    public DeviceDataVO addConfigBlob() throws Exception {

        Log.getLog("Test/SessionFacade").debug(this,"addConfigBlob:");
        DeviceDataVO res = null;
        startTimer();

        try{
            DeviceDataManagement cm = (DeviceDataManagement) SessionFactory.getInstance().getSessionBean("DeviceDataManagement");
            DeviceDataVO dto = new DeviceDataVO();
            dto.setDataBlock("This is a Blob!!! Really, trust me");
            dto.setBlockFormat(new Short("1"));
            dto.setBlockType("TEST");

            DeviceAccessLogVO configDTO = addConfig();
            Log.getLog("Test/SessionFacade").debug(this,"!!! Config added:");
            // The new entry's ID links the block to it; no device ID is set on the block here.
            dto.setDeviceAccessLogID(configDTO.getDeviceAccessLogID());
            res =  cm.addDeviceData(dto);
            endTimer();
            if ( res != null)
                Log.getLog("Test/SessionFacade").debug(this,res.toString());
        }
        catch(Exception e){
            throw e;
        }

        return res;
    }

    /**
     * Creates a block through addConfigBlob and removes that block; the log entry that
     * addConfigBlob made for it is not removed here.
     */
    public void removeConfigBlob() throws Exception {

        boolean res = false;
        Log.getLog("Test/SessionFacade").debug(this,"removeConfigBlob:");
        startTimer();

        try{
            DeviceDataManagement cm = (DeviceDataManagement) SessionFactory.getInstance().getSessionBean("DeviceDataManagement");
            DeviceDataVO dto= addConfigBlob();
       	    res = cm.removeDeviceData(dto);
            endTimer();
            Log.getLog("Test/SessionFacade").debug(this,"" + res);
        }
        catch(Exception e){
            throw e;
        }

    }

    /**
     * Stores two blocks, each under its own new log entry, and asks the bean for a raw diff of
     * them by data ID; runTest does not call it, and a null diff is only not logged.
     */
    public void configDiff() throws Exception {

        Log.getLog("Test/SessionFacade").debug(this,"configDiff:");
        String diffResult = null;
        startTimer();

        try{
            DeviceDataManagement cm = (DeviceDataManagement) SessionFactory.getInstance().getSessionBean("DeviceDataManagement");
            
            DeviceDataVO dto1 = addConfigBlob();
            DeviceDataVO dto2 = addConfigBlob();
            
            if (dto1 != null && dto2 != null ) {
               
               Integer id1 = dto1.getDeviceDataID();
               Integer id2 = dto2.getDeviceDataID();
               Log.getLog("Test/SessionFacade").debug(this,"id1=:" + id1.toString());
               Log.getLog("Test/SessionFacade").debug(this,"id2=:" + id2.toString());
               diffResult =  cm.rawConfigDiff(dto1.getDeviceID(),id1,id2,new Integer(1));
            }

            endTimer();
            if ( diffResult != null)
                Log.getLog("Test/SessionFacade").debug(this,"" + diffResult);
        }
        catch(Exception e){
            throw e;
        }

    }

    /**
     * Variant of addConfig that resolves the device by ID through DeviceManagementTest and stores
     * the entry with the ID of the device found, not the argument itself.
     */
    public DeviceAccessLogVO addConfig(Integer deviceId) throws Exception {
        DeviceAccessLogVO res = null;
        Log.getLog("Test/SessionFacade").debug(this, "addConfig:");
        startTimer();
        try {
            DeviceDataManagement cm = (DeviceDataManagement)
                    SessionFactory.getInstance().getSessionBean("DeviceDataManagement");
            DeviceAccessLogVO dto = new DeviceAccessLogVO();
            dto.setComments("comments");
            dto.setNoPrune(new Short("0"));
            DeviceVO deviceDTO = dmt.findDeviceByID(deviceId);
            dto.setDeviceID(deviceDTO.getDeviceID());
            res = cm.addDeviceAccessLog(dto);
            endTimer();
            if (res != null)
                Log.getLog("Test/SessionFacade").debug(this, res.toString());
            return res;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Creates a log entry, then stores blob under the given block type for the device at
     * DeviceManagementTest.IP through the bean's addConfigBlob. It returns null without creating
     * anything when no device is found there, and throws when the device has no ID.
     */
    public DeviceDataVO addConfigBlob(String blockType, Object blob) throws Exception{
        Log.getLog("Test/SessionFacade").debug(this, "addConfigBlob:");
        DeviceDataVO res = null;
        startTimer();
        try{
            DeviceVO deviceDTO = dmt.findDeviceByIp(DeviceManagementTest.IP);
            // Returning here leaves the timer started above without its endTimer call.
            if (deviceDTO == null) {
                return null;
            }
            Integer deviceID = deviceDTO.getDeviceID();
            if (deviceID == null) {
                throw new Exception("Device in database without primary IP");
            }
            DeviceAccessLogVO configDTO = addConfig(deviceID);
            DeviceDataManagement cm = (DeviceDataManagement)
                    SessionFactory.getInstance().getSessionBean("DeviceDataManagement");
            res = cm.addConfigBlob(deviceID, blockType, blob, null, configDTO.getDeviceAccessLogID());
            endTimer();
            if (res != null)
                Log.getLog("Test/SessionFacade").debug(this, res.toString());
            return res;
        } catch (Exception e) {
            throw e;
        }

    }
}
