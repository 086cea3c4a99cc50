package com.soldator.appserver;
import com.hp.nas.sql.PreparedStatement;
import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.DeviceRelationshipVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.EventVO;
import com.soldator.appserver.persistence.MetadataVO;
import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.connect.SessionFactory;
import com.soldator.security.Accounting;
import com.soldator.service.EventManager;
import com.soldator.tools.ConnectorTool;
import com.soldator.util.ConfigUtil;
import com.soldator.util.Constants;
import com.soldator.util.DateUtil;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;
import com.soldator.validation.ValidatorFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceManagementEJB extends RenditionSessionBean {

    private LogPrinter sLog = Log.getLog("Device/Management");
    private LogPrinter sLogImport = Log.getLog("Device/Import");

    /**
     * A blank or null driver name leaves the driver untouched. "NoDriver", matched without regard
     * to case, removes the lookup only for an existing device. On a new device it is passed to
     * assignDriverToDevice like any other name.
     */
    private void processImportDeviceDriver(Integer deviceID, String driverName, boolean existing) throws ValueObjectError {
        if ( driverName != null && !"".equals(driverName.trim()) ) {
            DriverLookupManagementLocal dlm = getDriverLookupMgmt();
            if ( "NoDriver".equalsIgnoreCase(driverName) && existing ) {
                dlm.removeDriverLookupByDeviceID(deviceID);
            } else {
                dlm.assignDriverToDevice(deviceID, null, driverName, false);
            }
        }
    }

    /**
     * Normalizes the group IDs and site, validates, then either overwrites a matching device or
     * adds a new one. A match is found by site plus IP, or by host name when there is no IP. When
     * a match exists but the overwrite rule is off, nothing is changed and null is returned.
     */
    public DeviceVO importDevice(DeviceVO dto, String deviceGroupName, String driverName) throws Exception {
        String primaryIPAddress = dto.getPrimaryIPAddress();
        
        if ( sLogImport.atTrace() ) sLogImport.trace(this, "Adjusted primary IP address: " + primaryIPAddress);
        
        Set deviceGroups = parseDeviceGroupNames(deviceGroupName, ":");

        Integer userID = getPrincipalUserID();
        
        // Replace each device group ID with one that is valid for the importing user.
        if ( sLogImport.atTrace() ) sLogImport.trace(this, "device group 1 ID: " + dto.getDeviceGroup1ID());
        dto.setDeviceGroup1ID(getValidDeviceGroupIDForImportDevice(userID, 1, dto.getDeviceGroup1ID()));
        if ( sLogImport.atTrace() ) sLogImport.trace(this, "Adjusted device group 1 ID: " + dto.getDeviceGroup1ID());

        if ( sLogImport.atTrace() ) sLogImport.trace(this, "device group 2 ID: " + dto.getDeviceGroup2ID());
        dto.setDeviceGroup2ID(getValidDeviceGroupIDForImportDevice(userID, 2, dto.getDeviceGroup2ID()));
        if ( sLogImport.atTrace() ) sLogImport.trace(this, "Adjusted device group 2 ID: " + dto.getDeviceGroup2ID());

        if ( sLogImport.atTrace() ) sLogImport.trace(this, "device group 3 ID: " + dto.getDeviceGroup3ID());
        dto.setDeviceGroup3ID(getValidDeviceGroupIDForImportDevice(userID, 3, dto.getDeviceGroup3ID()));
        if ( sLogImport.atTrace() ) sLogImport.trace(this, "Adjusted device group 3 ID: " + dto.getDeviceGroup3ID());

        // Now determine the site ID from the device group
        if ( dto.getSiteID() == null ) {
            SiteManagementLocal sml = getSiteMgmt();
            Integer siteid = sml.lookupSiteByDeviceGroupID(dto.getDeviceGroup1ID()).getSiteID();
            dto.setSiteID(siteid);
        }
        if ( sLogImport.atTrace() ) {
            sLogImport.trace(this, "Adjusted site ID: " + dto.getSiteID());
        }
        
        DeviceVO result = null;

        ValidatorFactory.serverValidate(dto, 1);

        dto.setLastImportDate(new Date());

        DeviceVO existing = null;
        try {
            if (dto.getPrimaryIPAddress() != null) {
                existing = lookupManagedDeviceBySiteIDAndIp(dto.getSiteID(),
                        dto.getPrimaryIPAddress(), false);
            } else if (dto.getHostName() != null) {
                Collection col = listDevicesByHostName(dto.getHostName(),
                        false, true);
                if (col != null && col.size() > 0) {
                    existing = (DeviceVO) col.iterator().next();
                }
            }
        } catch (ValueObjectError voe) {
            // no existing device; treated as a new one
        }

        if (existing != null && getDeviceOverwriteRuleFromConfig()) {
            // Only non-null incoming fields overwrite the existing ones, so a null in the import
            // keeps the stored value rather than clearing it.
            setFields(dto, existing);
            existing.setLoadedSecondaryIps(true);
            modifyDevice(existing);
            // The incoming dto is returned, not existing. It is given the existing ID so group and
            // driver assignment target the stored device.
            dto.setDeviceID(existing.getDeviceID());
            addImportDeviceToGroups(dto, deviceGroups);
            processImportDeviceDriver(existing.getDeviceID(), driverName, true);
            result = dto;
        } else if (existing == null) {
            // ACL parsing is stored as the short 1 or 0, taken from config with a default of off.
            // It is set only for new devices.
            dto.setPerformACLParsing( Config.getConfig().get("DeviceInteraction/ACLParsing", false)
                                        ? new Short((short)1) : new Short((short)0));
            Integer devID = addDevice(dto);
            dto.setDeviceID(devID);
            addImportDeviceToGroups(dto, deviceGroups);
            processImportDeviceDriver(dto.getDeviceID(), driverName, false);

            result = dto;
            
            result.setNewDeviceInImport(true);
        }

        return result;
    }

    /** Helper method for importDevice.
     * @see DeviceManagementEJB#importDevice(DeviceVO, String, String).
     * Copies every non-null, non-static field of dto onto the existing device.
     * @param dto incoming DTO
     * @param existing existing DTO to overwrite
     */
    private void setFields(DeviceVO dto, DeviceVO existing) {
        Field[] fields = DeviceVO.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            String errorMsg = "error during set field [" + field.getName() + "]" ;
            try {
                Object value = field.get(dto);
                if (value != null) {
                    if (!Modifier.isStatic(field.getModifiers()))
                        field.set(existing, value);
                }
            } catch (IllegalArgumentException iarge) {
                if (sLog.atError()){
                    sLog.error(this, errorMsg, iarge);
                }
            } catch (IllegalAccessException iacce) {
                if (sLog.atError()){
                    sLog.error(this, errorMsg, iacce);
                }
            }
        }
    }

    /**
     * Applies the configured delete rule. "YES" deletes the device and its context children in one
     * transaction. "DISABLE" only marks the device unmanaged. Any other value, including null,
     * throws. Only the "YES" path returns removed devices; the others return an empty list.
     */
    private List<DeviceVO> removeDeviceInternal(DeviceVO dto, String rule, String reason, String feedSource, String taskInfo) throws ValueObjectError {
        Map<Integer, DeviceVO> removedDevices = new HashMap<Integer, DeviceVO>();
        if ("YES".equals(rule)) {
            Connection conn =null;
            Statement stmt = null;
            // The transaction timeout defaults to 300 when the config key is absent. Removal walks
            // children recursively, so large trees can take long.
            int timeout = Config.getConfig().get("user_transaction/device_delete_timeout", 300);
            RenditionTransaction t = new RenditionTransaction(this, timeout);
            Exception tmpEx = null;
            try {
                t.begin("removeDeviceInternal");
                conn = DatabaseConnectionFactory.getConnection();
                stmt = new Statement(conn.createStatement());
                removeDeviceTransactional(removedDevices, dto, stmt, reason, feedSource);
                // Cache eviction, events and metadata removal run only after commit. A rollback
                // therefore leaves the cache and event stream unchanged. A failure in these later
                // steps does not undo the committed delete.
                t.commit();
                removeFromCache(dto.getDeviceID());
                for (Integer deviceID: removedDevices.keySet() ){
                    removeFromCache(deviceID);
                }
                fireDeviceRemoveEvents(removedDevices.values(), reason, feedSource);
                removeMetadata("RN_DEVICE", dto.getDeviceID());
            } catch (SQLException sqle) {
                tmpEx = sqle;
                s_databaseLog.error(this, "Exception in removeDeviceInternal", sqle);
                throw new RenditionUncheckedException(sqle);
            } finally {
                // This runs on every exit path. It rolls back when the SQLException path, or any
                // unchecked exception from the cascade, skipped the commit.
                t.rollbackIfNotCommitted();
                DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpEx);
            }
        } else {
            if ("DISABLE".equals(rule)) {
                disableDevice(dto, reason, feedSource, taskInfo);
                // A null reason fires no event, even though the device is still disabled. Any
                // non-null reason other than IMPORT_INACTIVE is reported as missing from import.
                if (null != reason) {
                    if(reason.equals("IMPORT_INACTIVE")){
                        EventVO event = new EventVO();
                        event.setEventType("Device Inaccessible");
                        event.setEventDeviceID(dto.getDeviceID());
                        String eventText = Message.getsys("msg/event/device_unmanaged", getImportComments(reason,feedSource)); 
                        event.setEventText(eventText);
                        event.setTicketNumber(dto.getTicketNumber());
                        EventManager.getEventManager().processEvent(event);
                    } else {
                        EventVO event = new EventVO();
                        event.setEventType("Device Missing from Import");
                        event.setEventDeviceID(dto.getDeviceID());
                        String eventText = Message.getsys("msg/event/device_unmanaged", getImportComments(reason,feedSource)); 
                        event.setEventText(eventText);
                        event.setTicketNumber(dto.getTicketNumber());
                        EventManager.getEventManager().processEvent(event);    
                    }
                }
            } else {
                throw new ValueObjectError(Message.get("error/device/deletion_not_allowed"));
            }
        }
        return new ArrayList<DeviceVO>(removedDevices.values());
    }

    private  MetadataManagement getMetadataMgmt() throws Exception {
        return (MetadataManagement)SessionFactory.getInstance().getSessionBean("MetadataManagement");        
    }
    
    /**
     * The table argument is not used; RN_DEVICE is always queried. Any failure is logged without
     * the exception, and the delete that came before it stands.
     */
    private void removeMetadata(String table, Integer deviceID){
        List<MetadataVO> metadata = null;
        try {
            MetadataManagement metadataMgr = getMetadataMgmt();
            metadata = metadataMgr.listMetadata("RN_DEVICE", deviceID);
            if ( metadata != null && metadata.size() != 0){
                Iterator it = metadata.iterator();
                while (it.hasNext()){
                    MetadataVO meta = (MetadataVO)it.next();
                    metadataMgr.removeMetadata(meta.getMetadataID());
                }
            }           
        } catch (Exception e) {
            sLog.error(this, "Remove Metadata for deviceID="+deviceID);
        } 
    } 
    
    private Map<Integer, DeviceVO> removeDeviceTransactional(Map<Integer, DeviceVO> removedDeviceIDs, DeviceVO dto, Statement stmt, String reason, String feedSource) throws ValueObjectError,
        SQLException {

        Integer deviceID = dto.getDeviceID();
        if (alreadyRemoved(removedDeviceIDs, deviceID)) {
            return removedDeviceIDs;
        }
        
        // else remove this DeviceID's references before removing this record
        getDeviceDataMgmt().disableSourceDeviceDataIDForDevice(dto.getDeviceID());
        
        Set<Integer> childDevices = getDeviceRelationshipMgmt().removeChildContextRelationships(deviceID);
        // removeChildContextRelationships can return the device itself among its children. Leaving
        // it in would make the loop below call back into this device.
        childDevices.remove(deviceID); // avoids recursion by removing the parent from the child list

        getDeviceReservationMgmt().removeDeviceReservationsByDeviceID(deviceID, stmt.getStatement());

        // One timestamp is computed once and shared by every UPDATE in this removal, so all rows
        // touched by one delete carry the same LastRecordModifiedDate.
        String formattedDate = ValueObjectSQLUtil.formatDate(new Date()); // use same timestamp for all UPDATE statements
        // LatestSoftwareHistoryID is cleared before the software history rows are removed.
        // Deleting the history while RN_DEVICE still points at it would break that reference.
        stmt.executeUpdate("UPDATE RN_DEVICE SET " +
                           "LatestSoftwareHistoryID=NULL," +
                           "LastRecordModifiedDate=" + formattedDate +
                           " WHERE DeviceID = " + deviceID);
        getDeviceSoftwareHistoryMgmt().removeHistoricalReferences(deviceID, formattedDate, stmt.getStatement());
        getDeviceSoftwareHistoryMgmt().removeSoftwareHistory(deviceID, stmt.getStatement());

        // MostRecentConfigID and LastUsedAuthenticationID are nulled before the topology,
        // last-used and module cleanup below. The row must drop its own references before any rows
        // it points to are repaired or removed.
        stmt.executeUpdate("UPDATE RN_DEVICE SET " +
                           "MostRecentConfigID=NULL," +                           
                           "LastUsedAuthenticationID=NULL," +
                           "LastRecordModifiedDate=" + formattedDate +
                           " WHERE DeviceID = " + deviceID);

        getDeviceTopologyDataMgmt().removeDeviceTopologyDataByDeviceID(deviceID, stmt.getStatement());
        getDeviceVlanInfoMgmt().removeDeviceVlanInfoByDeviceID(deviceID, stmt.getStatement());
        getDeviceLastUsedMgmt().removeDeviceLastUsed(deviceID, stmt.getStatement());
        getDeviceTopologyDataMgmt().removeRemoteReferenceToDeviceID(deviceID, formattedDate, stmt.getStatement());
        repairBrokenMostRecentConfigID(deviceID, dto.getMostRecentConfigID(), stmt);
        repairBrokenLastUsedAuthenticationID(deviceID, dto.getLastUsedAuthenticationID(), stmt);
        getDeviceModuleMgmt().removeModuleDeviceReference(deviceID, stmt.getStatement());

        // Delete all the device relationships this device is involved in
        getDeviceRelationshipMgmt().removeAllRelationshipsForDeviceID(dto.getDeviceID(), stmt.getStatement());

        String delSql = "DELETE FROM RN_DEVICE WHERE DeviceID = " + deviceID;
        int rowCount = stmt.executeUpdate(delSql);
        // Anything other than exactly one deleted row aborts the whole transaction. Zero rows
        // means the device vanished mid-removal, and more than one means DeviceID matched several
        // rows.
        if (rowCount != 1) {
            s_databaseLog.error(this, "Row count returned by delete device: " + rowCount + " sql: " + delSql);
            throw new RenditionUncheckedException("device deletion failed for DeviceID: " + deviceID);
        }

        // Children are removed only after this device's own row is deleted, and on the same
        // statement, so the whole tree commits or rolls back as one transaction. The
        // removedDeviceIDs check is a cheap first test; alreadyRemoved repeats it on entry and
        // also skips children already gone from the database.
        for (Integer did : childDevices) {
            if (!removedDeviceIDs.containsKey(did)) {
                DeviceVO childDevice = lookupDeviceByID(did);
                removeDeviceTransactional(removedDeviceIDs, childDevice, stmt, reason, feedSource);
            }
        }

        // The device is recorded only after its children are handled, so the returned map lists
        // children before parents. A device that throws part way is never recorded.
        removedDeviceIDs.put(dto.getDeviceID(), dto);
        return removedDeviceIDs;
    }

    /**
     * Returns true when the ID is already in the map or when the lookup throws ValueObjectError,
     * so a missing device counts as removed and is skipped without error.
     */
    private boolean alreadyRemoved(Map<Integer, DeviceVO> removedDeviceIDs,
        Integer deviceID) {
        if (removedDeviceIDs.containsKey(deviceID)) {
            return true;
        }
        try {
            lookupDeviceByID(deviceID);
            if (s_databaseLog.atDebug() ) s_databaseLog.debug(this, "deviceID: " + deviceID + " exists");
            return false;
        } catch (ValueObjectError e) {
            return true;
        }
    }

    private void fireDeviceRemoveEvents(Collection<DeviceVO> removedDeviceVOs, String reason, String feedSource) {
        for (DeviceVO dto : removedDeviceVOs) {
            EventVO event = new EventVO();
            event.setEventUserID(getPrincipalUserID());
            event.setEventType(dto.isTemplate() ? "Device Template Deleted" : "Device Deleted");
            event.setSiteID(dto.getSiteID());
            event.setEventData(ConnectorTool.lookupNodeUuidByDeviceId(dto.getDeviceID()));
            String eventText = Message.getsys("msg/event/delete_device", dto.getPrimaryIPAddress(), dto.getHostName());
            eventText = eventText + getImportComments(reason,feedSource);
            event.setEventText(eventText);
            event.setTicketNumber(dto.getTicketNumber());
            EventManager.getEventManager().processEvent(event);
            
            Accounting.deviceDeleted(dto, getPrincipalUserName());
        }
    }

    /**
     * Only the task's ID is used.
     *
     * @param taskVO Performing Task value object.
     */
    public List<DeviceVO> removeDevice(DeviceVO dto, ScheduleTaskVO taskVO) throws ValueObjectError {
        String taskInfo = Message.getsys("msg/task/task_info", taskVO.getScheduleTaskID());
        return removeDeviceInternal(dto, ConfigUtil.getDeviceDeleteRule(), null, null, taskInfo);
    }

    public List<DeviceVO> removeDevice(DeviceVO dto) throws ValueObjectError {
        return removeDeviceInternal(dto, ConfigUtil.getDeviceDeleteRule(), null, null, null);
    }

    public List<DeviceVO> removeDevice(DeviceVO dto, String groupName) throws ValueObjectError {
        if (groupName != null) {
            // The Inventory group is compared without regard to case and can never be left. Any
            // other named group only loses the membership, the device is kept, and the result is
            // empty.
            if ( groupName.equalsIgnoreCase("Inventory") )
                throw new ValueObjectError(Message.get("error/group/inventory",
                        Message.get("error/group/inventory/remove_from")));
            getDeviceGroupMgmt().removeDeviceFromGroup(dto, groupName);
            return new ArrayList<DeviceVO>();
        } else {
            return removeDevice(dto);
        }
    }

    /**
     * Status is set on dto before the duplicate check, so the check sees the device as managed.
     * Children reached through system-inventory relationships are enabled recursively, and each
     * appears in the result.
     */
    public Collection<DeviceVO> enableDevice(DeviceVO dto) throws Exception {
        Collection<DeviceVO> devices = new ArrayList<DeviceVO>();

        dto.setManagementStatus(Constants.ENABLE_MANAGEMENT_STATUS);

        performDuplicateDeviceCheck(dto, false);

        chk();

        setDeviceManagementStatus(dto, Constants.ENABLE_MANAGEMENT_STATUS);
        appendConvertToActiveComments(dto);
        devices.add(dto);
        devices.addAll(enableDeviceChildren(dto));

        return devices;
    }

    private Collection<DeviceVO> enableDeviceChildren(DeviceVO dto) throws Exception {
        Collection<DeviceVO> devices = new ArrayList<DeviceVO>();
        // enable all the child devices of this device by going through
        // device relationships Parent -> Child
        DeviceRelationshipManagementLocal drml = getDeviceRelationshipMgmt();
        Collection<DeviceRelationshipVO> relationships = drml.listDeviceRelationshipsForDevice(
                dto.getDeviceID(), getDefaultRelationshipTypes(),
                DeviceRelationshipVO.CreatedType.SYSTEM_INVENTORY.shortValue(), true, false);
        for (DeviceRelationshipVO relation : relationships) {
            DeviceVO childDeviceVO = lookupDeviceByID(relation.getDestinationDeviceID());
            devices.addAll(enableDevice(childDeviceVO));
        }
        return devices;
    }

    public Collection<DeviceVO> disableDevice(DeviceVO dto) throws ValueObjectError {
        return disableDevice(dto, null, null, null);
    }

    public Collection<DeviceVO> disableDevice(DeviceVO dto, String reason, String feedSource, String taskInfo) throws ValueObjectError {
        Collection<DeviceVO> devices = new ArrayList<DeviceVO>();

        // just get the device record from the database to verify the
        // old ManagementStatus:
        DeviceVO existingVO = lookupDeviceByID(dto.getDeviceID());
        if (existingVO.getManagementStatus().intValue() == Constants.DISABLE_MANAGEMENT_STATUS
                .intValue()) {
            return devices;
        }

        setDeviceManagementStatus(dto, Constants.DISABLE_MANAGEMENT_STATUS);
        // The device is reloaded after the status update so the returned value and the appended
        // comment use the stored record, not the caller's copy.
        DeviceVO updatedVO = lookupDeviceByID(dto.getDeviceID());
        appendConvertToInactiveComments(updatedVO, reason, feedSource, taskInfo);
        devices.add(updatedVO);
        devices.addAll(disableDeviceChildren(dto, reason, feedSource, taskInfo));
        return devices;
    }

    private Collection<DeviceVO> disableDeviceChildren(DeviceVO dto, String reason, String feedSource, String taskInfo) throws ValueObjectError {
        Collection<DeviceVO> devices = new ArrayList<DeviceVO>();
        // disable all the child devices of this device by going through
        // device relationships Parent -> Child
        DeviceRelationshipManagementLocal drml = getDeviceRelationshipMgmt();
        Collection<DeviceRelationshipVO> relationships = drml.listDeviceRelationshipsForDevice(
                dto.getDeviceID(), getDefaultRelationshipTypes(),
                DeviceRelationshipVO.CreatedType.SYSTEM_INVENTORY.shortValue(), true, false);

        for (DeviceRelationshipVO relation : relationships) {
            DeviceVO childDeviceVO = lookupDeviceByID(relation.getDestinationDeviceID());
            devices.addAll(disableDevice(childDeviceVO, reason, feedSource, taskInfo));
        }
        return devices;
    }

    private void appendConvertToInactiveComments(DeviceVO dto, String reason, String feedSource, String taskInfo) {
        StringBuffer existingComments = new StringBuffer(dto.getComments() ==
                                                         null ? "" : dto.getComments());
        String dateString = DateUtil.format(new Date(), true, false, true);
        existingComments.append(System.getProperty("line.separator")).append(Message.getsys("msg/event/device_deactivated_comments", getPrincipalUserName(),
                                                                                dateString, getImportComments(reason,feedSource)));
        if(taskInfo != null){
            existingComments.append(taskInfo);
        }
        modifyDeviceComment(dto.getDeviceID(), existingComments.toString());
    }

    private void appendConvertToActiveComments(DeviceVO dto) {
        StringBuffer existingComments = new StringBuffer(dto.getComments() ==
                                                         null ? "" : dto.getComments());
        String dateString = DateUtil.format(new Date(), true, false, true);
        existingComments.append(System.getProperty("line.separator")).append(Message.getsys("msg/event/device_activated_comments",
                                                                dateString));
        modifyDeviceComment(dto.getDeviceID(), existingComments.toString());
    }

    // text explaining a status change caused by the device import
    private String getImportComments(String reason, String feedSource){
        String returnValue = "";
        if (null == reason) return returnValue; 
        
        if(reason.equals("IMPORT_INACTIVE")) {
            int inactiveDaysNum = Config.getConfig().get("DEVICE_IMPORT/STATUS_CHANGE_INTERVALS/DEVICE_INACTIVTY", 45);
            returnValue = Message.getsys("msg/inaccessible_too_long", inactiveDaysNum+"");
        } else if(reason.equals("IMPORT_MISSING")) {
            int notInImportDaysNum = Config.getConfig().get("DEVICE_IMPORT/STATUS_CHANGE_INTERVALS/DEVICE_NOT_IN_IMPORT", 45);
            returnValue = Message.getsys("msg/missing_too_long", feedSource, notInImportDaysNum+"");            
        }
        
        return returnValue;
    }

    private void setDeviceManagementStatus(DeviceVO dto, Short status) {

        Integer deviceID = dto.getDeviceID();
        Connection conn = null;
        PreparedStatement pstmt = null;
        Exception tmpEx = null;
        try {
            conn = DatabaseConnectionFactory.getConnection();

            pstmt = new PreparedStatement(conn,
                                                     "UPDATE RN_DEVICE SET ManagementStatus=?,LastRecordModifiedDate=? WHERE DeviceID = ?");
            pstmt.setShort(1, status);
            ValueObjectSQLUtil.setTimestamp(2, pstmt.getPreparedStatement(), new Date());
            pstmt.setInt(3, deviceID);
            pstmt.executeUpdate();
            // The cache is evicted right after the update. Later lookups must reread the new
            // ManagementStatus rather than a cached one.
            removeFromCache(dto.getDeviceID());
            String eventType = "Device Unmanaged";
            // Any status other than ENABLE_MANAGEMENT_STATUS is reported as unmanaged.
            if (status.equals(Constants.ENABLE_MANAGEMENT_STATUS)) {
                eventType = "Device Managed";
            }
            EventVO event = new EventVO();
            event.setEventDeviceID(deviceID);
            event.setEventUserID(getPrincipalUserID());
            event.setEventType(eventType);
            event.setTicketNumber(dto.getTicketNumber());
            EventManager.getEventManager().processEvent(event);
        } catch (SQLException sqle) {
            tmpEx = sqle;
            s_databaseLog.error(this, "Exception in setDeviceManagementStatus", sqle);
            throw new RenditionUncheckedException(sqle);
        } finally {
            DatabaseConnectionFactory.closeConnection(conn, pstmt, null, tmpEx);
        }
    }
}
