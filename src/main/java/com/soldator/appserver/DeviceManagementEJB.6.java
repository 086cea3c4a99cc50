package com.soldator.appserver;
import com.hp.nas.sql.PreparedStatement;
import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.DriverLookupVO;
import com.soldator.appserver.persistence.SiteVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.util.Constants;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.config.Config;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class provides access to device related data and functionality.
 *
 */
public class DeviceManagementEJB
        extends RenditionSessionBean
{
    
    /**
     * Lists devices with a prepared statement whose bind parameters are
     * taken, in order, from bindVariableVector.
     */
    private Collection<DeviceVO> listDevicesInternalWithBindParameters(
            String fromClause, boolean useAlias, String whereClause, boolean useView,
            boolean enforceLimit, boolean useNoLock,
            String orderBy, Integer limitCount, Vector bindVariableVector) {
        
        // maxLimit = 0 means no limit
        int maxLimit = 0;
        if (enforceLimit) {
            maxLimit = Config.getConfig().get("cli/max_rows_returned", 10000);
            if (limitCount != null) {
                int tmpCount = limitCount.intValue();
                if (tmpCount > 0 && tmpCount < maxLimit) {
                    maxLimit = tmpCount;
                }
            }
        }
        
        List<DeviceVO> returnValue = new ArrayList<DeviceVO>();
        Map<Integer, DeviceVO> deviceSet = new HashMap<Integer, DeviceVO>();
        
        /*
         * The first query selects only DeviceID so that the cache
         * can be checked first.  The devices that are not in the cache
         * are then loaded by a second query.
         */
        
        Connection conn = null;
        String sql = null;
        PreparedStatement pstmt =null;
        ResultSet rs = null;
        Exception tmpException = null;
        
        try {
            conn = DatabaseConnectionFactory.getConnection();
            String columnNames = "RN_DEVICE.DeviceID";
            if (useAlias) {
                // NOLOCK is turned off when the alias joins are added.
                useNoLock = false;
                fromClause += " LEFT JOIN RN_IP ipe1 " +
                        DatabaseConnectionFactory.getNoLockString() +
                        " ON RN_DEVICE.DeviceID = ipe1.DeviceID AND ipe1.IpType = 2 " +
                        " LEFT JOIN RN_IP ipe2 " +
                        DatabaseConnectionFactory.getNoLockString() +
                        " ON RN_DEVICE.DeviceID = ipe2.DeviceID AND ipe2.IpType = 7 " +
                        " LEFT JOIN RN_IP ipe3 " +
                        DatabaseConnectionFactory.getNoLockString() +
                        " ON RN_DEVICE.DeviceID = ipe3.DeviceID AND ipe3.IpType = 5 " +
                        " LEFT JOIN RN_DRIVER_LOOKUP dle " +
                        DatabaseConnectionFactory.getNoLockString() +
                        "ON RN_DEVICE.DeviceID = dle.DeviceID";
            }
            sql = buildSelectQuery(columnNames, fromClause, whereClause,
                    useView, orderBy, maxLimit, useNoLock);
            
            pstmt = new PreparedStatement(conn,sql.toString());
            getBindVariables(bindVariableVector, pstmt);
            rs = pstmt.executeQuery();
            List<Integer> missedList = new ArrayList<Integer>();
            List<Integer> orderedIDs = new ArrayList<Integer>();
            while (rs.next()) {
                Integer id = new Integer(rs.getInt(1));
                DeviceVO dvo = getFromCache(id);
                orderedIDs.add(id);
                if (dvo == null) {
                    missedList.add(id);
                } else {
                    deviceSet.put(dvo.getDeviceID(), dvo);
                }
            }
            while (!missedList.isEmpty()) {
                StringBuffer select = new StringBuffer(1024);
                select.append("SELECT ");
                select.append("DeviceID,PrimaryIPAddress,PrimaryFQDN,HostName,DeviceName,SerialNumber,AssetTag,SoftwareVersion,FirmwareVersion,Vendor,Model,DeviceType,GeographicalLocation,Comments,CreateDate,LastAccessAttemptDate,LastAccessSuccessDate,LastSnapshotDate,LastAccessAttemptStatus,LastModifiedUserID,ExcludeFromPoll,AccessMethods,ModemNumber,ManagementStatus,FeedSource,LastImportDate,ChangeEventData,MostRecentConfigID,LastConfigChangeUserID,DeviceCustom1,DeviceCustom2,DeviceCustom3,DeviceCustom4,DeviceCustom5,DeviceCustom6,LatestStartupRunningDiffer,LastRecordModifiedDate,Memory,FlashMemory,TotalPorts,FreePorts,PutInServiceDate,UnmanagedDate,LatestSoftwareHistoryID,ROMVersion,Processor,LastConfigPolicyCheckedDate,LastUsedAuthenticationID,LastSnapshotAttemptDate,LastSnapshotSuccessDate,LastSnapshotAttemptStatus,TicketNumber,PerformACLParsing,Uptime,UptimeStoredDate,PolicyInCompliance,PolicyImportance,SiteID,DeviceGroup1ID,DeviceGroup2ID,DeviceGroup3ID,LastTopologyDataUpdate,HierarchyLayer,LastDuplexDataUpdate,Contact,DuplexMismatchDetected");
                select.append(" FROM RN_DEVICE");
                select.append(" WHERE DeviceID");
                select.append(" IN (").append(buildSetListFromIDs(missedList));
                select.append(" )");
                sql = select.toString();
                if (s_databaseLog.atTrace())
                    s_databaseLog.trace(this,
                                        "listDevicesInternalWithBindParameters sql: "+
                                        sql);
                pstmt =  new PreparedStatement(conn,sql.toString());
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    DeviceVO dvo = loadDeviceVO(rs);
                    deviceSet.put(dvo.getDeviceID(), dvo);
                }
            }
            
            if (orderBy != null) {
                for (Integer id: orderedIDs) {
                    returnValue.add(deviceSet.get(id));
                }
            } else {
                returnValue.addAll(deviceSet.values());
            }
            
            
            if (s_databaseLog.atTrace()) {
                s_databaseLog.trace(this,
                                    "listDevicesInternalWithBindParameters sql return count: "+
                                    returnValue.size());
            }
        } catch(SQLException sqle) {
            tmpException = sqle;
            s_databaseLog.error(this,
                                "Exception listDevicesInternalWithBindParameters devices query: "+
                                sql, sqle);
            // Re-throw the Exception
            throw new RenditionUncheckedException(sqle);
        } finally {
            DatabaseConnectionFactory.
                    closeConnection(conn, pstmt, rs, tmpException);
        }
        return returnValue;
    }

    private void getBindVariables(Vector  bindVariableVector, PreparedStatement pstmt) throws SQLException {
     
        for (int i = 0; i < bindVariableVector.size(); i++ ) {
            Object obj = bindVariableVector.get(i);
            if (obj instanceof String) {
                pstmt.setString(i+1, (String)obj);
            }
            else if (obj instanceof Integer) {
                pstmt.setInt(i+1, ((Integer)obj).intValue());
            }
        }
    }
        
        
    /**
     * List the devices in a device group, excluding device templates.
     */
    public Collection listDevicesByDeviceGroupID(
            Integer deviceGroupId) {
        return listDevicesByDeviceGroupID(deviceGroupId, null, false);
    }

    /**
     * List the devices in a device group, excluding device templates.
     */
    public Collection listDevicesByDeviceGroupID(
            Integer deviceGroupId, boolean enforceLimit) {
        return listDevicesByDeviceGroupID(deviceGroupId, null, enforceLimit);
    }
    
    /**
     * List the devices in a device group, excluding device templates.
     */
    public Collection listDeviceSummariesByDeviceGroupID(Integer deviceGroupId,
            String whereClause, boolean enforceLimit) {
        return listDevicesByDeviceGroupID(deviceGroupId,whereClause, enforceLimit);

    }
    /**
     * List the devices in a device group, excluding device templates.
     */
    public Collection listDevicesByDeviceGroupID(Integer deviceGroupId,
            String whereClause, boolean enforceLimit) {
        String noLock = DatabaseConnectionFactory.getNoLockString();
        // First determine if this context looks at a view.
        StringBuffer fromClause = null;
        Integer viewID = getViewID(deviceGroupId);

        if (viewID == null) {
            /* Build the from clause which contains the join between the
             * device and device group device map. */
            fromClause = new StringBuffer(1024);
            fromClause.append("RN_DEVICE ").append(noLock);
            // If this is not retrieving the inventory then need to join with
            // the device group device map table.
            if (!deviceGroupId.equals(Constants.INVENTORY_GROUP_ID)) {
                fromClause.append(" INNER JOIN ");
                fromClause.append("RN_DEVICE_GROUP_DEVICE_MAP ").append(noLock);
                fromClause.append(" ON ");
                fromClause.append("RN_DEVICE.DeviceID = RN_DEVICE_GROUP_DEVICE_MAP.DeviceID ");
                fromClause.append("AND RN_DEVICE_GROUP_DEVICE_MAP.DeviceGroupID = ");
                fromClause.append(deviceGroupId);
            }
            if (whereClause == null) {
                whereClause = " RN_DEVICE.ManagementStatus != " +
                        Constants.TEMPLATE_MANAGEMENT_STATUS;
            } else {
                whereClause = whereClause + " AND RN_DEVICE.ManagementStatus != " +
                        Constants.TEMPLATE_MANAGEMENT_STATUS;
            }
        } else {
            /* The from clause will be the device table and the where clause
             * will filter on the view's partition column. */
            fromClause = new StringBuffer(1024);
            fromClause.append("RN_DEVICE ").append(noLock);
            if (whereClause == null) {
                whereClause = getPartitionColumnName(viewID) + " = " +
                        deviceGroupId;
            } else {
                whereClause = whereClause + " AND " +
                        getPartitionColumnName(viewID) + " = " + deviceGroupId;
            }
            
            whereClause = whereClause + " AND RN_DEVICE.ManagementStatus != " +
                    Constants.TEMPLATE_MANAGEMENT_STATUS;
            
        }
        return _listDevicesInternal(fromClause.toString(), true, whereClause,
                true, enforceLimit, false, null, null);
    }

    public ArrayList listIDsForGroupTask(Integer deviceGroupId) {
        String noLock = DatabaseConnectionFactory.getNoLockString();
        // First determine if this context looks at a view.
        Integer viewID = getViewID(deviceGroupId);
        StringBuffer sql = new StringBuffer(1024);
        sql.append("SELECT RN_DEVICE.DeviceID,RN_DEVICE.SiteID ");
        sql.append("FROM RN_DEVICE ").append(noLock);
        if (viewID == null) {
            sql.append(" INNER JOIN ");
            sql.append("RN_DEVICE_GROUP_DEVICE_MAP ").append(noLock);
            sql.append(" ON ");
            sql.append("RN_DEVICE.DeviceID = RN_DEVICE_GROUP_DEVICE_MAP.DeviceID ");
            sql.append("AND RN_DEVICE_GROUP_DEVICE_MAP.DeviceGroupID = ");
        } else {
            sql.append(" WHERE ");
            sql.append(getPartitionColumnName(viewID));
            sql.append(" = ");
        }
        sql.append(deviceGroupId);
        sql.append(" AND RN_DEVICE.ManagementStatus != ");
        sql.append(Constants.DISABLE_MANAGEMENT_STATUS);
        sql.append(" AND RN_DEVICE.ManagementStatus != ");
        sql.append(Constants.TEMPLATE_MANAGEMENT_STATUS);
        sql.append(" AND ");
        sql.append(getViewClause());
        
        ArrayList returnValue = new ArrayList();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        Exception tmpException = null;
        try {
            if (s_databaseLog.atTrace()) {
                s_databaseLog.trace(this,"listIDsForGroupTask sql: "+sql);
            }
            conn = DatabaseConnectionFactory.getConnection();
            stmt= new Statement(conn.createStatement());
            rs = stmt.executeQuery(sql.toString());
            while(rs.next()) {
                Integer[] ids = new Integer[2];
                ids[0] = new Integer(rs.getInt(1));
                ids[1] = new Integer(rs.getInt(2));
                returnValue.add(ids);
            }
        } catch(SQLException sqle) {
            tmpException = sqle;
            s_databaseLog.error(this, "Exception listIDsForGroupTask query: "+sql,
                                sqle);
            // Re-throw the Exception
            throw new RenditionUncheckedException(sqle);
        } finally {
            DatabaseConnectionFactory.
                    closeConnection(conn, stmt, rs, tmpException);
        }
        return returnValue;
    }

    /**
     * Are you in the same context and can access all of this devices sites.
     *
     * @param userID
     * @param deviceID
     *
     */
    public boolean canUserViewDevice(Integer userID, Integer deviceID) {

        // "1=1" means every device is viewable, "0=1" means none is.
        String viewClause = getViewClause("RN_DEVICE", null,
                userID);
        if (viewClause.equals("1=1")) {
            return true;
        } else if (viewClause.equals("0=1")) {
            return false;
        } else {
            List devices = getIDsFrom("RN_DEVICE",
                    "DeviceID", "DeviceID = "
                    + deviceID + " AND " + viewClause);
            return devices.size() > 0;
        }
    }

    /**
     * Loads the devices with the given IDs, querying the database in pages
     * of database/idset_page_size IDs.
     */
    public Collection listDevices(Collection deviceIDs) {

        Collection returnValue = new ArrayList();
        if(deviceIDs == null) return returnValue;

        int page_size = Config.getConfig().
                get("database/idset_page_size", 1000);

        // pages is the number of times we will have to call the
        // database to get the required devices
        long pages =  Math.round(Math.ceil((double)deviceIDs.size()/(double)page_size));

        Iterator it = deviceIDs.iterator();
        int i = 0, k = 0;

        for (i = 0; i < pages; i++) {
            StringBuffer whereClause = new StringBuffer(512);
            whereClause.append("DeviceID IN (");
            // setup the next query
            for (k = 0; it.hasNext() && k < page_size; k++) {
                whereClause.append(it.next());
                if (it.hasNext() && (k + 1) < page_size) {
                    whereClause.append(",");
                }
            }
            whereClause.append(")");

            // now get the devices
            if (k > 0) {
                returnValue.addAll(_listDevicesInternal("RN_DEVICE",
                        false, whereClause.toString(), true, true, false, null, null));
            }
        }

        return returnValue;
    }

    public Collection listDevices(String groupName)
            throws ValueObjectError {

        return listDevices(null, null, null, null, null, groupName,
                null, null, false, null, null, null, null, null,
                null, null, null, null);
    }

    public Collection listDeviceIDs(String software, String vendor, String type,
            String model, String family, String groupName, String disabled,
            String pollexcluded, Integer id, String ip, String host,
            String realm, Integer hierarchyLayer, Integer viewableBy)
            throws ValueObjectError {

        // the only way to get the device id would be asking for a single device
        // all other list only support device IDs
        if (id == null) {
            return listDevices(software, vendor, type, model, family, groupName,
                    disabled, pollexcluded, true, null, ip, host, realm, hierarchyLayer,
                    viewableBy, null, null, null);
        }

        return getIDsFrom("RN_DEVICE",
                "DeviceID", "DeviceID = " + id +
                " AND ManagementStatus != " + Constants.TEMPLATE_MANAGEMENT_STATUS, true);
    }

    /**
     * Searches the view for Device Templates matching the given filters.
     */
    public Collection listTemplates(String deviceip, Integer deviceid,
            String vendor, String type, String model, String host)
            throws ValueObjectError {

        if (deviceip != null) {
            DeviceVO deviceObj = lookupDeviceByIp(deviceip);
            if (deviceid != null) {
                if (!deviceObj.getDeviceID().equals(deviceid)) {
                    throw new ValueObjectError("Device", "not found", deviceip);
                }
            } else {
                deviceid = deviceObj.getDeviceID();
            }

            return listDeviceTemplates(deviceid, vendor, type, model, host);
        } else if (deviceid != null) {
            return listDeviceTemplates(deviceid, vendor, type, model, host);
        } else {
            return listDeviceTemplates(null, vendor, type, model, host);
        }
    }

    /**
     * Version of listDevices that populates the DriverName and
     * SiteName fields.
     */
    public Collection listDevices(String software, String vendor, String type,
            String model, String family, String groupName, String disabled,
            String pollexcluded, String partition, String ids, String ip,
            String host, String realmName, Integer hierarchyLayer,
            Integer startID, Integer limitCount, String vtpDomain)
            throws ValueObjectError {

        // -partition and -group may not both be given
        if ((partition != null) && (groupName != null)) {
            throw new ValueObjectError(Message.get("error/options/exactly_one",
                    "-partition", "-group"));
        }

        if (partition != null)
            groupName = partition;

        Collection<DeviceVO> dvoList = listDevices(software, vendor, type, model,
                family, groupName, disabled, pollexcluded, false, ids, ip, host,
                realmName, hierarchyLayer, null, startID, limitCount, vtpDomain);

        populateDriverAndSiteNames(dvoList);

        return dvoList;
    }

        
    /**
     * Populates the driver and site names of each device, looking them up
     * device by device.
     */
    private void populateDriverAndSiteNames(Collection<DeviceVO> col) {
        
        DriverLookupManagementLocal dlm = getDriverLookupMgmt();
        SiteManagementLocal slm = getSiteMgmt();
        Iterator<DeviceVO> it = col.iterator();
        
        while (it.hasNext()) {
            
            DeviceVO v = it.next();
            DriverLookupVO dlVO = dlm.findDriverLookupByDeviceID(v.getDeviceID());
            
            if (dlVO != null) {
                
                String driverName = dlVO.getDriverName();
                
                if (driverName != null) {
                    v.setDriverName(driverName);
                }
            } else {
                continue; // no driver lookup for this device
            }
            // Try to find the site.
            try {
                SiteVO svo = slm.lookupSiteByID(v.getSiteID());
                v.setSiteName(svo.getName());
            } catch (ValueObjectError ve) {
                // A VOE here means the site doesn't exist; the site name
                // is left unset.
            }
        }
    }
}
