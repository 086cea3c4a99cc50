package com.soldator.appserver;
import com.hp.nas.sql.Statement;
import com.soldator.appserver.flex.controllers.DeviceSearchParameter;
import com.soldator.appserver.persistence.BaseVO;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.DeviceAuthenticationVO;
import com.soldator.appserver.persistence.DeviceSummaryVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.EventVO;
import com.soldator.appserver.persistence.RelationshipTypeVO;
import com.soldator.appserver.persistence.SiteVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.db.OracleCaseInsensitive;
import com.soldator.distributed.CoreManager;
import com.soldator.service.EventManager;
import com.soldator.service.permits.PermitManager;
import com.soldator.util.Constants;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.SiteUtil;
import com.soldator.util.Validator;
import com.soldator.util.ip.IPUtils;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;

public class DeviceManagementEJB extends RenditionSessionBean
{
	private LogPrinter sLog = Log.getLog("Device/Management");

    /**
     * Resets the LastUsedAuthenticationID field of one device to the new specified rule ID.
     * 
     * @param deviceID the device Id to fix
     * @param newRuleID the access rule id to set the lastusedauthid to
     */
    public void resetLastUsedAuthenticationIDByDevice(Integer deviceID, Integer newRuleID)
    {
        Connection conn = null;
        Statement stmt = null;
        StringBuffer sql = new StringBuffer(1024);
        Exception tmpEx = null;

        try
        {
            sql.append("UPDATE RN_DEVICE SET LastUsedAuthenticationID = ").append(newRuleID);
            sql.append(" WHERE DeviceID = ").append(deviceID);

            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
            stmt.executeUpdate(sql.toString());
            removeFromCache(deviceID);

            try
            {
                // Now clear the last used auth in the DeviceLastUsed table
                DeviceLastUsedManagementLocal dlum = ((DeviceLastUsedManagementLocalHome) EJBHomeFactory.getInstance().getEJBLocalHome(
                                        "DeviceLastUsedManagementLocal")).create();
                dlum.clearDeviceLastUsedAuth(deviceID); 
            }
            catch (CreateException ex)
            {
                throw new RenditionUncheckedException(Message.get("ejb/create_ex",
                                        "DeviceLastUsedManagementLocal", ex));
            }
            catch (ValueObjectError voe)
            {
            	   throw new RenditionUncheckedException(voe);
            }

        }
        catch (SQLException sqle)
        {
            tmpEx = sqle;
            s_databaseLog.error(this, "Exception reseting lastusedauthenticationid Query: " + sql, sqle);
            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpEx);
        }
    }
    
    public DeviceSearchResult searchDevice(String inputValue, Integer deviceGroupID, DeviceSearchParameter deviceSearchParam)
    {
    	boolean isSystemPartitioned = SiteUtil.isSystemPartitioned();
		
		String[] tokens = inputValue.split(":", 2);
		String siteName = null;
		Integer siteID = null;
		String ipOrHostname = inputValue;
		if (tokens.length > 1 && tokens[0].length() > 0 && tokens[1].length() > 0) {
			siteName = tokens[0];
			ipOrHostname = tokens[1];
			
			try {
				SiteVO site = getSiteMgmt().lookupSiteBySiteName(siteName);
				siteID = site.getSiteID();
			} catch (ValueObjectError voe) {
				if (sLog.atTrace()) sLog.trace(this, "User may have specified incorrect site name["+siteName+"]");
				ipOrHostname = inputValue;
			} 
		} 
		
		String noLock = DatabaseConnectionFactory.getNoLockString();
    	String fromClause = "RN_DEVICE "+noLock+" INNER JOIN RN_SITE "+noLock+" ON RN_DEVICE.SiteID = RN_SITE.SiteID";
    	
    	if (siteID != null) fromClause += " AND RN_SITE.SiteID = "+siteID;
    	if (deviceGroupID != null) fromClause += " INNER JOIN RN_DEVICE_GROUP_DEVICE_MAP ON RN_DEVICE.DeviceID = RN_DEVICE_GROUP_DEVICE_MAP.DeviceID AND RN_DEVICE_GROUP_DEVICE_MAP.DeviceGroupID = "+deviceGroupID;
    	
    	String whereClause = "1=1";
    	if (!Validator.isBlankOrNull(ipOrHostname)) {
    		// Single quotes are doubled because the text is placed inside quoted SQL LIKE
    		// literals.
    		ipOrHostname = ipOrHostname.replaceAll("'", "''");
    		// When the HostName column is case-insensitive, HostName and PrimaryFQDN are compared
    		// in upper case. PrimaryIPAddress is always compared as stored.
    		if (OracleCaseInsensitive.isEnabled("RN_DEVICE","HostName")) {
    			whereClause += " AND (upper(HostName) LIKE upper('%"+ipOrHostname+"%') OR upper(PrimaryFQDN) LIKE upper('%"+ipOrHostname+"%') OR PrimaryIPAddress LIKE '%"+ipOrHostname+"%')";
    		} else {
    			whereClause += " AND (HostName LIKE '%"+ipOrHostname+"%' OR PrimaryFQDN LIKE '%"+ipOrHostname+"%' OR PrimaryIPAddress LIKE '%"+ipOrHostname+"%')";
    		}
    	}
    	
    	if(!deviceSearchParam.isAllowDeviceTemplate()) {
    		whereClause += " AND (ManagementStatus != "+ Constants.TEMPLATE_MANAGEMENT_STATUS + ")";    		
    	}
    	
    	if(!deviceSearchParam.isAllowInactiveDevice()) {
    		whereClause += " AND (ManagementStatus != "+ Constants.DISABLE_MANAGEMENT_STATUS + ")";    		
    	}
    	
    	// The full matching set is loaded before the limit is applied, so the total reported below
    	// counts every match and not just the returned page.
    	Collection deviceCollection = _listDevicesInternal(fromClause, false, whereClause, true, false, false, "PrimaryIPAddress", null);
    	
    	if (sLog.atTrace()) {
    		sLog.trace(this, "Device search result:"+deviceCollection.size());
    	}
	    	
		deviceSearchParam.isEnforceLimit();
		// With no limit enforced, every match is returned. With a limit, a count above the number
		// of matches just ends the loop when the iterator runs out.
		int limitCount = deviceSearchParam.isEnforceLimit() ? deviceSearchParam.getLimitCount().intValue()
				: deviceCollection.size();

    	// Site names are cached per search by site ID, so each site is looked up at most once. A
    	// failed lookup is not cached and is retried for the next device on that site.
    	Map<Integer, String> siteMap = new HashMap<Integer, String>();
    	
    	List<BaseVO> returnList = new ArrayList<BaseVO>(limitCount);
    	int index = 0;
		Iterator i = deviceCollection.iterator();
		while (index++ < limitCount && i.hasNext()) {
	
			DeviceVO device = (DeviceVO) i.next();
    		if (isSystemPartitioned) {
				
				// When a site was given explicitly, siteName already holds it for every device.
				if (siteID == null) {
					// siteName carries over between devices. If a lookup fails, the device gets
					// the previous device's site name, or the explicit site prefix text on the
					// first failure.
					siteName = siteMap.get(device.getSiteID());
			
					if (siteName == null) {
						try {
							SiteVO site = CoreManager.getInstance().getSiteVOFromSiteID(device.getSiteID());
							siteName = site.getName();
							siteMap.put(device.getSiteID(), siteName);
						}
						catch (RenditionUncheckedException e) {
							if (sLog.atTrace())
								sLog.error(this, "Found incorrect site ID["+device.getSiteID()+"] for device ["+device.getDeviceID()+"]");
						}
					}
				}
				device.setSiteName(siteName);
			}
			
			returnList.add(new DeviceSummaryVO(device));
		}
				
		DeviceSearchResult searchResult = new DeviceSearchResult();
		searchResult.setTotal(deviceCollection.size());
		searchResult.setReturnList(returnList);
		
		return searchResult;
    }
    
	protected void removeDeviceVOCollection(Collection devices) throws ValueObjectError
	{
		Iterator i = devices.iterator();
		while (i.hasNext())
		{
			// Now remove the device object
			DeviceVO device = (DeviceVO) i.next();
			removeDevice(device);
		}
	}

	/**
	 * Get the decreased date by number of days from current date
	 * 
	 * @param days number of days to go back
	 * @return decreased date
	 */
	protected Date decrementCurrentDateByDays(int days)
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1 * days);

		Date decrDate = cal.getTime();

		return decrDate;
	}

    /**
     * The method verifies that the total number of devices that we are trying to manage never exceeds the limit. The method generates warnings when number
     * of devices is approching the limit (90% of limit) and throws the exception when the number of devices exceeds non-fatal limit (120%).
     * 
     * @throws Exception
     *             throws exception if device count exceeds the non-fatal (hard) limit.
     */
    private void chk() throws Exception
    {
        // get the number of max devices allowed under the active license

        // Get the number of licenses: multiple that by 0.9 to calculate
        // warning line.

        int liced = PermitManager.getInstance().getDevicesAllowed();
        // Integer truncation applies. For example, 100 licensed devices gives a warning line of 90
        // and a hard limit of 120, while 5 licensed devices gives 4 and 6.
        int warningLine = (int) (liced * 0.9);
        
        // Add 20% to the licensed devices to calculate maximum number of devices
        // beyond which no more devices could be added
        int graced = (int)(liced * 1.2);
        
        // The count excludes the device being added, so the pre-increment below tests the total as
        // it will be after the addition.
        int cnt = getLicensedDeviceCount(false);

        // if it is really close to full
        if (++cnt >= warningLine)
        {
            EventVO event = new EventVO();

            // if it is still within the licensed limit
            if (cnt <= liced)
            {
                event.setEventType("License Almost Exceeded");
                event.setEventText(Message.getsys("msg/lic/almost_exceeded", new Integer(cnt), new Integer(liced), new Integer(liced-cnt)));
            }
            else
            {
                event.setEventType("License Exceeded");
                event.setEventText(Message.getsys("msg/lic/exceeded", new Integer(cnt), new Integer(liced)));
            }

            // only trigger event one time during 24 hours
            EventManager.getEventManager().processEvent(event, 24L * 60 * 60 * 1000);

            // In case max limit will throw exception
            if (cnt > graced)
                throw new Exception(Message.getsys("msg/lic/exceeded", new Integer(cnt), new Integer(liced)));
        }
    }
    
    private void repairBrokenLastUsedAuthenticationID(Integer deviceID, Integer lastUsedAuthenticationID, Statement stmt) 
    {

    	// The method does nothing without both IDs. Note that lastUsedAuthenticationID is
    	// otherwise unused; the IDs cleared come from the device's own authentication list.
    	if (deviceID == null || lastUsedAuthenticationID == null )
    		return;
    	
		DeviceAuthenticationManagementLocal daml = RenditionSessionBean.getDeviceAuthMgmt();
		List davoList = (List) daml.listDeviceAuthenticationsByDeviceID(deviceID);
		
		if (davoList==null || davoList.size() < 1) {		    
		    return;
		}

		Connection conn = null;
		Exception tmpEx = null;
		try
		{	
			// A caller-supplied statement is reused and left open. Only a connection opened here
			// is closed in finally.
			if (stmt==null) {
				conn = DatabaseConnectionFactory.getConnection();
				stmt = new Statement(conn.createStatement());
			}
			
			StringBuilder setList = new StringBuilder(); 
			for(int i = 0; i < davoList.size(); i++)
			{
				DeviceAuthenticationVO dAuth = (DeviceAuthenticationVO) davoList.get(i);
				if(i > 0)
					setList.append(","); 
				setList.append(dAuth.getDeviceAuthID()); 
			}
			if(setList.length() > 0)
			{
				// This clears LastUsedAuthenticationID on every device that points at one of these
				// authentication IDs, not only on deviceID. Only deviceID is evicted from the
				// cache, though.
				String query = "UPDATE RN_DEVICE SET LastUsedAuthenticationID=NULL WHERE LastUsedAuthenticationID in ("+setList.toString()+")";
				int count = stmt.executeUpdate(query); 
				removeFromCache(deviceID); 
				if(s_databaseLog.atDebug())
					s_databaseLog.debug(this, "Set LastUsedAuthenticationID to NULL for " + count + " devices using query " + query);
				
				//Now delete the old auth from the DeviceLastUsed table if any
				getDeviceLastUsedMgmt().removeBrokenLastUsedAuthentication(deviceID, setList.toString());
			}
		}
		catch (SQLException sqle)
		{
			tmpEx = sqle;
			s_databaseLog.error(this, "Exception in repairBrokenLastUsedAuthenticationID", sqle);
			throw new RenditionUncheckedException(sqle);
		}
		finally
		{
			if (conn != null)
				DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpEx);
		}

    }

    private void repairBrokenMostRecentConfigID(Integer deviceID, Integer mostRecentConfigID, Statement stmt)
    {
        // Uses the given statement if there is one, otherwise opens its own connection

    	if (deviceID == null || mostRecentConfigID == null)
    		return;

    	StringBuilder query = new StringBuilder();
        // This finds other devices that share this MostRecentConfigID. The query is capped at 100
        // rows, so any further sharers are left for a later call.
        query.append(buildSelectQuery(s_aliasedDeviceColumns,
                            "RN_DEVICE",
                            "DeviceID != " + deviceID+ " AND MostRecentConfigID=" + mostRecentConfigID,
                            false, null, 100, false));

		Connection conn = null;
		Exception tmpEx = null;
        ResultSet rs = null;
        List brokenDevices = null;
		try
		{
			if (stmt==null) {
				conn = DatabaseConnectionFactory.getConnection();
				stmt = new Statement(conn.createStatement());
			}
			
            
            rs = stmt.executeQuery(query.toString());
            while (rs.next())
            {
                DeviceVO dvo = loadDeviceVO(rs);
                if (brokenDevices == null) brokenDevices = new ArrayList();
                brokenDevices.add(dvo);
            }
		
			
		}
		catch (SQLException sqle)
		{
			tmpEx = sqle;
			s_databaseLog.error(this, "Exception in repairBrokenMostRecentConfigID", sqle);
			throw new RenditionUncheckedException(sqle);
		}
		finally
		{
			// The result set is fully read into a list before the connection is closed. Each
			// device is then corrected on its own connection.
			if (conn != null)
				DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpEx);
		}

        if (brokenDevices != null && brokenDevices.size() > 0)
        {
            Iterator it = brokenDevices.iterator();
            while (it.hasNext())
            {
                DeviceVO dvo = (DeviceVO) it.next();
                correctMostRecentConfigID(dvo);
            }
        }

    }

    public void correctMostRecentConfigID(DeviceVO dvo)
    {
        if (dvo != null)
        {
            Connection conn = null;
            Statement stmt = null;
            ResultSet rs = null;
            Exception tmpEx = null;

            try
            {
                // fetch the latest configuration
                conn = DatabaseConnectionFactory.getConnection();
                stmt = new Statement(conn.createStatement());
                // The value is reset first, so a device with no configuration rows gets
                // MostRecentConfigID set to NULL in the update below.
                dvo.setMostRecentConfigID(null);

                StringBuilder sql = new StringBuilder();
                // Rows are ordered by CreateDate descending, so the first row is the newest
                // configuration block.
                sql.append("SELECT DeviceDataID,DeviceAccessLogID from RN_DEVICE_DATA WHERE DeviceID =")
                        .append(dvo.getDeviceID());
                sql.append(" AND BlockType='configuration' ORDER BY CreateDate DESC");

                rs = stmt.executeQuery(sql.toString());
                if (rs.next())
                {
                    // Set the deviceDataId as the last entry of configuration
                    Integer configID = new Integer(rs.getInt(1));
                    dvo.setMostRecentConfigID(configID);
                }

                // Concatenating a null Integer produces the literal NULL, which is valid SQL here.
                stmt.execute("UPDATE RN_DEVICE SET MostRecentConfigID=" + dvo.getMostRecentConfigID() + " WHERE DeviceID="
                        + dvo.getDeviceID());
                // The cache entry is evicted after the direct update so later reads do not return
                // the stale config ID.
                removeFromCache(dvo.getDeviceID());

                if (s_databaseLog.atDebug())
                {
                    s_databaseLog.debug(this, "Modifed MostRecentConfigID for device " + dvo.getDeviceID()
                            + ". New value: " + dvo.getMostRecentConfigID());
                }
            }
            catch (SQLException sqle)
            {
                tmpEx = sqle;
                s_databaseLog.error(this, "Exception in correctMostRecentConfigID", sqle);
                throw new RenditionUncheckedException(sqle);
            }
            finally
            {
                DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpEx);
            }
        }
    }

    /**
     * This is a read-only version of the lookup in correctMostRecentConfigID. It returns null when
     * the device is null or has no configuration rows.
     */
    private Integer getLatestConfigIdFromDB(DeviceVO dvo)
    {
        Integer mostRecentConfigId = null;
        if (dvo != null)
        {
            Connection conn = null;
            Statement stmt = null;
            ResultSet rs = null;
            Exception tmpEx = null;

            try
            {
                // fetch the latest configuration
                conn = DatabaseConnectionFactory.getConnection();
                stmt = new Statement(conn.createStatement());

                StringBuilder sql = new StringBuilder();
                sql.append("SELECT DeviceDataID from RN_DEVICE_DATA WHERE DeviceID =").append(dvo.getDeviceID());
                sql.append(" AND BlockType='configuration' ORDER BY CreateDate DESC");

                rs = stmt.executeQuery(sql.toString());
                if (rs.next())
                {
                    // Set the deviceDataId as the last entry of configuration
                    mostRecentConfigId = new Integer(rs.getInt(1));
                }
            }
            catch (SQLException sqle)
            {
                tmpEx = sqle;
                s_databaseLog.error(this, "Exception in correctMostRecentConfigID", sqle);
                throw new RenditionUncheckedException(sqle);
            }
            finally
            {
                DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpEx);
            }
        }
        return mostRecentConfigId;
    }

    /**
     * Column positions must match the order of s_aliasedDeviceColumns used in the select.
     * Reordering either side silently shifts fields into the wrong setters.
     */
    protected DeviceVO loadDeviceVO(ResultSet rs) throws SQLException
    {
        DeviceVO dvo = new DeviceVO();

        dvo.setDeviceID(new Integer(rs.getInt(1)));
        dvo.setPrimaryIPAddress(IPUtils.normalize(rs.getString(2)));
        dvo.setPrimaryFQDN(rs.getString(3));
        dvo.setHostName(rs.getString(4));
        dvo.setDeviceName(rs.getString(5));
        dvo.setSerialNumber(rs.getString(6));
        dvo.setAssetTag(rs.getString(7));
        dvo.setSoftwareVersion(rs.getString(8));
        dvo.setFirmwareVersion(rs.getString(9));
        dvo.setVendor(rs.getString(10));
        dvo.setModel(rs.getString(11));
        dvo.setDeviceType(rs.getString(12));
        dvo.setGeographicalLocation(rs.getString(13));
        dvo.setComments(ValueObjectSQLUtil.getLargeString(rs, 14));
        dvo.setCreateDate(rs.getTimestamp(15));
        dvo.setLastAccessAttemptDate(rs.getTimestamp(16));

        dvo.setLastAccessSuccessDate(rs.getTimestamp(17));
        dvo.setLastSnapshotDate(rs.getTimestamp(18));
        dvo.setLastAccessAttemptStatus(rs.getString(19));
        dvo.setLastModifiedUserID(ValueObjectSQLUtil.getNullableInt(rs, 20));
        dvo.setExcludeFromPoll(ValueObjectSQLUtil.getNullableShort(rs, 21));
        
        String accessMethods = rs.getString(22);
        // Only access-method strings containing "hopbox" carry a password after the last ':'. If
        // there is no ':', index is -1 and the whole string is treated as the password.
        if (accessMethods != null && accessMethods.indexOf("hopbox") != -1)
        {
            // the password is the part after the last ':'
            int index = accessMethods.lastIndexOf(":");
            String pwd = accessMethods.substring(index + 1);
            StringBuffer buffer = new StringBuffer(accessMethods.substring(0, index + 1));
            
            try {
            	// A null or "null" decryption result keeps the raw stored text. Any failure leaves
            	// accessMethods unchanged, which treats it as already plain text.
            	String decryptedPWD = getCryptoOperations().decrypt(pwd);
            	if (decryptedPWD==null || decryptedPWD.equalsIgnoreCase("null"))
            		decryptedPWD = pwd;
            	
            	buffer.append(decryptedPWD);
            	accessMethods = buffer.toString();
            } catch (Throwable e) {
            	if (sLog.atTrace())
            		sLog.trace(DeviceManagementEJB.class, "Access method is not encrypted. Device ID: " + dvo.getDeviceID());
            }
        }
        
        dvo.setAccessMethods(accessMethods);
        dvo.setModemNumber(rs.getString(23));
        // rs.getShort returns 0 for SQL NULL, so a null ManagementStatus or PerformACLParsing
        // becomes 0 rather than null. The same applies to SiteID with getInt.
        dvo.setManagementStatus(new Short(rs.getShort(24)));
        dvo.setFeedSource(rs.getString(25));
        dvo.setLastImportDate(rs.getTimestamp(26));
        dvo.setChangeEventData(ValueObjectSQLUtil.getLargeString(rs, 27));
        dvo.setMostRecentConfigID(ValueObjectSQLUtil.getNullableInt(rs, 28));
        dvo.setLastConfigChangeUserID(ValueObjectSQLUtil.getNullableInt(rs, 29));

        dvo.setDeviceCustom1(rs.getString(30));
        dvo.setDeviceCustom2(rs.getString(31));
        dvo.setDeviceCustom3(rs.getString(32));
        dvo.setDeviceCustom4(rs.getString(33));
        dvo.setDeviceCustom5(rs.getString(34));
        dvo.setDeviceCustom6(rs.getString(35));

        dvo.setLatestStartupRunningDiffer(ValueObjectSQLUtil.getNullableInt(rs, 36));
        dvo.setLastRecordModifiedDate(rs.getTimestamp(37));
        dvo.setMemory(ValueObjectSQLUtil.getNullableLong(rs, 38));
        dvo.setFlashMemory(ValueObjectSQLUtil.getNullableLong(rs, 39));

        dvo.setTotalPorts(ValueObjectSQLUtil.getNullableInt(rs, 40));
        dvo.setFreePorts(ValueObjectSQLUtil.getNullableInt(rs, 41));
        dvo.setPutInServiceDate(rs.getTimestamp(42));
        dvo.setUnmanagedDate(rs.getTimestamp(43));
        dvo.setLatestSoftwareHistoryID(ValueObjectSQLUtil.getNullableInt(rs, 44));
        dvo.setROMVersion(rs.getString(45));
        dvo.setProcessor(rs.getString(46));
        dvo.setLastConfigPolicyCheckedDate(rs.getTimestamp(47));
        dvo.setLastUsedAuthenticationID(ValueObjectSQLUtil.getNullableInt(rs, 48));
        dvo.setLastSnapshotAttemptDate(rs.getTimestamp(49));
        dvo.setLastSnapshotSuccessDate(rs.getTimestamp(50));
        dvo.setLastSnapshotAttemptStatus(rs.getString(51));
        dvo.setTicketNumber(rs.getString(52));
        dvo.setPerformACLParsing(new Short(rs.getShort(53)));
        dvo.setUptime(ValueObjectSQLUtil.getNullableLong(rs, 54));
        dvo.setUptimeStoredDate(rs.getTimestamp(55));
        dvo.setPolicyInCompliance(ValueObjectSQLUtil.getNullableShort(rs, 56));
        dvo.setPolicyImportance(ValueObjectSQLUtil.getNullableShort(rs, 57));
        dvo.setSiteID(new Integer(rs.getInt(58)));
        dvo.setDeviceGroup1ID(ValueObjectSQLUtil.getNullableInt(rs, 59));
        dvo.setDeviceGroup2ID(ValueObjectSQLUtil.getNullableInt(rs, 60));
        dvo.setDeviceGroup3ID(ValueObjectSQLUtil.getNullableInt(rs, 61));
        dvo.setLastTopologyDataUpdate(rs.getTimestamp(62));
        dvo.setHierarchyLayer(ValueObjectSQLUtil.getNullableInt(rs, 63));
        dvo.setLastDuplexDataUpdate(rs.getTimestamp(64));
        dvo.setContact(rs.getString(65));
        dvo.setDuplexMismatchDetected(ValueObjectSQLUtil.getNullableShort(rs, 66));
        dvo = getIpMgmt().loadSecondaryIps(dvo);
        // Every loaded device is cached, including rows read only to find broken config IDs.
        storeInCache(dvo);
        return dvo;
    }

    /**
     * Creates a SQL update string including only the columns in the column update map (those that have been modified)
     * 
     * @param dvo device holding the columns to be set in the SQL string
     * @param fromCache if true then this operating against a cached DeviceVO and only the values in the column update map should be included.
     * @return SQL string to do the requested update
     */
    private String buildUpdateSQL(DeviceVO dvo, boolean fromCache)
    {
        StringBuffer sql = new StringBuffer(1500);
        sql.append("UPDATE RN_DEVICE SET ");

        // The full column list is used for a fresh object. A cached object writes only modified
        // columns, and the caller must bind the parameters in s_deviceColumnArray order, skipping
        // columns that were not updated.
        if (fromCache == false)
            sql.append(s_setDeviceColumns);
        else
        {
            HashMap updateMap = dvo.getColumnUpdateMap();
            boolean added = false;
            for (int iloop = 0; iloop < s_deviceColumnArray.length; iloop++)
            {
                String columnName = s_deviceColumnArray[iloop];
                // If no column is marked modified, the SET list is empty and the resulting SQL is
                // invalid, so callers should check the update map first.
                if (updateMap.get(columnName) != null)
                {
                    if (added == true)
                        sql.append(",");
                    sql.append(columnName).append("=?");
                    added = true;
                }
            }
        }

        sql.append(" WHERE DeviceID = ");
        sql.append(dvo.getDeviceID());

        return sql.toString();
    }

    private Collection<Integer> getDefaultRelationshipTypes() 
	{
		Collection<Integer> relationshipTypes = new ArrayList<Integer>();  
		// The ordinal of the default relationship enum value is used as its type ID. Reordering
		// RelationshipTypeVO constants changes the stored value.
		relationshipTypes.add(RelationshipTypeVO.DEFAULT_RELATIONSHIP.ordinal());
		return relationshipTypes;
	}

   
}
