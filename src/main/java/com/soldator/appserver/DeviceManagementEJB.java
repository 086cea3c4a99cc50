/*
 * Stores and retrieves network device records in the RN_DEVICE table for a session bean: adding,
 * importing, modifying, enabling, disabling, deleting, searching and listing devices. Every write
 * runs through a prepared or plain statement and then evicts the affected DeviceVO from the
 * distributed cache, either one key or all keys. Most list methods first select only DeviceIDs,
 * reuse cached VOs, and load the rest with a full-column query through loadDeviceVO, which also
 * refills the cache. The 66-column order is shared by s_aliasedDeviceColumns, s_setDeviceColumns,
 * s_addDeviceValues, s_deviceColumnArray, setDeviceValues and loadDeviceVO, so they must change
 * together. Site, partition and view checks use CoreManager and PermissionCache for the calling
 * principal, and status changes raise events and accounting records.
 */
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
import com.hp.nas.schedule.TaskUtil;
import com.soldator.appserver.flex.controllers.DeviceSearchParameter;
import com.soldator.appserver.persistence.BaseVO;
import com.soldator.appserver.persistence.DeviceAuthenticationVO;
import com.soldator.appserver.persistence.DeviceRelationshipVO;
import com.soldator.appserver.persistence.DeviceSoftwareComplianceVO;
import com.soldator.appserver.persistence.DeviceSoftwareHistoryVO;
import com.soldator.appserver.persistence.DeviceSummaryVO;
import com.soldator.appserver.persistence.DriverLookupVO;
import com.soldator.appserver.persistence.IpVO;
import com.soldator.appserver.persistence.MetadataVO;
import com.soldator.appserver.persistence.RelationshipTypeVO;
import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.connect.SessionFactory;
import com.soldator.db.OracleCaseInsensitive;
import com.soldator.db.SQLNames;
import com.soldator.distributed.cache.DistributedCacheFactory;
import com.soldator.distributed.cache.manager.IManageCache;
import com.soldator.driver.access.AuthenticationData;
import com.soldator.driver.access.DeviceAuthenticationProvider;
import com.soldator.driver.data.DeviceAccessData;
import com.soldator.service.ChangeData;
import com.soldator.service.CleanDevicesTask;
import com.soldator.service.DriverManager;
import com.soldator.service.IpAction;
import com.soldator.service.SoftwareHistoryType;
import com.soldator.service.Task;
import com.soldator.service.TaskRepeat;
import com.soldator.service.cache.TaskLookupCache;
import com.soldator.service.permits.PermitManager;
import com.soldator.tools.ConnectorTool;
import com.soldator.util.ConfigUtil;
import com.soldator.util.DBUtil;
import com.soldator.util.DateUtil;
import com.soldator.util.LogMessage;
import com.soldator.util.SiteUtil;
import com.soldator.util.StringUtils;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;
import javax.ejb.CreateException;

/**
 * Description:  device management implementation
 */

public class DeviceManagementEJB extends RenditionSessionBean 
{

    /**
     * Words for the delete rule and the removal reasons. removeDeviceInternal, getImportComments
     * and getDeviceOverwriteRuleFromConfig compare against the same words written as literals, so
     * a change here must be matched there.
     */
    private static final String YES = "YES";
    private static final String NO = "NO";
    private static final String DISABLE = "DISABLE";
    private static final String IMPORT_INACTIVE = "IMPORT_INACTIVE";
    private static final String IMPORT_MISSING = "IMPORT_MISSING";

    /**
     * Two log channels: sLog for general device management, and sLogImport for the per-field trace
     * lines that importDevice and getValidDeviceGroupIDForImportDevice write while they adjust an
     * imported device.
     */
    private LogPrinter sLog = Log.getLog("Device/Management");
    private LogPrinter sLogImport = Log.getLog("Device/Import");

    /**
     * Selects the distinct IDs of devices that have a metadata row for the node-UUID field named
     * in the query, with a value between the two UUID-shaped bounds. listPrimaryIPsNotInNNM
     * inlines the same subquery text, so the two must be kept identical by hand.
     */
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
        // The four statuses are counted in this order, and the returned array uses the same
        // indices: element 0 is the enabled count, 1 disabled, 2 template and 3 preproduction.
        int[] managementStatusArray = { Constants.ENABLE_MANAGEMENT_STATUS.shortValue(),
                                        Constants.DISABLE_MANAGEMENT_STATUS.shortValue(),
                                        Constants.TEMPLATE_MANAGEMENT_STATUS.shortValue(),
                                        Constants.PREPRODUCTION_MANAGEMENT_STATUS.shortValue() };
        // Java zero-fills the array, so a status whose COUNT query returns no row reports 0.
        int[] deviceCount = new int[managementStatusArray.length];

        Connection conn = null;
        Statement stmt = null;
        String sql = null;
        ResultSet rs = null;
        Exception tmpException = null;
        try 
        {
            // One connection and one statement serve all four count queries; only the result set
            // is reopened for each status.
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement( conn.createStatement() );
            for (int i = 0; i < managementStatusArray.length; i++) 
            {
                // Each query ANDs the clause from getViewClause, so the counts cover only devices
                // the caller may see, not the whole table.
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
                // rs is closed and nulled on every pass so the finally block does not close it a
                // second time, yet a result set left open by a throw in executeQuery or next still
                // reaches closeConnection.
                rs.close();
                rs = null;
            }
        } 
        catch (SQLException sqle) 
        {
            tmpException = sqle;
            // The failing SQL is logged, then the checked SQLException is rethrown unchecked;
            // tmpException tells closeConnection that the work failed.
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
        // Delegates with sendAddedEvent true, so a Device Added or Device Template Added event
        // follows the insert.
        return addDevice( dvo, true );
    }       


    /**
     * Inserts a new device.
     */
    public Integer addDevice( DeviceVO dvo, boolean sendAddedEvent ) throws Exception
    {
        // Taken before any default is applied; a template skips secondary-IP storage once the row
        // exists.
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
            // The parsed address may carry a site name; a null result leaves the site to be
            // settled by the helpers below.
            ipAddress = IPAddressValidator.validateIPAddress( dvo.getPrimaryIPAddress() );
        }

        //Update site/partition based on IP address if site or partition wasn't specified in the VO
        updateSitePartitionFromIP( dvo, ipAddress );
        // Order matters. A site name inside the IP sets DeviceGroup1ID first; an explicit SiteID
        // then overwrites DeviceGroup1ID with that site's partition; only a still-null SiteID lets
        // the partition, or a default, choose the site. Each step checks that the caller can view
        // the partition and throws ValueObjectError if not.
        updateSitePartitionFromSiteID( dvo );
        updateSitePartitionFromDeviceGroup1ID( dvo );

        // SiteID must be set before the duplicate check, which looks the site up, and before
        // binding, where setDeviceValues unboxes it with setInt.
        if( dvo.getSiteID() == null )
        {
            throw new ValueObjectError( "Couldn't figure out a site ID" );
        }
        // Partition defaulting for the "Devices" kind is left to the base class, once the site
        // partition has been settled.
        super.setDefaultPartitionID( dvo, "Devices" );

        // A missing status defaults to enabled and a missing poll flag to FALSE, so the duplicate
        // and license checks below treat the device as managed.
        if ( dvo.getManagementStatus() == null )
        {
            dvo.setManagementStatus( Constants.ENABLE_MANAGEMENT_STATUS );
        }
        if ( dvo.getExcludeFromPoll() == null )
        {
            dvo.setExcludeFromPoll( Constants.FALSE );
        }

        // Server-side validation in mode 1, the mode importDevice also uses; modifyDeviceInternal
        // validates in mode 2.
        ValidatorFactory.serverValidate( dvo, 1 );

        // With newDevice true no row is skipped as the device itself. Any non-disabled device with
        // the same primary IP, or the same host name when there is no IP, in the same site, or for
        // non-templates in the same realm, rejects the add.
        performDuplicateDeviceCheck(dvo, true);

        // The license check runs before a key is drawn, so an add refused for exceeding the limit
        // uses up no DeviceID.
        chk();

        // The key comes from the shared key incrementor, not from the database, so the INSERT
        // supplies DeviceID explicitly.
        Integer pkId = KeyIncrementorFactory.getNextInteger( "Device" ); // database key incrementor

        dvo.setDeviceID( pkId );
        String tmpHostName = dvo.getHostName();
        // A blank host name falls back to the normalized primary IP. A name wrapped in double
        // quotes, such as "core-rtr" with the quotes, is stored as core-rtr.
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

        // Runs only when the caller gave no access methods. The configured default connection
        // methods are turned into the field by DeviceUtil, and any default hop info is appended
        // after a '+' or used alone; when both are null the field stays null.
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

        // One Date serves both CreateDate and LastRecordModifiedDate, so a fresh row shows equal
        // times.
        Date d = new Date();
        dvo.setCreateDate( d );
        dvo.setLastRecordModifiedDate( d );

        // use the ACLParsing config option when the device doesn't set it
        if (dvo.getPerformACLParsing() == null)
        {
            // A device that leaves PerformACLParsing unset takes the DeviceInteraction/ACLParsing
            // config flag, stored as 1 or 0; a value given by the caller is kept.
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

        // The INSERT lists the prefixed columns of s_aliasedDeviceColumns and one '?' per column
        // from s_addDeviceValues; setDeviceValues binds them in the same 66-column order, so all
        // three must stay aligned.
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
            // fromCache false binds every column, DeviceID included, whatever the update map
            // holds.
            setDeviceValues( pstmt, dvo, false );

            Log.getLog("Test/SessionFacade").debug(this,"[addDevice()] sql: " + sql +
                      " for device " + dvo);

            // Exactly one row must be inserted; any other count becomes an unchecked failure and
            // skips groups, events and accounting.
            int rowCount = pstmt.executeUpdate();
            Log.getLog("Test/SessionFacade").debug(this,"[addDevice()] rowCount: " + rowCount);

            if ( rowCount != 1 )
            {
                throw new RenditionUncheckedException( "device not added for DeviceID: " + dvo.getPrimaryIPAddress() );
            }
        }
        catch ( SQLException sqle )
        {
            // Kept so closeConnection knows the statement failed.
            tmpEx = sqle;

            s_databaseLog.error(this,"Exception in addDevice with SQL " + sql +
                                " for device " + dvo,sqle);

            throw new RenditionUncheckedException(sqle);
        }
        finally
        {
            DatabaseConnectionFactory.closeConnection( conn, pstmt, null, tmpEx );
        }

        // Non-templates get their IP rows written, primary and secondary, through
        // processSecondaryIps with no previous device; that call also evicts the cache entry.
        if ( !isTemplate )
        {
            processSecondaryIps( dvo, null );
        }

        // add device to "Inventory" group & possibly others
        getDeviceGroupMgmt().addDeviceToGroup(dvo, Constants.INVENTORY_GROUP_ID);
        // After the Inventory group, the device joins each of its three partition groups that is
        // set.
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

        // Callers that first add the device to a named group pass false and send the event
        // themselves afterwards.
        if (sendAddedEvent)
        {
            sendDeviceAddedEvent( dvo );
        }
        // The add is recorded under the principal's user name whether or not an event was sent.
        Accounting.deviceAdded( dvo, this.getPrincipalUserName() );

        return dvo.getDeviceID();
    }

    /**
     * Helper method to populate site/partition based on IP address
     */
    private void updateSitePartitionFromIP( DeviceVO device, IPAddress ipAddress ) throws ValueObjectError
    {
        // Only an IP that carries a site name changes anything: the site's partition becomes
        // DeviceGroup1ID and the primary IP is cut to the bare address from getAddress. With a
        // plain address, or a null one, the VO is left as it was.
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
     * True when the caller holds view-all permission; otherwise true only if groupID is among the
     * partition IDs the caller may view in view 1.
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
     * Turns a site name into its partition ID. An unviewable partition is refused with a localized
     * no-permission message, and a failed site lookup is rethrown as ValueObjectError with the
     * original message.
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
        // No SiteID means nothing to map. Otherwise the site's partition must be viewable, and it
        // replaces DeviceGroup1ID, so an explicit site wins over any partition the caller
        // supplied.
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
        // The reverse mapping: the site that owns DeviceGroup1ID becomes SiteID. A null partition
        // leaves SiteID untouched, and no permission check is made here.
        Integer siteGroupID = device.getDeviceGroup1ID();

        if( siteGroupID == null )
        {
            return;
        }   

        SiteVO site = CoreManager.getInstance().getSiteVOFromGroupID( siteGroupID );
        device.setSiteID( site.getSiteID() );
    }


    /**
     * Runs only while SiteID is unset. A given partition must be viewable and decides the site.
     * With no partition the default site is tried; if its partition is not viewable, the first
     * partition the caller may view in view 1 is used. If the caller can view none, the default
     * site is still assigned.
     */
    private void updateSitePartitionFromDeviceGroup1ID( DeviceVO device ) throws ValueObjectError
    {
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
            site = CoreManager.getInstance().getSiteVOFromSiteID( Constants.DEFAULT_SITE_ID );
            if (!isViewablePartitionID( site.getDeviceGroupID() ))
            {
                Integer userID = getPrincipalUserID();
                UserPermissions userPerms = PermissionCache.getUserPermissions(userID);
                ViewPermissions viewPerms = userPerms.getViewPermissions();
                Collection partitionIDs = viewPerms.getPartitionIDs(1);
                if (partitionIDs.size() == 0)
                {
                    if (sLog.atDebug())
                    {
                        sLog.debug(this,"siteIDForPartition: user can't view any devices!");
                    }
                }
                else
                {
                    // Collection iteration order decides which viewable partition is taken when
                    // several exist.
                    groupID = (Integer) partitionIDs.iterator().next();
                    site = CoreManager.getInstance().getSiteVOFromGroupID( groupID );
                }
            }
        }


        // Both fields are set from the chosen site, so SiteID and DeviceGroup1ID agree on exit.
        device.setSiteID( site.getSiteID() );
        device.setDeviceGroup1ID( site.getDeviceGroupID() );
    }

    /**
     * With no old device, every IP row is stored, with both flags true. On an update, the primary
     * row is rewritten only when the primary IP changed, and the secondary rows only when the new
     * VO has its secondaries loaded and a console, NAT or TFTP value differs from the stored one.
     * The cache entry is dropped at the end either way.
     */
    private void processSecondaryIps( DeviceVO dvo, DeviceVO oldDevice )
        throws ValueObjectError
    {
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
                // The old VO is reloaded with its secondary IPs, so the comparison is made against
                // stored values and not against unloaded fields.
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

        removeFromCache( dvo.getDeviceID() );
    }

    /***
        Create and send a "Device Added" event.
    ****/
    public void sendDeviceAddedEvent( DeviceVO dvo )
    {
        // The event user is set only when known; templates raise Device Template Added, all other
        // devices Device Added. The ticket number travels with the event.
        EventVO event = new EventVO();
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
        // Delegates with sendAddedEvent true; the event then follows the group assignment.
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
        // A VO that already has a DeviceID is not inserted again: only the group membership is
        // applied, and no added event is sent.
        boolean newDevice = false; // assume we're updating, not adding
        Integer deviceID = dto.getDeviceID();
        if ( deviceID == null )
        {
            // the added event, if wanted, is sent below once the group is set
            deviceID = addDevice( dto , false );
            dto.setDeviceID( deviceID );
            newDevice = true;
        }
        // Inventory is skipped because addDevice already puts every new device there; a null or
        // empty name adds nothing.
        if ( groupName != null &&
             !groupName.equals( "" ) &&
             !groupName.equals( "Inventory" ) )
        {
            getDeviceGroupMgmt().addDeviceToGroup(dto, groupName);
        }
        // The event is sent only after the group assignment, so listeners see the device in its
        // group.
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
        // Decision order. A given group is kept when the user is an administrator or can
        // completely view it, and is refused otherwise. With no group, a view with exactly one
        // completely viewable partition yields that partition, a view with none yields null, and a
        // view with several yields the view's default group only if that default is among them,
        // else null. Example: no group and viewable partitions {5} returns 5.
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

        // Partitions the user can completely view in this view; importDevice asks with view 1 for
        // DeviceGroup1ID, 2 for DeviceGroup2ID and 3 for DeviceGroup3ID.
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
                // The message names the group by looking it up, so the group ID must exist for the
                // message to be built.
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
            // Reached only when two or more partitions are viewable; the view's configured default
            // settles the choice.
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
     * Splits on the delimiter, which is a regex, trims each part and drops empty ones; the Set
     * removes repeats. Example with ':' : "core: edge ::core" gives {core, edge}. Null input gives
     * an empty set, and a bad pattern becomes an unchecked parse error.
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
            throw new RenditionUncheckedException(Message.get("msg/error_parse_group", deviceGroupNames));
        }
        return deviceGroups;
    }

    /**
     * Each name is looked up first, and a failed lookup creates a group of that name before the
     * device is added. An error from adding the device is ignored only when its error code is 0;
     * any other code is rethrown.
     */
    private void addImportDeviceToGroups(DeviceVO dto, Set deviceGroups) throws ValueObjectError
    {
        DeviceGroupManagementLocal dgmL = getDeviceGroupMgmt();
        Iterator it = deviceGroups.iterator();
        while (it.hasNext())
        {
            String groupName = (String) it.next();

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
                if ( ex.getErrorCode() != 0 )
                {
                    throw ex;
                }
            }
        }
    }



    /**
     * A null or blank driver name changes nothing. For an existing device, "NoDriver" in any case
     * removes its driver lookup; any other name, and "NoDriver" for a new device, goes to
     * assignDriverToDevice.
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
     * Import flow: set the three partition IDs to ones the importing user may use, derive the site
     * from DeviceGroup1ID when it is missing, validate, stamp LastImportDate, then look for an
     * existing managed device by site and IP, or by active host name when there is no IP. A match
     * is overwritten only when the overwrite rule allows; a new device is inserted and flagged as
     * new in the import.
     */
    public DeviceVO importDevice(DeviceVO dto, String deviceGroupName, String driverName) throws Exception {
        String primaryIPAddress = dto.getPrimaryIPAddress();
        
        if ( sLogImport.atTrace() ) sLogImport.trace(this, "Adjusted primary IP address: " + primaryIPAddress);
        
        // Group names between ':' separators are collected now and applied once the device has an
        // ID.
        Set deviceGroups = parseDeviceGroupNames(deviceGroupName, ":");

        Integer userID = getPrincipalUserID();
        
        // Replace each device group ID with one that is valid for the importing user.
        if ( sLogImport.atTrace() ) sLogImport.trace(this, "device group 1 ID: " + dto.getDeviceGroup1ID());
        // Each partition ID is replaced by one valid for the user in the matching view, which may
        // be null when none fits.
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
            // Needs DeviceGroup1ID, possibly chosen just above, to find the owning site.
            SiteManagementLocal sml = getSiteMgmt();
            Integer siteid = sml.lookupSiteByDeviceGroupID(dto.getDeviceGroup1ID()).getSiteID();
            dto.setSiteID(siteid);
        }
        if ( sLogImport.atTrace() ) {
            sLogImport.trace(this, "Adjusted site ID: " + dto.getSiteID());
        }
        
        DeviceVO result = null;

        ValidatorFactory.serverValidate(dto, 1);

        // Set before the overwrite copy, so an existing device also receives the new import date.
        dto.setLastImportDate(new Date());

        DeviceVO existing = null;
        // Any ValueObjectError from the lookup, such as none found or several managed matches in
        // the site, leaves existing null and the device is handled as new.
        try {
            if (dto.getPrimaryIPAddress() != null) {
                existing = lookupManagedDeviceBySiteIDAndIp(dto.getSiteID(),
                        dto.getPrimaryIPAddress(), false);
            } else if (dto.getHostName() != null) {
                // The host-name lookup takes the first device that is not disabled with that exact
                // name; iteration order decides among several.
                Collection col = listDevicesByHostName(dto.getHostName(),
                        false, true);
                if (col != null && col.size() > 0) {
                    existing = (DeviceVO) col.iterator().next();
                }
            }
        } catch (ValueObjectError voe) {
            // no existing device; treated as a new one
        }

        // Overwrite path: non-null fields of the import are copied onto the stored VO, its
        // secondaries are marked loaded so processSecondaryIps compares console, NAT and TFTP
        // values, and the full update runs through modifyDevice before groups and driver are
        // applied.
        if (existing != null && getDeviceOverwriteRuleFromConfig()) {
            setFields(dto, existing);
            existing.setLoadedSecondaryIps(true);
            modifyDevice(existing);
            dto.setDeviceID(existing.getDeviceID());
            addImportDeviceToGroups(dto, deviceGroups);
            processImportDeviceDriver(existing.getDeviceID(), driverName, true);
            result = dto;
        } else if (existing == null) {
            // For a new device the config flag decides ACL parsing, whatever the import supplied.
            dto.setPerformACLParsing( Config.getConfig().get("DeviceInteraction/ACLParsing", false)
                                        ? new Short((short)1) : new Short((short)0));
            // addDevice sends the added event and joins Inventory and the partition groups; the
            // import's named groups are added afterwards.
            Integer devID = addDevice(dto);
            dto.setDeviceID(devID);
            addImportDeviceToGroups(dto, deviceGroups);
            processImportDeviceDriver(dto.getDeviceID(), driverName, false);

            result = dto;
            
            result.setNewDeviceInImport(true);
        }

        // Null when a match exists but the overwrite rule is "NO".
        return result;
    }

    /** Helper method for importDevice.
     * @see DeviceManagementEJB#importDevice(DeviceVO, String, String).
     * Copies every non-null, non-static field of dto onto the existing device.
     * @param dto incoming DTO
     * @param existing existing DTO to overwrite
     */
    private void setFields(DeviceVO dto, DeviceVO existing) {
        // Reflects over fields declared in DeviceVO itself, not inherited ones. Each instance
        // field whose value on dto is non-null overwrites the value on existing; null values leave
        // existing untouched, so an import never clears a field. Access errors are logged per
        // field and the copy goes on.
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
     * Rule "YES" deletes the device and its child devices in one transaction, with a timeout from
     * user_transaction/device_delete_timeout (default 300); cache eviction, delete events and
     * metadata removal follow the commit. Rule "DISABLE" unmanages the device and, when a reason
     * is given, raises an import event. Any other rule is refused. The returned list holds only
     * deleted VOs, so the disable path returns an empty list.
     */
    private List<DeviceVO> removeDeviceInternal(DeviceVO dto, String rule, String reason, String feedSource, String taskInfo) throws ValueObjectError {
        Map<Integer, DeviceVO> removedDevices = new HashMap<Integer, DeviceVO>();
        if ("YES".equals(rule)) {
            Connection conn =null;
            Statement stmt = null;
            int timeout = Config.getConfig().get("user_transaction/device_delete_timeout", 300);
            RenditionTransaction t = new RenditionTransaction(this, timeout);
            Exception tmpEx = null;
            try {
                // rollbackIfNotCommitted in the finally block undoes the partial delete when any
                // step throws before commit.
                t.begin("removeDeviceInternal");
                conn = DatabaseConnectionFactory.getConnection();
                stmt = new Statement(conn.createStatement());
                removeDeviceTransactional(removedDevices, dto, stmt, reason, feedSource);
                t.commit();
                removeFromCache(dto.getDeviceID());
                for (Integer deviceID: removedDevices.keySet() ){
                    removeFromCache(deviceID);
                }
                // Events are raised after the commit, so none describes a rolled-back delete.
                fireDeviceRemoveEvents(removedDevices.values(), reason, feedSource);
                // Metadata is removed outside the transaction, and that step swallows its own
                // failures.
                removeMetadata("RN_DEVICE", dto.getDeviceID());
            } catch (SQLException sqle) {
                tmpEx = sqle;
                s_databaseLog.error(this, "Exception in removeDeviceInternal", sqle);
                throw new RenditionUncheckedException(sqle);
            } finally {
                t.rollbackIfNotCommitted();
                DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpEx);
            }
        } else {
            if ("DISABLE".equals(rule)) {
                disableDevice(dto, reason, feedSource, taskInfo);
                if (null != reason) {
                    // IMPORT_INACTIVE raises Device Inaccessible; any other non-null reason raises
                    // Device Missing from Import. Both carry the explanation built by
                    // getImportComments.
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

    /**
     * Fetches the MetadataManagement session bean by name from SessionFactory on each call.
     */
    private  MetadataManagement getMetadataMgmt() throws Exception {
        return (MetadataManagement)SessionFactory.getInstance().getSessionBean("MetadataManagement");        
    }
    
    /**
     * Removes the device's metadata rows one by one through the MetadataManagement bean. Any
     * exception is logged with the device ID and not rethrown.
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
    
    /**
     * Depth-first delete on one shared statement, inside the caller's transaction. References from
     * other tables are cleared first, then the RN_DEVICE row is deleted, then each child from the
     * context relationships is deleted the same way. The map collects deleted devices by ID and
     * also serves as the visited set, so repeated or cyclic children stop; a device already gone
     * from the database is skipped too.
     */
    private Map<Integer, DeviceVO> removeDeviceTransactional(Map<Integer, DeviceVO> removedDeviceIDs, DeviceVO dto, Statement stmt, String reason, String feedSource) throws ValueObjectError,
        SQLException {

        Integer deviceID = dto.getDeviceID();
        if (alreadyRemoved(removedDeviceIDs, deviceID)) {
            return removedDeviceIDs;
        }
        
        // else remove this DeviceID's references before removing this record
        getDeviceDataMgmt().disableSourceDeviceDataIDForDevice(dto.getDeviceID());
        
        // Removing the child-context relationships returns the child device IDs; the device's own
        // ID is taken out so the recursion below does not come back to it.
        Set<Integer> childDevices = getDeviceRelationshipMgmt().removeChildContextRelationships(deviceID);
        childDevices.remove(deviceID); // avoids recursion by removing the parent from the child list

        // Each helper receives the raw statement, so its work joins the same transaction.
        getDeviceReservationMgmt().removeDeviceReservationsByDeviceID(deviceID, stmt.getStatement());

        // One formatted timestamp is reused for every UPDATE in this delete, so the touched rows
        // share a modification time.
        String formattedDate = ValueObjectSQLUtil.formatDate(new Date()); // use same timestamp for all UPDATE statements
        // LatestSoftwareHistoryID is cleared before history rows are removed, so the device no
        // longer points at rows about to disappear.
        stmt.executeUpdate("UPDATE RN_DEVICE SET " +
                           "LatestSoftwareHistoryID=NULL," +
                           "LastRecordModifiedDate=" + formattedDate +
                           " WHERE DeviceID = " + deviceID);
        getDeviceSoftwareHistoryMgmt().removeHistoricalReferences(deviceID, formattedDate, stmt.getStatement());
        getDeviceSoftwareHistoryMgmt().removeSoftwareHistory(deviceID, stmt.getStatement());

        // Config and authentication pointers are nulled before topology, VLAN, last-used and
        // module cleanup and before the final DELETE.
        stmt.executeUpdate("UPDATE RN_DEVICE SET " +
                           "MostRecentConfigID=NULL," +                           
                           "LastUsedAuthenticationID=NULL," +
                           "LastRecordModifiedDate=" + formattedDate +
                           " WHERE DeviceID = " + deviceID);

        getDeviceTopologyDataMgmt().removeDeviceTopologyDataByDeviceID(deviceID, stmt.getStatement());
        getDeviceVlanInfoMgmt().removeDeviceVlanInfoByDeviceID(deviceID, stmt.getStatement());
        getDeviceLastUsedMgmt().removeDeviceLastUsed(deviceID, stmt.getStatement());
        getDeviceTopologyDataMgmt().removeRemoteReferenceToDeviceID(deviceID, formattedDate, stmt.getStatement());
        // Other devices sharing this MostRecentConfigID are re-pointed, and devices whose
        // last-used authentication is one of this device's records are cleared, both through the
        // same statement.
        repairBrokenMostRecentConfigID(deviceID, dto.getMostRecentConfigID(), stmt);
        repairBrokenLastUsedAuthenticationID(deviceID, dto.getLastUsedAuthenticationID(), stmt);
        getDeviceModuleMgmt().removeModuleDeviceReference(deviceID, stmt.getStatement());

        // Delete all the device relationships this device is involved in
        getDeviceRelationshipMgmt().removeAllRelationshipsForDeviceID(dto.getDeviceID(), stmt.getStatement());

        String delSql = "DELETE FROM RN_DEVICE WHERE DeviceID = " + deviceID;
        int rowCount = stmt.executeUpdate(delSql);
        // Exactly one row must go; any other count aborts, and the caller rolls the transaction
        // back.
        if (rowCount != 1) {
            s_databaseLog.error(this, "Row count returned by delete device: " + rowCount + " sql: " + delSql);
            throw new RenditionUncheckedException("device deletion failed for DeviceID: " + deviceID);
        }

        // Children are fetched with lookupDeviceByID, which applies the caller's view, and each is
        // deleted with the same reason and feed source.
        for (Integer did : childDevices) {
            if (!removedDeviceIDs.containsKey(did)) {
                DeviceVO childDevice = lookupDeviceByID(did);
                removeDeviceTransactional(removedDeviceIDs, childDevice, stmt, reason, feedSource);
            }
        }

        // The device is recorded only after its children were removed without error.
        removedDeviceIDs.put(dto.getDeviceID(), dto);
        return removedDeviceIDs;
    }

    /**
     * True when the device is already in the map or lookupDeviceByID no longer finds it; a device
     * that is still found returns false.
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

    /**
     * One event and one accounting record per deleted device; templates get Device Template
     * Deleted. The event data holds the node UUID looked up for the device, and the text ends with
     * the import explanation when a reason was given.
     */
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
        // Task text built from the task ID is appended to the comments if the configured rule
        // disables the device.
        String taskInfo = Message.getsys("msg/task/task_info", taskVO.getScheduleTaskID());
        return removeDeviceInternal(dto, ConfigUtil.getDeviceDeleteRule(), null, null, taskInfo);
    }

    /**
     * Uses the configured delete rule with no reason, feed source or task info.
     */
    public List<DeviceVO> removeDevice(DeviceVO dto) throws ValueObjectError {
        return removeDeviceInternal(dto, ConfigUtil.getDeviceDeleteRule(), null, null, null);
    }

    /**
     * A group name only takes the device out of that group and returns an empty list; Inventory,
     * in any case, is refused. A null group deletes or disables per the configured rule.
     */
    public List<DeviceVO> removeDevice(DeviceVO dto, String groupName) throws ValueObjectError {
        if (groupName != null) {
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
     * Sets the enabled status on the VO first so the duplicate check treats it as managed, then
     * runs the license check, writes the status, appends an activation comment, and recurses into
     * system-inventory children. Returns this device followed by every enabled descendant.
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

    /**
     * Children are the destinations of relationships listed for this device with the default
     * relationship type and the system-inventory created type; each goes through enableDevice, so
     * its own children follow, each passing the duplicate and license checks.
     */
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

    /**
     * No reason or task info, so the deactivation comment carries no import explanation.
     */
    public Collection<DeviceVO> disableDevice(DeviceVO dto) throws ValueObjectError {
        return disableDevice(dto, null, null, null);
    }

    /**
     * Reads the stored row to test the current status; an already disabled device returns an empty
     * collection and its children are not visited. Otherwise the status is written, the row is
     * read again so the comment is appended to stored comments, and children are disabled
     * recursively with the same reason and task info.
     */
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
        DeviceVO updatedVO = lookupDeviceByID(dto.getDeviceID());
        appendConvertToInactiveComments(updatedVO, reason, feedSource, taskInfo);
        devices.add(updatedVO);
        devices.addAll(disableDeviceChildren(dto, reason, feedSource, taskInfo));
        return devices;
    }

    /**
     * Same child selection as enableDeviceChildren; each child is passed through disableDevice, so
     * already-disabled children and their subtrees are left alone.
     */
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

    /**
     * Appends a line separator and the deactivation text, built from the principal, the formatted
     * time and the import explanation, plus any task info, to the existing comments, then writes
     * the whole text. Null comments start from an empty string.
     */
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

    /**
     * Appends a line separator and the activation text with the formatted time to the existing
     * comments, then writes them.
     */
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
        // A null reason, or any reason other than the two import reasons, gives an empty string.
        // IMPORT_INACTIVE reports the inactivity interval; IMPORT_MISSING reports the feed source
        // and the not-in-import interval; both intervals default to 45.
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

    /**
     * Writes only ManagementStatus and the modified date, evicts the cache, then raises Device
     * Managed for the enabled status and Device Unmanaged for every other status.
     */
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
            removeFromCache(dto.getDeviceID());
            String eventType = "Device Unmanaged";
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

	/** Logging instance */
	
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
        // A null or empty protocol takes the whole authentication list, "snmp" or "cli" in any
        // case filters it, anything else is refused. The access variables of the first entry are
        // returned, or null when the list is empty.
        boolean emptyProtocol = protocol == null || "".equals(protocol);

        // Access data is built for the current time and filled with the latest stored values
        // before the provider is asked.
        DeviceAccessData dad = new DeviceAccessData(dvo.getDeviceID(),new Date(),null);
        dad.populateWithLatest();
        DeviceAuthenticationProvider dap = dad.getAuthenticationProvider();
        
        List list = new ArrayList();
                
        if (emptyProtocol)
        {
            list = dap.getAuthenticationList();
        }
        else if (protocol.equalsIgnoreCase("snmp") || protocol.equalsIgnoreCase("cli"))
        {
            list = dap.getAuthenticationList(protocol.toLowerCase());
        }
        else
        {
            throw new ValueObjectError(protocol+" is not a valid protocol, use snmp or cli instead");
        }
        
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
        // Only the two duplex constants are accepted; null or any other value throws before a
        // connection is opened.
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
            // Status and modified date are bound as parameters, and the cache entry is evicted
            // after the update.
            pstmt = new PreparedStatement(conn,"UPDATE RN_DEVICE SET DuplexMismatchDetected=?,LastRecordModifiedDate=? WHERE DeviceID = ?");
            pstmt.setShort(1,status.shortValue());
            ValueObjectSQLUtil.setTimestamp(2,pstmt.getPreparedStatement(),new Date());
            pstmt.setInt(3,deviceID.intValue());
            
            pstmt.executeUpdate();
            removeFromCache(deviceID);
            // An event is raised only when a message is given; the status is written either way,
            // and the task ID is attached only when present.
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
	    // Forces template status and poll exclusion, inserts through addDevice, which sends the
	    // Template Added event, then binds the driver with an empty base model name. Every
	    // exception, including the unsupported-driver ValueObjectError, is rethrown unchecked.
	    try {
		    dvo.setManagementStatus(Constants.TEMPLATE_MANAGEMENT_STATUS);
		    dvo.setExcludeFromPoll(Constants.TRUE);
		    Integer templateID = addDevice(dvo);
		    if (driverName != null)
			  {
	          DriverLookupManagementLocal dml = getDriverLookupMgmt();
	          if (!dml.isSupportedDriver(driverName))
	          {
	              throw new ValueObjectError(Message.get("msg/not_supported_driver",driverName));
	          }
	          // add device to rn_device_driver, BaseModelName is not used in template, so set it to empty string here.
	          DriverLookupVO dlVONew = new DriverLookupVO();
	          dlVONew.setDeviceID(templateID);
	          dlVONew.setDriverName(driverName);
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
	    // Evicts first so the old-template lookup reads the stored row. Null SiteID or
	    // DeviceGroup1ID keep their stored values; the site partition is then derived again and
	    // checked for duplicates before the update.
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
        
        performDuplicateDeviceCheck(dvo,false);

        modifyDeviceInternal(dvo);
        processSiteChanges(dvo,oldDevice);
        
        // Driver handling: a null name leaves the driver alone, a different name replaces the
        // lookup, and "No Driver" removes it and records null as the new name for the change
        // event.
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
          
        // The change event and accounting record are made only on interactive user threads,
        // comparing old and new VOs including their driver names.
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
        // Delegates with no task info and no driver change.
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
        // Evicts the cached copy before reading the old state, so oldDevice reflects the database.
        removeFromCache(dvo.getDeviceID());

        DeviceVO oldDevice = lookupDeviceByID(dvo.getDeviceID());
        // newDevice false lets the device's own row pass the duplicate check.
        performDuplicateDeviceCheck(dvo,false);
        
        // Order: full-row update, site changes, IP rows, then follow-up actions that compare old
        // and new values.
        modifyDeviceInternal(dvo);
        processSiteChanges(dvo,oldDevice);
        processSecondaryIps(dvo, oldDevice);
        
        /* take a snapshot of the device after modification if excludefrompoll field is changed from 1 to 0 */

        if (oldDevice.getExcludeFromPoll().intValue() == 1
            && dvo.getExcludeFromPoll().intValue() == 0)
        {
          // Turning poll exclusion off (1 to 0) schedules a snapshot under the user who last
          // modified the device.
          ScheduleTaskVO taskvo = new ScheduleTaskVO();
          taskvo.setDeviceID(dvo.getDeviceID());
          taskvo.setComments(Message.get("device_mod/snapshot_comment"));
          taskvo.setTaskUserID(dvo.getLastModifiedUserID());
          getDeviceOperations().snapshotGet(taskvo);
        }
        
        // A status change raises an event: a new status of 1 is reported as Device Unmanaged, any
        // other as Device Managed.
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
        
        // Same driver handling as modifyDeviceTemplate: null keeps the driver, a different name
        // replaces it, "No Driver" removes it.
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

        // Moving into disabled appends a deactivation comment with the task info; moving into
        // enabled appends an activation comment.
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
		 * Acts only when SiteID changed: the new site is loaded, then a changed site name, and
		 * after that a changed DeviceGroup1ID, may replace it. The VO is set from the final site
		 * and the group mapping moves from the old partition to the new one. Without a SiteID
		 * change only the cache eviction happens.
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
        if ((siteVO != null) && (dvo.getSiteName() != null) && (!dvo.getSiteName().equals(oldDevice.getSiteName())))
        {
            siteVO = CoreManager.getInstance().getSiteVOFromSiteName(dvo.getSiteName());
        }
        if ((siteVO != null) && (dvo.getDeviceGroup1ID() != null) && 
            (!dvo.getDeviceGroup1ID().equals(oldDevice.getDeviceGroup1ID())))
        {
            siteVO = CoreManager.getInstance().getSiteVOFromGroupID(dvo.getDeviceGroup1ID());
        }
        
        if  (siteVO != null)
        {
            dvo.setSiteID(siteVO.getSiteID());
            dvo.setSiteName(dvo.getSiteName());
            dvo.setDeviceGroup1ID(siteVO.getDeviceGroupID());
            //
            // update the device group mapping for the device.
            //
            DeviceGroupManagementLocal dgm = getDeviceGroupMgmt();
            dgm.modifyDeviceGroup(oldDevice.getDeviceID(),oldDevice.getDeviceGroup1ID(),dvo.getDeviceGroup1ID());
        }
        removeFromCache(dvo.getDeviceID());
    }
	

    /**
     * Modifies device management status to Disable for devices with the given IP address. 
     */
	public void modifyDeviceManagementByIPAddress(String ip)
    {
        // Disables every device with this primary IP in every site; the IP goes into the SQL
        // through formatString. Because several rows may change, the whole device cache is
        // cleared.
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
        // Bulk move: every device in the partition gets the new SiteID, then the whole cache is
        // cleared since the touched IDs are not known.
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
        // The extra MostRecentConfigID condition makes this a no-op when the device already points
        // at another configuration.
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
        // The column name is inserted as given; SiteID is changed only when non-null, and the
        // modified date is always stamped.
        Connection conn = null;
        Statement stmt = null;
        Exception tmpEx = null;
        String sql = null;
        try
        {
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
            sql = "UPDATE RN_DEVICE " +
            	  "SET " + partitionColumnName + " = " + deviceGroupID;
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
        // The IDs are joined with commas into the IN list by StringUtils.unite, and the whole
        // cache is cleared afterwards.
        Connection conn = null;
        Statement stmt = null;
        Exception tmpEx = null;
        String sql = null;
        try
        {
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());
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
		// Full-row update: every column is written from the VO.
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
        // Validates in mode 2, records the principal as last modifier, defaults the site to 1 when
        // none is set, and when HostName is being updated to a blank value falls back to the
        // primary IP.
        ValidatorFactory.serverValidate(dvo,2);
        
        dvo.setLastModifiedUserID(getPrincipalUserID());
        
		// if no siteid supplied, use default site
        if (dvo.getSiteID() == null) {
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
        // Only with device/verifyconfig on: the newest configuration in RN_DEVICE_DATA replaces a
        // differing MostRecentConfigID, and the current thread stack is logged at error level to
        // show which caller sent the stale value.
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
        	// Set on the VO before binding, so the stored row carries the update time.
        	dvo.setLastRecordModifiedDate(new Date());
            // With fromCache false every column is written; with true only the columns in the VO's
            // update map, which setDeviceValues binds in the same order.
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
     * Single-column update: the value is rendered as a SQL literal by formatColumn, the column
     * name is inserted as given, and the modified date is stamped.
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
    
    /**
     * PrimaryIPAddress values are normalized first, so the stored IP has the same form as on the
     * other write paths.
     */
    private String formatColumn(String columnName,Object value)
    {
        Object tmp = value;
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
        // Null comments are ignored; an empty string still overwrites the stored comments.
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
    	// Delegates with the VO's DeviceID.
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
        // A new IP replaces the primary address and, if it carries a site name, the site
        // partition; updateSiteIDFromSitePartition then aligns SiteID with DeviceGroup1ID before
        // the full modify.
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
        // Each listDeviceX method asks listDeviceAttr for its own column and passes null in that
        // column's own filter slot.
        return listDeviceAttr("SoftwareVersion", null, vendor, type, model, family, group, null);
    }
    


	/**
	 * Same pattern: the named column is the one listed, and its own filter is passed as null.
	 */
	public Collection listDeviceVendor(String software, String type, String model, String family, String group) {
		return listDeviceAttr("Vendor", software, null, type, model, family, group, null);
	}

	public Collection listDeviceType(String software, String vendor, String model, String family, String group) {
		return listDeviceAttr("DeviceType", software, vendor, null, model, family, group, null);
	}

	public Collection listDeviceModel(String software, String vendor, String type, String family, String group) {
		return listDeviceAttr("Model", software, vendor, type, null, family, group, null);
	}

	public Collection listDeviceFamily(String software, String vendor, String type, String model, String group) {
		// Driver names are listed and mapped to device families; the unknown label passes through
		// unchanged, the Set removes repeated families, and blank names then become the unknown
		// label.
		List drivers = listDeviceAttr("DriverName", software, vendor, type, model, null, group, null);
		Set families = new HashSet(drivers.size());
		Iterator i = drivers.iterator();
		while (i.hasNext()) {
			String driverName = (String) i.next();
			if (Message.get("device/attribute_unknown").equals(driverName)) {
				families.add(driverName);
			} else {
				families.add(DriverManager.getDriverManager().getDeviceFamilyForDriver(driverName));
			}
		}
		return mapBlankToUnknown(new ArrayList(families));
	}

	/**
	 * Lists group names; parent limits the result to child groups of the named parent group.
	 */
	public Collection listDeviceGroup(String software, String vendor, String type, String model, String family, String parent) {
		return listDeviceAttr("DeviceGroupName", software, vendor, type, model, family, null, parent);
	}

	/**
	 * Builds a distinct-value query on RN_DEVICE that excludes templates. Each non-null filter
	 * adds an equality, where the unknown label matches blank or null. A family adds a driver
	 * join, and a family with no drivers returns an empty list. A group joins membership by name;
	 * listing group names instead keeps only shared groups or those managed by the caller,
	 * optionally under a named parent.
	 */
	private List listDeviceAttr(String columnName, String software, String vendor, String type, String model, String family, String group, String parent) {
		StringBuffer join = new StringBuffer(128);
		StringBuffer where = new StringBuffer(256);
		
		where.append("WHERE ");
		where.append(" ManagementStatus != "+Constants.TEMPLATE_MANAGEMENT_STATUS);
		if (vendor != null) {
			if (where.length() == 0) {
				where.append("WHERE ");
			} else {
				where.append(" AND ");
			}
			where.append(columnEquals("Vendor", vendor)); 
		}
		if (software != null) {
			if (where.length() == 0) {
				where.append("WHERE ");
			} else {
				where.append(" AND ");
			}
			where.append(columnEquals("SoftwareVersion", software)); 
		}
		if (type != null) {
			if (where.length() == 0) {
				where.append("WHERE ");
			} else {
				where.append(" AND ");
			}
			where.append(columnEquals("DeviceType", type));
		}
		if (model != null) {
			if (where.length() == 0) {
				where.append("WHERE ");
			} else {
				where.append(" AND ");
			}
			where.append(columnEquals("Model", model));
		}
		// The unknown family matches devices whose driver lookup row has no driver name.
		if (family != null) {
			if (Message.get("device/attribute_unknown").equals(family)) {
				join.append(" inner join RN_DRIVER_LOOKUP");
				join.append(DatabaseConnectionFactory.getNoLockString());
				join.append("   on RN_DEVICE.DeviceID");
				join.append("=RN_DRIVER_LOOKUP.DeviceID");
				join.append("     and DriverName is null");
			} else {
				Collection driverNames = DriverManager.getDriverManager().getDriversInDeviceFamily(family);
				if (driverNames.size() == 0) {
					return new ArrayList(0);
				} else {
					join.append(" inner join RN_DRIVER_LOOKUP");
					join.append(DatabaseConnectionFactory.getNoLockString());
					join.append("   on RN_DEVICE.DeviceID");
					join.append("=RN_DRIVER_LOOKUP.DeviceID");
					join.append("     and DriverName in (");
					Iterator i = driverNames.iterator();
					while (i.hasNext()) {
						String name = (String)i.next();
						join.append(ValueObjectSQLUtil.formatString(name));
						if (i.hasNext()) {
							join.append(",");
						}
					}
					join.append(") ");
				}
			}
		} else {
			if ("DriverName".equals(columnName)) {
				join.append(" inner join RN_DRIVER_LOOKUP");
				join.append(DatabaseConnectionFactory.getNoLockString());
				join.append("   on RN_DEVICE.DeviceID");
				join.append("=RN_DRIVER_LOOKUP.DeviceID");
			}
		}
		if (group != null) {
			join.append(" inner join RN_DEVICE_GROUP_DEVICE_MAP map");
			join.append(DatabaseConnectionFactory.getNoLockString());
			join.append("   on RN_DEVICE.DeviceID");
			join.append(" = map.DeviceID");
			join.append(" inner join RN_DEVICE_GROUP grp");
			join.append(DatabaseConnectionFactory.getNoLockString());
			join.append("   on map.DeviceGroupID");
			join.append(" = grp.DeviceGroupID");
			join.append("     and grp.DeviceGroupName = ");
			join.append(ValueObjectSQLUtil.formatString(group));
		} else if ("DeviceGroupName".equals(columnName)) {
			join.append(" inner join RN_DEVICE_GROUP_DEVICE_MAP map");
			join.append(DatabaseConnectionFactory.getNoLockString());
			join.append("   on RN_DEVICE.DeviceID");
			join.append(" = map.DeviceID");
			join.append(" inner join RN_DEVICE_GROUP grp");
			join.append(DatabaseConnectionFactory.getNoLockString());
			join.append("   on map.DeviceGroupID");
			join.append(" = grp.DeviceGroupID");
			join.append("   and (grp.Shared = 1 or grp.ManagerUserID = ");
			join.append(getPrincipalUserID());
			join.append(") ");
			// If parent is not null, only child groups whose parent group is 'parent' are listed
			if(parent != null) {
				join.append(" inner join RN_DEVICE_GROUP pgrp");
				join.append(DatabaseConnectionFactory.getNoLockString());
				join.append("   on grp.ParentDeviceGroupID = pgrp.DeviceGroupID");
				join.append("     and pgrp.DeviceGroupName = ");
				join.append(ValueObjectSQLUtil.formatString(parent));
				columnName = "grp.DeviceGroupName";
			}
		}

		// getStringsFrom receives the table, the join text, the distinct column and the WHERE text
		// as separate parts.
		List strings = getStringsFrom("RN_DEVICE", join.toString(), "distinct("+columnName+")", where.toString());

		return mapBlankToUnknown(strings);
	}

	/**
	 * Example: columnEquals("Vendor", the unknown label) gives (Vendor= '' or Vendor is null); any
	 * other value gives Vendor = followed by the value formatted as a SQL string.
	 */
	private String columnEquals(String name, String value) {
		if (Message.get("device/attribute_unknown").equals(value)) {
			return "(" + name + "= '' or " + name + " is null)";
		}
		return name + " = " + ValueObjectSQLUtil.formatString(value);
	}

	/**
	 * Rewrites the list in place: the first null or empty entry becomes the unknown label and
	 * later blanks are removed, so the label appears at most once. Example: [a, "", null] becomes
	 * [a, unknown].
	 */
	private List mapBlankToUnknown(List strings) {
		String unknown = null;
		ListIterator i = strings.listIterator();
		while (i.hasNext()) {
			String value = (String) i.next();
			if (value == null || value.equals("")) {
				if (unknown == null) {
					unknown = Message.get("device/attribute_unknown");
					i.set(unknown);
				} else {
					i.remove();
				}
			}
		}
		return strings;
	}

	/**
	 * Wraps the template lookup in a one-element collection; a null ID is refused.
	 */
	public Collection lookupTemplateDevice(Integer id) throws ValueObjectError {
		if (id != null) {
			Collection col = new ArrayList(1);
			col.add(lookupTemplateDeviceByID(id));

			return col;

		} else {
			throw new ValueObjectError(Message.get("contact_support", new LogMessage("Flow of control should never have reached this statement!")));
		}
	}

	/**
	 * Exactly one of ip, id and nodeUuid must be given. An IP lookup matches devices through their
	 * IP rows, limited to an embedded site when present, and fails when nothing matches; an
	 * unknown node UUID returns an empty collection. Results get driver and site names filled in.
	 */
	public Collection lookupDevice(String ip, Integer id, String nodeUuid) throws ValueObjectError{

		if (ip != null && id == null && nodeUuid == null && ip.startsWith("#")) {
			// "#42" with the other two null is read as id 42; text after '#' that is not a number
			// throws NumberFormatException from the Integer constructor.
			id = new Integer(ip.substring(1));
			ip = null;
		}
		
		if((ip != null && id != null) ||
				(ip != null && nodeUuid != null) ||
				(id != null && nodeUuid != null) ||
				(ip == null && id == null && nodeUuid == null)) {
			throw new ValueObjectError(Message.get("error/options/exactly_3_one", new Object[] {"-ip or -host or -fqdn", "-id", "nodeUuid"}));
		} else if (ip != null) {
			IPAddress ipAddress = IPAddressValidator.validateIPAddress(ip);
			if (ipAddress == null) {
				throw new ValueObjectError("Validator.isIPAddress.invalid", ip);
			}
			ip = ipAddress.getAddress();
			Integer siteID = null;
			if (ipAddress.containsSiteName()) {
				siteID = lookupSiteIDBySiteName(ipAddress.getSiteName());
			}

			Collection col = listDevicesBySecondaryIp(ip, siteID, true, false);
			if (col.size() == 0) {
				throw new ValueObjectError("Device", "not found", ip);
			} else {
				populateDriverAndSiteNames(col);
				return col;
			}
		} else if (id != null) {
			Collection col = new ArrayList(1);
			col.add(lookupDeviceByID(id));
			populateDriverAndSiteNames(col);

			return col;
		} else if (nodeUuid != null) {
			Collection col = new ArrayList(1);
			int deviceid = ConnectorTool.lookupDeviceIdByNodeUuid(nodeUuid);
			// ConnectorTool returns 0 when no device carries the UUID.
			if (deviceid == 0) {
				return col;
			}
			col.add(lookupDeviceByID(new Integer(deviceid)));
			populateDriverAndSiteNames(col);

			return col;
		} else {
			throw new ValueObjectError(Message.get("contact_support", new LogMessage("Flow of control should never have reached this statement!")));
		}
	}

	/**
	 * Turns a failed site lookup into a checked ValueObjectError carrying the original message.
	 */
	private Integer lookupSiteIDBySiteName(String siteName) throws ValueObjectError {
		try {
			return CoreManager.getInstance().getSiteVOFromSiteName(siteName).getSiteID();
		} catch (RenditionUncheckedException ex) {
			throw new ValueObjectError(ex.getMessage());
		}
	}

	/** Look up devices by ip address.  Returns collection of DeviceVO objects filtered
	 *  by user security in the current transaction.  Primary IP addresses are compared
	 *  to ip.  Returns an empty collection if no devices match.
	 *
	 *  NOTE: in case when multiple sites are defined, method returns ALL devices that matches
	 *        passed IP, but this may not be correct answer (we do not know for sure site)
	 *
	 *	@param ip		IP address
	 *  @return Collection of DeviceVO objects for matching devices
	 */
	public Collection listDevicesByIp(String ip) {
		return listDevicesByIp(ip, true);
	}

	/**
	 * Both overloads end in listDeviceByIp, which also accepts "#id".
	 */
	public Collection listDevicesByIp(String ip, boolean useView) {
		return listDeviceByIp(ip, useView);
	}

	/** Look up device by IP address and site name if a site name is given.  Conceptually, IP addresses are
	 *  the primary record identifier for devices.
	 *
	 *	@param siteAndIp Can be either:  "#123" (id), "203.0.113.7" (IP address in single site environment),
	 *                   or "Example Site/203.0.113.7" (Site Name/IP in multi-site environment).
	 *  @return DeviceVO containing information of desired device.
	 */
	public DeviceVO lookupDeviceByIp(String siteAndIp) throws ValueObjectError {
		// Uses the caller's view.
		return lookupDeviceByIp(siteAndIp, true);
	}

	/**
	 * Tries "#id" first without parsing an IP; a non-numeric rest falls through to IP parsing. An
	 * address with a site name goes to the site-scoped unique lookup, otherwise to the primary-IP
	 * unique lookup.
	 */
	public DeviceVO lookupDeviceByIp(String siteAndIp, boolean useView) throws ValueObjectError {
		// first check so we don't have to parse the IP address
		if (siteAndIp.startsWith("#") && siteAndIp.length() > 1) {
			try {
				return lookupDeviceByID(new Integer(siteAndIp.substring(1)), useView);
			} catch (NumberFormatException nfe) {
				// drop through
			}
		}

		IPAddress ipAddress = IPAddressValidator.validateIPAddress(siteAndIp);
		if (ipAddress == null) {
			throw new ValueObjectError(Message.get("Validator.isIPAddress.invalid", siteAndIp));
		}
		if (!ipAddress.containsSiteName()) {
			return lookupUniqueDeviceByIp(siteAndIp, useView);
		} else {
			return lookupUniqueDeviceBySiteNameAndIp(ipAddress.getSiteName(), ipAddress.getAddress(), useView);
		}
	}

	/**
	 * A single match is returned as is. With several or none, disabled devices are dropped:
	 * exactly one managed device left is returned with its secondary IPs loaded, more than one is
	 * a not-unique error, and none is not found.
	 */
	public DeviceVO lookupUniqueDeviceByIp(String ip, boolean useView) throws ValueObjectError {
		Collection devices = listDeviceByIp(ip, useView);
		if (devices.size() == 1) {
			DeviceVO dvo = (DeviceVO) devices.iterator().next();
			return dvo;

		} else {
			// check how many of the devices are managed
			devices = removeUnmanaged(devices);

			if (devices.size() > 1) {
				throw new ValueObjectError(Message.get("error/not_unique", ip));

			} else if (devices.size() == 0) {
				throw new ValueObjectError("Device", "not found", ip);

			} else {
				// see if it has secondary ips loaded
				DeviceVO dvo = (DeviceVO) devices.iterator().next();
				if (!dvo.isLoadedSecondaryIps()) {
					dvo = getIpMgmt().loadSecondaryIps(dvo);
				}
				return dvo;
			}
		}
	}

	/**
	 * "#id" returns that device, or an empty list when it is not found; otherwise the normalized
	 * primary IP is matched across all sites.
	 */
	public Collection listDeviceByIp(String ip, boolean useView) {
		// "#<id>" looks the device up by its id
		if (ip != null && ip.startsWith("#")) {
			Collection result = new ArrayList();
			try {
				DeviceVO dvo = lookupDeviceByID(new Integer(ip.substring(1)), useView);
				result.add(dvo);
			} catch (ValueObjectError e) {
				// not found: empty result
			}
			return result;
		}
		String where = "PrimaryIPAddress = " + ValueObjectSQLUtil.formatString(IPUtils.normalize(ip));
		return _listDevicesInternal("RN_DEVICE", false, where, useView, false, true, null, null);
	}

	/**
	 * Removes disabled devices from the given collection in place and returns the same object.
	 */
	private Collection removeUnmanaged(Collection devices) {
		//only keep the managed devices
		Iterator i = devices.iterator();
		while (i.hasNext()) {
			DeviceVO device = (DeviceVO) i.next();
			if (device.getManagementStatus().equals(Constants.DISABLE_MANAGEMENT_STATUS)) {
				i.remove();
			}
		}
		return devices;
	}

	/** Look up device by IP address and site name. Conceptually, IP addresses in a single site are the primary record identifier
	 *  for devices.
	 *
	 *	@param	siteName	Name of Site device resides in.
	 *	@param	ip			IP adress of device within site.
	 *  @return the matching DeviceVO; if several match, the only managed one
	 */
	public DeviceVO lookupUniqueDeviceBySiteNameAndIp(String siteName, String ip, boolean useView) throws ValueObjectError {
		// Same rule as lookupUniqueDeviceByIp but inside one site. With no match, an unknown site
		// name is reported as site not found instead of device not found.
		Collection devices = listDeviceBySiteNameAndIp(siteName, ip, useView);
		if (devices.size() == 1) {
			return (DeviceVO) devices.iterator().next();

		} else {
			// check how many of the devices are managed
			devices = removeUnmanaged(devices);

			if (devices.size() > 1) {
				if(sLog.atError()) {
					sLog.error(this, "Found more than 1 managed device with ip " + ip + " in site " + siteName);
				}
				throw new ValueObjectError("Device", "already exists", ip);

			} else if (devices.size() == 0) {
				// check to see if site is valid
				try {
					RenditionSessionBean.getDeviceGroupMgmt().lookupDeviceGroupIDsBySiteName(siteName);

				} catch (ValueObjectError voe) {
					throw new ValueObjectError("Site", "not found", siteName);

				}
				throw new ValueObjectError("Device", "not found", "\"" + IPUtils.format(ip, siteName) + "\"");

			} else {
				return (DeviceVO) devices.iterator().next();
			}
		}
	}

	/**
	 * Joins RN_SITE by name, so only devices of that site match; the IP is normalized and quoted
	 * directly in the WHERE text.
	 */
	public Collection listDeviceBySiteNameAndIp(String siteName, String ip, boolean useView) {
		String noLock = DatabaseConnectionFactory.getNoLockString();
		StringBuffer from = new StringBuffer(128);
		from.append("RN_DEVICE ");
		from.append(noLock);
		from.append("  inner join RN_SITE ");
		from.append(noLock);
		from.append("    on RN_DEVICE.SiteID = RN_SITE.SiteID");
		from.append("      and RN_SITE.Name = ");
		from.append(ValueObjectSQLUtil.formatString(siteName));
		String where = "PrimaryIPAddress = '" + IPUtils.normalize(ip) + "'";
		return _listDevicesInternal(from.toString(), true, where, useView, false, false, null, null);
	}

	/**
	 * Requires ManagementStatus 0 in the given site; more than one match reads as already exists,
	 * none as not found.
	 */
	public DeviceVO lookupManagedDeviceBySiteIDAndIp(Integer siteID, String ip, boolean useView) throws ValueObjectError {
		String fromClause = "RN_DEVICE";
		String whereClause = "PrimaryIPAddress = '" + IPUtils.normalize(ip) + "' and ManagementStatus = 0 and SiteID = " + siteID;
		Collection devices = _listDevicesInternal(fromClause, false, whereClause, useView, false, true, null, null);
		if (devices.size() > 1) {
			throw new ValueObjectError("Device", "already exists", ip);
		} else if (devices.size() == 0) {
			throw new ValueObjectError("Device", "not found", ip);
		}
		return (DeviceVO) devices.iterator().next();
	}

	/**
	 * Any change to a view can alter visibility, so every cached device is dropped.
	 */
	public void deviceViewUpdated() {
		removeAllKeysFromCache();
	}

	/**
	 * Sets the partition column of the given view to the given group on all devices.
	 *
	 * @param view the view you want to update
	 * @param group the new group
	 */
	public void updateDeviceView(DeviceViewVO view, DeviceGroupVO group) {
        // The UPDATE has no WHERE clause, so every device row gets the group in the view's
        // partition column; both following calls clear all cache keys.
        StringBuilder sql = new StringBuilder();
        Connection conn = null;
        Statement stmt = null;
        Date now = new Date();

        sql.append("UPDATE RN_DEVICE SET ").append(getPartitionColumnName(view.getDeviceViewID()));
        sql.append("=").append(group.getDeviceGroupID());
        sql.append(",LastRecordModifiedDate = ").append(ValueObjectSQLUtil.formatDate(now));

        Exception tmpException = null;
        try {
            conn = DatabaseConnectionFactory.getConnection();
            stmt = new Statement(conn.createStatement());

            if (s_databaseLog.atTrace()) {
                s_databaseLog.trace(this, "addDeviceView3 sql: " + sql);
            }

            stmt.executeUpdate(sql.toString());

            // update the cache
            removeAllKeysFromCache();
            deviceViewUpdated();

        } catch (SQLException sqle) {
            tmpException = sqle;
            s_databaseLog.error(this,"Exception lookupDeviceIdByNodeUuid query: " + sql, sqle);
            throw new RenditionUncheckedException(sqle);

		} finally {
            DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpException);
        }
	}
	/**
	 * Looks up the device's site and continues with that site's realm.
	 */
	public void performDuplicateDeviceCheck(DeviceVO device, boolean newDevice) throws ValueObjectError{
		performDuplicateDeviceCheck(CoreManager.getInstance().getSiteVOFromSiteID(device.getSiteID()), device, newDevice);
	}
	/**
	 * Turns the site into its canonical realm name for the realm-aware check.
	 */
	public void performDuplicateDeviceCheck(SiteVO site, DeviceVO device, boolean newDevice) throws ValueObjectError{
		String realmName = CoreManager.getInstance().getCanonicalRealmName(site);
		performDuplicateDeviceCheck(realmName, device, newDevice);
	}
	/** Raises a domain specific ValueObjectError if there is an attempt to add a duplicate managed device.
	 *
	 * @param realmName the realm of the device, or null to use the realm of its site
	 * @param device the device currently being added or updated.
	 * @param newDevice whether the device is not yet in the database
	 * @throws ValueObjectError if another managed device in the database with the same primary IP address
	 * 	   (or host name) exists in the same site or realm
	 */
	public void performDuplicateDeviceCheck(String realmName, DeviceVO device, boolean newDevice) throws ValueObjectError {
		//disabled devices are not checked for duplicates
		if (Constants.DISABLE_MANAGEMENT_STATUS.equals(device.getManagementStatus())) {
			return;
		}
		// Candidates are the non-disabled devices with the same normalized primary IP; with no IP,
		// the same host name, compared case-insensitively when that column is configured so. A
		// device with neither IP nor host name is an error.
		String primaryIp = device.getPrimaryIPAddress();
		String where = "ManagementStatus != "+Constants.DISABLE_MANAGEMENT_STATUS;
		if (!Validator.isBlankOrNull(primaryIp)) {
			where += " and PrimaryIPAddress = '" + IPUtils.normalize(primaryIp) + "'";
		} else {
			String hostName = device.getHostName();
			if (Validator.isBlankOrNull(hostName)) {
				throw new ValueObjectError("Either an IP address or host name is required.");
			}
			if (OracleCaseInsensitive.isEnabled("RN_DEVICE", "HostName")) {
				where += " and upper(HostName) = upper(" + ValueObjectSQLUtil.formatString(hostName) + ")";
			} else {
				where += " and HostName = " + ValueObjectSQLUtil.formatString(hostName);
			}
		}

		// useView false: devices the caller cannot see are still checked, so hidden duplicates are
		// found too.
		Collection devices = _listDevicesInternal("RN_DEVICE", false, where, false, false, true, null, null);
		Iterator iter = devices.iterator();
		// For each candidate other than the device itself: the same site is always an error;
		// templates are checked by site only; other devices in the same realm are an error, with a
		// shorter message when the caller cannot view the other device. Example: device A in site
		// 1 and candidate B in site 2 of the same realm fail on realm.
		while (iter.hasNext()) {
			DeviceVO deviceChk = (DeviceVO) iter.next();

			//same device detected
			if (!newDevice && device.getDeviceID().equals(deviceChk.getDeviceID())) {
				continue;
			}

			//same managed device in the same site
			if (sameSite(device, deviceChk)) {
				if(sLog.atTrace()) {
					sLog.trace(this, "Can not have duplicate managed device in the same site.");
				}

				throw new ValueObjectError(Message.get("msg/Device already exists in Site", longDisplayName(device), longDisplayName(deviceChk)));
			}

			//template devices can be used in all realms,
			//other devices will be excluded
			if (device.isTemplate()) {
				continue;
			}

			//same managed device in the same realm
			if (sameRealm(realmName, device, deviceChk)) {
				if (canUserViewDevice(getPrincipalUserID(), deviceChk.getDeviceID())) {
					if(sLog.atTrace()) {
						sLog.trace(this, "Can not have viewable duplicate managed device in the same realm.");
					}

					throw new ValueObjectError(Message.get("msg/Device already exists in Realm", longDisplayName(device), longDisplayName(deviceChk), getRealmName(deviceChk)));
				} else {
					if(sLog.atTrace()) {
						sLog.trace(this, "Can not have unviewable duplicate managed device in the same realm.");
					}

					throw new ValueObjectError(Message.get("msg/Unviewable device already exists in Realm", longDisplayName(device), getRealmName(deviceChk)));
				}
			}
		}
	}

	/**
	 * Compares SiteID with equals on the first device's value, so that device needs a non-null
	 * SiteID.
	 */
	private boolean sameSite(DeviceVO dev1, DeviceVO dev2) {
		return dev1.getSiteID().equals(dev2.getSiteID());
	}
	/**
	 * A null realm name falls back to the first device's realm; names are compared as strings, and
	 * a device without a site reads as "null".
	 */
	private boolean sameRealm(String realmName, DeviceVO dev1, DeviceVO dev2) {
		if(realmName == null) {
			realmName = getRealmName(dev1);
		}
		return realmName.equals(getRealmName(dev2));
	}
	/**
	 * Uses the stored copy when the device has an ID, so the text shows stored values: the unique
	 * IP followed by [id=N].
	 */
	private String longDisplayName(DeviceVO device) throws ValueObjectError {
		//get the device in question from database
		if (device.getDeviceID() != null) {
			device = lookupDeviceByID(device.getDeviceID(), false);
		}

		StringBuffer sb = new StringBuffer(64);
		sb.append(device.getUniqueIPAddress());
		if (device.getDeviceID() != null) {
			sb.append(" [id=").append(device.getDeviceID()).append("]");
		}
		return sb.toString();
	}
	/**
	 * A device without a SiteID reports the string "null", so comparisons still work; otherwise
	 * the canonical realm of its site.
	 */
	private String getRealmName(DeviceVO device) {
		//valid only for devices which are in database
		if(device.getSiteID() == null) {
			return  "null";
		}
		SiteVO site = CoreManager.getInstance().getSiteVOFromSiteID(device.getSiteID()); 
		return CoreManager.getInstance().getCanonicalRealmName(site);
	}
	/**
	 * Applies the caller's view.
	 */
	public DeviceVO lookupTemplateDeviceByID(Integer id) throws ValueObjectError {
		return lookupTemplateDeviceByID(id, true);
	}
	
    /**
     * Template-only lookup: null ID returns null, no row is not found, more than one row is an
     * unchecked error, and the single result is cached.
     */
    private DeviceVO lookupTemplateDeviceByID(Integer id, boolean useView) throws ValueObjectError {
		if (id == null) {
			return null;
		}
		DeviceVO result = null;
		
		String fromClause = "RN_DEVICE";
		String whereClause = "RN_DEVICE.DeviceID = "+id.intValue()+" " +
							 "and RN_DEVICE.ManagementStatus ="+Constants.TEMPLATE_MANAGEMENT_STATUS;
		
		Iterator i = _listDevicesInternal(fromClause, false, whereClause, useView, false, true, null, null).iterator();
		if (!i.hasNext()) {
			throw new ValueObjectError("Device", "not found", id);
		}
		DeviceVO dvo = (DeviceVO) i.next();
		result = dvo;
		if (i.hasNext()) {
			throw new RenditionUncheckedException("There is more than one Template Device in the database with id = [" + id +"]");
		}
		storeInCache(result);
		return result;
	}
	
	
	/** Looks up a device based on its device ID.
	 * 	
	 * @param	id	The device ID to lookup.
	 *  @return  DeviceVO object for matching device.
	 */
	public DeviceVO lookupDeviceByID(Integer id) throws ValueObjectError {
		// Applies the caller's view.
		return lookupDeviceByID(id, true);
	}



	/**
	 * A null ID returns null instead of throwing. On an Oracle database the ID is bound as a
	 * parameter; on others it is inlined. No row is not found, more than one is an unchecked
	 * error, and the found VO is stored in the cache.
	 */
	public DeviceVO lookupDeviceByID(Integer id, boolean useView)
			throws ValueObjectError {

		// do not bother if id is null
		if (id == null) {
			return null;
		}

		// declare local variables
		DeviceVO result = null;
		boolean usingOracle = false;

		// check database type
		if (DatabaseConnectionFactory.getDatabaseType().equals("Oracle")) {
			usingOracle = true;
		}

		// declare variables
		String fromClause = "RN_DEVICE";
		Iterator i;

		// define bind variable vector
		Vector bindVariableVector = new Vector(1);
		String whereClause;
		if (usingOracle) {
			whereClause = "DeviceID = :1";
			bindVariableVector.add(id);
		} else {
			whereClause = "DeviceID = " + id.intValue();
		}

		// declare statement with bind parameters or not depending on database
		// manufacturer
		if (usingOracle) {
			i = listDevicesInternalWithBindParameters(fromClause, false,
					whereClause, useView, false, true, bindVariableVector)
					.iterator();
		} else {
			i = _listDevicesInternal(fromClause, false, whereClause, useView,
					false, true, null, null).iterator();
		}

		if (!i.hasNext()) {
			throw new ValueObjectError("Device", "not found", id);
		}
		DeviceVO dvo = (DeviceVO) i.next();
		result = dvo;
		if (i.hasNext()) {
			throw new RenditionUncheckedException(
					"There is more than one Device in the database with id = ["
							+ id + "]");
		}
		storeInCache(result);
		return result;
	}

	/**
	 * IDs of devices whose last-used authentication is the given ID.
	 */
	private Collection<Integer> listDeviceIDsByLastUsedAuthID(
			Integer lastUsedAuthID) {
		return this.getIDsFrom("RN_DEVICE", "DeviceID",
				"LastUsedAuthenticationID = " + lastUsedAuthID);
	}

	/**
	 * IDs from IP rows of type 2 with this value; the value is quoted by formatString.
	 */
	private Collection listDeviceIDsByNatIp(String natip, boolean useView) {
		return this.getIDsFrom("RN_IP", "DeviceID", "IpValue = "
				+ ValueObjectSQLUtil.formatString(natip) + " AND IpType = 2", useView);
	}

	/**
	 * Finds devices with the IP address passed in as a parameter, if the given
	 * IP is part of any device's IPList. This is a convenience method that
	 * calls listDevicesBySecondaryIp(ip, true).
	 */
	public Collection listDevicesBySecondaryIp(String ip) {
		// Applies the caller's view.
		return listDevicesBySecondaryIp(ip, true);
	}

	/**
	 * Finds devices with the IP address passed in as a parameter, if the given
	 * IP is part of any device's IPList. This is a convenience method that
	 * calls listDevicesBySecondaryIp(ip, null, useView, false).
	 *
	 */
	public Collection listDevicesBySecondaryIp(String ip, boolean useView) {
		// All sites and no IP-type filtering.
		return listDevicesBySecondaryIp(ip, null, useView, false);
	}

	/**
	 * Finds devices with the IP address passed in as a parameter, if the given
	 * IP is part of any device's IPList. This is a convenience method that
	 * calls listDevicesBySecondaryIp(ip, null, useView, filterIpType).
	 *
	 */
	public Collection listDevicesBySecondaryIp(String ip, boolean useView,
			boolean filterIpType) {
		// All sites, with the IP-type filtering chosen by the caller.
		return listDevicesBySecondaryIp(ip, null, useView, filterIpType);
	}

	/**
	 * Finds devices with the IP address passed in as a parameter, if the given
	 * IP is part of any device's IPList or is the NAT IP of a device. If siteID
	 * is not null, only devices of that site are returned.
	 *
	 * @param ip
	 *          the IP to look up
	 * @param siteID
	 *          the site to filter by, or null for all sites
	 * @return Collection<DeviceVO>
	 */
	public Collection<DeviceVO> listDevicesBySecondaryIp(String ip,
			Integer siteID, boolean useView, boolean filterIpType) {

		// Gets every device ID tied to the IP, which is empty when secondaries are turned off in
		// config, loads each with the view applied, keeps those in siteID when it is given, and
		// logs and skips IDs that fail to load.
		Set<Integer> deviceIds = getDeviceIdsSetByIp(ip, useView, filterIpType);
		Collection colResult = new ArrayList(deviceIds.size());
		for (Integer deviceID : deviceIds) {
			try {
				DeviceVO deviceVO = lookupDeviceByID(deviceID, useView);

				if (sLog.atTrace()) {
					sLog.trace(this, "deviceVO with id [" + deviceVO.getDeviceID()
							+ "] and ip [" + deviceVO.getPrimaryIPAddress() + "]");
				}

				if (!(siteID == null || siteID.equals(deviceVO.getSiteID()))) {
					continue;
				}

				colResult.add(deviceVO);

			} catch (ValueObjectError ex) { // continue processing the other
				// device ids
				if (sLog.atError()) {
					sLog.error(
							this,
							"ValueObjectError during adding deviceVO with id [" + deviceID
									+ "].\nAnd error is :\n" + ex);
				}
			}
		}
		return colResult;
	}

	/**
	 * Returns the ids of all devices with the given ip in their ipList, or an
	 * empty set if config parameter ip_management/use_secondaries_in_api_listing
	 * is false.
	 *
	 * @param ip
	 *          the ip display name
	 */
	public Set getDeviceIdsSetByIp(String ip) {
		// Applies the caller's view.
		return getDeviceIdsSetByIp(ip, true);
	}

	/**
	 * Returns the ids of all devices with the given ip in their ipList, or an
	 * empty set if config parameter ip_management/use_secondaries_in_api_listing
	 * is false.
	 *
	 * @param ip
	 *          the ip display name
	 */
	public Set getDeviceIdsSetByIp(String ip, boolean useView) {
		// The secondary lookup can be turned off by ip_management/use_secondaries_in_api_listing
		// (default true), and then an empty set is returned; no IP-type filtering here.
		Set deviceIds = new HashSet(10);
		boolean useSecondaries = Config.getConfig().get(
				"ip_management/use_secondaries_in_api_listing", true);

		if (!useSecondaries) {
			return deviceIds;
		}
		return getDeviceIds(ip, useView, false);
	}

	/**
	 * Returns the ids of all devices with the given ip in their ipList, or an
	 * empty set if config parameter ip_management/use_secondaries_in_api_listing
	 * is false.
	 *
	 * @param ip
	 *          the ip display name
	 */
	public Set<Integer> getDeviceIdsSetByIp(String ip, boolean useView, boolean filterIpType) {
		// Same as above, with IP-type filtering chosen by the caller.
		Set<Integer> deviceIds = new HashSet<Integer>(10);
		boolean useSecondaries = Config.getConfig().get(
				"ip_management/use_secondaries_in_api_listing", true);

		if (!useSecondaries) {
			return deviceIds;
		}
		return getDeviceIds(ip, useView, filterIpType);
	}

	/**
	 * Collects device IDs from IP rows with this value, optionally only those whose type appears
	 * in changedetection/secondary_ip_types, then adds devices with an IpType 2 row of this value
	 * whatever the filter.
	 */
	private Set getDeviceIds(String ip, boolean useView, boolean filterIpType) {
		Set deviceIds = new HashSet(10);
		Collection ipVos = getIpMgmt().listIpsByValue(ip, useView, true);

		Iterator i = ipVos.iterator();
		while (i.hasNext()) {
			IpVO ipVO = (IpVO) i.next();
			if (filterIpType && !isIpTypeSelected(ipVO.getIpType())) {
				continue;
			}
			deviceIds.add(ipVO.getDeviceID());
		}

		deviceIds.addAll(listDeviceIDsByNatIp(ip, useView));
		return deviceIds;
	}

	/**
	 * Each configured type name is mapped by IpAction.getIpType and compared with the row's type;
	 * null entries are skipped, and no match returns false.
	 */
	private boolean isIpTypeSelected(Short IpType) {
		List<String> ipTypes = Config.getConfig().getList("changedetection/secondary_ip_types");
		for (String type : ipTypes) {
			if (type == null) {
				continue;
			}
			if (IpAction.getIpType(type).equals(IpType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Given a device ID without realm value, returns the list of IPs associated to the device. If the
	 * device belongs to a realm, the returned values include the realm name. The format of the return
	 * values is:
	 * <li>[DeviceIPAddress/Realm]</li>
	 *
	 * @param deviceID
	 *          the device ID
	 */
	public Collection<String> listIpsToAccessDevice(Integer deviceID)
			throws ValueObjectError {

		// Reuses the task's cached device when its ID matches, otherwise looks it up. The
		// connection-path IPs are returned with realm names added, in their stored order and
		// without repeats.
		DeviceVO deviceVO = null;
		TaskLookupCache tc = TaskLookupCache.getTaskLookupCache();
		if (tc != null) {
			deviceVO = tc.getDeviceVO();
		}

		if (deviceVO == null || !deviceVO.getDeviceID().equals(deviceID)) {
			deviceVO = this.lookupDeviceByID(deviceID);
		}

		if (!deviceVO.isLoadedSecondaryIps()) {
			deviceVO = this.getIpMgmt().loadSecondaryIps(deviceVO);
		}
		// return list that maintains the same order
		LinkedHashSet<String> ips = new LinkedHashSet<String>();

		Collection<IpVO> IpVOs = this.getIpMgmt()
				.listConnectionPathIpsByDeviceID(deviceVO.getDeviceID());
		for (IpVO ipvo : IpVOs) {
			String ip = DeviceUtil.addRealmToIP(ipvo.getIpValue(),
					ipvo.getRealmName(), true);
			if (!ips.contains(ip)) {
				ips.add(ip);
			}
		}

		if (sLog.atTrace()) {
			sLog.trace(this, "listIpsToAccessDevice returns:\n " + ips);
		}
		return ips;

	}

	/**
	 * All non-templates, with the view applied and no row limit.
	 */
	public Collection listAllDevices() {
		return _listDevicesInternal("RN_DEVICE", false, "ManagementStatus != "
				+ Constants.TEMPLATE_MANAGEMENT_STATUS, true, false, true, null, null);
	}

	/**
	 * One VO per metadata row with non-null data joined on AssociatedTableID; loadDeviceVO reads
	 * only the first 66 columns, so the trailing data column is ignored.
	 */
	public Collection listAllDeviceNNM() {
		List<DeviceVO> returnValue = new ArrayList<DeviceVO>();
		Connection conn = null;
		String sql = null;
		Statement stmt = null;
		ResultSet rs = null;
		Exception tmpException = null;
		try {
			sql="SELECT DeviceID,PrimaryIPAddress,PrimaryFQDN,HostName,DeviceName,SerialNumber,AssetTag,SoftwareVersion,FirmwareVersion,Vendor,Model,DeviceType,GeographicalLocation,Comments,CreateDate,LastAccessAttemptDate,LastAccessSuccessDate,LastSnapshotDate,LastAccessAttemptStatus,LastModifiedUserID,ExcludeFromPoll,AccessMethods,ModemNumber,ManagementStatus,FeedSource,LastImportDate,ChangeEventData,MostRecentConfigID,LastConfigChangeUserID,DeviceCustom1,DeviceCustom2,DeviceCustom3,DeviceCustom4,DeviceCustom5,DeviceCustom6,LatestStartupRunningDiffer,LastRecordModifiedDate,Memory,FlashMemory,TotalPorts,FreePorts,PutInServiceDate,UnmanagedDate,LatestSoftwareHistoryID,ROMVersion,Processor,LastConfigPolicyCheckedDate,LastUsedAuthenticationID,LastSnapshotAttemptDate,LastSnapshotSuccessDate,LastSnapshotAttemptStatus,TicketNumber,PerformACLParsing,Uptime,UptimeStoredDate,PolicyInCompliance,PolicyImportance,SiteID,DeviceGroup1ID,DeviceGroup2ID,DeviceGroup3ID,LastTopologyDataUpdate,HierarchyLayer,LastDuplexDataUpdate,Contact,DuplexMismatchDetected,B.Data FROM RN_DEVICE A, RN_METADATA B WHERE  B.Data IS NOT NULL AND A.DeviceID = B.AssociatedTableID";
			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(this, "listAllDeviceNNM sql: " + sql);
			}
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new Statement(conn.createStatement());
			rs = stmt.executeQuery(sql);
			
			while (rs.next()) {
				DeviceVO dvo = loadDeviceVO(rs);
				returnValue.add(dvo);
			}
		} catch (SQLException sqle) {
			tmpException = sqle;
			// This method never returns null, so database failures are
			// rethrown as an unchecked exception.
			s_databaseLog.error(this, "Exception listing devices NNMi query: " + sql, sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs,
					tmpException);
		}
		return returnValue;
	}

	/**
	 * Normalized primary IPs of non-template devices that have no node-UUID metadata; with a
	 * siteId, devices of that site or with no site are included.
	 */
	public Collection listPrimaryIPsNotInNNM(Integer siteId) {
		List returnValue = new ArrayList();
		Connection conn = null;
		StringBuilder sqlBuf = new StringBuilder();
		Statement stmt = null;
		ResultSet rs = null;
		Exception tmpException = null;
		try {
			sqlBuf = new StringBuilder();
			sqlBuf.append("SELECT PrimaryIPAddress FROM RN_DEVICE WHERE ManagementStatus != ").append(Constants.TEMPLATE_MANAGEMENT_STATUS);
			if (siteId != null) {
				sqlBuf.append(" AND (SiteID IS NULL OR SiteID = ").append(siteId).append(')');
			}
			sqlBuf.append(" AND DeviceID NOT IN (");
			sqlBuf.append("select distinct rnm.AssociatedTableID from RN_METADATA_FIELD rnmf, "
					+ "RN_METADATA rnm, RN_DEVICE rnd where rnmf.FieldName = 'NNMiNodeUuid' "
					+ "and rnmf.FieldID = rnm.FieldID "
					+ "and rnd.DeviceID = rnm.AssociatedTableID "
					+ "and rnm.Data between '00000000-0000-0000-0000-000000000000' "
					+ "and 'ffffffff-ffff-ffff-ffff-ffffffffffff'");
			sqlBuf.append(')');
			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(this, "listPrimaryIPsNotInNNM sql: " + sqlBuf.toString());
			}
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new Statement(conn.createStatement());
			rs = stmt.executeQuery(sqlBuf.toString());
			while (rs.next()) {
				returnValue.add(IPUtils.normalize(rs.getString(1)));
			}
		} catch (SQLException sqle) {
			tmpException = sqle;
			// This method never returns null, so database failures are
			// rethrown as an unchecked exception.
			s_databaseLog.error(this, "Exception in listPrimaryIPsNotInNNM query: " + sqlBuf.toString(), sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs,
					tmpException);
		}
		return returnValue;
	}

	/**
	 * Template filter: with no device, or a device without a driver lookup, all templates are
	 * listed; a device with a driver lists only templates bound to the same driver. Vendor, type,
	 * model and host add conditions, the host optionally case-insensitive.
	 */
	private Collection listDeviceTemplates(Integer deviceID, String vendor,
			String type, String model, String host) {

		StringBuffer from = new StringBuffer(128);
		StringBuffer where = new StringBuffer(128);

		if (deviceID == null) {
			from.append("RN_DEVICE");
			from.append(DatabaseConnectionFactory.getNoLockString());

			where.append("ManagementStatus = ").append(
					Constants.TEMPLATE_MANAGEMENT_STATUS);
		} else {
			DriverLookupVO driverVO = this.getDriverLookupMgmt()
					.findDriverLookupByDeviceID(deviceID, true);
			if (driverVO == null) {
				from.append("RN_DEVICE");
				from.append(DatabaseConnectionFactory.getNoLockString());

				where.append("ManagementStatus = ").append(
						Constants.TEMPLATE_MANAGEMENT_STATUS);
			} else {
				from.append("RN_DEVICE ");
				from.append(DatabaseConnectionFactory.getNoLockString());
				from.append(" INNER JOIN RN_DRIVER_LOOKUP");
				from.append(DatabaseConnectionFactory.getNoLockString());
				from
						.append(" ON RN_DEVICE.DeviceID = RN_DRIVER_LOOKUP.DeviceID");

				where.append(" ManagementStatus = ").append(
						Constants.TEMPLATE_MANAGEMENT_STATUS);
				where.append(" AND DriverName = '").append(
						driverVO.getDriverName()).append("'");
			}
		}

		if (vendor != null) {
			if (where.length() == 0) {
				where.append("WHERE ");
			} else {
				where.append(" AND ");
			}

			where.append(columnEquals("Vendor", vendor));
		}

		if (type != null) {
			if (where.length() == 0) {
				where.append("WHERE ");
			} else {
				where.append(" AND ");
			}

			where.append(columnEquals("DeviceType", type));
		}

		if (model != null) {
			if (where.length() == 0) {
				where.append("WHERE ");
			} else {
				where.append(" AND ");
			}

			where.append(columnEquals("Model", model));
		}

		if (host != null) {
			if (where.length() > 0) {
				where.append(" AND ");
			}
			if (OracleCaseInsensitive.isEnabled("RN_DEVICE", "HostName")) {
				where.append("upper(HostName) = ");
				where.append("upper(").append(
						ValueObjectSQLUtil.formatString(host)).append(")");
			} else {
				where.append("HostName = ").append(
						ValueObjectSQLUtil.formatString(host));
			}
		}

		return _listDevicesInternal(from.toString(), true, where.toString(),
				false, false, false, null, null);
	}

	/**
	 * No vendor, type, model or host filter.
	 */
	public Collection listDeviceTemplates(Integer deviceID) {
		return this.listDeviceTemplates(deviceID, null, null, null, null);
	}

	/**
	 * The ID must belong to a template that has a driver; the non-template devices bound to that
	 * same driver are listed.
	 */
	public Collection listTemplateDevices(Integer templateID)
			throws ValueObjectError {
		StringBuffer from = new StringBuffer(128);
		StringBuffer where = new StringBuffer(128);

		if (templateID != null) {
			DeviceVO templateObj = this.lookupDeviceByID(templateID);

			if (templateObj.getManagementStatus().intValue() != Constants.TEMPLATE_MANAGEMENT_STATUS
					.intValue()) {
				throw new ValueObjectError("Template", "not a valid template",
						templateID);
			}

			DriverLookupVO driverVO = this.getDriverLookupMgmt()
					.findDriverLookupByDeviceID(templateID, true);
			if (driverVO == null) {
				throw new ValueObjectError("Device",
						"No driver associated to the given template", templateID);
			} else {
				from.append("RN_DEVICE ");
				from.append(DatabaseConnectionFactory.getNoLockString());
				from.append(" INNER JOIN RN_DRIVER_LOOKUP");
				from.append(DatabaseConnectionFactory.getNoLockString());
				from
						.append(" ON RN_DEVICE.DeviceID = RN_DRIVER_LOOKUP.DeviceID");

				where.append(" ManagementStatus != ").append(
						Constants.TEMPLATE_MANAGEMENT_STATUS);
				where.append(" AND DriverName = '").append(
						driverVO.getDriverName()).append("'");
			}
		}

		return _listDevicesInternal(from.toString(), true, where.toString(),
				false, false, false, null, null);
	}

	/**
	 *
	 * @param siteAndIp
	 *          e.g. SIT1.1.2.3 or SIT1.10.1.1::16 or SIT1.10.17.1::/120
	 */
	public Collection lookupUnmanagedDevicesByIp(String siteAndIp)
			throws ValueObjectError {
		// Lists disabled devices whose primary IP matches the parsed address, limited to the named
		// site when one is present.
		IPAddress ipAddress = IPAddressValidator.validateIPAddress(siteAndIp);

		if (ipAddress == null) {
			throw new ValueObjectError(Message.get(
					"Validator.isIPAddress.invalid", siteAndIp));
		}

		StringBuilder from = new StringBuilder("RN_DEVICE ");
		from.append(DatabaseConnectionFactory.getNoLockString());

		if (ipAddress.containsSiteName()) {
			from.append(" inner join RN_SITE ");
			from.append(DatabaseConnectionFactory.getNoLockString());
			from
					.append(" on RN_DEVICE.SiteID = RN_SITE.SiteID ");
			from.append(" and RN_SITE.Name = ")
					.append(ValueObjectSQLUtil.formatString(ipAddress.getSiteName()));

		}

		return _listDevicesInternal(
				from.toString(),
				true,
				"ManagementStatus = "
						+ Constants.DISABLE_MANAGEMENT_STATUS
						+ " AND PrimaryIpAddress = "
						+ ValueObjectSQLUtil.formatString(IPUtils.normalize(ipAddress
								.getAddress())), true, false, false, null, null);
	}

	/**
	 * Overloads fill in null for orderBy and then for the limit.
	 */
	private Collection listDevicesInternalWithBindParameters(String fromClause,
			boolean useAlias, String whereClause, boolean useView,
			final boolean enforceRowLimit, boolean useNoLock, Vector bindVariableVector) {
		return listDevicesInternalWithBindParameters(fromClause, useAlias, whereClause, useView,
				enforceRowLimit, useNoLock, null, bindVariableVector);
	}

	private Collection listDevicesInternalWithBindParameters(String fromClause,
			boolean useAlias, String whereClause, boolean useView,
			final boolean enforceRowLimit, final boolean useNoLock, String orderBy,
			Vector bindVariableVector) {
		return listDevicesInternalWithBindParameters(fromClause, useAlias,
				whereClause, useView, enforceRowLimit, useNoLock, orderBy, null,
				bindVariableVector);
	}

	/**
	 * Lists the devices matching the given from and where clauses, taking them
	 * from the cache where possible and loading the rest from the database.
	 *
	 * @return Collection<DeviceVO>
	 */
	private Collection<DeviceVO> _listDevicesInternal(String fromClause,
			boolean useAlias, String whereClause, boolean useView,
			final boolean enforceRowLimit, final boolean useNoLock, String orderBy, final Integer limit) {

		// Row limit: with enforcement, cli/max_rows_returned (default 10000) caps the rows and a
		// positive smaller limit lowers the cap; limit 50 gives 50, limit 0 or 20000 gives 10000.
		// Without enforcement maxLimit stays 0.
		int maxLimit = 0;
		if (enforceRowLimit) {
			maxLimit = Config.getConfig().get("cli/max_rows_returned", 10000);
			if (limit != null) {
				int tmpCount = limit.intValue();
				if (tmpCount > 0 && tmpCount < maxLimit) {
					maxLimit = tmpCount;
				}
			}
		}

		List<DeviceVO> returnValue = new ArrayList<DeviceVO>();
		Map<Integer, DeviceVO> deviceSet = new HashMap<Integer, DeviceVO>();
		Connection conn = null;
		String sql = null;
		Statement stmt = null;
		ResultSet rs = null;
		Exception tmpException = null;
		try {
			// The first pass selects only IDs so cached VOs can be reused; misses are collected
			// and loaded with full columns afterwards.
			String columnNames = "RN_DEVICE.DeviceID";

			sql = buildSelectQuery(columnNames, fromClause, whereClause,
					useView, orderBy, maxLimit, useNoLock);

			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(this, "listDevices sql: " + sql);
			}
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new Statement(conn.createStatement());
			rs = stmt.executeQuery(sql);
			List<Integer> missedList = new ArrayList<Integer>();
			List<Integer> orderedIDs = new ArrayList<Integer>();
			while (rs.next()) {
				Integer id = new Integer(rs.getInt(1));
				// Every returned ID goes into orderedIDs, hit or miss, so the query order can be
				// rebuilt later.
				DeviceVO dvo = this.getFromCache(id);
				orderedIDs.add(id);
				if (dvo == null) {
					missedList.add(id);
					continue;
				}
				deviceSet.put(dvo.getDeviceID(), dvo);
			}
			// load the devices missing from the cache from the database
			while (!missedList.isEmpty()) {
				// Misses are fetched with one IN query over their IDs, listing the columns in
				// loadDeviceVO's order; loadDeviceVO caches each VO it builds.
				sql =
						"SELECT DeviceID,PrimaryIPAddress,PrimaryFQDN,HostName,DeviceName,SerialNumber,"
								+ "AssetTag,SoftwareVersion,FirmwareVersion,Vendor,Model,DeviceType,"
								+ "GeographicalLocation,Comments,CreateDate,LastAccessAttemptDate,"
								+ "LastAccessSuccessDate,LastSnapshotDate,LastAccessAttemptStatus,"
								+ "LastModifiedUserID,ExcludeFromPoll,AccessMethods,ModemNumber,"
								+ "ManagementStatus,FeedSource,LastImportDate,ChangeEventData,"
								+ "MostRecentConfigID,LastConfigChangeUserID,DeviceCustom1,"
								+ "DeviceCustom2,DeviceCustom3,DeviceCustom4,DeviceCustom5,DeviceCustom6,LatestStartupRunningDiffer,LastRecordModifiedDate,Memory,FlashMemory,TotalPorts,FreePorts,"
								+ "PutInServiceDate,UnmanagedDate,LatestSoftwareHistoryID,ROMVersion,Processor,"							+ "LastConfigPolicyCheckedDate,LastUsedAuthenticationID,"
								+ "LastSnapshotAttemptDate,LastSnapshotSuccessDate,"
								+ "LastSnapshotAttemptStatus,TicketNumber,PerformACLParsing,"
								+ "Uptime,UptimeStoredDate,PolicyInCompliance,PolicyImportance,"
								+ "SiteID,DeviceGroup1ID,DeviceGroup2ID,DeviceGroup3ID,LastTopologyDataUpdate,"
								+ "HierarchyLayer,LastDuplexDataUpdate,Contact,DuplexMismatchDetected "
								+ "FROM RN_DEVICE WHERE DeviceID IN (" + buildSetListFromIDs(missedList) + " )";
				rs = stmt.executeQuery(sql);
				while (rs.next()) {
					DeviceVO dvo = this.loadDeviceVO(rs);
					deviceSet.put(dvo.getDeviceID(), dvo);
				}
			}
			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(this, "listDevices sql return count: "
						+ deviceSet.size());
			}
			// Query order is kept only when an ORDER BY was asked for; otherwise the order follows
			// the HashMap values.
			if (orderBy != null) {
				for (Integer id : orderedIDs) {
					returnValue.add(deviceSet.get(id));
				}
			} else {
				returnValue.addAll(deviceSet.values());
			}
		} catch (SQLException sqle) {
			tmpException = sqle;
			// This method never returns null, so database failures are
			// rethrown as an unchecked exception.
			s_databaseLog.error(this, "Exception listing devices query: " + sql, sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs,
					tmpException);
		}
		return returnValue;
	}


    /**
     * This class provides access to device related data and functionality.
     *
     */
    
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
        // Same limit rule as _listDevicesInternal: cap from config, lowered by a smaller positive
        // limitCount.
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
            // useAlias adds left joins to IP rows of types 2, 7 and 5 and to the driver lookup,
            // and passes useNoLock false to buildSelectQuery.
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
            // Bind values are applied in Vector order, starting at parameter 1.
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
                // The ID-pass result set and statement are closed before a new statement is
                // prepared on the same connection for the full-column query.
                rs.close();
                pstmt.getPreparedStatement().close();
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
     
        // Only String and Integer values are bound; a value of any other type leaves its
        // placeholder unset.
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
        // No extra filter and no row limit.
        return listDevicesByDeviceGroupID(deviceGroupId, null, false);
    }

    /**
     * List the devices in a device group, excluding device templates.
     */
    public Collection listDevicesByDeviceGroupID(
            Integer deviceGroupId, boolean enforceLimit) {
        // No extra filter; the row limit is chosen by the caller.
        return listDevicesByDeviceGroupID(deviceGroupId, null, enforceLimit);
    }
    
    /**
     * List the devices in a device group, excluding device templates.
     */
    public Collection listDeviceSummariesByDeviceGroupID(Integer deviceGroupId,
            String whereClause, boolean enforceLimit) {
        // Passes the caller's extra WHERE text through.
        return listDevicesByDeviceGroupID(deviceGroupId,whereClause, enforceLimit);

    }
    /**
     * List the devices in a device group, excluding device templates.
     */
    public Collection listDevicesByDeviceGroupID(Integer deviceGroupId,
            String whereClause, boolean enforceLimit) {
        // A group that belongs to a view is filtered by the view's partition column; other groups
        // join the membership map, and Inventory needs no join at all. Templates are excluded
        // either way, and a caller's WHERE text is placed in front, joined by AND.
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

    /**
     * Returns Integer[2] pairs {DeviceID, SiteID} for members of the group that are neither
     * disabled nor templates, with the caller's view clause applied.
     */
    public ArrayList listIDsForGroupTask(Integer deviceGroupId) {
        String noLock = DatabaseConnectionFactory.getNoLockString();
        // First determine if this context looks at a view.
        Integer viewID = getViewID(deviceGroupId);
        StringBuffer sql = new StringBuffer(1024);
        sql.append("SELECT RN_DEVICE.DeviceID,RN_DEVICE.SiteID ");
        sql.append("FROM RN_DEVICE ").append(noLock);
        // Without a view the group ID ends the JOIN's ON clause, so the AND conditions that follow
        // extend the join condition; with a view it starts a WHERE clause.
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
        // "1=1" from getViewClause means every device is viewable and "0=1" none; otherwise one ID
        // query tests this device against the clause.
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

        // Null input gives an empty collection. Example: 2500 IDs with page size 1000 give
        // ceil(2.5) = 3 pages of 1000, 1000 and 500 IDs; an empty collection gives 0 pages.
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
                // A comma goes only between IDs of the same page; none follows the last ID of a
                // page or the last ID overall.
                if (it.hasNext() && (k + 1) < page_size) {
                    whereClause.append(",");
                }
            }
            whereClause.append(")");

            // now get the devices
            if (k > 0) {
                // Each page goes through the cache-aware list with the view applied and the row
                // limit enforced.
                returnValue.addAll(_listDevicesInternal("RN_DEVICE",
                        false, whereClause.toString(), true, true, false, null, null));
            }
        }

        return returnValue;
    }

    public Collection listDevices(String groupName)
            throws ValueObjectError {

        // Only the group filter is set; every other filter is null and full VOs are returned.
        return listDevices(null, null, null, null, null, groupName,
                null, null, false, null, null, null, null, null,
                null, null, null, null);
    }

    /**
     * Without an ID, the private listDevices runs in ID-only mode with the given filters and
     * viewableBy; with an ID, that device's ID is returned only when it is not a template.
     */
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

        // An IP picks the device whose matching templates are listed; when both IP and ID are
        // given they must name the same device.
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

        // -partition is used as a group name. After listing, each device gets its driver and site
        // names.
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
        
        // Per device, the driver lookup sets DriverName when it has one, and the site lookup sets
        // SiteName; a missing site leaves the name unset.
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
                // no driver lookup for this device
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

    /**
     *
     * Core network device management.
     *
     */

	/**
	 *
	 * Base method to search for network devices.
	 */

	private Collection listDevices(String software, String vendor, String type, String model, String family, String groupName, 
			String disabled, String pollexcluded, boolean idonly, String ids, String ip, String host,
			String realmName, Integer hierarchyLayer, Integer viewableBy, Integer startID, Integer limitCount, String vtpDomain) throws ValueObjectError {
		// Builds FROM joins and an AND-joined WHERE from each non-null filter, starting from
		// non-template status, ordered by DeviceID. idonly returns IDs only. On an Oracle
		// database, 1000 or more IDs are split into pages of database/idset_page_size, since
		// Oracle caps IN lists at 1000 entries; otherwise the ID list is inlined once.
		String noLock =  DatabaseConnectionFactory.getNoLockString();
		boolean moreThanThousandIDs = false;

		StringBuffer table = new StringBuffer(128);
		table.append("RN_DEVICE").append(noLock);

		StringBuffer whereClause = new StringBuffer("ManagementStatus != " + Constants.TEMPLATE_MANAGEMENT_STATUS);

		if (vendor != null) {
			whereClause.append(" AND ");
			whereClause.append("Vendor = ");
			whereClause.append(ValueObjectSQLUtil.formatString(vendor));
		}

		if (software != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("SoftwareVersion = ");
			whereClause.append(ValueObjectSQLUtil.formatString(software));
		}

		if (type != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("DeviceType = ");
			whereClause.append(ValueObjectSQLUtil.formatString(type));
		}

		if (model != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("Model = ");
			whereClause.append(ValueObjectSQLUtil.formatString(model));
		}

		// The IP is parsed, possibly with a site name, normalized and matched against the primary
		// IP; an embedded site name also limits SiteID.
		if (ip != null) {
			//validate the IP Address and translate if necessary
			IPAddress ipAddress = IPAddressValidator.validateIPAddress(ip);

			if (ipAddress == null) {
				throw new ValueObjectError("Validator.isIPAddress.invalid", ip);
			}

			ip = ipAddress.getAddress();

			Integer siteID = null;

			if (ipAddress.containsSiteName()) {
				siteID = lookupSiteIDBySiteName(ipAddress.getSiteName());
			}

			ip = IPUtils.normalize(ip);

			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("PrimaryIPAddress = ");
			whereClause.append(ValueObjectSQLUtil.formatString(ip));

			if (siteID != null) {
				if (whereClause.length() > 0) {
					whereClause.append(" AND ");
				}
				whereClause.append("SiteID = ");
				whereClause.append(ValueObjectSQLUtil.formatString(siteID.toString()));
			}
		}

		if (host != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			if (OracleCaseInsensitive.isEnabled("RN_DEVICE", "HostName")) {
				whereClause.append("upper(HostName) = ");
				whereClause.append("upper(");
				whereClause.append(ValueObjectSQLUtil.formatString(host));
				whereClause.append(")");
			} else {
				whereClause.append("HostName = ");
				whereClause.append(ValueObjectSQLUtil.formatString(host));
			}
		}

		// Any non-null disabled value, whatever its text, selects disabled devices only.
		if (disabled != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("ManagementStatus = ");
			whereClause.append(Constants.DISABLE_MANAGEMENT_STATUS);
		} else {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("ManagementStatus != ");
			whereClause.append(Constants.TEMPLATE_MANAGEMENT_STATUS);
		}

		if (pollexcluded != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("ExcludeFromPoll = 1");
		}

		if (hierarchyLayer != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("HierarchyLayer = ");
			whereClause.append(hierarchyLayer);
		}

		// viewableBy applies that user's view clause, not the principal's.
		if (viewableBy != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			String where = getViewClause("RN_DEVICE", "RN_DEVICE", viewableBy);
			whereClause.append(where);
		}

		if (startID != null) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append("RN_DEVICE.DeviceID >= ");
			whereClause.append(startID);
		}

		String orderByString = "RN_DEVICE.DeviceID";

		// validateIDList checks the ID text before it is inlined into the IN list.
		if (ids != null) {
			String[] someDeviceIDs = StringUtils.tokenize(ids, ",");
			if (someDeviceIDs.length >= 1000 && DatabaseConnectionFactory.getDatabaseType().compareTo("Oracle") == 0) {
				moreThanThousandIDs = true;

			} else {
				validateIDList(ids, "ids");
				if (whereClause.length() > 0) {
					whereClause.append(" AND ");
				}
				whereClause.append("RN_DEVICE.DeviceID in (");
				whereClause.append(ids);
				whereClause.append(")");
			}

		}

		// A family with no drivers returns an empty list at once.
		if (family != null) {
			Collection driverNames = DriverManager.getDriverManager().getDriversInDeviceFamily(family);

			if (driverNames.size() == 0) {
				return new ArrayList(0);
			} else {

				table.append(" inner join RN_DRIVER_LOOKUP").append(noLock);
				table.append("   on RN_DEVICE.DeviceID=RN_DRIVER_LOOKUP.DeviceID");
				table.append("     and DriverName in (");

				Iterator i = driverNames.iterator();
				while (i.hasNext()) {
					String name = (String) i.next();
					table.append(ValueObjectSQLUtil.formatString(name));
					if (i.hasNext()) {
						table.append(",");
					}
				}

				table.append(") ");
			}

		}

		if (groupName != null) {
			table.append(" inner join RN_DEVICE_GROUP_DEVICE_MAP map").append(noLock);
			table.append("   on RN_DEVICE.DeviceID = map.DeviceID");
			table.append(" inner join RN_DEVICE_GROUP grp").append(noLock);
			table.append("   on map.DeviceGroupID = grp.DeviceGroupID");
			table.append("     and grp.DeviceGroupName = ");
			table.append(ValueObjectSQLUtil.formatString(groupName));
		}

		// A realm with no sites returns an empty list at once; otherwise SiteID is limited to the
		// realm's sites.
		if (realmName != null) {
			List list = CoreManager.getInstance().getSiteIDsFromRealmName(realmName);

			if (list == null || list.size() == 0) {
				return new ArrayList(0);
			} else {
				if (whereClause.length() > 0) {
					whereClause.append(" AND ");
				}

				whereClause.append("RN_DEVICE.SiteID IN (");

				for (Iterator iter = list.iterator(); iter.hasNext();) {
					SiteVO svo = (SiteVO) iter.next();
					whereClause.append(svo.getSiteID());
					if (iter.hasNext()){
						whereClause.append(",");
					}
				}

				whereClause.append(") ");
				
			}
		}
		
		if (vtpDomain != null) {
			table.append(" inner join RN_DEVICE_VTP vtp").append(noLock);
			table.append("   on RN_DEVICE.DeviceID = vtp.DeviceID");
			table.append("     and vtp.DomainName = ");
			table.append(ValueObjectSQLUtil.formatString(vtpDomain));
		}


		if (idonly) {
			return getIDsFrom(table.toString(), "RN_DEVICE.DeviceID", whereClause.toString(), false, false);
		} else {
			// Each page rebuilds the WHERE text from the saved prefix, which already ends in " AND
			// ", so the page's IN list is appended directly.
			if (moreThanThousandIDs) {
				String[] someDeviceIDs = StringUtils.tokenize(ids, ",");
				ArrayList deviceIDs = new ArrayList(someDeviceIDs.length);
				for (int i = 0; i < someDeviceIDs.length; i++) {
					deviceIDs.add(someDeviceIDs[i]);
				}
				validateIDList(ids, "ids");
				if (whereClause.length() > 0) {
					whereClause.append(" AND ");
				}
				StringBuffer originalWhereClause = new StringBuffer(whereClause.toString());
				int page_size = Config.getConfig().get("database/idset_page_size", 1000);
				long pages = Math.round(Math.ceil((double) deviceIDs.size() / (double) page_size));
				Iterator it = deviceIDs.iterator();
				Collection returnValue = new ArrayList();
				for (int i = 0; i < pages; i++) {
					whereClause = new StringBuffer(originalWhereClause.toString());
					whereClause.append("RN_DEVICE.DeviceID IN (");
					int k = 0;
					for (; it.hasNext() && k < page_size; k++) {
						whereClause.append(it.next());
						if (it.hasNext() && k + 1 < page_size) {
							whereClause.append(",");
						}
					}
					whereClause.append(")");
					returnValue.addAll(_listDevicesInternal(table.toString(), true, whereClause.toString(), true, true, false, orderByString, limitCount));
				}
				return returnValue;
			} else {
				return _listDevicesInternal(table.toString(), true, whereClause.toString(), true, true, false, orderByString, limitCount);
			}
		}
	}

	/**
	 * Anything other than "NO", trimmed and in any case, allows overwriting; the default is "YES".
	 * Example: " no " gives false, "maybe" gives true.
	 */
	private boolean getDeviceOverwriteRuleFromConfig() {
		String tmp = Config.getConfig().get("DEVICE_IMPORT/OVERWRITE_DATA", "YES");
		if (sLog.atTrace()) {
			sLog.trace(this, "Config Overwrite status is: " + tmp);
		}
		String rule = tmp.trim();
		return ("NO".compareToIgnoreCase(rule) != 0);
	}


	/**
	 *
	 * Returns a collection of devices whose feed source equals the one passed in
	 * and whose last import date is LESS than the date passed in
	 *
	 */
	public Collection listDevicesByFeedSourceAndLastImportDate(String feedSource, Date lastImportDate) {
		// Feed source and date go in as literals; no view, row limit enforced.
		String fromClause = "RN_DEVICE";

		String whereClause = "FeedSource = " + ValueObjectSQLUtil.formatString(feedSource) + " AND " + "LastImportDate < " + ValueObjectSQLUtil.formatDate(lastImportDate);

		return _listDevicesInternal(fromClause, false, whereClause, false, true, false, null, null);

	}

	/**
	 * Overloads fix allowPartialMatch and activeOnly; listActiveDevicesByHostName leaves out
	 * disabled devices.
	 */
	public Collection listDevicesByHostName(String hostName) {
        return listDevicesByHostName(hostName, false, false);
    }
    
    public Collection listActiveDevicesByHostName(String hostName) {
        return listDevicesByHostName(hostName, false, true);
    }

	public Collection listDevicesByHostName(String hostName, boolean allowPartialMatch) {
        return listDevicesByHostName(hostName, allowPartialMatch, false);
    }
	
	/**
	 * Single quotes are doubled before inlining. Match is exact or partial (LIKE %name%),
	 * case-insensitive when configured, optionally without disabled devices. When nothing matches
	 * and the name holds ':', the part before it is taken as a site name and the search is
	 * repeated inside that site. A null name returns null.
	 */
	public Collection listDevicesByHostName(String hostName, boolean allowPartialMatch,boolean activeOnly) {
		String noLock =  DatabaseConnectionFactory.getNoLockString();
		String fromClause = "RN_DEVICE " + noLock;

		String whereClause = null;
		Collection col = null;

		if (hostName != null) {
			hostName = hostName.replaceAll("'", "''");
			if (OracleCaseInsensitive.isEnabled("RN_DEVICE", "HostName")) {
				if (allowPartialMatch) {
					whereClause = "upper(HostName) like upper('%" + hostName + "%')";
				} else {
					whereClause = "upper(HostName) = upper('" + hostName + "')";
				}
			} else {
				if (allowPartialMatch) {
					whereClause = "HostName like '%" + hostName + "%'";
				} else {
					whereClause = "HostName = '" + hostName + "'";
				}
			}

			if (activeOnly) {
				whereClause += " AND ManagementStatus != " + Constants.DISABLE_MANAGEMENT_STATUS;
			}

			col = _listDevicesInternal(fromClause, false, whereClause, false, false, false, null, null);

			//See if hostName is in the format siteName:hostName
			if (col == null || col.size() == 0) {
				// Example: "SiteA:rtr1" gives site SiteA and host rtr1; only the first ':' splits.
				String[] tokens = hostName.split(":", 2);

				if (tokens.length > 1) {
					String site = tokens[0].trim();
					hostName = tokens[1].trim();

					fromClause += " inner join RN_SITE " + noLock + " on RN_DEVICE.SiteID = RN_SITE.SiteID and RN_SITE.Name = " + ValueObjectSQLUtil.formatString(site);


					if (OracleCaseInsensitive.isEnabled("RN_DEVICE", "HostName")) {
						if (allowPartialMatch) {
							whereClause = "upper(HostName) like upper('%" + hostName + "%')";
						} else {
							whereClause = "upper(HostName) = upper('" + hostName + "')";
						}
					} else {
						if (allowPartialMatch) {
							whereClause = "HostName like '%" + hostName + "%'";
						} else {
							whereClause = "HostName = '" + hostName + "'";
						}
					}

					if (activeOnly) {
						whereClause += " AND ManagementStatus != " + Constants.DISABLE_MANAGEMENT_STATUS;
					}

					
					col = _listDevicesInternal(fromClause, true, whereClause, false, false, false, null, null);

				}

			}
		}

		return col;
	}

	/**
	 * No view; row limit enforced.
	 */
	public Collection listDevicesWithNoFDQNAndNoHost() {
		String fromClause = "RN_DEVICE";

		String whereClause = "PrimaryFQDN is NULL OR PrimaryFQDN = '' OR HostName is NULL OR HostName = ''";

		return _listDevicesInternal(fromClause, false, whereClause, false, true, false, null, null);
	}

	/** Lists devices that are not active
	* either their last access date is older than the passed in date
	* or if it is null then check the create date
	* @param lastAccessSuccessDate
	* @return
	*/
	public Collection listNonActiveDevicesByLastAccessSuccessDate(Date lastAccessSuccessDate) {
		// Example with cutoff D: a device last reached before D matches, and a device never
		// reached matches only if it was created before D.
		String fromClause = "RN_DEVICE";
		String compDate = ValueObjectSQLUtil.formatDate(lastAccessSuccessDate);
		StringBuffer buf = new StringBuffer("LastAccessSuccessDate < ");
		buf.append(compDate).append(" OR (LastAccessSuccessDate IS NULL AND CreateDate < ").append(compDate).append(")");
		String whereClause = buf.toString();

		return _listDevicesInternal(fromClause, false, whereClause, false, true, false, null, null);
	}

	/**
	 *
	 * Returns a list of the normalized primary ips of all non-template devices.
	 *
	 */
	public Collection listAllPrimaryIPs() {
		// Normalized primary IPs of every non-template device in view.
		List returnValue = new ArrayList();
		Connection conn = null;
		String sql = null;
		Statement stmt = null;
		ResultSet rs = null;
		Exception tmpException = null;
		try {
			String columnName = "PrimaryIPAddress";

			sql = buildSelectQuery(columnName, "RN_DEVICE", "ManagementStatus != " + Constants.TEMPLATE_MANAGEMENT_STATUS, true, null, 0, true);

			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(this, "listAllIPs sql: " + sql);
			}

			conn = DatabaseConnectionFactory.getConnection();
			stmt = new Statement(conn.createStatement());
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				returnValue.add(IPUtils.normalize(rs.getString(1)));
			}
		} catch (SQLException sqle) {
			tmpException = sqle;
			s_databaseLog.error(this, "Exception listing all IPs query: " + sql, sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs, tmpException);
		}

		return returnValue;
	}

	/**
	 *
	 * Returns a list of the IDs of all non-template devices.
	 *
	 */
	public Collection<Integer> listAllDeviceIDs() {
		// No view clause is applied here.
		List<Integer> returnValue = new ArrayList<Integer>();
		Connection conn = null;
		String sql = "SELECT DeviceID FROM RN_DEVICE WHERE ManagementStatus != " + Constants.TEMPLATE_MANAGEMENT_STATUS;
		Statement stmt = null;
		ResultSet rs = null;
		Exception tmpException = null;
		try {
			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(this, "listAllDeviceIDs sql: " + sql);
			}

			conn = DatabaseConnectionFactory.getConnection();
			stmt = new Statement(conn.createStatement());
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				returnValue.add(new Integer(rs.getInt(1)));
			}
		} catch (SQLException sqle) {
			tmpException = sqle;
			s_databaseLog.error(this, "Exception listing all device IDs query: " + sql, sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs, tmpException);
		}

		return returnValue;
	}

	
	/**
	 * Queues a CleanDevicesTask with default priority, no start date and no repeat, with the feed
	 * source as task data.
	 */
	public void scheduleCleanupDevices(String feedSource, Integer userID) throws ValueObjectError {
		Task task = new CleanDevicesTask();
		Date asap = null;
		TaskRepeat taskRepeat = null;
		

		ScheduleTaskVO stvo = TaskUtil.createTaskWithDefaultPriority(task,asap,taskRepeat);

		stvo.setTaskUserID(userID);
		stvo.setComments("invoked at the end of the import process " +
				"to clean up the Device table entries");
		stvo.setTaskData(feedSource);

		getTaskMgmt().addScheduleTask(stvo);
	}
	
	
	/**
	 * 
	 * Applies the configured delete-after-import rule to devices that have been
	 * inactive longer than the inactivity interval and, when a feed source is given,
	 * to devices of that feed source not imported within the not-in-import interval.
	 * 
	 * Configs used: 
	 * <property name="DEVICE_IMPORT/STATUS_CHANGE_INTERVALS/DEVICE_NOT_IN_IMPORT" value="45" /> 
	 * <property name="DEVICE_IMPORT/STATUS_CHANGE_INTERVALS/DEVICE_INACTIVTY" value="45" /> 
	 *  
	 */	
	public void cleanDevicesAfterImport(String feedSource) throws ValueObjectError{
		// Both intervals are read as text (default 45 days) and must parse as integers, else an
		// unchecked import error. First inactive devices are handled with reason IMPORT_INACTIVE,
		// then, for a non-empty feed source, devices of that feed not imported within the interval
		// with IMPORT_MISSING. Example: an interval of 45 sets the cutoff 45 days before now.
		try{
			String tmp2 = Config.getConfig().get("DEVICE_IMPORT/STATUS_CHANGE_INTERVALS/DEVICE_NOT_IN_IMPORT", "45");
			if (sLog.atDebug()) {
				sLog.debug(this, "Config notInImportDaysNum is: " + tmp2);
			}
			int notInImportDaysNum = Integer.parseInt(tmp2.trim());
			String tmp3 = Config.getConfig().get("DEVICE_IMPORT/STATUS_CHANGE_INTERVALS/DEVICE_INACTIVTY", "45");
			if (sLog.atDebug()) {
				sLog.debug(this, "Config inactiveDaysNum is: " + tmp3);
			}
			int inactiveDaysNum = Integer.parseInt(tmp3.trim());
			
			String rule = ConfigUtil.getDeviceDeleteAfterImportRule();
			Date deviceInactivityDate = decrementCurrentDateByDays(inactiveDaysNum);
			
			Date deviceNotInImportDate = decrementCurrentDateByDays(notInImportDaysNum);
			
			//devices whose last successful access is older than the inactivity date
			Collection nonActiveDevices = listNonActiveDevicesByLastAccessSuccessDate(deviceInactivityDate);
			if (sLog.atDebug()) {
				sLog.debug(this, "number non-active devices to be removed: " + nonActiveDevices.size());
			}

			removeDevicesAfterImport(nonActiveDevices, rule, "IMPORT_INACTIVE", null);

			//devices of this feed source whose last import is older than the not-in-import date
			if ((feedSource != null) && (!"".equals(feedSource))) {
				Collection lastImportDevices = listDevicesByFeedSourceAndLastImportDate(feedSource, deviceNotInImportDate);
				if (sLog.atDebug()) {
					sLog.debug(this, "number nlast imported devices to be removed: " + lastImportDevices.size());
				}
				removeDevicesAfterImport(lastImportDevices, rule, "IMPORT_MISSING", feedSource);
			}
		}catch (NumberFormatException nfe){
			throw new RenditionUncheckedException(Message.get("import/invalid_data", nfe));
		}
	}


	/**
	 * Skips devices with ManagementStatus 2 and devices never reached; each other device goes
	 * through removeDeviceInternal with the after-import rule, so it may be deleted or disabled.
	 */
	private List<DeviceVO> removeDevicesAfterImport(Collection devices, String rule, String reason, String source) throws ValueObjectError{

		List<DeviceVO> removedDevices = new ArrayList<DeviceVO>();
		Iterator i = devices.iterator();

		while (i.hasNext()) {
			DeviceVO dto = (DeviceVO) i.next();
			//skip devices with management status 2 and devices never successfully accessed
			if (dto.getManagementStatus().shortValue() != 2 && dto.getLastAccessSuccessDate() != null) {
				removedDevices.addAll(removeDeviceInternal(dto, rule, reason, source, null));
			}
		}
		return removedDevices;
	}

	/**
	 * Find all devices with the passed in FQDN
	 *
	 */
	public Collection listDevicesByFQDN(String fqdn) {
		// Exact FQDN match, no view, row limit enforced.
		String fromClause = "RN_DEVICE";

		String whereClause = "PrimaryFQDN = " + ValueObjectSQLUtil.formatString(fqdn);

		return _listDevicesInternal(fromClause, false, whereClause, false, true, false, null, null);
	}

	public Collection<DeviceVO> listDevicesByHostNameFQDNOrIP(String hostName) {
		return listDevicesByHostNameFQDNOrIP(hostName, null);
	}

	/**
	 * The value is formatted as a literal and used as a LIKE pattern as given, so callers supply
	 * any wildcards; results are sorted by HostName with the view applied.
	 */
	public Collection<DeviceVO> listDevicesByHostNameFQDNOrIP(String hostName, Integer siteID) {
		hostName = ValueObjectSQLUtil.formatString(hostName);
		String fromClause = "RN_DEVICE";

		String whereClause = null;

		if (OracleCaseInsensitive.isEnabled("RN_DEVICE", "HostName")) {
			whereClause = "upper(HostName) LIKE upper(" + hostName + ")" +
			" OR upper(PrimaryFQDN) LIKE upper(" + hostName + ")" +
			" OR PrimaryIPAddress LIKE " + hostName;
		} else {
			whereClause = "HostName LIKE " + hostName +
			" OR PrimaryFQDN LIKE " + hostName +
			" OR PrimaryIPAddress LIKE " + hostName;
		}

		if(siteID!=null) {
			whereClause = "(" + whereClause + ") AND SiteID = " + siteID;
		}

		return _listDevicesInternal(fromClause, false, whereClause, true, false, true, "HostName", null);
	}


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
        // A task-cached VO for this device is cleared in memory and its data returned without
        // touching the database. Otherwise the read and the clear run in one transaction, and the
        // cache entry is evicted after commit; a missing row returns null.
        TaskLookupCache tc = TaskLookupCache.getTaskLookupCache();
        if (tc != null)
        {
            dvo = tc.getDeviceVO();
        }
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
            if(rs.next())
            {
                returnValue = ValueObjectSQLUtil.getLargeString(rs, 1);
                rs.close();
               
                stmt.executeUpdate(updateSQL);
            }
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
        // Builds the change entry and appends it: in memory on the task-cached VO, or by a
        // read-append-write on the row inside one transaction. When getJdbcDriver() returns 2 and
        // the UTF-8 size exceeds DB_TYPE_TEXT_SIZE, the text is cut to that many characters.
        String changeString
            = ChangeData.createChangeString(userID, agentType, changeTime, eventComments, eventData);

        //First check the task lookup cache.
        DeviceVO dvo = null;
        TaskLookupCache tc = TaskLookupCache.getTaskLookupCache();
        if (tc != null)
        {
            dvo = tc.getDeviceVO();
        }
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
            if(rs.next())
            {
                changeEventData = ValueObjectSQLUtil.getLargeString(rs, 1);
                rs.close();
                stmt.close();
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
                	if (SQLNames.getInstance().getJdbcDriver() == 2
						&& (changeEventData.getBytes("UTF-8").length > DBUtil.DB_TYPE_TEXT_SIZE)) 
                	{
						changeEventData = changeEventData.substring(0, DBUtil.DB_TYPE_TEXT_SIZE);
					}
            	} 
            	catch(UnsupportedEncodingException uee)
            	{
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
     * Distinct values of one column for devices in view; null values are dropped.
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
     * Like getDistinctInternal but only for devices bound to the driver, which is bound as a
     * parameter; null models are dropped.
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
     * The column name is inlined and the caller's view clause applied; null values are dropped.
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
    

    /**
     * Counts non-template devices, optionally also leaving out disabled ones; -1 is returned only
     * if the count query gives no row.
     */
    public int getLicensedDeviceCount(boolean includeUnmanaged)
    {
        int returnValue = -1;
        Connection conn = null;
        Statement stmt = null;
        String sql = null;
        ResultSet rs = null;
        Exception tmpException = null;
        try
        {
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
        // Rule types 0, 1 and 2 map to bits 0x1, 0x2 and 0x4.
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
        // Devices pointing at the old ID are listed before the update so their cache entries can
        // be evicted afterwards; a null new ID clears the reference. The RN_DEVICE update runs
        // before and after the last-used table is changed.
        Connection conn = null;
        Statement stmt = null;
        Exception tmpEx = null;
        Collection<Integer> modifiedDevices
            = listDeviceIDsByLastUsedAuthID(originalID);
        
       
        try
        {
            StringBuilder query = new StringBuilder(200);
            query.append("UPDATE RN_DEVICE SET LastUsedAuthenticationID=");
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
            stmt.close();
            
            getDeviceLastUsedMgmt().modifyDeviceAuthID(newID, originalID); 
            
            stmt = new Statement(conn.createStatement());
            stmt.executeUpdate(query.toString());
            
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
    
    /**
     * The stored value is the negated bit mask of failing rule types. Example: stored -3 means
     * types 0 and 1 fail; a compliant check of type 1 clears 0x2, leaving 1, stored as -1. A
     * failing type 2 check on -1 gives 1|4 = 5, stored as -5. A result of 0 stores the
     * in-compliance constant and clears importance; a non-negative stored value counts as no
     * failures.
     */
    public void updateLastConfigPolicyCheckStatus(Integer deviceID,
                                                  boolean inCompliance,
                                                  Short importance,
                                                  Short ruleType)
    {
    	//Non-compliance is stored as a negated bit mask of rule types.
    	int currentState = readDeviceComplianceCurrentState(deviceID);
    	
    	if (currentState < 0)
    	{
    		currentState *= -1;
    	}
    	else 
    	{
    		currentState = 0;
    	}
    	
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
    	
    	if(newState == 0)
    	{
    		comp = Constants.PolicyInCompliance;
    		importance = null;
    	}
    	else
    	{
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

    
    /**
     * Returns the stored PolicyInCompliance: from the task-cached VO when there is one, else from
     * the database; null reads as 0 and a missing device is an unchecked error.
     */
    private int readDeviceComplianceCurrentState(Integer deviceID )
    {
        // Check task lookup cache for VO.
        try
        {
            DeviceVO vo = null;
            TaskLookupCache tc = TaskLookupCache.getTaskLookupCache();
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
    
    /**
     * Reads the device's current version and its latest history entry; a null version records
     * nothing. The previous entry counts only if it belongs to this device. With
     * onlyIfVersionChanged and an unchanged version, null is returned. Otherwise a new entry with
     * the current compliance is stored and linked as LatestSoftwareHistoryID.
     */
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
        // Cache entries of the affected devices are evicted first; both user references are then
        // nulled in one transaction.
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

    /**
     * The column name is inlined and the view applied.
     */
    private Collection listDevicesByUserID (String column, Integer userID)
    {
        String fromClause = "RN_DEVICE";
        String whereClause = column+"="+userID;
        
        return _listDevicesInternal(fromClause, false,
            whereClause, true, false, true, null, null);
    }

    /**
     * Uptime and its stored date are written as literals; uptime must be non-null because toString
     * is called on it.
     */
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


    /**
     * Resets the LastUsedAuthenticationID field of one device to the new specified rule ID.
     * 
     * @param deviceID the device Id to fix
     * @param newRuleID the access rule id to set the lastusedauthid to
     */
    public void resetLastUsedAuthenticationIDByDevice(Integer deviceID, Integer newRuleID)
    {
        // Sets the ID without stamping a modified date, then clears the last-used authentication
        // in the DeviceLastUsed bean; bean failures are rethrown unchecked.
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
    	// Input "SiteA:rtr" is split at the first ':'; if SiteA names a site the search is limited
    	// to it and rtr is matched, otherwise the whole input is matched. Matching is a substring
    	// LIKE on host name, FQDN or primary IP after doubling single quotes. Templates and
    	// disabled devices are left out unless the parameters allow them; results are sorted by
    	// primary IP with the view applied.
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
    		ipOrHostname = ipOrHostname.replaceAll("'", "''");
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
    	
    	Collection deviceCollection = _listDevicesInternal(fromClause, false, whereClause, true, false, false, "PrimaryIPAddress", null);
    	
    	if (sLog.atTrace()) {
    		sLog.trace(this, "Device search result:"+deviceCollection.size());
    	}
	    	
		deviceSearchParam.isEnforceLimit();
		// The limit comes from the search parameter when enforced, otherwise all matches are
		// returned; the total always reports the full match count.
		int limitCount = deviceSearchParam.isEnforceLimit() ? deviceSearchParam.getLimitCount().intValue()
				: deviceCollection.size();

    	Map<Integer, String> siteMap = new HashMap<Integer, String>();
    	
    	List<BaseVO> returnList = new ArrayList<BaseVO>(limitCount);
    	int index = 0;
		Iterator i = deviceCollection.iterator();
		while (index++ < limitCount && i.hasNext()) {
	
			DeviceVO device = (DeviceVO) i.next();
    		// In a partitioned system each device gets a site name; without a site filter, names
    		// are looked up once per SiteID and kept in siteMap.
    		if (isSystemPartitioned) {
				
				if (siteID == null) {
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
    
	/**
	 * Removes each device under the configured delete rule; the first failure stops the loop.
	 */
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
		// Calendar.add with a negative day count crosses month and year boundaries in the default
		// time zone and keeps the time of day; 45 gives the moment 45 days before now.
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
        // Licensed 100 gives a warning line of 90 and a ceiling of 120, both truncated to int.
        // With 89 devices, ++cnt is 90, so License Almost Exceeded reports 90 of 100 with 10 left;
        // with 104 devices cnt is 105 and License Exceeded is raised; with 120 devices cnt is 121
        // > 120 and the add is refused by an exception.
        int warningLine = (int) (liced * 0.9);
        
        // Add 20% to the licensed devices to calculate maximum number of devices
        // beyond which no more devices could be added
        int graced = (int)(liced * 1.2);
        
        // Non-template, non-disabled devices; ++cnt below counts the device about to be added.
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
    
    /**
     * Finds this device's authentication records and nulls LastUsedAuthenticationID on every
     * device pointing at any of them, then removes them from the last-used data. Uses the caller's
     * statement when given; otherwise opens and closes its own connection.
     */
    private void repairBrokenLastUsedAuthenticationID(Integer deviceID, Integer lastUsedAuthenticationID, Statement stmt) 
    {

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

    /**
     * Loads up to 100 other devices that share this MostRecentConfigID and re-points each to its
     * own newest configuration through correctMostRecentConfigID.
     */
    private void repairBrokenMostRecentConfigID(Integer deviceID, Integer mostRecentConfigID, Statement stmt)
    {
        // Uses the given statement if there is one, otherwise opens its own connection

    	if (deviceID == null || mostRecentConfigID == null)
    		return;

    	StringBuilder query = new StringBuilder();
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

    /**
     * Sets MostRecentConfigID to the newest configuration of the device by CreateDate, or null
     * when there is none, writes it and evicts the cache entry.
     */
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
                dvo.setMostRecentConfigID(null);

                StringBuilder sql = new StringBuilder();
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

                stmt.execute("UPDATE RN_DEVICE SET MostRecentConfigID=" + dvo.getMostRecentConfigID() + " WHERE DeviceID="
                        + dvo.getDeviceID());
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
     * Returns the ID of the newest configuration row for the device by CreateDate, or null when
     * there is none or dvo is null.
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
     * Reads the 66 columns by position in the shared column order, so any SELECT feeding it must
     * list them in that order from column 1. Nullable numbers use the ValueObjectSQLUtil helpers;
     * ManagementStatus, PerformACLParsing and SiteID use primitive getters, so SQL NULL there
     * reads as 0.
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
        
        // For access methods containing "hopbox", the text after the last ':' is decrypted; a null
        // or "null" result keeps the raw text, and a decrypt failure keeps the field as stored.
        // This reverses the encryption in setDeviceValues.
        String accessMethods = rs.getString(22);
        if (accessMethods != null && accessMethods.indexOf("hopbox") != -1)
        {
            // the password is the part after the last ':'
            int index = accessMethods.lastIndexOf(":");
            String pwd = accessMethods.substring(index + 1);
            StringBuffer buffer = new StringBuffer(accessMethods.substring(0, index + 1));
            
            try {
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
        // Secondary IPs are loaded and the VO cached on every load, so list methods refill the
        // cache as they read.
        dvo = getIpMgmt().loadSecondaryIps(dvo);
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
        // Full updates set every column; cache-based updates set only columns whose update-map
        // entry is non-null, in s_deviceColumnArray order. Example: a map with HostName and
        // Comments gives UPDATE RN_DEVICE SET HostName=?,Comments=? WHERE DeviceID = 12, with the
        // ID inlined.
        StringBuffer sql = new StringBuffer(1500);
        sql.append("UPDATE RN_DEVICE SET ");

        if (fromCache == false)
            sql.append(s_setDeviceColumns);
        else
        {
            HashMap updateMap = dvo.getColumnUpdateMap();
            boolean added = false;
            for (int iloop = 0; iloop < s_deviceColumnArray.length; iloop++)
            {
                String columnName = s_deviceColumnArray[iloop];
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

    /**
     * Only the default relationship type, by ordinal, is used to find children to enable or
     * disable.
     */
    private Collection<Integer> getDefaultRelationshipTypes() 
	{
		Collection<Integer> relationshipTypes = new ArrayList<Integer>();  
		relationshipTypes.add(RelationshipTypeVO.DEFAULT_RELATIONSHIP.ordinal());
		return relationshipTypes;
	}

   


	private static final String DEVICE_ID_COLUMN = "DeviceID";

	/**
	 * The cache helpers all use the distributed DeviceVO cache keyed by DeviceID; single-row
	 * writes evict one key, bulk writes whose rows are unknown clear every key.
	 */
	protected void removeAllKeysFromCache() {
		IManageCache<Integer, DeviceVO> cache = DistributedCacheFactory
				.getDeviceVOCache();
		cache.removeAllKeysFromCache();
	}

	protected void removeFromCache(Integer deviceID) {
		IManageCache<Integer, DeviceVO> cache = DistributedCacheFactory
				.getDeviceVOCache();
		cache.removeFromCacheByKey(deviceID);
	}

	protected DeviceVO getFromCache(Integer id) {
		IManageCache<Integer, DeviceVO> cache = DistributedCacheFactory
				.getDeviceVOCache();
		return cache.getFromCache(id);
	}

	protected void storeInCache(DeviceVO dvo) {
		IManageCache<Integer, DeviceVO> cache = DistributedCacheFactory
				.getDeviceVOCache();
		cache.storeInCache(dvo);
	}

	// Binds the device columns in column order; when fromCache is set, only
	// the columns marked in the value object's update map are bound.
	private void setDeviceValues(PreparedStatement pstmt, DeviceVO dvo,
			boolean fromCache) throws SQLException {
		// Before binding, ConsolePort and LastConfigChangeUserID of -1 become null and a missing
		// ExcludeFromPoll becomes 0, and these changes stay on the VO. columnCount moves only for
		// bound columns, so with fromCache true the placeholders line up with the SET list
		// buildUpdateSQL made from the same update map.
		if (dvo.getConsolePort() != null && dvo.getConsolePort().intValue() == -1) {
			dvo.setConsolePort(null);
		}
		if (dvo.getLastConfigChangeUserID() != null
				&& dvo.getLastConfigChangeUserID().intValue() == -1) {
			dvo.setLastConfigChangeUserID(null);
		}
		if (dvo.getExcludeFromPoll() == null) {
			dvo.setExcludeFromPoll(new Short("0"));
		}

		int columnCount = 1;

		HashMap updateMap = dvo.getColumnUpdateMap();
		// DeviceID is the first placeholder of a full INSERT or UPDATE; a full update rewrites the
		// key with its own value.
		if (!fromCache || updateMap.get("DeviceID") != null) {
			pstmt.setInt(columnCount, dvo.getDeviceID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("PrimaryIPAddress") != null) {
			pstmt.setString(columnCount,
					IPUtils.normalize(dvo.getPrimaryIPAddress()));
			columnCount++;
		}

		// With database/force_lower_case on, FQDN and host name are stored in lower case.
		if (!fromCache || updateMap.get("PrimaryFQDN") != null) {
			String tmp = dvo.getPrimaryFQDN();
			if ((tmp != null)
					&& (Config.getConfig().get("database/force_lower_case", false))) {
				tmp = tmp.toLowerCase();
			}
			pstmt.setString(columnCount, tmp);
			columnCount++;
		}

		if (!fromCache || updateMap.get("HostName") != null) {
			String tmp = dvo.getHostName();
			if ((tmp != null)
					&& (Config.getConfig().get("database/force_lower_case", false))) {
				tmp = tmp.toLowerCase();
			}
			pstmt.setString(columnCount, tmp);
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceName") != null) {
			pstmt.setString(columnCount, dvo.getDeviceName());
			columnCount++;
		}

		if (!fromCache || updateMap.get("SerialNumber") != null) {
			pstmt.setString(columnCount, dvo.getSerialNumber());
			columnCount++;
		}

		if (!fromCache || updateMap.get("AssetTag") != null) {
			pstmt.setString(columnCount, dvo.getAssetTag());
			columnCount++;
		}

		if (!fromCache || updateMap.get("SoftwareVersion") != null) {
			pstmt.setString(columnCount, dvo.getSoftwareVersion());
			columnCount++;
		}

		if (!fromCache || updateMap.get("FirmwareVersion") != null) {
			pstmt.setString(columnCount, dvo.getFirmwareVersion());
			columnCount++;
		}

		if (!fromCache || updateMap.get("Vendor") != null) {
			pstmt.setString(columnCount, dvo.getVendor());
			columnCount++;
		}

		if (!fromCache || updateMap.get("Model") != null) {
			pstmt.setString(columnCount, dvo.getModel());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceType") != null) {
			pstmt.setString(columnCount, dvo.getDeviceType());
			columnCount++;
		}

		if (!fromCache || updateMap.get("GeographicalLocation") != null) {
			pstmt.setString(columnCount, dvo.getGeographicalLocation());
			columnCount++;
		}

		if (!fromCache || updateMap.get("Comments") != null) {
			pstmt.setString(columnCount, dvo.getComments());
			columnCount++;
		}

		if (!fromCache || updateMap.get("CreateDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getCreateDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastAccessAttemptDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastAccessAttemptDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastAccessSuccessDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastAccessSuccessDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastSnapshotDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastSnapshotDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastAccessAttemptStatus") != null) {
			pstmt.setString(columnCount, dvo.getLastAccessAttemptStatus());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastModifiedUserID") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastModifiedUserID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("ExcludeFromPoll") != null) {
			pstmt.setShort(columnCount, dvo.getExcludeFromPoll());
			columnCount++;
		}

		// A hopbox entry's password after the last ':' is encrypted and written back into the VO
		// before binding, so the caller's VO holds the encrypted form afterwards.
		if (!fromCache || updateMap.get("AccessMethods") != null) {
			String accessMethods = dvo.getAccessMethods();
			// if it's a hopbox, encrypt the password
			if (accessMethods != null && accessMethods.indexOf("hopbox") != -1) {
				int index = accessMethods.lastIndexOf(":");
				String pwd = accessMethods.substring(index + 1);
				StringBuffer buffer = new StringBuffer(accessMethods.substring(0,
						index + 1));
				buffer.append(getCryptoOperations().encrypt(pwd));
				dvo.setAccessMethods(buffer.toString());
			}
			pstmt.setString(columnCount, dvo.getAccessMethods());
			columnCount++;
		}

		if (!fromCache || updateMap.get("ModemNumber") != null) {
			pstmt.setString(columnCount, dvo.getModemNumber());
			columnCount++;
		}

		if (!fromCache || updateMap.get("ManagementStatus") != null) {
			pstmt.setShort(columnCount, dvo.getManagementStatus());
			columnCount++;
		}

		if (!fromCache || updateMap.get("FeedSource") != null) {
			pstmt.setString(columnCount, dvo.getFeedSource());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastImportDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastImportDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("ChangeEventData") != null) {
			pstmt.setString(columnCount, dvo.getChangeEventData());
			columnCount++;
		}

		if (!fromCache || updateMap.get("MostRecentConfigID") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getMostRecentConfigID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastConfigChangeUserID") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastConfigChangeUserID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceCustom1") != null) {
			pstmt.setString(columnCount, dvo.getDeviceCustom1());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceCustom2") != null) {
			pstmt.setString(columnCount, dvo.getDeviceCustom2());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceCustom3") != null) {
			pstmt.setString(columnCount, dvo.getDeviceCustom3());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceCustom4") != null) {
			pstmt.setString(columnCount, dvo.getDeviceCustom4());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceCustom5") != null) {
			pstmt.setString(columnCount, dvo.getDeviceCustom5());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceCustom6") != null) {
			pstmt.setString(columnCount, dvo.getDeviceCustom6());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LatestStartupRunningDiffer") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getLatestStartupRunningDiffer());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastRecordModifiedDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastRecordModifiedDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("Memory") != null) {
			ValueObjectSQLUtil.setNullableLong(columnCount, pstmt
					.getPreparedStatement(), dvo.getMemory());
			columnCount++;
		}

		if (!fromCache || updateMap.get("FlashMemory") != null) {
			ValueObjectSQLUtil.setNullableLong(columnCount, pstmt
					.getPreparedStatement(), dvo.getFlashMemory());
			columnCount++;
		}

		if (!fromCache || updateMap.get("TotalPorts") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getTotalPorts());
			columnCount++;
		}

		if (!fromCache || updateMap.get("FreePorts") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getFreePorts());
			columnCount++;
		}

		if (!fromCache || updateMap.get("PutInServiceDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getPutInServiceDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("UnmanagedDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getUnmanagedDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LatestSoftwareHistoryID") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getLatestSoftwareHistoryID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("ROMVersion") != null) {
			pstmt.setString(columnCount, dvo.getROMVersion());
			columnCount++;
		}

		if (!fromCache || updateMap.get("Processor") != null) {
			pstmt.setString(columnCount, dvo.getProcessor());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastConfigPolicyCheckedDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastConfigPolicyCheckedDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastUsedAuthenticationID") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastUsedAuthenticationID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastSnapshotAttemptDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastSnapshotAttemptDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastSnapshotSuccessDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastSnapshotSuccessDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastSnapshotAttemptStatus") != null) {
			pstmt.setString(columnCount, dvo.getLastSnapshotAttemptStatus());
			columnCount++;
		}

		if (!fromCache || updateMap.get("TicketNumber") != null) {
			pstmt.setString(columnCount, dvo.getTicketNumber());
			columnCount++;
		}

		// A null ACL parsing flag is bound as 0 and also set on the VO.
		if (!fromCache || updateMap.get("PerformACLParsing") != null) {
			if (dvo.getPerformACLParsing() == null) {
				dvo.setPerformACLParsing(new Short("0"));
			}

			pstmt.setShort(columnCount, dvo.getPerformACLParsing());
			columnCount++;
		}

		if (!fromCache || updateMap.get("Uptime") != null) {
			ValueObjectSQLUtil.setNullableLong(columnCount, pstmt
					.getPreparedStatement(), dvo.getUptime());
			columnCount++;
		}

		if (!fromCache || updateMap.get("UptimeStoredDate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getUptimeStoredDate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("PolicyInCompliance") != null) {
			ValueObjectSQLUtil.setNullableShort(columnCount, pstmt
					.getPreparedStatement(), dvo.getPolicyInCompliance());
			columnCount++;
		}

		if (!fromCache || updateMap.get("PolicyImportance") != null) {
			ValueObjectSQLUtil.setNullableShort(columnCount, pstmt
					.getPreparedStatement(), dvo.getPolicyImportance());
			columnCount++;
		}

		// SiteID is unboxed here, so it must be non-null whenever this column is bound.
		if (!fromCache || updateMap.get("SiteID") != null) {
			pstmt.setInt(columnCount, dvo.getSiteID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceGroup1ID") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getDeviceGroup1ID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceGroup2ID") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getDeviceGroup2ID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DeviceGroup3ID") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getDeviceGroup3ID());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastTopologyDataUpdate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastTopologyDataUpdate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("HierarchyLayer") != null) {
			ValueObjectSQLUtil.setNullableInt(columnCount, pstmt
					.getPreparedStatement(), dvo.getHierarchyLayer());
			columnCount++;
		}

		if (!fromCache || updateMap.get("LastDuplexDataUpdate") != null) {
			ValueObjectSQLUtil.setTimestamp(columnCount, pstmt
					.getPreparedStatement(), dvo.getLastDuplexDataUpdate());
			columnCount++;
		}

		if (!fromCache || updateMap.get("Contact") != null) {
			pstmt.setString(columnCount, dvo.getContact());
			columnCount++;
		}

		if (!fromCache || updateMap.get("DuplexMismatchDetected") != null) {
			ValueObjectSQLUtil.setNullableShort(columnCount, pstmt
					.getPreparedStatement(), dvo.getDuplexMismatchDetected());
			columnCount++;
		}
	}

	/**
	 * Every column gets the RN_DEVICE. prefix: the leading literal covers the first name and
	 * replaceAll adds the prefix after each comma, giving
	 * RN_DEVICE.DeviceID,RN_DEVICE.PrimaryIPAddress and so on. Used as the INSERT column list and
	 * in repairBrokenMostRecentConfigID's select, whose rows loadDeviceVO reads by position.
	 */
	public static String s_aliasedDeviceColumns = "RN_DEVICE."
			+ ("DeviceID,PrimaryIPAddress,PrimaryFQDN,HostName,DeviceName,"
			+ "SerialNumber,AssetTag,SoftwareVersion,FirmwareVersion,"
			+ "Vendor,Model,DeviceType,GeographicalLocation,Comments,"
			+ "CreateDate,LastAccessAttemptDate,LastAccessSuccessDate,"
			+ "LastSnapshotDate,LastAccessAttemptStatus,LastModifiedUserID,ExcludeFromPoll,"
			+ "AccessMethods,ModemNumber,ManagementStatus,FeedSource,LastImportDate,"
			+ "ChangeEventData,MostRecentConfigID,LastConfigChangeUserID,"
			+ "DeviceCustom1,DeviceCustom2,DeviceCustom3,DeviceCustom4,DeviceCustom5,"
			+ "DeviceCustom6,LatestStartupRunningDiffer,LastRecordModifiedDate,Memory,"
			+ "FlashMemory,TotalPorts,FreePorts,PutInServiceDate,UnmanagedDate,"
			+ "LatestSoftwareHistoryID,ROMVersion,Processor,LastConfigPolicyCheckedDate,"
			+ "LastUsedAuthenticationID,LastSnapshotAttemptDate,"
			+ "LastSnapshotSuccessDate,LastSnapshotAttemptStatus,TicketNumber,"
			+ "PerformACLParsing,Uptime,UptimeStoredDate,PolicyInCompliance,"
			+ "PolicyImportance,SiteID,DeviceGroup1ID,DeviceGroup2ID,"
			+ "DeviceGroup3ID,LastTopologyDataUpdate,HierarchyLayer,"
			+ "LastDuplexDataUpdate,Contact,DuplexMismatchDetected")
			.replaceAll(",", ",RN_DEVICE.");

	/**
	 * Each comma becomes "=?," and a final "=?" closes the last name, giving
	 * DeviceID=?,PrimaryIPAddress=?,...,DuplexMismatchDetected=? for full-row updates in
	 * buildUpdateSQL.
	 */
	private static String s_setDeviceColumns = ("DeviceID,PrimaryIPAddress,PrimaryFQDN,HostName,DeviceName,"
			+ "SerialNumber,AssetTag,SoftwareVersion,FirmwareVersion,"
			+ "Vendor,Model,DeviceType,GeographicalLocation,Comments,"
			+ "CreateDate,LastAccessAttemptDate,LastAccessSuccessDate,"
			+ "LastSnapshotDate,LastAccessAttemptStatus,LastModifiedUserID,ExcludeFromPoll,"
			+ "AccessMethods,ModemNumber,ManagementStatus,FeedSource,LastImportDate,"
			+ "ChangeEventData,MostRecentConfigID,LastConfigChangeUserID,"
			+ "DeviceCustom1,DeviceCustom2,DeviceCustom3,DeviceCustom4,DeviceCustom5,"
			+ "DeviceCustom6,LatestStartupRunningDiffer,LastRecordModifiedDate,Memory,"
			+ "FlashMemory,TotalPorts,FreePorts,PutInServiceDate,UnmanagedDate,"
			+ "LatestSoftwareHistoryID,ROMVersion,Processor,LastConfigPolicyCheckedDate,"
			+ "LastUsedAuthenticationID,LastSnapshotAttemptDate,"
			+ "LastSnapshotSuccessDate,LastSnapshotAttemptStatus,TicketNumber,"
			+ "PerformACLParsing,Uptime,UptimeStoredDate,PolicyInCompliance,"
			+ "PolicyImportance,SiteID,DeviceGroup1ID,DeviceGroup2ID,"
			+ "DeviceGroup3ID,LastTopologyDataUpdate,HierarchyLayer,"
			+ "LastDuplexDataUpdate,Contact,DuplexMismatchDetected")
			.replaceAll(",", "=?,") + "=?";

	/**
	 * Every run of word characters becomes '?' and the commas stay, leaving one placeholder per
	 * column for the INSERT VALUES list.
	 */
	private static String s_addDeviceValues = ("DeviceID,PrimaryIPAddress,PrimaryFQDN,HostName,DeviceName,"
			+ "SerialNumber,AssetTag,SoftwareVersion,FirmwareVersion,"
			+ "Vendor,Model,DeviceType,GeographicalLocation,Comments,"
			+ "CreateDate,LastAccessAttemptDate,LastAccessSuccessDate,"
			+ "LastSnapshotDate,LastAccessAttemptStatus,LastModifiedUserID,ExcludeFromPoll,"
			+ "AccessMethods,ModemNumber,ManagementStatus,FeedSource,LastImportDate,"
			+ "ChangeEventData,MostRecentConfigID,LastConfigChangeUserID,"
			+ "DeviceCustom1,DeviceCustom2,DeviceCustom3,DeviceCustom4,DeviceCustom5,"
			+ "DeviceCustom6,LatestStartupRunningDiffer,LastRecordModifiedDate,Memory,"
			+ "FlashMemory,TotalPorts,FreePorts,PutInServiceDate,UnmanagedDate,"
			+ "LatestSoftwareHistoryID,ROMVersion,Processor,LastConfigPolicyCheckedDate,"
			+ "LastUsedAuthenticationID,LastSnapshotAttemptDate,"
			+ "LastSnapshotSuccessDate,LastSnapshotAttemptStatus,TicketNumber,"
			+ "PerformACLParsing,Uptime,UptimeStoredDate,PolicyInCompliance,"
			+ "PolicyImportance,SiteID,DeviceGroup1ID,DeviceGroup2ID,"
			+ "DeviceGroup3ID,LastTopologyDataUpdate,HierarchyLayer,"
			+ "LastDuplexDataUpdate,Contact,DuplexMismatchDetected")
			.replaceAll("\\w+", "?");

	/**
	 * Column names as an array in binding order; buildUpdateSQL walks it to pick update-map
	 * columns, so the SET list follows the order in which setDeviceValues binds.
	 */
	private static String[] s_deviceColumnArray = ("DeviceID,PrimaryIPAddress,PrimaryFQDN,HostName,DeviceName,"
			+ "SerialNumber,AssetTag,SoftwareVersion,FirmwareVersion,"
			+ "Vendor,Model,DeviceType,GeographicalLocation,"
			+ "Comments,CreateDate,LastAccessAttemptDate,LastAccessSuccessDate,"
			+ "LastSnapshotDate,LastAccessAttemptStatus,LastModifiedUserID,ExcludeFromPoll,"
			+ "AccessMethods,ModemNumber,ManagementStatus,FeedSource,LastImportDate,"
			+ "ChangeEventData,MostRecentConfigID,LastConfigChangeUserID,"
			+ "DeviceCustom1,DeviceCustom2,DeviceCustom3,DeviceCustom4,DeviceCustom5,"
			+ "DeviceCustom6,LatestStartupRunningDiffer,LastRecordModifiedDate,Memory,"
			+ "FlashMemory,TotalPorts,FreePorts,PutInServiceDate,UnmanagedDate,"
			+ "LatestSoftwareHistoryID,ROMVersion,Processor,LastConfigPolicyCheckedDate,"
			+ "LastUsedAuthenticationID,LastSnapshotAttemptDate,"
			+ "LastSnapshotSuccessDate,LastSnapshotAttemptStatus,TicketNumber,"
			+ "PerformACLParsing,Uptime,UptimeStoredDate,PolicyInCompliance,"
			+ "PolicyImportance,SiteID,DeviceGroup1ID,DeviceGroup2ID,"
			+ "DeviceGroup3ID,LastTopologyDataUpdate,HierarchyLayer,"
			+ "LastDuplexDataUpdate,Contact,DuplexMismatchDetected").split(",");
}
