package com.soldator.appserver;
import com.hp.nas.sql.PreparedStatement;
import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.DeviceSoftwareComplianceVO;
import com.soldator.appserver.persistence.DeviceSoftwareHistoryVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.db.SQLNames;
import com.soldator.service.ChangeData;
import com.soldator.service.SoftwareHistoryType;
import com.soldator.service.cache.TaskLookupCache;
import com.soldator.util.Constants;
import com.soldator.util.DBUtil;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.ejb.CreateException;

public class DeviceManagementEJB extends RenditionSessionBean 
{
    private LogPrinter sLog
        = Log.getLog("Device/Management");

    //***********************************************************************
    //*                                                                     *
    //*       General Administration operations                             * 
    //*                                                                     *
    //***********************************************************************
    public String readAndClearChangeData(Integer deviceID)
        throws ValueObjectError
    {
        //First check the task lookup cache.
        DeviceVO dvo = null;
        TaskLookupCache tc = TaskLookupCache.getTaskLookupCache();
        if (tc != null)
        {
            dvo = tc.getDeviceVO();
        }
        // When the task's cached VO is this device, the change data is read and cleared on the VO
        // only. No database write happens on this path, and the method returns early.
        if (dvo != null && dvo.getDeviceID().equals(deviceID))
        {
            //Set change event data to null.
            String returnValue = dvo.getChangeEventData();
            dvo.setChangeEventData(null);
            dvo.setLastRecordModifiedDate(new Date());
            return returnValue;
        }

        String returnValue = null;
        Connection conn = null;
        Statement stmt = null;
        RenditionTransaction t = new RenditionTransaction(this);
        Exception tmpEx = null;
        try
        {
            //We need a transaction to make sure the read and write happen 
            //atomically. 
            String selectSQL = "SELECT ChangeEventData "
                              + "from RN_DEVICE "
                              +"WHERE DeviceID = "+deviceID;
            String updateSQL = "UPDATE RN_DEVICE "
                              + "SET ChangeEventData=NULL,"
                              + "LastRecordModifiedDate="
                              + ValueObjectSQLUtil.formatDate(new Date())+" "
                              + "WHERE DeviceID = " + deviceID;

            t.begin("readAndClearChangeData");
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
            ResultSet rs = stmt.executeQuery(selectSQL);
            // With no row for the device, nothing is updated and null is returned.
            if(rs.next())
            {
                returnValue = ValueObjectSQLUtil.getLargeString(rs, 1);
                rs.close();
               
                stmt.executeUpdate(updateSQL);
            }
            // The commit comes before the cache removal, so a cached copy is never dropped for a
            // change that could still roll back.
            t.commit();
            //Now that we've changed the database, remove from cache.
            removeFromCache(deviceID);

        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this, "Exception in readAndClearChangeData", 
                                sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            // This runs on every exit. After a successful commit it does nothing; on an exception
            // it undoes any partial work.
            t.rollbackIfNotCommitted();
            DatabaseConnectionFactory.closeConnection(conn, stmt, null, 
                                                      tmpEx);
        }
        return returnValue;
    }

    public void addChangeData(Integer deviceID, Integer userID, String agentType, 
                              Date changeTime, String eventComments, String eventData)
        throws ValueObjectError
    {
        String changeString
            = ChangeData.createChangeString(userID, agentType, changeTime, eventComments, eventData);

        //First check the task lookup cache.
        DeviceVO dvo = null;
        TaskLookupCache tc = TaskLookupCache.getTaskLookupCache();
        if (tc != null)
        {
            dvo = tc.getDeviceVO();
        }
        // When the task's cached VO is this device, the new entry is appended to the VO only and
        // nothing is written to the database. Entries always go at the end, so the oldest change
        // data comes first.
        if (dvo != null && dvo.getDeviceID().equals(deviceID))
        {
            String currentValue = dvo.getChangeEventData();
            if(currentValue != null)
            {
                changeString = currentValue+changeString;
            }

            dvo.setChangeEventData(changeString);
            dvo.setLastRecordModifiedDate(new Date());
            return;
        }
        Connection conn = null;
        PreparedStatement pstmt = null;
        RenditionTransaction t = new RenditionTransaction(this);
        Exception tmpEx = null;
        try
        {
            //The read and write of this needs to be done atomically.
            String selectSQL = "SELECT ChangeEventData "
                             + "from RN_DEVICE "
                             + "WHERE DeviceID = "+deviceID;
            String updateSQL ="UPDATE RN_DEVICE "
                            + "SET ChangeEventData=?,LastRecordModifiedDate=? "
                            + "where DeviceID = ?";
            
            t.begin("addChangeData");
            conn = DatabaseConnectionFactory.getConnection();
            Statement stmt = new Statement(conn.createStatement());
            ResultSet rs = stmt.executeQuery(selectSQL);
            String changeEventData = null;
            // If the device row does not exist, nothing is written and the method still commits.
            if(rs.next())
            {
                changeEventData = ValueObjectSQLUtil.getLargeString(rs, 1);
                rs.close();
                stmt.close();
                // A NULL column starts the data with just this entry. Otherwise the entry is
                // appended after the existing text.
                if(changeEventData == null)
                {
                   changeEventData = changeString; 
                }
                else
                {
                    changeEventData = changeEventData+changeString;
                }
                 //Now save it.
                 
                pstmt = new PreparedStatement(conn, updateSQL);
                //Concatenated change data may exceed the text 
                // data type max size
                try
            	{
                	// Only for JDBC driver type 2, the text is cut when its UTF-8 size exceeds the
                	// text column size. The cut keeps the first DB_TYPE_TEXT_SIZE characters, so
                	// the newest appended entries are the ones dropped.
                	if (SQLNames.getInstance().getJdbcDriver() == 2
						&& (changeEventData.getBytes("UTF-8").length > DBUtil.DB_TYPE_TEXT_SIZE)) 
                	{
						changeEventData = changeEventData.substring(0, DBUtil.DB_TYPE_TEXT_SIZE);
					}
            	} 
            	catch(UnsupportedEncodingException uee)
            	{
                     // If UTF-8 cannot be used to measure the size, the text is cut to the limit
                     // anyway, regardless of the driver.
                     changeEventData = changeEventData.substring(0, DBUtil.DB_TYPE_TEXT_SIZE);
                }
                pstmt.setString(1, changeEventData);
                ValueObjectSQLUtil.setTimestamp(2, pstmt.getPreparedStatement(), new Date());
                pstmt.setInt(3, deviceID);
                pstmt.executeUpdate();
            }
            else
            {
                rs.close();
                stmt.close();
            }

            t.commit();
            //Now that we've changed the database, remove from cache.
            removeFromCache(deviceID);
        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this, "Exception in addChangeData", 
                                sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            t.rollbackIfNotCommitted();
            DatabaseConnectionFactory.closeConnection(conn, pstmt, null, 
                                                      tmpEx);
        }
    }

    /**
     * Each of these returns the distinct non-null values of one RN_DEVICE column, limited by the
     * current view clause.
     */
    public List getDistinctRomVersions()
    {
        return getDistinctInternal("ROMVersion");
    }

    public List getDistinctModels()
    {
        return getDistinctInternal("Model");
    }
    
    /**
     * Returns only the models of devices that have a driver lookup row with this driver name. The
     * name is bound as a parameter rather than concatenated into the SQL.
     */
    public List getDistinctModels(String driver)
    {
        List returnValue = new ArrayList();
        Connection conn = null;
        PreparedStatement stmt = null;
        String sql = null;
        ResultSet rs = null;
        Exception tmpException = null;
        try
        {
            sql = "SELECT DISTINCT Model FROM RN_DEVICE d "
                    + DatabaseConnectionFactory.getNoLockString() + " "
                    + "INNER JOIN RN_DRIVER_LOOKUP l "
                    + DatabaseConnectionFactory.getNoLockString() + " "
                    + "ON l.DeviceID = d.DeviceID "
                    + "AND l.DriverName = ? "
                    + "WHERE " + getViewClause();
            if (s_databaseLog.atTrace())
            {
                s_databaseLog.trace(this, "getDistinctModels sql: " + sql);
            }
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new PreparedStatement(conn, sql);
            stmt.setString(1, driver);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                String result = rs.getString(1);
                if (sLog.atTrace())
                {
                    sLog.trace(this, "getDistinctModels got " + result);
                }
                // NULL column values are skipped, so the list holds only real values and may be
                // empty.
                if (result != null)
                {
                    returnValue.add(result);
                }
            }
        }
        catch (SQLException sqle)
        {
            tmpException = sqle;
            s_databaseLog.error(this, "Exception getting distinct: " + sql, sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn, stmt, rs, 
                                                      tmpException);
        }
        return returnValue;
    }
    
    
    public List getDistinctProcessors()
    {
        return getDistinctInternal("Processor");
    }

    /**
     * The column name is concatenated into the SQL, so only fixed column names from this class
     * should be passed.
     */
    private List getDistinctInternal(String column)
    {
        List returnValue = new ArrayList();
        Connection conn = null;
        Statement stmt = null;
        String sql = null;
        ResultSet rs = null;
        Exception tmpException = null;
        try
        {
            sql = "SELECT DISTINCT " + column + " FROM RN_DEVICE "
                + DatabaseConnectionFactory.getNoLockString() + " "
                + "WHERE " + getViewClause();
            if (s_databaseLog.atTrace())
            {
                s_databaseLog.trace(this, "getDistinctInternal sql: " + sql);
            }
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
            rs = stmt.executeQuery(sql);
            while (rs.next())
            {
                String result = rs.getString(1);
                if (sLog.atTrace())
                {
                    sLog.trace(this, "getDistinctInternal got " + result);
                }
                if (result != null)
                {
                    returnValue.add(result);
                }
            }
        }
        catch (SQLException sqle)
        {
            tmpException = sqle;
            s_databaseLog.error(this, "Exception getting distinct: " + sql, sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn, stmt, rs, 
                                                      tmpException);
        }
        return returnValue;
    }
    

    public int getLicensedDeviceCount(boolean includeUnmanaged)
    {
        // Stays -1 only if the count query returns no row.
        int returnValue = -1;
        Connection conn = null;
        Statement stmt = null;
        String sql = null;
        ResultSet rs = null;
        Exception tmpException = null;
        try
        {
            // Template devices are never counted. Disabled (unmanaged) devices are counted only
            // when includeUnmanaged is true.
            sql = "SELECT COUNT(*) FROM RN_DEVICE d "
                + DatabaseConnectionFactory.getNoLockString() + " "
                + "WHERE d.ManagementStatus != "
                + Constants.TEMPLATE_MANAGEMENT_STATUS;
            if(!includeUnmanaged)
            {
                sql += " AND d.ManagementStatus != "
                    +Constants.DISABLE_MANAGEMENT_STATUS;
            }
            if (s_databaseLog.atTrace())
            {
                s_databaseLog.trace(this, "getLicensedDeviceCount sql: " + sql);
            }
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
            rs = stmt.executeQuery(sql);
            if (rs.next())
            {
                returnValue = rs.getInt(1);
            }
        }
        catch (SQLException sqle)
        {
            tmpException = sqle;
            s_databaseLog.error(this, "Exception getting device count: " + sql, sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn, stmt, rs, 
                                                      tmpException);
        }
        return returnValue;
    }

    /**
     * @param ruleType the type of rule for which compliance needs to be checked
     * @return the compliance bit for the rule type, or 0 for an unknown type
     */
    private int getMaskForRuleType(Short ruleType)
    {
        // Switching on the Short unboxes it, so a null rule type throws NullPointerException. Only
        // types 0, 1 and 2 have a bit, and the bits are distinct so they can be OR-ed into one
        // mask.
        switch(ruleType)
        {
            case 0:
                return 0x1;
                
            case 1:
                return 0x2;
                
            case 2:
                return 0x4;                   
        }
        return 0;
    }
    
    /**
     * Used to update all devices that were last connected using the previous 
     * Authentication ID profile.
     */
    public void updateLastUsedAuthID(Integer originalID, Integer newID)
    {
        Connection conn = null;
        Statement stmt = null;
        Exception tmpEx = null;
        // The affected device IDs are collected before the update. Afterwards they no longer match
        // originalID and could not be found to evict from the cache.
        Collection<Integer> modifiedDevices
            = listDeviceIDsByLastUsedAuthID(originalID);
        
       
        try
        {
            StringBuilder query = new StringBuilder(200);
            query.append("UPDATE RN_DEVICE SET LastUsedAuthenticationID=");
            // A null newID clears the reference by writing SQL NULL instead of an ID.
            if (newID != null)
            {
                query.append(newID);
            }
            else
            {
                query.append("NULL");
            }
            query.append(",LastRecordModifiedDate=")
                .append(ValueObjectSQLUtil.formatDate(new Date()));
            
            query.append(" WHERE LastUsedAuthenticationID = ")
                .append(originalID);
            
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
            stmt.executeUpdate(query.toString());
            
            getDeviceLastUsedMgmt().modifyDeviceAuthID(newID, originalID); 
            
            stmt = new Statement(conn.createStatement());
            stmt.executeUpdate(query.toString());
            
            // Cache entries are evicted only after the database changes, so a reload reads the new
            // authentication ID.
            for (Integer id : modifiedDevices)
            {
                removeFromCache(id);
            }
        }
        catch (ValueObjectError ex)
        {
            tmpEx = ex;
            s_databaseLog.error(this, "Exception from modifyDeviceAuthID", ex);
            throw new RenditionUncheckedException(ex);
        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this, "Exception in updateLastUsedAuthID", 
                                sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn, stmt, null, 
                                                      tmpEx);
        }
    }
    
    public void updateLastConfigPolicyCheckStatus(Integer deviceID,
                                                  boolean inCompliance,
                                                  Short importance,
                                                  Short ruleType)
    {
    	//Non-compliance is stored as a negated bit mask of rule types.
    	int currentState = readDeviceComplianceCurrentState(deviceID);
    	
    	// Non-compliance is stored as a negated bit mask, so a negative value holds the failing
    	// rule-type bits. A zero or positive stored value counts as no failing bits, and the mask
    	// starts empty.
    	if (currentState < 0)
    	{
    		currentState *= -1;
    	}
    	else 
    	{
    		currentState = 0;
    	}
    	
    	// An unknown rule type yields mask 0, so the set of failing bits stays as it was. Example:
    	// stored -5 means the bits 0x1|0x4 (rule types 0 and 2) are failing. Compliance for type 2
    	// gives 5 & ~4 = 1, which is stored as -1.
    	int mask = getMaskForRuleType(ruleType);
    	int newState;
    	if(inCompliance)
    	{
    		newState = (currentState & ~(mask));
    	}
    	else
    	{
    		newState = (currentState | mask);    		
    	}
    	
    	Object comp = null;
    	
    	// Once no failing bits remain, the device is stored as in compliance and the importance is
    	// cleared. A policy importance only applies while something is failing.
    	if(newState == 0)
    	{
    		comp = Constants.PolicyInCompliance;
    		importance = null;
    	}
    	else
    	{
    		// The value is negated back before storing to keep the rule from the top of this
    		// method. Non-zero masks fit in a short here, since they only combine 0x1, 0x2 and
    		// 0x4.
    		newState *= -1;
    		comp = new Short((short) newState);
    	}

        Connection conn = null;
        Statement stmt = null;
        Exception tmpEx = null;
        StringBuffer sql = new StringBuffer(250);
        Date d = new Date();
        String strDate = ValueObjectSQLUtil.formatDate(d);

        try
        {
            sql.append("UPDATE RN_DEVICE SET LastConfigPolicyCheckedDate=");
            sql.append(strDate);
            sql.append(",PolicyInCompliance=");
            sql.append(ValueObjectSQLUtil.formatObject(comp));
            sql.append(",PolicyImportance=");
            sql.append(ValueObjectSQLUtil.formatObject(importance));
            sql.append(",LastRecordModifiedDate=");
            sql.append(strDate);
            sql.append(" WHERE DeviceID=");
            sql.append(deviceID);

            if (s_databaseLog.atTrace())
            {
                s_databaseLog.trace(this, "updateLastConfigPolicyCheckedStatus sql: " + sql);
            }
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
            stmt.executeUpdate(sql.toString());
            //Now that we've changed the database, remove from cache.
            removeFromCache(deviceID);
            
            try
            {
                DeviceVO vo = null;
                // The VO in the task lookup cache is updated as well, so later reads in the same
                // task see the new compliance value. A failure here is only logged; the database
                // row is already written.
                TaskLookupCache tc = TaskLookupCache.getTaskLookupCache();
                if (tc != null && tc.getDeviceVO() != null)
                {
                    vo = tc.getDeviceVO();
                    vo.setPolicyInCompliance((Short)comp);
                }
            }
            catch (ValueObjectError e)
            {
                if (sLog.atError())
                {
                    sLog.error(this, "Exception in updateLastConfigPolicyCheckedStatus; " +
                                     "update task lookup cache: ", e);
                }
            }
        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this, "Exception in updateLastConfigPolicyCheckedStatus for SQL: " + sql, 
                                sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn, stmt, null,
                                                      tmpEx);
        }    	
    }

    
    private int readDeviceComplianceCurrentState(Integer deviceID )
    {
        // Check task lookup cache for VO.
        try
        {
            DeviceVO vo = null;
            TaskLookupCache tc = TaskLookupCache.getTaskLookupCache();
            // When the task lookup cache holds a VO, its value is used without going to the
            // database. A null compliance value reads as 0, meaning no failing bits.
            if (tc != null && tc.getDeviceVO() != null)
            {
                vo = tc.getDeviceVO();
                if (vo.getPolicyInCompliance() == null)
                {
                    return 0;
                }
                return vo.getPolicyInCompliance().intValue();
            }
        }
        catch (ValueObjectError e)
        {
            if (sLog.atError())
            {
                sLog.error(this, "Exception in readDeviceComplianceCurrentState; " +
                                 "reading from task lookup cache: ", e);
            }
        }
        // Query database
        Connection conn = null;
        Statement stmt = null;
        Exception tmpEx = null;
        String sql = null;

        try
        {
            sql = "SELECT PolicyInCompliance FROM RN_DEVICE WHERE DeviceID = " + deviceID.intValue();
            if (s_databaseLog.atTrace())
            {
                s_databaseLog.trace(this, "[readDeviceComplianceCurrentState] sql: " + sql);
            }

            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next())
            {
                
                Integer value = ValueObjectSQLUtil.getNullableInt(rs, 1);
                if (value == null)
                {
                   
                   return 0; 
                }
                else
                {
                   return value.intValue();
                }

            }
            else
            {
                // A missing row is an error here, unlike a NULL column, which reads as 0.
                throw new RenditionUncheckedException("[readDeviceComplianceCurrentState] No such device: " + deviceID.intValue());
            }
        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this, "[readDeviceComplianceCurrentState] Exception for SQL: " + sql, sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpEx);
        }
    }
    
    public Integer updateSoftwareHistory(Integer deviceID, Integer userID,
                                         String imageName, String imageSetName, 
                                         boolean isSoftwareUpdate,
                                         boolean onlyIfVersionChanged)  
                                         throws ValueObjectError, CreateException
    {
        DeviceSoftwareHistoryManagementLocal dhml =
            ((DeviceSoftwareHistoryManagementLocalHome) EJBHomeFactory
                                           .getInstance()
                                           .getEJBLocalHome("DeviceSoftwareHistoryManagementLocal"))
                                           .create();
        DeviceSoftwareComplianceManagementLocal dcml = 
            ((DeviceSoftwareComplianceManagementLocalHome)
            EJBHomeFactory.getInstance().
            getEJBLocalHome("DeviceSoftwareComplianceManagementLocal")).create();
        //get latest history id
        DeviceVO device = lookupDeviceByID(deviceID);
        Integer previousID = device.getLatestSoftwareHistoryID();
        
        
        String versionNow = device.getSoftwareVersion();
        String versionBefore = null;
        
        // Without a current software version there is nothing to record, so no history is written
        // and null is returned.
        if (versionNow == null)
        {
            if (sLog.atDebug())
            {
                sLog.debug(this,
                           "Problem in updateSoftwareHistory, version is null for device " +
                                   deviceID);
            }
            return null;
        }
        if (previousID != null)
        {
            try
            {
                DeviceSoftwareHistoryVO oldHistory =
                    dhml.lookupHistoryByID(previousID);
                // The previous record is trusted only if it belongs to this same device. Otherwise
                // the link is dropped, so the chain never points into another device's history.
                if (oldHistory.getDeviceID() != null &&
                        oldHistory.getDeviceID().equals(deviceID))
                {
                    versionBefore = oldHistory.getVersionAfterDeploy();
                }
                else
                {
                    previousID = null;
                }
            }
            catch (ValueObjectError ex)
            {
                //previous history unreadable; continue without its version
            }
        } 
        
         
        
       	
    	// When versionBefore is null, because there is no usable previous record, equals is false
    	// and a history record is still written.
    	if(onlyIfVersionChanged)
    	{
    		if(versionNow.equals(versionBefore))
    		{	
    			return null;		
    		}
    	}

        //current compliance
        Integer complianceNow = null;

        DeviceSoftwareComplianceVO vo = dcml
                .getDeviceCompliance(deviceID);
        // A device with no compliance record gets a null compliance in its history.
        if (vo != null)
        {
            complianceNow = vo.getCompliance();
        }
        if (sLog.atTrace())
        {
            sLog.trace(this, "Compliance is now " + complianceNow);
        }

        // store history for this deviceID
        DeviceSoftwareHistoryVO historyVO = new DeviceSoftwareHistoryVO();
        historyVO.setChangeDate(new Date());
        historyVO.setPreviousHistoryID(previousID);
        historyVO.setChangeUserID(userID);
        if (isSoftwareUpdate)
        {
            historyVO.setHowChanged(SoftwareHistoryType.UPGRADE);
        }
        else
        {
            historyVO.setHowChanged(SoftwareHistoryType.UNKNOWN);
        }
        historyVO.setDeviceID(deviceID);
        historyVO.setImageName(imageName);
        historyVO.setImageSetName(imageSetName);
        historyVO.setVersionBeforeDeploy(versionBefore);
        historyVO.setVersionAfterDeploy(versionNow);
        historyVO.setCompliance(complianceNow);

        historyVO = dhml.addHistory(historyVO);

        //and now the device...  
        Integer historyID = historyVO.getDeviceSoftwareHistoryID();
        // The device is pointed at the new record so that the next call chains from it.
        modifyDeviceColumn(deviceID, "LatestSoftwareHistoryID", historyID);
        
        return historyID;
    }

    /**
     * Disable device references to the given userID.
     * 
     * @param userID the user whose references are cleared
     */
    public void disableUserReferences(Integer userID)
    {
        // Devices are evicted from the cache before the update, while they still match the user ID
        // and can be found.
        Collection<DeviceVO> dvos
          = listDevicesByUserID("RN_DEVICE.LastModifiedUserID", userID);
        for (DeviceVO dvo : dvos)
        {
            removeFromCache(dvo.getDeviceID());
        }
        
        dvos
          = listDevicesByUserID("LastConfigChangeUserID", userID);
        for (DeviceVO dvo : dvos)
        {
            removeFromCache(dvo.getDeviceID());
        }
        
        Connection conn = null;
        Statement stmt = null;
        RenditionTransaction t = new RenditionTransaction(this);
        Exception tmpEx = null;
        try
        {
            String lastModifiedSQL = "UPDATE RN_DEVICE"
                + " SET LastModifiedUserID=NULL,"
                + "LastRecordModifiedDate="
                + ValueObjectSQLUtil.formatDate(new Date())
                + " WHERE LastModifiedUserID = " + userID;

            String lastConfigChangeSQL = "UPDATE RN_DEVICE"
                + " SET LastConfigChangeUserID=NULL,"
                + "LastRecordModifiedDate="
                + ValueObjectSQLUtil.formatDate(new Date())
                + " WHERE LastConfigChangeUserID = " + userID;

            // Both updates run in one transaction, so either both user references are cleared or
            // neither is.
            t.begin("disableDeviceUserReferences");
            conn = DatabaseConnectionFactory.getConnection();
            
            stmt = new Statement(conn.createStatement());
            stmt.executeUpdate(lastModifiedSQL);
            
            stmt.executeUpdate(lastConfigChangeSQL);
            
            t.commit();
        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this, "Exception in disableUserReferences", sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            t.rollbackIfNotCommitted();
            DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpEx);
        }
    }

    private Collection listDevicesByUserID (String column, Integer userID)
    {
        String fromClause = "RN_DEVICE";
        // The column name is inserted into the SQL as given, so the caller must pass a valid
        // column expression.
        String whereClause = column+"="+userID;
        
        return _listDevicesInternal(fromClause, false,
            whereClause, true, false, true, null, null);
    }

    public void updateUptime(Integer deviceID, Long uptime, Date uptimeChangedDate)
    {
        Connection conn = null;
        Statement stmt = null;
        StringBuffer sql = new StringBuffer(1024);
        Exception tmpEx = null;

        try
        {
            sql.append("UPDATE RN_DEVICE SET Uptime = ");
            sql.append(uptime.toString());
            sql.append(", UptimeStoredDate = ");
            sql.append(ValueObjectSQLUtil.formatDate(uptimeChangedDate));
            sql.append(", LastRecordModifiedDate = ");
            sql.append(ValueObjectSQLUtil.formatDate(new Date()));
            sql.append(" WHERE DeviceID = ");
            sql.append(deviceID.toString());

            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
            stmt.executeUpdate(sql.toString());
            // The cache entry is dropped after the write, so the next read reloads the new uptime.
            removeFromCache(deviceID);
        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this, "Exception updating uptime. Query: " + sql, 
                                sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpEx);
        }
    }
}
