package com.soldator.appserver;
import com.hp.nas.sql.PreparedStatement;
import com.hp.nas.sql.Statement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.DeviceGroupVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.DeviceViewVO;
import com.soldator.appserver.persistence.EventVO;
import com.soldator.appserver.persistence.SiteVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.distributed.CoreManager;
import com.soldator.security.Accounting;
import com.soldator.security.Permission;
import com.soldator.security.PermissionCache;
import com.soldator.security.UserPermissions;
import com.soldator.security.ViewPermissions;
import com.soldator.service.EventManager;
import com.soldator.util.Constants;
import com.soldator.util.DeviceUtil;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.RenditionUtil;
import com.soldator.util.Validator;
import com.soldator.util.config.Config;
import com.soldator.util.ip.IPAddress;
import com.soldator.util.ip.IPAddressValidator;
import com.soldator.util.ip.IPUtils;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;
import com.soldator.validation.ValidatorFactory;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

/**
 * Description:  device management implementation
 */

public class DeviceManagementEJB extends RenditionSessionBean 
{

    private static final String YES = "YES";
    private static final String NO = "NO";
    private static final String DISABLE = "DISABLE";
    private static final String IMPORT_INACTIVE = "IMPORT_INACTIVE";
    private static final String IMPORT_MISSING = "IMPORT_MISSING";

    private LogPrinter sLog = Log.getLog("Device/Management");
    private LogPrinter sLogImport = Log.getLog("Device/Import");

    final static String DEVICEIDS_WITH_NNMI_UUID_SQL = "select distinct rnm.AssociatedTableID from RN_METADATA_FIELD rnmf, RN_METADATA rnm, RN_DEVICE rnd where rnmf.FieldName = 'NNMiNodeUuid' and rnmf.FieldID = rnm.FieldID and rnd.DeviceID = rnm.AssociatedTableID and rnm.Data between '00000000-0000-0000-0000-000000000000' and 'ffffffff-ffff-ffff-ffff-ffffffffffff'";

    /**
     * The prefix of the generated cache keys, specifying the table involved in
     * the record(s) cached.
     */
    protected static final String TABLE_NAME = "RN_DEVICE:";

    /**
     * This is a single string containing all of the column names we need to pull from the database
     * to populate DeviceVO.
     */
    private static final String DEVICE_COLUMNS =
        "DeviceID," +
        "PrimaryIPAddress," +
        "PrimaryFQDN," +
        "HostName," +
        "DeviceName," +
        "SerialNumber," +
        "AssetTag," +
        "SoftwareVersion," +
        "FirmwareVersion," +
        "Vendor," +
        "Model," +
        "DeviceType," +
        "GeographicalLocation," +
        "Comments," +
        "CreateDate," +
        "LastAccessAttemptDate," +
        "LastAccessSuccessDate," +
        "LastSnapshotDate," +
        "LastAccessAttemptStatus," +
        "LastModifiedUserID," +
        "ExcludeFromPoll," +
        "AccessMethods," +
        "ModemNumber," +
        "ManagementStatus," +
        "FeedSource," +
        "LastImportDate," +
        "ChangeEventData," +
        "MostRecentConfigID," +
        "LastConfigChangeUserID," +
        "DeviceCustom1," +
        "DeviceCustom2," +
        "DeviceCustom3," +
        "DeviceCustom4," +
        "DeviceCustom5," +
        "DeviceCustom6," +
        "LatestStartupRunningDiffer," +
        "LastRecordModifiedDate," +
        "Memory," +
        "FlashMemory," +
        "TotalPorts," +
        "FreePorts," +
        "PutInServiceDate," +
        "UnmanagedDate," +
        "LatestSoftwareHistoryID," +
        "ROMVersion," +
        "Processor," +
        "LastConfigPolicyCheckedDate," +
        "LastUsedAuthenticationID," +
        "LastSnapshotAttemptDate," +
        "LastSnapshotSuccessDate," +
        "LastSnapshotAttemptStatus," +
        "TicketNumber," +
        "PerformACLParsing," +
        "Uptime," +
        "UptimeStoredDate," +
        "PolicyInCompliance," +
        "PolicyImportance," +
        "SiteID," +
        "DeviceGroup1ID," +
        "DeviceGroup2ID," +
        "DeviceGroup3ID," +
        "LastTopologyDataUpdate," +
        "HierarchyLayer," +
        "LastDuplexDataUpdate," +
        "Contact," +
        "DuplexMismatchDetected";

    /**
     * Queries the RN_DEVICE table to get device counts grouped by management status
     *
     * These constants are defined in:Constants
     */
    public int[] getDeviceCount() 
    {
        int[] managementStatusArray = { Constants.ENABLE_MANAGEMENT_STATUS.shortValue(),
                                        Constants.DISABLE_MANAGEMENT_STATUS.shortValue(),
                                        Constants.TEMPLATE_MANAGEMENT_STATUS.shortValue(),
                                        Constants.PREPRODUCTION_MANAGEMENT_STATUS.shortValue() };
        int[] deviceCount = new int[managementStatusArray.length];

        Connection conn = null;
        Statement stmt = null;
        String sql = null;
        ResultSet rs = null;
        Exception tmpException = null;
        try 
        {
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement( conn.createStatement() );
            for (int i = 0; i < managementStatusArray.length; i++) 
            {
                sql = "SELECT COUNT(*) FROM RN_DEVICE WHERE ManagementStatus = "
                    + managementStatusArray[i]
                    + " AND "
                    + getViewClause();
                s_databaseLog.debug(this,sql);
                rs = stmt.executeQuery(sql);
                if ( rs.next() ) 
                {
                    deviceCount[i] = rs.getInt(1);
                }
                rs.close();
                rs = null;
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
            DatabaseConnectionFactory.closeConnection(conn, stmt, rs, tmpException);
        }
        return deviceCount;
    }

    /**
     * Calls addDevice( dvo, true );
     */
    public Integer addDevice( DeviceVO dvo ) throws Exception 
    {
        return addDevice( dvo, true );
    }       


    /**
     * Inserts a new device.
     */
    public Integer addDevice( DeviceVO dvo, boolean sendAddedEvent ) throws Exception
    {
        boolean isTemplate = Constants.TEMPLATE_MANAGEMENT_STATUS.equals( dvo.getManagementStatus() );
        IPAddress ipAddress = null;

        //we make sure that only the primary IP address, not the hostname, gets altered!!!
        if ( !dvo.hasPrimaryIPAddress() && (ipAddress = IPAddressValidator.validateIPAddress( dvo.getHostName() )) != null ) //because we received a hostname!
        {
            //the hostname was really the entity that contained the primary IP address!
            //we will need to move that IP address over.

            dvo.setPrimaryIPAddress( dvo.getHostName() );	
        }
        else
        {
            // Reached both when a primary IP address exists and when the host name is not an
            // address; in the second case with no primary IP this validates a missing value and
            // presumably leaves ipAddress null, so no site is derived from it.
            ipAddress = IPAddressValidator.validateIPAddress( dvo.getPrimaryIPAddress() );
        }

        //Update site/partition based on IP address if site or partition wasn't specified in the VO
        updateSitePartitionFromIP( dvo, ipAddress );
        updateSitePartitionFromSiteID( dvo );
        updateSitePartitionFromDeviceGroup1ID( dvo );

        // The fallback above leaves SiteID null only when the lookups return nothing usable, so
        // this guards the insert against a device with no site.
        if( dvo.getSiteID() == null )
        {
            throw new ValueObjectError( "Couldn't figure out a site ID" );
        }
        super.setDefaultPartitionID( dvo, "Devices" );

        if ( dvo.getManagementStatus() == null )
        {
            dvo.setManagementStatus( Constants.ENABLE_MANAGEMENT_STATUS );
        }
        if ( dvo.getExcludeFromPoll() == null )
        {
            dvo.setExcludeFromPoll( Constants.FALSE );
        }

        // Validation runs after the defaults for management status and poll exclusion are filled,
        // so those two fields are never rejected as missing here.
        ValidatorFactory.serverValidate( dvo, 1 );

        performDuplicateDeviceCheck(dvo, true);

        // Runs before a key is taken, so a failure here does not consume a Device key.
        chk();

        // The key is drawn before the insert; if the insert fails afterwards, that number is not
        // reused.
        Integer pkId = KeyIncrementorFactory.getNextInteger( "Device" ); // database key incrementor

        dvo.setDeviceID( pkId );
        String tmpHostName = dvo.getHostName();
        if( Validator.isBlankOrNull( tmpHostName ) )
        {
            dvo.setHostName(IPUtils.normalize(dvo.getPrimaryIPAddress()));
        }
        else if (tmpHostName.charAt(0) == '"' && tmpHostName.charAt( tmpHostName.length() - 1) == '"')
        {
            /*
              When host name has double quotes present in it, strip off
              those quotes when creating VO.
            */                      
            dvo.setHostName(tmpHostName.substring(1, tmpHostName.length() - 1));
        }

        // Access methods are built only when the caller left them null. Default connection methods
        // and the default hop info are joined with "+"; if both are null the field stays null.
        if ( dvo.getAccessMethods() == null )
        {
            List connectionList = Config.getConfig().getList("ConnectionMethods/Default");
            String[] connections = ((String[]) connectionList.toArray( new String[connectionList.size()]));

            String accessMethods = DeviceUtil.populateAccessMethodsField(connections);
            String hopInfo = DeviceUtil.getDefaultHopInfo();
            if (hopInfo != null)
            {
                if (accessMethods != null)
                {
                    // For example connection methods "ssh" and hop info "hopA" give "ssh+hopA".
                    accessMethods += "+" + hopInfo;                             
                }
                else 
                {
                    accessMethods = hopInfo;
                }
            }           
            if( accessMethods != null )
            {   
                dvo.setAccessMethods( accessMethods );
            }           
        }

        // One Date object is used for both fields so that create date and last-modified date are
        // identical on a new row.
        Date d = new Date();
        dvo.setCreateDate( d );
        dvo.setLastRecordModifiedDate( d );

        // use the ACLParsing config option when the device doesn't set it
        if (dvo.getPerformACLParsing() == null)
        {
            boolean parsing = Config.getConfig().get("DeviceInteraction/ACLParsing", false);
            if (parsing)
            {
                dvo.setPerformACLParsing( new Short( (short) 1) );
            }
            else
            {
                dvo.setPerformACLParsing( new Short( (short) 0) );
            }
        }

        StringBuffer sql = new StringBuffer( 1500 );
        sql.append( "INSERT INTO RN_DEVICE (" );
        sql.append( s_aliasedDeviceColumns );
        sql.append( " ) VALUES (" );
        sql.append( s_addDeviceValues );
        sql.append( ")" );

        // create and fill the statement
        Connection conn = null;
        PreparedStatement pstmt = null;
        Exception tmpEx = null;
        try
        {
            conn = DatabaseConnectionFactory.getConnection();
            pstmt = new PreparedStatement( conn, sql.toString() );
            // The false argument is passed on to setDeviceValues for this insert; the column list
            // and value placeholders come from shared strings, so they must stay in the same order
            // as setDeviceValues fills them.
            setDeviceValues( pstmt, dvo, false );

            Log.getLog("Test/SessionFacade").debug(this,"[addDevice()] sql: " + sql +
                      " for device " + dvo);

            int rowCount = pstmt.executeUpdate();
            Log.getLog("Test/SessionFacade").debug(this,"[addDevice()] rowCount: " + rowCount);

            // Anything other than exactly one inserted row is treated as a failure. Note the
            // message reports the primary IP address, not the DeviceID.
            if ( rowCount != 1 )
            {
                throw new RenditionUncheckedException( "device not added for DeviceID: " + dvo.getPrimaryIPAddress() );
            }
        }
        catch ( SQLException sqle )
        {
            tmpEx = sqle;

            s_databaseLog.error(this,"Exception in addDevice with SQL " + sql +
                                " for device " + dvo,sqle);

            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection( conn, pstmt, null, tmpEx );
        }

        // Templates get no IP records; only real devices have their primary and secondary
        // addresses stored.
        if ( !isTemplate )
        {
            processSecondaryIps( dvo, null );
        }

        // add device to "Inventory" group & possibly others
        getDeviceGroupMgmt().addDeviceToGroup(dvo, Constants.INVENTORY_GROUP_ID);
        if ( dvo.getDeviceGroup1ID() != null )
        {
            getDeviceGroupMgmt().addDeviceToGroup(dvo, dvo.getDeviceGroup1ID());
        }
        if ( dvo.getDeviceGroup2ID() != null )
        {
            getDeviceGroupMgmt().addDeviceToGroup(dvo, dvo.getDeviceGroup2ID());
        }
        if ( dvo.getDeviceGroup3ID() != null )
        {
            getDeviceGroupMgmt().addDeviceToGroup(dvo, dvo.getDeviceGroup3ID());
        }

        if (sendAddedEvent)
        {
            sendDeviceAddedEvent( dvo );
        }
        Accounting.deviceAdded( dvo, this.getPrincipalUserName() );

        return dvo.getDeviceID();
    }

    /**
     * Helper method to populate site/partition based on IP address
     */
    private void updateSitePartitionFromIP( DeviceVO device, IPAddress ipAddress ) throws ValueObjectError
    {
        // Only an address that carries a site name changes the device; in that case the primary IP
        // is replaced with the address form taken from the parsed IPAddress.
        Integer groupID = null;
        String siteName = null;
        if ( ipAddress != null && ( siteName = ipAddress.getSiteName() ) != null )
        {
            groupID = lookupDeviceGroupIDBySiteName(siteName);
            device.setPrimaryIPAddress(ipAddress.getAddress());
        }
        if (groupID != null)
        {
            device.setDeviceGroup1ID(groupID);
        }
    }

    /**
     * Users with view-all permission pass for any group ID, including null; everyone else must
     * have the group in their partition IDs for view type 1.
     */
    private boolean isViewablePartitionID( Integer groupID )
    {
        Integer userID = this.getPrincipalUserID();
        UserPermissions userPerms = PermissionCache.getUserPermissions(userID);
        if (!userPerms.hasViewAllPermission())
        {
            ViewPermissions viewPerms = userPerms.getViewPermissions();
            Collection groupIDs = viewPerms.getPartitionIDs(1);
            if ( !groupIDs.contains( groupID ) )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Lookup failures from the site registry are rewrapped as ValueObjectError so that callers
     * handle one checked error type.
     */
    private Integer lookupDeviceGroupIDBySiteName( String siteName ) throws ValueObjectError
    {
        try
        {
            SiteVO site = CoreManager.getInstance().getSiteVOFromSiteName( siteName );
            Integer groupID = site.getDeviceGroupID();

            if( !isViewablePartitionID( groupID ) )
            {
                if (sLog.atDebug())
                {
                    sLog.debug(this,"User can't view site " + siteName );
                }
                throw new ValueObjectError(Message.get("msg/no_view_permissions",siteName));
            }
            return groupID;
        }
        catch( RenditionUncheckedException ex )
        {
            throw new ValueObjectError( ex.getMessage() );
        }
    }

    /**
     * Utility method that maps a DeviceVO's SiteID to a Site/Partition
     */
    private void updateSitePartitionFromSiteID( DeviceVO device ) throws ValueObjectError
    {
        // Null SiteID means nothing to map; the DeviceGroup1ID step later decides the site.
        Integer id = device.getSiteID();

        if( id == null )
        {
            return;
        }   

        SiteVO site = CoreManager.getInstance().getSiteVOFromSiteID( id );

        if( !isViewablePartitionID( site.getDeviceGroupID() ) )
        {
            if (sLog.atDebug())
            {
                sLog.debug(this,"User can't view site " + id );
            }
            throw new ValueObjectError(Message.get("msg/no_view_permissions", id));
        }
        device.setDeviceGroup1ID( site.getDeviceGroupID() );
    }

    /**
     * Utility method that maps a DeviceVO's Site Partition to a SiteID
     */
    private void updateSiteIDFromSitePartition( DeviceVO device )
    {
        Integer siteGroupID = device.getDeviceGroup1ID();

        if( siteGroupID == null )
        {
            return;
        }   

        SiteVO site = CoreManager.getInstance().getSiteVOFromGroupID( siteGroupID );
        device.setSiteID( site.getSiteID() );
    }


    private void updateSitePartitionFromDeviceGroup1ID( DeviceVO device ) throws ValueObjectError
    {
        // Only runs when no SiteID has been set by the earlier steps, so an explicit or derived
        // SiteID always wins.
        if( device.getSiteID() != null )
        {
            return;
        }

        //default to setting the device group to one of the Default Site partitions
        SiteVO site = null;
        Integer groupID = device.getDeviceGroup1ID();
        if( groupID != null )
        {
            //the site partition must be one the user has view access to
            if( !isViewablePartitionID( groupID ) )
            {
                if (sLog.atDebug())
                {
                    sLog.debug(this,"User can't view site partition " + groupID );
                }
                throw new ValueObjectError(Message.get("msg/no_view_permissions_for_grp", groupID));
            }
            site = CoreManager.getInstance().getSiteVOFromGroupID( groupID );
        }
        else
        {
            // With no group given, the default site is tried first. If the user cannot view it,
            // the first partition they can view is used instead; the choice depends on the
            // collection's iteration order.
            site = CoreManager.getInstance().getSiteVOFromSiteID( Constants.DEFAULT_SITE_ID );
            if (!isViewablePartitionID( site.getDeviceGroupID() ))
            {
                Integer userID = getPrincipalUserID();
                UserPermissions userPerms = PermissionCache.getUserPermissions(userID);
                ViewPermissions viewPerms = userPerms.getViewPermissions();
                Collection partitionIDs = viewPerms.getPartitionIDs(1);
                // With no viewable partitions, the default site is kept even though the user
                // cannot view it; it is only logged.
                if (partitionIDs.size() == 0)
                {
                    if (sLog.atDebug())
                    {
                        sLog.debug(this,"siteIDForPartition: user can't view any devices!");
                    }
                }
                else
                {
                    groupID = (Integer) partitionIDs.iterator().next();
                    site = CoreManager.getInstance().getSiteVOFromGroupID( groupID );
                }
            }
        }


        // SiteID and DeviceGroup1ID are always set as a pair from the same SiteVO, so they stay
        // consistent.
        device.setSiteID( site.getSiteID() );
        device.setDeviceGroup1ID( site.getDeviceGroupID() );
    }

    private void processSecondaryIps( DeviceVO dvo, DeviceVO oldDevice )
        throws ValueObjectError
    {
        // A null oldDevice means a fresh insert, so both the primary and the secondary addresses
        // are stored.
        if ( oldDevice == null )
        {
            getIpMgmt().storeIps( dvo, true, true );
        }
        else
        {
            //update primary IP address
            if ( !RenditionUtil.eq( oldDevice.getPrimaryIPAddress(), dvo.getPrimaryIPAddress() ) )
            {
                if ( sLog.atDebug() )
                {
                    sLog.debug(this,"Updating primary IP address:" + dvo.getPrimaryIPAddress());
                }
                getIpMgmt().storeIps( dvo, true, false );
            }

            //update secondary IP addresses
            if ( dvo.isLoadedSecondaryIps() )
            {
                oldDevice = getIpMgmt().loadSecondaryIps( oldDevice );

                if ( !RenditionUtil.eq( oldDevice.getConsoleIPAddress(), dvo.getConsoleIPAddress() ) ||
                     !RenditionUtil.eq( oldDevice.getConsolePort(), dvo.getConsolePort() ) ||
                     !RenditionUtil.eq( oldDevice.getConsoleRealmName(), dvo.getConsoleRealmName() ) ||
                     !RenditionUtil.eq( oldDevice.getNATIPAddress(), dvo.getNATIPAddress() ) ||
                     !RenditionUtil.eq( oldDevice.getNATRealmName(), dvo.getNATRealmName() ) ||
                     !RenditionUtil.eq( oldDevice.getTFTPServerIPAddress(), dvo.getTFTPServerIPAddress() ) )
                {
                    if ( sLog.atDebug() )
                    {
                        sLog.debug(this,"Updating secondary IP addresses:" +
                                   "NAT:" + dvo.getNATIPAddress() + "|" +
                                   "TFTP:" + dvo.getTFTPServerIPAddress() + "|" +
                                   "Console:" + dvo.getConsoleIPAddress());
                    }
                    getIpMgmt().storeIps( dvo, false, true );
                }
            }
        }

        // The cached record is dropped in every path so the next read sees the stored IP changes.
        removeFromCache( dvo.getDeviceID() );
    }

    /***
        Create and send a "Device Added" event.
    ****/
    public void sendDeviceAddedEvent( DeviceVO dvo )
    {
        EventVO event = new EventVO();
        // The event user is set only when known; otherwise EventVO keeps its own default.
        if( dvo.getLastModifiedUserID() != null )
        {
            event.setEventUserID( dvo.getLastModifiedUserID() );
        }
        event.setEventType( dvo.isTemplate() ? "Device Template Added" : "Device Added" );
        event.setEventDeviceID( dvo.getDeviceID() );
        event.setTicketNumber( dvo.getTicketNumber() );
        EventManager.getEventManager().processEvent( event );
    }

    /**
     * Calls addDevice( dto, groupName, true );
     */
    public Integer addDevice( DeviceVO dto, String groupName ) throws Exception
    {
        return addDevice( dto, groupName, true );
    }

    /**
     *
     * @param dto - device to be added with certain properties populated
     * @param groupName - the group to add the device to
     * @param sendAddedEvent - whether to send the added event or not
     * @return - the resulting device's Device ID
     * @throws Exception
     */
    public Integer addDevice( DeviceVO dto, String groupName, boolean sendAddedEvent ) throws Exception
    {
        // Starts false, so when the caller passes a DeviceVO that already has a DeviceID, no
        // device is inserted and no added event is sent; only the group membership below is
        // applied.
        boolean newDevice = false; // assume we're updating, not adding
        Integer deviceID = dto.getDeviceID();
        if ( deviceID == null )
        {
            // the added event, if wanted, is sent below once the group is set
            deviceID = addDevice( dto , false );
            dto.setDeviceID( deviceID );
            newDevice = true;
        }
        // Null, empty and "Inventory" are skipped because the inner addDevice already puts every
        // new device in the Inventory group; only other names need an explicit membership.
        if ( groupName != null &&
             !groupName.equals( "" ) &&
             !groupName.equals( "Inventory" ) )
        {
            getDeviceGroupMgmt().addDeviceToGroup(dto, groupName);
        }
        if ( newDevice && sendAddedEvent)
        {
            sendDeviceAddedEvent(dto);
        }
        return deviceID;
    }

    /**
     * Picks the device group for an imported device, or null if none fits.
     */
    private Integer getValidDeviceGroupIDForImportDevice( Integer userID, int deviceViewID, Integer dgID ) throws ValueObjectError
    {
        // Picks a group: an explicit dgID if the user is an administrator or can fully view it
        // (else error); otherwise the only viewable partition, or the view's default group if
        // viewable, else null.
        if ( sLogImport.atTrace() )
        {
            sLogImport.trace(this,"getValidDeviceGroupID - user id: " + userID);
        }
        if ( sLogImport.atTrace() )
        {
            sLogImport.trace(this,"getValidDeviceGroupID - device view id: " + deviceViewID);
        }
        if ( sLogImport.atTrace() )
        {
            sLogImport.trace(this,"getValidDeviceGroupID - device group id: " + dgID);
        }

        DeviceGroupManagementLocal dgmL = getDeviceGroupMgmt();

        // Only partitions the user can see completely within this device view are counted; partly
        // visible ones do not qualify.
        Collection allPartitionIDsInView =
            PermissionCache.getUserPermissions(userID).
            getViewPermissions().getCompletelyViewablePartitionIDs(deviceViewID);

        if ( sLogImport.atTrace() )
        {
            StringBuffer buff = new StringBuffer(1024);
            Iterator it = allPartitionIDsInView.iterator();
            while (it.hasNext())
            {
                buff.append(it.next().toString());
                buff.append(" ");
            }
            sLogImport.trace(this,"getValidDeviceGroupID - viewable partitions: " + buff.toString());
        }

        if (dgID != null)
        {
            if (Permission.isAdministrator(userID))
            {
                return dgID;
            }
            else if (allPartitionIDsInView.contains(dgID))
            {
                return dgID;
            }
            else
            {
                throw new ValueObjectError( Message.get( "error/devicemanagement/no_modifiy_permission_for_device_group",
                                                         dgmL.lookupDeviceGroupByID( dgID, false ).getDeviceGroupName() ) );
            }
        }
        else if (allPartitionIDsInView.size() == 1)
        {
            if ( sLogImport.atTrace() )
            {
                sLogImport.trace(this,"getValidDeviceGroupID - only one: " + allPartitionIDsInView.toArray()[0]);
            }
            return (Integer) allPartitionIDsInView.toArray()[0];
        }
        else if ( allPartitionIDsInView.size() == 0 )
        {
            if ( sLogImport.atTrace() )
            {
                sLogImport.trace(this,"getValidDeviceGroupID - null");
            }
            return null;
        }
        else
        {
            DeviceViewManagementLocal dvml = getViewMgmt();
            DeviceViewVO dvvo =  dvml.lookupDeviceViewByID(new Integer(deviceViewID));
            if (allPartitionIDsInView.contains(dvvo.getDefaultDeviceGroupID()))
            {
                if (sLogImport.atTrace())
                {
                    sLogImport.trace(this,"getValidDeviceGroupID - default: " + dvvo.getDefaultDeviceGroupID());
                }
                return dvvo.getDefaultDeviceGroupID();
            }
            else
            {
                if (sLogImport.atTrace())
                {
                    sLogImport.trace(this,"getValidDeviceGroupID - another null");
                }
                return null;
            }
        }
    }

    /**
     * Blank entries and surrounding spaces are dropped, and the Set collapses duplicates; a null
     * input gives an empty set. The delimiter is a regex, so characters such as "|" must be
     * escaped by the caller.
     */
    private Set parseDeviceGroupNames(String deviceGroupNames, String delimiter)
    {
        Set deviceGroups = new HashSet();
        try
        {
            String[] groups = null;
            if (deviceGroupNames == null)
            {
                groups = new String[0];
            }
            else
            {
                groups = deviceGroupNames.split(delimiter);
            }
            for (int i = 0; i < groups.length; i++)
            {
                groups[i] = groups[i].trim();
                if (groups[i].length() > 0)
                {
                    deviceGroups.add(groups[i]);
                }
            }
        }
        catch (PatternSyntaxException pse)
        {
            // An invalid delimiter pattern is reported with the group string, not the delimiter.
            throw new RenditionUncheckedException(Message.get("msg/error_parse_group", deviceGroupNames));
        }
        return deviceGroups;
    }

    private void addImportDeviceToGroups(DeviceVO dto, Set deviceGroups) throws ValueObjectError
    {
        DeviceGroupManagementLocal dgmL = getDeviceGroupMgmt();
        Iterator it = deviceGroups.iterator();
        while (it.hasNext())
        {
            String groupName = (String) it.next();

            // A missing group is detected through the lookup's exception and created on the spot,
            // so importing can introduce new group names.
            try
            {
                dgmL.lookupDeviceGroupByName( groupName, false ); // already trimmed
            }
            catch ( ValueObjectError voe )
            {
                if (sLog.atTrace())
                {
                    sLog.trace(this,"Groupname [" + groupName + "] doesn't exist, will add new one.");
                    sLog.trace(this,voe.getMessage());
                }
                DeviceGroupVO groupVO = new DeviceGroupVO();
                groupVO.setDeviceGroupName(groupName);
                dgmL.addDeviceGroup(groupVO);
            }

            if ( sLog.atTrace() )
            {
                sLog.trace(this,"Add device " + dto.getPrimaryIPAddress() + " to device group " + groupName);
            }
            try
            {
                dgmL.addDeviceToGroup(dto, groupName);
            }
            catch ( ValueObjectError ex )
            {
                // Errors with code 0 are ignored so that the remaining groups are still processed;
                // any other code stops the import of this device.
                if ( ex.getErrorCode() != 0 )
                {
                    throw ex;
                }
            }
        }
    }
}
