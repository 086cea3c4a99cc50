package com.soldator.appserver;
import com.hp.nas.sql.PreparedStatement;
import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.DriverLookupVO;
import com.soldator.appserver.persistence.EventVO;
import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.appserver.persistence.SiteVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.distributed.CoreManager;
import com.soldator.driver.access.AuthenticationData;
import com.soldator.driver.access.DeviceAuthenticationProvider;
import com.soldator.driver.data.DeviceAccessData;
import com.soldator.security.Accounting;
import com.soldator.service.EventManager;
import com.soldator.util.Constants;
import com.soldator.util.DeviceUtil;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.RenditionUtil;
import com.soldator.util.StringUtils;
import com.soldator.util.Validator;
import com.soldator.util.config.Config;
import com.soldator.util.ip.IPAddress;
import com.soldator.util.ip.IPAddressValidator;
import com.soldator.util.ip.IPUtils;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;
import com.soldator.validation.ValidatorFactory;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DeviceManagementEJB extends RenditionSessionBean
{
	/** Logging instance */
	private LogPrinter sLog = Log.getLog("Device/Management");
	
	/**
	 * Get the access data for a device.
	 * 
	 * @param dvo
	 * @param protocol
	 * @return a map with access data
	 * @throws ValueObjectError
	 */
	public Map getDeviceCredentials(DeviceVO dvo,String protocol) throws ValueObjectError
    {
        // A null or empty protocol returns credentials of any protocol. Otherwise only snmp or cli
        // are accepted, in any letter case.
        boolean emptyProtocol = protocol == null || "".equals(protocol);

        DeviceAccessData dad = new DeviceAccessData(dvo.getDeviceID(),new Date(),null);
        // Loads the most recent stored access data for the device before the provider is read.
        dad.populateWithLatest();
        DeviceAuthenticationProvider dap = dad.getAuthenticationProvider();
        
        List list = new ArrayList();
                
        if (emptyProtocol)
        {
            list = dap.getAuthenticationList();
        }
        else if (protocol.equalsIgnoreCase("snmp") || protocol.equalsIgnoreCase("cli"))
        {
            // The provider is queried with the lower-case name, so "SNMP" and "snmp" behave alike.
            list = dap.getAuthenticationList(protocol.toLowerCase());
        }
        else
        {
            throw new ValueObjectError(protocol+" is not a valid protocol, use snmp or cli instead");
        }
        
        // Only the first authentication entry is used. Null is returned, not an empty map, when
        // the device has none.
        if(list.size() > 0)
        {
            AuthenticationData ad = (AuthenticationData)list.get(0);
            return ad.getAccessVariables();            
        }
        else
        {
            return null;
        }
    }
	
	/**
     * Sets the duplex mismatch status on the device row.
     * @param deviceID unique ID for the device
     * @param status DeviceVO.DUPLEX_MISMATCH_DETECTED or DeviceVO.NO_DUPLEX_MISMATCH_DETECTED
     * @param taskID 
     * @param message
     */
	public void setDuplexMismatchDetected(Integer deviceID, Short status,Integer taskID,String message)
	{
		Connection conn = null;
        PreparedStatement pstmt = null;
        Exception tmpEx = null;
        // Rejected before any connection is opened, so an invalid status never reaches the
        // database.
        if((status == null) || (!status.equals(DeviceVO.DUPLEX_MISMATCH_DETECTED) && 
        		!status.equals(DeviceVO.NO_DUPLEX_MISMATCH_DETECTED)))
        		{
        			throw(
        				new RenditionUncheckedException(
        					"Status must be "+DeviceVO.DUPLEX_MISMATCH_DETECTED+" or "+DeviceVO.NO_DUPLEX_MISMATCH_DETECTED));
        		}
        try
        {
            conn = DatabaseConnectionFactory.getConnection();
            pstmt = new PreparedStatement(conn,"UPDATE RN_DEVICE SET DuplexMismatchDetected=?,LastRecordModifiedDate=? WHERE DeviceID = ?");
            pstmt.setShort(1,status.shortValue());
            ValueObjectSQLUtil.setTimestamp(2,pstmt.getPreparedStatement(),new Date());
            pstmt.setInt(3,deviceID.intValue());
            
            pstmt.executeUpdate();
            // The cached device is dropped after the row changes so readers see the new flag.
            removeFromCache(deviceID);
            // A null message updates the flag silently. Only a non-null message raises a mismatch
            // event.
            if (message != null)
            {
	            EventVO event = new EventVO();
	            event.setEventType("Device Port Duplex Mismatch Detected");
	            event.setEventDeviceID(deviceID);
	            event.setEventData(message);
	            if (taskID != null)
	            {
	                event.setEventTaskID(taskID);
	            }
	            EventManager.getEventManager().processEvent(event);
            }
        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this,"Exception in setDeviceManagementStatus",sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn,pstmt,null,tmpEx);
        }
	}
	
	

    /**
     * Add a new device template.<p>
     *
     * The device is stored with template management status and excluded from polling.
     * If a driver name is given, it must be a supported driver and is bound to the template.
     *
     * @param dvo The oValueObject for the new device.
     * @param driverName The name of the discovery Driver for the new device.
     * @return Integer The new device's unique ID.
     * @throws ValueObjectError
     */
    public Integer addDeviceTemplate(DeviceVO dvo,String driverName) throws ValueObjectError
	  {
	    try {
		    // Templates are forced into template status and excluded from polling before insert,
		    // whatever the caller set.
		    dvo.setManagementStatus(Constants.TEMPLATE_MANAGEMENT_STATUS);
		    dvo.setExcludeFromPoll(Constants.TRUE);
		    Integer templateID = addDevice(dvo);
		    if (driverName != null)
			  {
	          DriverLookupManagementLocal dml = getDriverLookupMgmt();
	          // The template row is already inserted at this point. The error is raised after the
	          // insert, and every exception is rethrown unchecked.
	          if (!dml.isSupportedDriver(driverName))
	          {
	              throw new ValueObjectError(Message.get("msg/not_supported_driver",driverName));
	          }
	          // add device to rn_device_driver, BaseModelName is not used in template, so set it to empty string here.
	          DriverLookupVO dlVONew = new DriverLookupVO();
	          dlVONew.setDeviceID(templateID);
	          dlVONew.setDriverName(driverName);
	          // BaseModelName is unused for templates, but the lookup row still carries a value,
	          // so an empty string is stored.
	          dlVONew.setBaseModelName("");//Dummy model name for template devices
	          dml.addDriverLookup(dlVONew);
		  }
		  return templateID;
      } 
	  catch (Exception ex) {
		  throw new RenditionUncheckedException(ex);
	  }
	  }
    
    /**
     *   modifyDeviceTemplate
     *   
     *   Purpose: modify a or some of predefined (optional) template attributes of a device template.  
     *            Leave null parameter to keep it as it is.
     * @param dvo
     * @param driverName
     * @throws ValueObjectError
     */
    
    public void modifyDeviceTemplate(DeviceVO dvo, String driverName) throws ValueObjectError {
	    // The cache entry is dropped before the lookup so oldDevice reflects the stored row and
	    // not a stale cached copy.
	    removeFromCache(dvo.getDeviceID());
    	DeviceVO oldDevice = lookupTemplateDeviceByID(dvo.getDeviceID());
        //
        // If siteid or devicegroup1id is null, set to original value
        //    
        if (dvo.getSiteID() == null)
        {
            dvo.setSiteID(oldDevice.getSiteID());
        }
        if (dvo.getDeviceGroup1ID() == null)
        {
            dvo.setDeviceGroup1ID(oldDevice.getDeviceGroup1ID());
        }
        //
        // set the partition ids
        //
        updateSitePartitionFromSiteID(dvo);
        updateSitePartitionFromDeviceGroup1ID(dvo);
        
        // Checked against the final partition ids, since uniqueness of the partition IP address
        // depends on them.
        performDuplicateDeviceCheck(dvo,false);

        modifyDeviceInternal(dvo);
        // Compares against oldDevice, which was read before the update, so it must stay ahead of
        // any re-read.
        processSiteChanges(dvo,oldDevice);
        
        // Remains null when no driver name is given or none is stored. The change event then
        // compares a null old driver name.
        String oldDriverName = null;
        if (driverName != null)
        {
            DriverLookupManagementLocal dml = getDriverLookupMgmt();
            DriverLookupVO dlVO = dml.findDriverLookupByDeviceID(dvo.getDeviceID());
            if (dlVO != null)            {
                oldDriverName = dlVO.getDriverName();
            }
            // The lookup row is replaced only when the driver actually changes. Passing the same
            // name leaves it untouched.
            if ((oldDriverName == null) || (!oldDriverName.equals(driverName))) {
            	dml.removeDriverLookupByDeviceID(dvo.getDeviceID());
                // "No Driver" removes the binding without adding a new one. driverName is cleared
                // so the change event records no driver instead of that literal.
                if (!"No Driver".equals(driverName))
                {
                    DriverLookupVO dlVONew = new DriverLookupVO();
                    dlVONew.setDeviceID(dvo.getDeviceID());
                    dlVONew.setDriverName(driverName);
                    dlVONew.setBaseModelName("");
                    dml.addDriverLookup(dlVONew);
                }
                else
                {
                    driverName = null;
                }
            }      
        }
          
        // Only interactive user threads are audited. Background tasks change the device without an
        // accounting entry.
        if (RenditionUtil.isInteractiveUserThread())
        {
            oldDevice.setDriverName(oldDriverName);
            dvo.setDriverName(driverName);
            EventVO event = DeviceUtil.generateDeviceInfoChangeEvent(oldDevice,dvo);
            if (event != null)
            {
                Accounting.deviceModified(oldDevice,event.getEventText(),getPrincipalUserName());
            }
        }
    }
        
    /**
     * Modify a device.<p>
     *
     * Verify the device name is unique.<br>
     * Verify device partition IP address is unique.
     * Modify entries in following tables: RN_DEVICE.
     *
     * @param dvo The oValueObject for the new device.
     * @throws ValueObjectError If any oValueObject validation fails.
     */
    public void modifyDevice(DeviceVO dvo) throws ValueObjectError
    {
        modifyDevice(dvo,null,null);
    }

    /**
     * Modify a device.<p>
     *
     * Verify the device name is unique.<br>
     * Verify device partition IP address is unique.<br>
     * Take a config snapshot of the device if the excludeFromPoll field has been changed from true to false.
     *
     * Modify entries in following tables: RN_DEVICE.
     *
     * @param dvo The oValueObject for the new device.
     * @param taskInfo Task information used in the inactive comments.
     * @param driverName The name of the new Driver.
     * @throws ValueObjectError If any oValueObject validation fails.
     */
    public void modifyDevice(DeviceVO dvo,String taskInfo,String driverName) throws ValueObjectError
    {
        // Cleared first so lookupDeviceByID returns the stored state, which drives every
        // old-versus-new comparison below.
        removeFromCache(dvo.getDeviceID());

        DeviceVO oldDevice = lookupDeviceByID(dvo.getDeviceID());
        performDuplicateDeviceCheck(dvo,false);
        
        modifyDeviceInternal(dvo);
        processSiteChanges(dvo,oldDevice);
        processSecondaryIps(dvo, oldDevice);
        
        /* take a snapshot of the device after modification if excludefrompoll field is changed from 1 to 0 */

        if (oldDevice.getExcludeFromPoll().intValue() == 1
            && dvo.getExcludeFromPoll().intValue() == 0)
        {
          ScheduleTaskVO taskvo = new ScheduleTaskVO();
          taskvo.setDeviceID(dvo.getDeviceID());
          taskvo.setComments(Message.get("device_mod/snapshot_comment"));
          taskvo.setTaskUserID(dvo.getLastModifiedUserID());
          getDeviceOperations().snapshotGet(taskvo);
        }
        
        // Status 1 is reported as unmanaged and any other new status as managed. Setting the same
        // status again raises no event.
        if (!oldDevice.getManagementStatus().equals(dvo.getManagementStatus()))
        {
            EventVO event = new EventVO();
            event.setEventDeviceID(dvo.getDeviceID());
            event.setEventUserID(getPrincipalUserID());
            if (dvo.getManagementStatus().intValue() == 1)
            {
                event.setEventType("Device Unmanaged");
            }
            else
            {
                event.setEventType("Device Managed");
            }
            event.setTicketNumber(dvo.getTicketNumber());
            EventManager.getEventManager().processEvent(event);
        }
        
        // Same driver replacement rule as for templates: an unchanged name is a no-op, and "No
        // Driver" removes the binding.
        String oldDriverName = null;
        if (driverName != null)
        {
            DriverLookupManagementLocal dml = getDriverLookupMgmt();
            DriverLookupVO dlVO = dml.findDriverLookupByDeviceID(dvo.getDeviceID());
            if (dlVO != null)            {
                oldDriverName = dlVO.getDriverName();
            }
            if ((oldDriverName == null) || (!oldDriverName.equals(driverName))) {                                          
            	dml.removeDriverLookupByDeviceID(dvo.getDeviceID());
                if (!"No Driver".equals(driverName))
                {
                    DriverLookupVO dlVONew = new DriverLookupVO();
                    dlVONew.setDeviceID(dvo.getDeviceID());
                    dlVONew.setDriverName(driverName);
                    dlVONew.setBaseModelName("");
                    dml.addDriverLookup(dlVONew);
                }
                else
                {
                    driverName = null;
                }
            }      
        }
        
        if (RenditionUtil.isInteractiveUserThread())
        {
            oldDevice.setDriverName(oldDriverName);
            dvo.setDriverName(driverName);
            EventVO event = DeviceUtil.generateDeviceInfoChangeEvent(oldDevice,dvo);
            if (event != null)
            {
                Accounting.deviceModified(oldDevice,event.getEventText(),getPrincipalUserName());
            }
        }

        // Inactive and active comments are appended only on a transition into the disabled or
        // enabled status, never when the status is unchanged.
        if (!oldDevice.getManagementStatus().equals(Constants.DISABLE_MANAGEMENT_STATUS) &&
            dvo.getManagementStatus().equals(Constants.DISABLE_MANAGEMENT_STATUS))
        {
            appendConvertToInactiveComments(dvo,null,null,taskInfo);
        }
        if (!oldDevice.getManagementStatus().equals(Constants.ENABLE_MANAGEMENT_STATUS) &&
            dvo.getManagementStatus().equals(Constants.ENABLE_MANAGEMENT_STATUS))
        {
            appendConvertToActiveComments(dvo);
        }
        
    }

		/**
		 * Keeps the device's site and device group consistent when a modify changes either. Does
		 * nothing when there is no previous device to compare against.
		 */
		private void processSiteChanges(DeviceVO dvo,DeviceVO oldDevice) throws ValueObjectError {
        if (oldDevice == null) return;
        SiteVO siteVO = null;
        if ((dvo.getSiteID() != null) && (!dvo.getSiteID().equals(oldDevice.getSiteID())))
        {
            //
            // Default preference to siteID
            //
            siteVO = CoreManager.getInstance().getSiteVOFromSiteID(dvo.getSiteID());
        }
        // A site name change is only looked at when a new site ID already resolved a site, and
        // then the name lookup replaces the ID result.
        if ((siteVO != null) && (dvo.getSiteName() != null) && (!dvo.getSiteName().equals(oldDevice.getSiteName())))
        {
            siteVO = CoreManager.getInstance().getSiteVOFromSiteName(dvo.getSiteName());
        }
        // A group change is likewise only looked at once a site was resolved, and the group lookup
        // takes precedence over both earlier lookups.
        if ((siteVO != null) && (dvo.getDeviceGroup1ID() != null) && 
            (!dvo.getDeviceGroup1ID().equals(oldDevice.getDeviceGroup1ID())))
        {
            siteVO = CoreManager.getInstance().getSiteVOFromGroupID(dvo.getDeviceGroup1ID());
        }
        
        // The resolved site supplies both the site ID and the group ID, so the two stay paired
        // even if the caller set only one of them.
        if  (siteVO != null)
        {
            dvo.setSiteID(siteVO.getSiteID());
            dvo.setSiteName(dvo.getSiteName());
            dvo.setDeviceGroup1ID(siteVO.getDeviceGroupID());
            //
            // update the device group mapping for the device.
            //
            DeviceGroupManagementLocal dgm = getDeviceGroupMgmt();
            // The group mapping is moved from the old group to the new one, so it must run after
            // dvo holds the final group ID.
            dgm.modifyDeviceGroup(oldDevice.getDeviceID(),oldDevice.getDeviceGroup1ID(),dvo.getDeviceGroup1ID());
        }
        // Runs whether or not anything changed, so a later lookup reads the row just written.
        removeFromCache(dvo.getDeviceID());
    }
	

    /**
     * Modifies device management status to Disable for devices with the given IP address. 
     */
	public void modifyDeviceManagementByIPAddress(String ip)
    {
        Connection conn = null;
        Statement stmt = null;
        Exception tmpEx = null;
        String sql = null;
        try
        {
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
            sql = "UPDATE RN_DEVICE " +
            	  "SET ManagementStatus = " + Constants.DISABLE_MANAGEMENT_STATUS + " " +
            	  "WHERE PrimaryIPAddress = " + ValueObjectSQLUtil.formatString(ip);
            stmt.executeUpdate(sql);
            // The devices touched are not known by ID here, so the whole cache is cleared.
            removeAllKeysFromCache();
        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this,"Cannot modify management status for "+sql,sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn,stmt,null,tmpEx);
        }
    }
	

	/**
     * Modifies site id for devices with the given deviceGroup1ID.
	 * @param siteID the new SiteID
     * @param deviceGroup1ID The deviceGroup1ID referenced by devices in question
     */
	public void modifyDeviceSiteIDByDeviceGroup1ID(Integer siteID,Integer deviceGroup1ID)
    {
        Connection conn = null;
        Statement stmt = null;
        Exception tmpEx = null;
        String sql = null;
        try
        {
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
            sql = "UPDATE RN_DEVICE " +
            	  "SET SiteID = " + siteID + " " +
            	  "WHERE DeviceGroup1ID = " + deviceGroup1ID;
            stmt.executeUpdate(sql);
            // Any number of devices may share the group, so the whole cache is cleared.
            removeAllKeysFromCache();
        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this,"Cannot modify siteID for "+sql,sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn,stmt,null,tmpEx);
        }
    }

	/** 
	 * Clears the MostRecentConfigID of the device if it still references the given config.
	 * @param deviceID The deviceID of the device in question
	 * @param mostRecentConfigID The MostRecentConfigID referenced by the device in question
	 */
	public void modifyDeviceMostRecentConfigByDeviceIDAndConfigID(Integer deviceID,Integer mostRecentConfigID)
	{
        Connection conn = null;
        Statement stmt = null;
        Exception tmpEx = null;
        String sql = null;
        try
        {
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
            sql = "UPDATE RN_DEVICE" +
   	              " SET MostRecentConfigID=NULL,LastRecordModifiedDate=" +
            	  ValueObjectSQLUtil.formatDate(new Date()) +
            	    " WHERE DeviceID = " + deviceID + 
            	   " AND MostRecentConfigID = " + mostRecentConfigID;
            // The extra MostRecentConfigID condition makes this a no-op when the device already
            // points at a newer config.
            stmt.executeUpdate(sql);
			removeFromCache(deviceID);
        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this,"Cannot modify partition and site for "+sql,sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn,stmt,null,tmpEx);
        }		
	}

    /**
     * Modifies site and partition id for devices with the given deviceID. The partition column name
     * is variable, so PreparedStatement can't be used.
     * 
     * @param partitionColumnName
     * @param deviceGroupID 
     * @param siteID
     * @param deviceID       The deviceID of the device in question
     */
    public void modifyDevicePartitionAndSiteByDeviceID(String partitionColumnName, Integer deviceGroupID, Integer siteID, Integer deviceID)
    {
        Connection conn = null;
        Statement stmt = null;
        Exception tmpEx = null;
        String sql = null;
        try
        {
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
            // partitionColumnName is inserted as-is into the SQL text, so it must be a real
            // RN_DEVICE column name.
            sql = "UPDATE RN_DEVICE " +
            	  "SET " + partitionColumnName + " = " + deviceGroupID;
            // A null siteID leaves SiteID unchanged and only the partition column is set.
            if (siteID != null)
            {
            	sql = sql + ", SiteID = " + siteID;
            }
            sql += ", LastRecordModifiedDate = " + ValueObjectSQLUtil.formatDate(new Date()) + " " +
            	   "where DeviceID = " + deviceID;
            stmt.execute(sql);
            removeFromCache(deviceID);
        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this,"Cannot modify partition and site for "+sql,sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn,stmt,null,tmpEx);
        }
    }

    /**
     * Modifies partition ids for devices with DeviceID in the list. The view column name
     * is variable, so PreparedStatement can't be used.
     *
     * @param viewColumn
     * @param defaultPartitionID 
     * @param deviceIDs
     * @throws SQLException
     */
    public void modifyDevicePartitionByDeviceID(String viewColumn, Integer defaultPartitionID, List<Integer> deviceIDs) throws SQLException
    {
        Connection conn = null;
        Statement stmt = null;
        Exception tmpEx = null;
        String sql = null;
        try
        {
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
            // deviceIDs are joined with commas, for example [3,7,9] gives "IN (3,7,9)". An empty
            // list yields "IN ()".
            sql = "UPDATE RN_DEVICE " +
            	  "SET " + viewColumn + "=" + defaultPartitionID + " " +
            	  "WHERE DeviceID IN (" + StringUtils.unite(deviceIDs, ',') + ")";
            stmt.executeUpdate(sql);
            removeAllKeysFromCache();
        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this,"Cannot modify partitions for "+sql,sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn,stmt,null,tmpEx);
        }
    }
    
	
	/**
	 * Updates device object in the table RN_DEVICE from the DeviceVO. 
	 * This method should not be used in normal conditions and is for internal use only.
	 * @param dvo DeviceVO with data to update device table
	 * @throws ValueObjectError
	 */
	public void modifyDeviceInternal(DeviceVO dvo) throws ValueObjectError {
		modifyDeviceInternal(dvo,false);
	}
	
    /**
     * Updates device object in the table RN_DEVICE from the DeviceVO. 
     * This method should not be used in normal conditions and is for internal use only.
     * 
     * @param dvo DeviceVO with data to update device table
     * @param fromCache
     * @throws ValueObjectError User Error
     */
    public void modifyDeviceInternal(DeviceVO dvo, boolean fromCache) throws ValueObjectError
    {
        // Validation runs before the defaults below are applied, so a missing SiteID or blank
        // HostName must still pass it.
        ValidatorFactory.serverValidate(dvo,2);
        
        dvo.setLastModifiedUserID(getPrincipalUserID());
        
		// if no siteid supplied, use default site
        if (dvo.getSiteID() == null) {
        	// A device without a site is placed in site 1, the default site.
        	dvo.setSiteID(new Integer(1));
        }
        
        // If Hostname is being updated to a blank value, set to primary ip address
        if ((dvo.getColumnUpdateMap().containsKey("HostName")) && (Validator.isBlankOrNull(dvo.getHostName()))) {
        	dvo.setHostName(dvo.getPrimaryIPAddress());
        }

    	/*
    	 * When "device/verifyconfig" is enabled in the config, the most recent
    	 * config id is checked against the database and corrected if needed.
    	 */
        boolean fixMostRecentConfigId = 
            Config.getConfig().get("device/verifyconfig", false);
        // Off by default. When on, the stored latest config ID overrides the caller's value, and
        // the current stack is logged to show who sent the stale ID.
        if (fixMostRecentConfigId)
        {
            Integer configid = getLatestConfigIdFromDB(dvo);
            
            if (configid != null && !configid.equals(dvo.getMostRecentConfigID()))
            {
                StringBuffer buf = new StringBuffer();
            	
                StackTraceElement[] traces =  Thread.currentThread().getStackTrace();
                
                for (StackTraceElement stackTraceElement : traces)
                	buf.append(stackTraceElement.toString());
                
            	sLog.error(this, "Corrected mostrecentconfigid for device: " 
                        + dvo.getDeviceID() 
                        + " Thread stack: " 
                        + buf.toString());

                dvo.setMostRecentConfigID(configid);                     
            }
        }        

        Connection conn = null;
        PreparedStatement pstmt = null;
        Exception tmpEx = null;
        try
        {
        	// Set before the SQL is built so the modified date is part of the written columns.
        	dvo.setLastRecordModifiedDate(new Date());
            // fromCache changes both the SQL and the bound values, so both calls must receive the
            // same flag.
            String sql = buildUpdateSQL(dvo,fromCache);
            if (s_databaseLog.atTrace())
            {
                s_databaseLog.trace(this,"Device update sql: "+sql);
            }
            conn = DatabaseConnectionFactory.getConnection();
            pstmt = new PreparedStatement(conn,sql);
            setDeviceValues(pstmt,dvo,fromCache);
            pstmt.executeUpdate();
            removeFromCache(dvo.getDeviceID());
        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this,"Exception in modifyDeviceInternal",sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn,pstmt,null,tmpEx);
        }
    }
    
    /**
     * columnName is inserted as-is into the SQL text, and only the value is formatted.
     * LastRecordModifiedDate is always refreshed too.
     */
    public void modifyDeviceColumn(Integer deviceID,String columnName,Object value)
    {
        Connection conn = null;
        Statement stmt = null;
        Exception tmpEx = null;
        StringBuffer sql = new StringBuffer(200);
        try
        {
        	sql.append("UPDATE RN_DEVICE SET ");
        	sql.append(columnName);
        	sql.append(" = ");
        	sql.append(formatColumn(columnName,value));
        	sql.append(", LastRecordModifiedDate = ");
        	sql.append(ValueObjectSQLUtil.formatDate(new Date()));
        	sql.append(" WHERE DeviceID = ");
        	sql.append(deviceID);
            if (s_databaseLog.atTrace())
            {
            	s_databaseLog.trace(this,"modifyDeviceColumn sql: "+sql);
            }
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
            stmt.executeUpdate(sql.toString());
            removeFromCache(deviceID);
        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this,"Exception in modifyDeviceColumn for SQL: " + sql,sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn,stmt,null,tmpEx);
        }
    }
    
    private String formatColumn(String columnName,Object value)
    {
        Object tmp = value;
        // The primary IP is normalized before storing so it matches the stored form used by
        // lookups. The value must be a String for this column.
        if (columnName.equals("PrimaryIPAddress"))
        {
            tmp = IPUtils.normalize((String)value);
        }
        return ValueObjectSQLUtil.formatObject(tmp);
    }

    /**
     * Modifies device comments.
     * 
     * @param deviceID The deviceID
     * @param comments The new comment
     */
    public void modifyDeviceComment(Integer deviceID,String comments)
    {
        // A null comment leaves the row unchanged, including its modified date. An empty string
        // still overwrites the comment.
        if (comments == null)
        {
            return;
        }
        Connection conn = null;
        PreparedStatement pstmt = null;
        Exception tmpEx = null;
        try {
            conn = DatabaseConnectionFactory.getConnection();
            pstmt = new PreparedStatement(conn,"UPDATE RN_DEVICE SET Comments=?,LastRecordModifiedDate=? WHERE DeviceID = ?");
            pstmt.setString(1,comments);
            ValueObjectSQLUtil.setTimestamp(2,pstmt.getPreparedStatement(),new Date());
            pstmt.setInt(3,deviceID.intValue());
            
            pstmt.executeUpdate();
            removeFromCache(deviceID);
        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this,"Exception in modifyDeviceComment",sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn,pstmt,null,tmpEx);
        }
    }
    
  /**
   * Modifies device comments.
   *
     * @param vo DeviceVO which contains the DeviceID
     * @param newComments The new comment
   */
    public void modifyDeviceComment(DeviceVO vo, String newComments)
    {
    	modifyDeviceComment(vo.getDeviceID(), newComments);
    }

    /**
     * Modify a device, optionally changing its primary IP address first.
     * A new IP address also updates the site partition and site id.
     *
     * @param dto The oValueObject for the device.
     * @param newIP The new primary IP address, or null to keep it.
     * @throws ValueObjectError If any oValueObject validation fails.
     */
    public void modifyDevice(DeviceVO dto, String newIP) throws ValueObjectError
    {
        // The IP is set first, and the partition and then the site are derived from it, in that
        // order, since the site follows from the partition.
        if (newIP != null)
        {
            dto.setPrimaryIPAddress(newIP);
            IPAddress ipAddress = IPAddressValidator.validateIPAddress(newIP);
            updateSitePartitionFromIP(dto, ipAddress);
            updateSiteIDFromSitePartition(dto);
        }
        modifyDevice(dto);
    }

    /**
     * Lists the distinct software versions of devices matching the given filters.
     */
    public Collection listDeviceSoftware(String vendor, String type, String model, String family, String group)
    {
        // Null filters are passed through unchanged to listDeviceAttr.
        return listDeviceAttr("SoftwareVersion", null, vendor, type, model, family, group, null);
    }
    
}
