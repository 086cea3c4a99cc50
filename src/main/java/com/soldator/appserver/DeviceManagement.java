/*
 * Declares the remote EJB business interface for devices, reached through
 * DeviceManagementHome.create. It covers adding, importing, removing, enabling and disabling
 * devices, field updates, paged listings, lookups by IP, host name, group and ID, duplicate checks
 * and search. Every method declares RemoteException as EJBObject requires. Arguments and results
 * are serialized copies, so objects passed in must be serializable, and a change the bean makes to
 * a passed DeviceVO reaches the caller only through a return value.
 */
package com.soldator.appserver;

import com.soldator.appserver.flex.controllers.DeviceSearchParameter;
import com.soldator.appserver.persistence.DeviceGroupVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.DeviceViewVO;
import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.appserver.persistence.SiteVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;

public interface DeviceManagement extends EJBObject {


    public int[] getDeviceCount() throws RemoteException;

    /**
     * The four addDevice overloads combine an optional siteName and checkExisting flag and are
     * picked by argument types: addDevice(d, "x") takes the siteName form and addDevice(d, true)
     * the checkExisting form. All four declare Exception, so callers must catch or rethrow any
     * checked exception.
     */
    public Integer addDevice(DeviceVO device) throws Exception, RemoteException;

    public Integer addDevice(DeviceVO device, boolean checkExisting) throws Exception, RemoteException;

    public void sendDeviceAddedEvent(DeviceVO device) throws RemoteException;

    public Integer addDevice(DeviceVO device, String siteName) throws Exception, RemoteException;

    public Integer addDevice(DeviceVO device, String siteName, boolean checkExisting) throws Exception, RemoteException;

    /**
     * Returns a DeviceVO rather than an Integer; since the argument is a copy, the return value is
     * how the caller sees state the bean set on the device.
     */
    public DeviceVO importDevice(DeviceVO device, String siteName, String feedSource) throws Exception,
            RemoteException;

    /**
     * The three removeDevice overloads differ only in the second argument (a ScheduleTaskVO, none,
     * or a login-name String) and return a raw List. removeDevice(d, null) does not compile
     * because both two-argument forms match.
     */
    public List removeDevice(DeviceVO device, ScheduleTaskVO schedDisc) throws ValueObjectError, RemoteException;

    public List removeDevice(DeviceVO device) throws ValueObjectError, RemoteException;

    public List removeDevice(DeviceVO device, String loginName) throws ValueObjectError, RemoteException;

    /**
     * enableDevice declares the broad Exception, while both disableDevice forms declare only
     * ValueObjectError, so enableDevice callers need a wider catch.
     */
    public Collection enableDevice(DeviceVO device) throws Exception, RemoteException;

    public Collection disableDevice(DeviceVO device) throws ValueObjectError, RemoteException;

    public Collection disableDevice(DeviceVO device, String description, String loginName, String emailAddress)
            throws ValueObjectError, RemoteException;

    public Map getDeviceCredentials(DeviceVO device, String userName) throws ValueObjectError, RemoteException;

    public void setDuplexMismatchDetected(Integer deviceID, Short interfaceID, Integer interfaceType, String policy)
            throws RemoteException;

    public Integer addDeviceTemplate(DeviceVO device, String uri) throws ValueObjectError, RemoteException;

    public void modifyDeviceTemplate(DeviceVO device, String uri) throws ValueObjectError, RemoteException;

    public void modifyDevice(DeviceVO device) throws ValueObjectError, RemoteException;

    public void modifyDevice(DeviceVO device, String siteName, String previousIPAddress) throws ValueObjectError,
            RemoteException;

    public void
            modifyDeviceManagementByIPAddress(String deviceIPAddress) throws	RemoteException;

    public void modifyDeviceSiteIDByDeviceGroup1ID(Integer newSiteID, Integer deviceGroup1ID)
            throws RemoteException;

    public void modifyDeviceMostRecentConfigByDeviceIDAndConfigID(Integer deviceID, Integer id)
            throws RemoteException;

    public void
            modifyDevicePartitionAndSiteByDeviceID(String containerName, Integer containerID, Integer oldSiteID,
            Integer newSiteID) throws RemoteException;

    /**
     * Also declares SQLException, so callers must handle database errors directly; deviceIDs is a
     * raw List sent by value.
     */
    public void
            modifyDevicePartitionByDeviceID(String partition, Integer partitionID, List deviceIDs)
                    throws SQLException, RemoteException;

    public void modifyDeviceInternal(DeviceVO device) throws ValueObjectError, RemoteException;

    public void modifyDeviceInternal(DeviceVO modDevice, boolean isMigration) throws ValueObjectError,
            RemoteException;

    /**
     * The column is named by a String and the value is typed as Object, so the compiler checks
     * neither; the value must be serializable or the remote call cannot marshal it.
     */
    public void
            modifyDeviceColumn(Integer deviceID, String columnName, Object value) throws RemoteException;

    /**
     * modifyDeviceComment is overloaded on Integer and DeviceVO, so a literal null first argument
     * is ambiguous and does not compile.
     */
    public void modifyDeviceComment(Integer deviceID, String comment) throws RemoteException;

    public void modifyDeviceComment(DeviceVO device, String comment) throws RemoteException;

    public void modifyDevice(DeviceVO device, String comment) throws ValueObjectError, RemoteException;

    /**
     * These paged listings take the where clause, order field, order type, start row and page size
     * all as Strings, so paging values go as text and a mix-up among the five still compiles.
     */
    public Collection listDeviceSoftware(String whereString, String orderField, String orderType,
            String startRow, String pageSize) throws RemoteException;

    public Collection listDeviceVendor(String whereString, String orderField, String orderType, String startRow,
            String pageSize) throws RemoteException;

    public Collection listDeviceType(String whereString, String orderField, String orderType, String startRow,
            String pageSize) throws RemoteException;

    public Collection listDeviceModel(String whereString, String orderField, String orderType, String startRow,
            String pageSize) throws RemoteException;

    public Collection listDeviceFamily(String whereString, String orderField, String orderType,
            String startRow, String pageSize) throws RemoteException;

    public Collection listDeviceGroup(String whereString, String orderField, String orderType, String startRow,
            String pageSize, String siteName) throws RemoteException;

    public Collection lookupTemplateDevice(Integer deviceID) throws ValueObjectError, RemoteException;


    public Collection lookupDevice(String uri, Integer siteID, String modifier) throws ValueObjectError,
            RemoteException;

    public Collection listDevicesByIp(String primaryIP) throws RemoteException;

    public Collection listDevicesByIp(String primaryIP, boolean includeManageVO)
            throws RemoteException;

    public DeviceVO lookupDeviceByIp(String primaryIPAddress) throws ValueObjectError, RemoteException;

    public DeviceVO lookupDeviceByIp(String primaryIP, boolean includeManageVO) throws ValueObjectError,
            RemoteException;

    public DeviceVO lookupUniqueDeviceByIp(String primaryIP, boolean includeManageVO)
            throws ValueObjectError, RemoteException;

    public Collection listDeviceByIp(String primaryIPAddress, boolean forceJndiCall) throws RemoteException;

    public DeviceVO lookupUniqueDeviceBySiteNameAndIp(String siteName, String primaryIP, boolean loadChildren)

            throws ValueObjectError, RemoteException;

    public Collection listDeviceBySiteNameAndIp(String siteName, String primaryIP, boolean loadChildren)
            throws RemoteException;

    public DeviceVO lookupManagedDeviceBySiteIDAndIp(Integer siteID, String primaryIP, boolean loadChildren)
            throws ValueObjectError, RemoteException;

    public void deviceViewUpdated() throws RemoteException;

    public void updateDeviceView(DeviceViewVO deviceViewVO, DeviceGroupVO deviceGroup)
            throws RemoteException;

    /**
     * The four performDuplicateDeviceCheck forms return void, so the only outcomes are a normal
     * return or a thrown ValueObjectError or RemoteException. The site may be omitted or given as
     * a SiteVO or a String siteID, and only the last form adds checkFamily. A literal null site is
     * ambiguous between the SiteVO and String forms and does not compile.
     */
    public void performDuplicateDeviceCheck(DeviceVO device, boolean pingCheck) throws ValueObjectError,
            RemoteException;

    public void performDuplicateDeviceCheck(SiteVO site, DeviceVO device, boolean pingCheck)
            throws ValueObjectError, RemoteException;

    public void performDuplicateDeviceCheck(String siteID, DeviceVO device, boolean pingCheck)
            throws ValueObjectError, RemoteException;



    public void performDuplicateDeviceCheck(String siteID, DeviceVO device, boolean pingCheck,
            boolean checkFamily) throws ValueObjectError, RemoteException;

    public DeviceVO lookupTemplateDeviceByID(Integer deviceID) throws ValueObjectError, RemoteException;

    public DeviceVO lookupDeviceByID(Integer deviceID) throws ValueObjectError, RemoteException;

    public DeviceVO lookupDeviceByID(Integer deviceID, boolean loadElements) throws ValueObjectError,
            RemoteException;

    /**
     * The two-boolean overload takes (loadSecondary, loadManage), while the siteID overload takes
     * (siteID, loadManage, loadSecondary); the boolean order differs between them, and a swap
     * still compiles.
     */
    public Collection listDevicesBySecondaryIp(String primaryIP) throws RemoteException;

    public Collection listDevicesBySecondaryIp(String primaryIP, boolean loadSecondary)
            throws RemoteException;

    public Collection listDevicesBySecondaryIp(String primaryIP, boolean loadSecondary, boolean loadManage)
            throws RemoteException;

    public Collection listDevicesBySecondaryIp(String primaryIP, Integer siteID, boolean loadManage, boolean loadSecondary)
            throws RemoteException;

    public Collection listDevicesBySecondaryIp(String secondaryIP, Integer deviceID, Integer userID, boolean loadManage,
            boolean includeChildren) throws RemoteException;

    /**
     * Returns a raw Set of IDs; an order requested through orderByIP holds only if the Set the
     * bean returns keeps one, since Set itself promises no iteration order.
     */
    public Set getDeviceIdsSetByIp(String primaryIPAddress) throws RemoteException;

    public Set getDeviceIdsSetByIp(String primaryIP, boolean includeUnmanagedDevice)
            throws RemoteException;

    public Set getDeviceIdsSetByIp(String primaryIP, boolean includeUnmanagedDevice,
            boolean orderByIP) throws RemoteException;

    public Collection listIpsToAccessDevice(Integer deviceID) throws ValueObjectError, RemoteException;

    public Collection listAllDevices() throws RemoteException;

    public Collection listAllDeviceNNM() throws RemoteException;

    public Collection listPrimaryIPsNotInNNM(Integer siteID) throws RemoteException;

    public Collection listDeviceTemplates(Integer siteID) throws RemoteException;

    public Collection listTemplateDevices(Integer siteID) throws ValueObjectError, RemoteException;

    public Collection lookupUnmanagedDevicesByIp(String primaryIP) throws ValueObjectError,
            RemoteException;

    public Collection listDevicesByDeviceGroupID(Integer deviceGroup1ID) throws RemoteException;

    public Collection listDevicesByDeviceGroupID(Integer deviceGroup1ID, boolean forceJndiCall)
            throws RemoteException;

    /**
     * listDeviceSummariesByDeviceGroupID takes exactly the same parameters as the three-argument
     * listDevicesByDeviceGroupID and differs only in name.
     */
    public Collection listDeviceSummariesByDeviceGroupID(Integer deviceGroup1ID, String extraDeviceWhereClause,
            boolean includeManagedDevices) throws RemoteException;

    public Collection listDevicesByDeviceGroupID(Integer deviceGroup1ID, String extraDeviceWhereClause,
            boolean includeManagedDevices) throws RemoteException;
    public ArrayList listIDsForGroupTask(Integer iD) throws RemoteException;
    public boolean
            canUserViewDevice(Integer userID, Integer deviceID) throws RemoteException;

    /**
     * listDevices has one-argument overloads on Collection and String, so listDevices(null) is
     * ambiguous and does not compile; a typed null is needed.
     */
    public Collection listDevices(Collection deviceIDs) throws RemoteException;


    public Collection listDevices(String deviceFilter) throws ValueObjectError,
            RemoteException;

    /**
     * Fourteen positional parameters, eight of them Strings before the Integer siteID, so a
     * misplaced String argument compiles unnoticed.
     */
    public Collection listDeviceIDs(String orderByClause, String startRowStr, String pageSizeStr,
            String status, String deviceTypeStr, String loginName, String deviceAttr,
            String deviceAttrValue, Integer siteID, String hardware, String software, String softwareComparator,
            Integer reductaFlag, Integer privateFlag) throws ValueObjectError, RemoteException;

    public Collection listTemplates(String orderByClause, Integer orderSortOrder,
            String startRowStr, String pageSizeStr, String deviceType, String siteID) throws ValueObjectError,
            RemoteException;

    /**
     * Seventeen positional parameters, the first thirteen of them Strings; here siteID is a
     * String, whereas listDeviceIDs takes it as an Integer, so argument lists cannot be copied
     * between the two.
     */
    public Collection listDevices(String deviceType, String deviceGoups,
            String enteredIP, String orderByClause, String startRowStr,
            String pageSizeStr, String status, String deviceAttr, String deviceAttrValue, String siteID,
            String hardware, String software, String softwareComparator, Integer reductaFlag,
            Integer privateFlag, Integer policyState, String discoveryResultId) throws ValueObjectError, RemoteException;

    public Collection listDevicesByFeedSourceAndLastImportDate(String feedSource, Date lastImportDate)
            throws RemoteException;

    public Collection listDevicesByHostName(String hostName) throws RemoteException;

    public Collection listActiveDevicesByHostName(String hostName) throws RemoteException;

    public Collection listDevicesByHostName(String hostName, boolean forceJNDICall) throws RemoteException;

    public Collection
            listDevicesByHostName(String hostName, boolean forceJNDICall, boolean loadAccessAuthentication)
                    throws RemoteException;


    public Collection listDevicesWithNoFDQNAndNoHost() throws RemoteException;

    /**
     * The parameter is named maxWeeks but typed Date, so callers pass a date, not a count of
     * weeks.
     */
    public Collection listNonActiveDevicesByLastAccessSuccessDate(Date maxWeeks) throws RemoteException;

    public Collection listAllPrimaryIPs() throws RemoteException;

    public Collection listAllDeviceIDs() throws RemoteException;

    public void scheduleCleanupDevices(String feedName, Integer daysBeforeCheckBeforeDeletion)
            throws ValueObjectError, RemoteException;

    public void cleanDevicesAfterImport(String feedName) throws ValueObjectError,
            RemoteException;


    public Collection listDevicesByFQDN(String fullyQualifiedDomainName) throws RemoteException;

    public Collection listDevicesByHostNameFQDNOrIP(String hostnameFilter) throws RemoteException;

    public Collection listDevicesByHostNameFQDNOrIP(String hostnameFilter, Integer filterColumn)
            throws RemoteException;

    public int getLicensedDeviceCount(boolean includePrivateDevice) throws RemoteException;

    public void updateLastUsedAuthID(Integer deviceID, Integer lastUsedAuthID) throws RemoteException;

    /**
     * The two statuses are boxed Shorts and may be null, while policyCheckInProgress is a
     * primitive boolean that always has a value.
     */
    public void
            updateLastConfigPolicyCheckStatus(Integer deviceID, boolean policyCheckInProgress, Short configPolicyStatus, Short securityPolicyStatus) throws RemoteException;

    /**
     * Also declares CreateException; historySource and historySourceStatus sit side by side, so
     * swapping them compiles.
     */
    public Integer updateSoftwareHistory(Integer deviceID, Integer softwareID,
            String currentSoftwareVersion, String currentSoftwarePath,
            boolean historySource, boolean historySourceStatus) throws ValueObjectError,
            CreateException, RemoteException;

    public void disableUserReferences(Integer userID) throws RemoteException;

    public void updateUptime(Integer deviceID, Long uptime, Date actionDate) throws RemoteException;

    public void resetLastUsedAuthenticationIDByDevice(Integer deviceID, Integer authID) throws RemoteException;

    /**
     * DeviceSearchResult needs no import because it is in this package; the DeviceSearchParameter
     * argument must be serializable to cross the call.
     */
    public DeviceSearchResult searchDevice(String searchString, Integer maxResults, DeviceSearchParameter searchParam) throws RemoteException;

    /**
     * Returns void and receives a copy, so any correction the bean makes to d does not show in the
     * caller's object.
     */
    public void correctMostRecentConfigID(DeviceVO d) throws RemoteException;
}
