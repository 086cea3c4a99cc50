/*
 * Holds one device's data in memory and tracks which RN_DEVICE columns were assigned since the
 * last reset. Each column setter sets __changedInCache and adds its column name to
 * __columnUpdateMap before storing the value. The setters of the extra fields and the two flags
 * touch neither. setChangedInCache(false) is the only reset and clears both, so code that fills an
 * object through setters and wants only later edits recorded calls it after filling. Copies start
 * with no recorded changes; equals compares column values plus siteName, and hashCode reads
 * deviceID alone.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.Constants;
import com.soldator.util.RenditionUtil;
import com.soldator.util.ip.IPUtils;

import java.util.Date;
import java.util.HashMap;

/**
 * Value object for one device: one property per column of RN_DEVICE, plus the device's site name,
 * driver name and secondary addresses (console, NAT, TFTP server) that are kept in other tables.
 * Column setters record the changed column names in a map, so that an update can write only those
 * columns, and mark the object changed for the cache. Identity rests on deviceID.
 */
public class DeviceVO extends BaseVO {
  /** DuplexMismatchDetected values. */
  public static final Short DUPLEX_MISMATCH_DETECTED = new Short((short) 1);
  /**
   * Both constants are boxed with new Short, so each is a distinct object; compare
   * duplexMismatchDetected with equals, since == against a Short made elsewhere can be false for
   * the same value.
   */
  public static final Short NO_DUPLEX_MISMATCH_DETECTED = new Short((short) 0);

  /**
   * deviceID is the only field hashCode reads and the first one equals checks; it is also a
   * column, so setDeviceID records "DeviceID" in the change map like any other column.
   */
  protected  Integer    deviceID;
  protected  String     primaryIPAddress;
  protected  String     primaryFQDN;
  protected  String     hostName;
  protected  String     deviceName;
  protected  String     serialNumber;
  protected  String     assetTag;
  protected  String     softwareVersion;
  protected  String     firmwareVersion;
  protected  String     vendor;
  protected  String     model;
  protected  String     deviceType;
  protected  String     geographicalLocation;
  protected  String     comments;
  /**
   * Date is mutable and the getters hand out the stored instance, so changing a date through a
   * getter alters this object without calling the setter: neither the change map nor
   * __changedInCache sees it.
   */
  protected  Date       createDate;
  protected  Date       lastAccessAttemptDate;
  protected  Date       lastAccessSuccessDate;
  protected  Date       lastSnapshotDate;
  protected  String     lastAccessAttemptStatus;
  protected  Integer    lastModifiedUserID;
  /**
   * excludeFromPoll, managementStatus, performACLParsing, policyInCompliance, policyImportance and
   * duplexMismatchDetected are Short; compare them with equals, never ==, since boxed values made
   * with new Short are separate objects.
   */
  protected  Short      excludeFromPoll;
  protected  String     accessMethods;
  protected  String     modemNumber;
  protected  Short      managementStatus;
  protected  String     feedSource;
  protected  Date       lastImportDate;
  protected  String     changeEventData;
  /**
   * IDs such as mostRecentConfigID and latestSoftwareHistoryID are plain Integer values stored as
   * given; this class does not check that a row with that ID exists.
   */
  protected  Integer    mostRecentConfigID;
  protected  Integer    lastConfigChangeUserID;
  protected  String     deviceCustom1;
  protected  String     deviceCustom2;
  protected  String     deviceCustom3;
  protected  String     deviceCustom4;
  protected  String     deviceCustom5;
  protected  String     deviceCustom6;
  protected  Integer    latestStartupRunningDiffer;
  protected  Date       lastRecordModifiedDate;
  /**
   * memory and flashMemory are Long rather than Integer; like every boxed field here they stay
   * null until set, and the getters then return null rather than zero.
   */
  protected  Long       memory;
  protected  Long       flashMemory;
  protected  Integer    totalPorts;
  protected  Integer    freePorts;
  protected  Date       putInServiceDate;
  protected  Date       unmanagedDate;
  protected  Integer    latestSoftwareHistoryID;
  protected  String     romVersion;
  protected  String     processor;
  protected  Date       lastConfigPolicyCheckedDate;
  protected  Integer    lastUsedAuthenticationID;
  protected  Date       lastSnapshotAttemptDate;
  protected  Date       lastSnapshotSuccessDate;
  protected  String     lastSnapshotAttemptStatus;
  protected  String     ticketNumber;
  protected  Short      performACLParsing;
  protected  Long       uptime;
  protected  Date       uptimeStoredDate;
  protected  Short      policyInCompliance;
  protected  Short      policyImportance;
  /**
   * siteID and siteName describe the same site in two fields that nothing in this class keeps in
   * step.
   */
  protected  Integer    siteID;
  protected  Integer    deviceGroup1ID;
  protected  Integer    deviceGroup2ID;
  protected  Integer    deviceGroup3ID;
  protected  Date       lastTopologyDataUpdate;
  protected  Integer    hierarchyLayer;
  protected  Date       lastDuplexDataUpdate;
  protected  String     contact;
  protected  Short      duplexMismatchDetected;

  // not columns of RN_DEVICE
  protected  String     siteName;
  protected  String     driverName;
  protected  String     consoleIPAddress;
  protected  Integer    consolePort;
  protected  String     consoleRealmName;
  protected  String     NATIPAddress;
  protected  String     NATRealmName;
  protected  String     TFTPServerIPAddress;
  /**
   * The two flags are plain booleans, false in a new object; like the fields above they are not
   * recorded as changes and not compared by equals.
   */
  protected  boolean    loadedSecondaryIps;
  protected  boolean    newDeviceInImport;

  /**
   * Keys are column names of changed fields; values are always MAP_VALUE, so only key presence
   * matters.
   */
  protected  HashMap    __columnUpdateMap;
  /**
   * One shared Integer is stored under every key, so recording a change never allocates a new
   * value object.
   */
  private static final Integer MAP_VALUE = new Integer(1);

  /**
   * True from the first column setter call until setChangedInCache(false); a new or copied object
   * starts false, and setting non-column fields leaves it as it is.
   */
  protected boolean __changedInCache;

  public DeviceVO()
  {
    // Each object gets its own map, so two objects never share change state.
    __columnUpdateMap = new HashMap();
    // A new object has set nothing, so it reports no changes until the first column setter runs.
    __changedInCache = false;
  }

  /**
   * Copies every value but starts with an empty change map and not changed in cache.
   */
  public DeviceVO( DeviceVO otherData )
  {
    // BaseVO's copy constructor copies the inherited part first; equals below never compares that
    // inherited state.
    super(otherData);
    // Fields are assigned directly, not through the setters, so the copy's change map stays empty
    // even though every value is set.
    this.deviceID = otherData.deviceID;
    this.primaryIPAddress = otherData.primaryIPAddress;
    this.primaryFQDN = otherData.primaryFQDN;
    this.hostName = otherData.hostName;
    this.deviceName = otherData.deviceName;
    this.serialNumber = otherData.serialNumber;
    this.assetTag = otherData.assetTag;
    this.softwareVersion = otherData.softwareVersion;
    this.firmwareVersion = otherData.firmwareVersion;
    this.vendor = otherData.vendor;
    this.model = otherData.model;
    this.deviceType = otherData.deviceType;
    this.geographicalLocation = otherData.geographicalLocation;
    this.comments = otherData.comments;
    // References are copied as they stand: the Date objects are shared with otherData, so mutating
    // a date through one object shows in the other.
    this.createDate = otherData.createDate;
    this.lastAccessAttemptDate = otherData.lastAccessAttemptDate;
    this.lastAccessSuccessDate = otherData.lastAccessSuccessDate;
    this.lastSnapshotDate = otherData.lastSnapshotDate;
    this.lastAccessAttemptStatus = otherData.lastAccessAttemptStatus;
    this.lastModifiedUserID = otherData.lastModifiedUserID;
    this.excludeFromPoll = otherData.excludeFromPoll;
    this.accessMethods = otherData.accessMethods;
    this.modemNumber = otherData.modemNumber;
    this.managementStatus = otherData.managementStatus;
    this.feedSource = otherData.feedSource;
    this.lastImportDate = otherData.lastImportDate;
    this.changeEventData = otherData.changeEventData;
    this.mostRecentConfigID = otherData.mostRecentConfigID;
    this.lastConfigChangeUserID = otherData.lastConfigChangeUserID;
    this.deviceCustom1 = otherData.deviceCustom1;
    this.deviceCustom2 = otherData.deviceCustom2;
    this.deviceCustom3 = otherData.deviceCustom3;
    this.deviceCustom4 = otherData.deviceCustom4;
    this.deviceCustom5 = otherData.deviceCustom5;
    this.deviceCustom6 = otherData.deviceCustom6;
    this.latestStartupRunningDiffer = otherData.latestStartupRunningDiffer;
    this.lastRecordModifiedDate = otherData.lastRecordModifiedDate;
    this.memory = otherData.memory;
    this.flashMemory = otherData.flashMemory;
    this.totalPorts = otherData.totalPorts;
    this.freePorts = otherData.freePorts;
    this.putInServiceDate = otherData.putInServiceDate;
    this.unmanagedDate = otherData.unmanagedDate;
    this.latestSoftwareHistoryID = otherData.latestSoftwareHistoryID;
    this.romVersion = otherData.romVersion;
    this.processor = otherData.processor;
    this.lastConfigPolicyCheckedDate = otherData.lastConfigPolicyCheckedDate;
    this.lastUsedAuthenticationID = otherData.lastUsedAuthenticationID;
    this.lastSnapshotAttemptDate = otherData.lastSnapshotAttemptDate;
    this.lastSnapshotSuccessDate = otherData.lastSnapshotSuccessDate;
    this.lastSnapshotAttemptStatus = otherData.lastSnapshotAttemptStatus;
    this.ticketNumber = otherData.ticketNumber;
    this.performACLParsing = otherData.performACLParsing;
    this.uptime = otherData.uptime;
    this.uptimeStoredDate = otherData.uptimeStoredDate;
    this.policyInCompliance = otherData.policyInCompliance;
    this.policyImportance = otherData.policyImportance;
    this.siteID = otherData.siteID;
    this.deviceGroup1ID = otherData.deviceGroup1ID;
    this.deviceGroup2ID = otherData.deviceGroup2ID;
    this.deviceGroup3ID = otherData.deviceGroup3ID;
    this.lastTopologyDataUpdate = otherData.lastTopologyDataUpdate;
    this.hierarchyLayer = otherData.hierarchyLayer;
    this.lastDuplexDataUpdate = otherData.lastDuplexDataUpdate;
    this.contact = otherData.contact;
    this.duplexMismatchDetected = otherData.duplexMismatchDetected;
    this.siteName = otherData.siteName;
    this.driverName = otherData.driverName;
    this.consoleIPAddress = otherData.consoleIPAddress;
    this.consolePort = otherData.consolePort;
    this.consoleRealmName = otherData.consoleRealmName;
    this.NATIPAddress = otherData.NATIPAddress;
    this.NATRealmName = otherData.NATRealmName;
    this.TFTPServerIPAddress = otherData.TFTPServerIPAddress;
    // The two flags are carried over, unlike the change state.
    this.loadedSecondaryIps = otherData.loadedSecondaryIps;
    this.newDeviceInImport = otherData.newDeviceInImport;
    // A fresh map rather than a copy: changes pending on otherData stay only there, so whatever
    // writes them must read otherData's map, not the copy's.
    this.__columnUpdateMap = new HashMap();
    this.__changedInCache = false;
  }

  /**
   * Reads the flag only; it can be true while the map is empty, after setChangedInCache(true).
   */
  public boolean getChangedInCache() { return __changedInCache; }
  /**
   * Clearing the flag also empties the change map; setting it true leaves the map as it is.
   */
  public void setChangedInCache(boolean changedInCache)
  {
    // Example: after setHostName("r1") and setVendor("x") the map holds HostName and Vendor and
    // the flag is true; setChangedInCache(false) then leaves an empty map and false. On a fresh
    // object, setChangedInCache(true) gives true with an empty map, an object marked changed with
    // no column to write.
    if(!changedInCache)
    {
      __columnUpdateMap.clear();
    }
    __changedInCache = changedInCache;
  }

  /**
   * Returns the live map of changed column names, not a copy.
   */
  public HashMap getColumnUpdateMap()
  {
    // Whatever is done to the returned map acts on this object's record: removing "HostName" drops
    // that column from the changes while __changedInCache stays true.
    return __columnUpdateMap;
  }

  public Integer getDeviceID() { return deviceID; }
  public void setDeviceID( Integer deviceID )
  {
    // Flag and key are set whatever the old value was: writing the same value again, or null,
    // still counts as a change.
    __changedInCache = true;
    // Keys are spelled as RN_DEVICE column names, not field names; a HashMap keeps one key per
    // column, so setting a column twice leaves one entry.
    __columnUpdateMap.put("DeviceID", MAP_VALUE);
    this.deviceID = deviceID;
  }

  public String getPrimaryIPAddress() { return primaryIPAddress; }
  /**
   * hasPrimaryIPAddress, getUniqueIPAddress and getDisplayString all read this value, and equals
   * compares it right after deviceID.
   */
  public void setPrimaryIPAddress( String primaryIPAddress )
  {
    __changedInCache = true;
    __columnUpdateMap.put("PrimaryIPAddress", MAP_VALUE);
    this.primaryIPAddress = primaryIPAddress;
  }

  public String getPrimaryFQDN() { return primaryFQDN; }
  public void setPrimaryFQDN( String primaryFQDN )
  {
    __changedInCache = true;
    __columnUpdateMap.put("PrimaryFQDN", MAP_VALUE);
    this.primaryFQDN = primaryFQDN;
  }

  public String getHostName() { return hostName; }
  /**
   * hostName is what getDisplayString falls back to when the primary address is blank.
   */
  public void setHostName( String hostName )
  {
    __changedInCache = true;
    __columnUpdateMap.put("HostName", MAP_VALUE);
    this.hostName = hostName;
  }

  public String getDeviceName() { return deviceName; }
  /**
   * deviceName is separate from hostName; getDisplayString never uses it.
   */
  public void setDeviceName( String deviceName )
  {
    __changedInCache = true;
    __columnUpdateMap.put("DeviceName", MAP_VALUE);
    this.deviceName = deviceName;
  }

  public String getSerialNumber() { return serialNumber; }
  public void setSerialNumber( String serialNumber )
  {
    __changedInCache = true;
    __columnUpdateMap.put("SerialNumber", MAP_VALUE);
    this.serialNumber = serialNumber;
  }

  public String getAssetTag() { return assetTag; }
  public void setAssetTag( String assetTag )
  {
    __changedInCache = true;
    __columnUpdateMap.put("AssetTag", MAP_VALUE);
    this.assetTag = assetTag;
  }

  public String getSoftwareVersion() { return softwareVersion; }
  public void setSoftwareVersion( String softwareVersion )
  {
    __changedInCache = true;
    __columnUpdateMap.put("SoftwareVersion", MAP_VALUE);
    this.softwareVersion = softwareVersion;
  }

  public String getFirmwareVersion() { return firmwareVersion; }
  public void setFirmwareVersion( String firmwareVersion )
  {
    __changedInCache = true;
    __columnUpdateMap.put("FirmwareVersion", MAP_VALUE);
    this.firmwareVersion = firmwareVersion;
  }

  public String getVendor() { return vendor; }
  public void setVendor( String vendor )
  {
    __changedInCache = true;
    __columnUpdateMap.put("Vendor", MAP_VALUE);
    this.vendor = vendor;
  }

  public String getModel() { return model; }
  public void setModel( String model )
  {
    __changedInCache = true;
    __columnUpdateMap.put("Model", MAP_VALUE);
    this.model = model;
  }

  public String getDeviceType() { return deviceType; }
  public void setDeviceType( String deviceType )
  {
    __changedInCache = true;
    __columnUpdateMap.put("DeviceType", MAP_VALUE);
    this.deviceType = deviceType;
  }

  public String getGeographicalLocation() { return geographicalLocation; }
  public void setGeographicalLocation( String geographicalLocation )
  {
    __changedInCache = true;
    __columnUpdateMap.put("GeographicalLocation", MAP_VALUE);
    this.geographicalLocation = geographicalLocation;
  }

  public String getComments() { return comments; }
  public void setComments( String comments )
  {
    __changedInCache = true;
    __columnUpdateMap.put("Comments", MAP_VALUE);
    this.comments = comments;
  }

  public Date getCreateDate() { return createDate; }
  /**
   * Storing a Date keeps the caller's instance; a later change the caller makes to that Date
   * alters this object without being recorded.
   */
  public void setCreateDate( Date createDate )
  {
    __changedInCache = true;
    __columnUpdateMap.put("CreateDate", MAP_VALUE);
    this.createDate = createDate;
  }

  public Date getLastAccessAttemptDate() { return lastAccessAttemptDate; }
  public void setLastAccessAttemptDate( Date lastAccessAttemptDate )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LastAccessAttemptDate", MAP_VALUE);
    this.lastAccessAttemptDate = lastAccessAttemptDate;
  }

  public Date getLastAccessSuccessDate() { return lastAccessSuccessDate; }
  public void setLastAccessSuccessDate( Date lastAccessSuccessDate )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LastAccessSuccessDate", MAP_VALUE);
    this.lastAccessSuccessDate = lastAccessSuccessDate;
  }

  public Date getLastSnapshotDate() { return lastSnapshotDate; }
  public void setLastSnapshotDate( Date lastSnapshotDate )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LastSnapshotDate", MAP_VALUE);
    this.lastSnapshotDate = lastSnapshotDate;
  }

  public String getLastAccessAttemptStatus() { return lastAccessAttemptStatus; }
  public void setLastAccessAttemptStatus( String lastAccessAttemptStatus )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LastAccessAttemptStatus", MAP_VALUE);
    this.lastAccessAttemptStatus = lastAccessAttemptStatus;
  }

  public Integer getLastModifiedUserID() { return lastModifiedUserID; }
  /**
   * The column setters never fill in lastModifiedUserID, so a caller that wants this column
   * written sets it explicitly.
   */
  public void setLastModifiedUserID( Integer lastModifiedUserID )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LastModifiedUserID", MAP_VALUE);
    this.lastModifiedUserID = lastModifiedUserID;
  }

  public Short getExcludeFromPoll() { return excludeFromPoll; }
  public void setExcludeFromPoll( Short excludeFromPoll )
  {
    __changedInCache = true;
    __columnUpdateMap.put("ExcludeFromPoll", MAP_VALUE);
    this.excludeFromPoll = excludeFromPoll;
  }

  public String getAccessMethods() { return accessMethods; }
  public void setAccessMethods( String accessMethods )
  {
    __changedInCache = true;
    __columnUpdateMap.put("AccessMethods", MAP_VALUE);
    this.accessMethods = accessMethods;
  }

  public String getModemNumber() { return modemNumber; }
  public void setModemNumber( String modemNumber )
  {
    __changedInCache = true;
    __columnUpdateMap.put("ModemNumber", MAP_VALUE);
    this.modemNumber = modemNumber;
  }

  public Short getManagementStatus() { return managementStatus; }
  /**
   * isTemplate reads this value, so setting the template status here makes the device count as a
   * template.
   */
  public void setManagementStatus( Short managementStatus )
  {
    __changedInCache = true;
    __columnUpdateMap.put("ManagementStatus", MAP_VALUE);
    this.managementStatus = managementStatus;
  }

  public String getFeedSource() { return feedSource; }
  public void setFeedSource( String feedSource )
  {
    __changedInCache = true;
    __columnUpdateMap.put("FeedSource", MAP_VALUE);
    this.feedSource = feedSource;
  }

  public Date getLastImportDate() { return lastImportDate; }
  public void setLastImportDate( Date lastImportDate )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LastImportDate", MAP_VALUE);
    this.lastImportDate = lastImportDate;
  }

  public String getChangeEventData() { return changeEventData; }
  public void setChangeEventData( String changeEventData )
  {
    __changedInCache = true;
    __columnUpdateMap.put("ChangeEventData", MAP_VALUE);
    this.changeEventData = changeEventData;
  }

  public Integer getMostRecentConfigID() { return mostRecentConfigID; }
  public void setMostRecentConfigID( Integer mostRecentConfigID )
  {
    __changedInCache = true;
    __columnUpdateMap.put("MostRecentConfigID", MAP_VALUE);
    this.mostRecentConfigID = mostRecentConfigID;
  }

  public Integer getLastConfigChangeUserID() { return lastConfigChangeUserID; }
  public void setLastConfigChangeUserID( Integer lastConfigChangeUserID )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LastConfigChangeUserID", MAP_VALUE);
    this.lastConfigChangeUserID = lastConfigChangeUserID;
  }

  public String getDeviceCustom1() { return deviceCustom1; }
  /**
   * The six custom columns are tracked one by one, so setting DeviceCustom3 alone adds only that
   * key.
   */
  public void setDeviceCustom1( String deviceCustom1 )
  {
    __changedInCache = true;
    __columnUpdateMap.put("DeviceCustom1", MAP_VALUE);
    this.deviceCustom1 = deviceCustom1;
  }

  public String getDeviceCustom2() { return deviceCustom2; }
  public void setDeviceCustom2( String deviceCustom2 )
  {
    __changedInCache = true;
    __columnUpdateMap.put("DeviceCustom2", MAP_VALUE);
    this.deviceCustom2 = deviceCustom2;
  }

  public String getDeviceCustom3() { return deviceCustom3; }
  public void setDeviceCustom3( String deviceCustom3 )
  {
    __changedInCache = true;
    __columnUpdateMap.put("DeviceCustom3", MAP_VALUE);
    this.deviceCustom3 = deviceCustom3;
  }

  public String getDeviceCustom4() { return deviceCustom4; }
  public void setDeviceCustom4( String deviceCustom4 )
  {
    __changedInCache = true;
    __columnUpdateMap.put("DeviceCustom4", MAP_VALUE);
    this.deviceCustom4 = deviceCustom4;
  }

  public String getDeviceCustom5() { return deviceCustom5; }
  public void setDeviceCustom5( String deviceCustom5 )
  {
    __changedInCache = true;
    __columnUpdateMap.put("DeviceCustom5", MAP_VALUE);
    this.deviceCustom5 = deviceCustom5;
  }

  public String getDeviceCustom6() { return deviceCustom6; }
  public void setDeviceCustom6( String deviceCustom6 )
  {
    __changedInCache = true;
    __columnUpdateMap.put("DeviceCustom6", MAP_VALUE);
    this.deviceCustom6 = deviceCustom6;
  }

  public Integer getLatestStartupRunningDiffer() { return latestStartupRunningDiffer; }
  public void setLatestStartupRunningDiffer( Integer latestStartupRunningDiffer )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LatestStartupRunningDiffer", MAP_VALUE);
    this.latestStartupRunningDiffer = latestStartupRunningDiffer;
  }

  public Date getLastRecordModifiedDate() { return lastRecordModifiedDate; }
  /**
   * Setting this date is itself a column change, recorded like any other; nothing in this class
   * sets it when other columns change.
   */
  public void setLastRecordModifiedDate( Date lastRecordModifiedDate )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LastRecordModifiedDate", MAP_VALUE);
    this.lastRecordModifiedDate = lastRecordModifiedDate;
  }

  public Long getMemory() { return memory; }
  /**
   * A Long, so values beyond the Integer range can be held; null is stored as null, not turned
   * into 0.
   */
  public void setMemory( Long memory )
  {
    __changedInCache = true;
    __columnUpdateMap.put("Memory", MAP_VALUE);
    this.memory = memory;
  }

  public Long getFlashMemory() { return flashMemory; }
  public void setFlashMemory( Long flashMemory )
  {
    __changedInCache = true;
    __columnUpdateMap.put("FlashMemory", MAP_VALUE);
    this.flashMemory = flashMemory;
  }

  public Integer getTotalPorts() { return totalPorts; }
  /**
   * TotalPorts and FreePorts are recorded separately, and neither setter checks its value against
   * the other.
   */
  public void setTotalPorts( Integer totalPorts )
  {
    __changedInCache = true;
    __columnUpdateMap.put("TotalPorts", MAP_VALUE);
    this.totalPorts = totalPorts;
  }

  public Integer getFreePorts() { return freePorts; }
  public void setFreePorts( Integer freePorts )
  {
    __changedInCache = true;
    __columnUpdateMap.put("FreePorts", MAP_VALUE);
    this.freePorts = freePorts;
  }

  public Date getPutInServiceDate() { return putInServiceDate; }
  public void setPutInServiceDate( Date putInServiceDate )
  {
    __changedInCache = true;
    __columnUpdateMap.put("PutInServiceDate", MAP_VALUE);
    this.putInServiceDate = putInServiceDate;
  }

  public Date getUnmanagedDate() { return unmanagedDate; }
  public void setUnmanagedDate( Date unmanagedDate )
  {
    __changedInCache = true;
    __columnUpdateMap.put("UnmanagedDate", MAP_VALUE);
    this.unmanagedDate = unmanagedDate;
  }

  public Integer getLatestSoftwareHistoryID() { return latestSoftwareHistoryID; }
  public void setLatestSoftwareHistoryID( Integer latestSoftwareHistoryID )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LatestSoftwareHistoryID", MAP_VALUE);
    this.latestSoftwareHistoryID = latestSoftwareHistoryID;
  }

  public String getROMVersion() { return romVersion; }
  /**
   * The field is romVersion but the key is "ROMVersion", so code reading the map must use the
   * column spelling.
   */
  public void setROMVersion( String romVersion )
  {
    __changedInCache = true;
    __columnUpdateMap.put("ROMVersion", MAP_VALUE);
    this.romVersion = romVersion;
  }

  public String getProcessor() { return processor; }
  public void setProcessor( String processor )
  {
    __changedInCache = true;
    __columnUpdateMap.put("Processor", MAP_VALUE);
    this.processor = processor;
  }

  public Date getLastConfigPolicyCheckedDate() { return lastConfigPolicyCheckedDate; }
  public void setLastConfigPolicyCheckedDate( Date lastConfigPolicyCheckedDate )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LastConfigPolicyCheckedDate", MAP_VALUE);
    this.lastConfigPolicyCheckedDate = lastConfigPolicyCheckedDate;
  }

  public Integer getLastUsedAuthenticationID() { return lastUsedAuthenticationID; }
  public void setLastUsedAuthenticationID( Integer lastUsedAuthenticationID )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LastUsedAuthenticationID", MAP_VALUE);
    this.lastUsedAuthenticationID = lastUsedAuthenticationID;
  }

  public Date getLastSnapshotAttemptDate() { return lastSnapshotAttemptDate; }
  /**
   * Each snapshot date and status setter records only its own column; setting the attempt date
   * does not touch LastSnapshotSuccessDate or LastSnapshotAttemptStatus.
   */
  public void setLastSnapshotAttemptDate( Date lastSnapshotAttemptDate )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LastSnapshotAttemptDate", MAP_VALUE);
    this.lastSnapshotAttemptDate = lastSnapshotAttemptDate;
  }

  public Date getLastSnapshotSuccessDate() { return lastSnapshotSuccessDate; }
  public void setLastSnapshotSuccessDate( Date lastSnapshotSuccessDate )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LastSnapshotSuccessDate", MAP_VALUE);
    this.lastSnapshotSuccessDate = lastSnapshotSuccessDate;
  }

  public String getLastSnapshotAttemptStatus() { return lastSnapshotAttemptStatus; }
  public void setLastSnapshotAttemptStatus( String lastSnapshotAttemptStatus )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LastSnapshotAttemptStatus", MAP_VALUE);
    this.lastSnapshotAttemptStatus = lastSnapshotAttemptStatus;
  }

  public String getTicketNumber() { return ticketNumber; }
  public void setTicketNumber( String ticketNumber )
  {
    __changedInCache = true;
    __columnUpdateMap.put("TicketNumber", MAP_VALUE);
    this.ticketNumber = ticketNumber;
  }

  public Short getPerformACLParsing() { return performACLParsing; }
  public void setPerformACLParsing( Short performACLParsing )
  {
    __changedInCache = true;
    __columnUpdateMap.put("PerformACLParsing", MAP_VALUE);
    this.performACLParsing = performACLParsing;
  }

  public Long getUptime() { return uptime; }
  /**
   * Uptime and UptimeStoredDate are separate columns; setting one does not set the other, so both
   * setters are needed to record both.
   */
  public void setUptime( Long uptime )
  {
    __changedInCache = true;
    __columnUpdateMap.put("Uptime", MAP_VALUE);
    this.uptime = uptime;
  }

  public Date getUptimeStoredDate() { return uptimeStoredDate; }
  public void setUptimeStoredDate( Date uptimeStoredDate )
  {
    __changedInCache = true;
    __columnUpdateMap.put("UptimeStoredDate", MAP_VALUE);
    this.uptimeStoredDate = uptimeStoredDate;
  }

  public Short getPolicyInCompliance() { return policyInCompliance; }
  public void setPolicyInCompliance( Short policyInCompliance )
  {
    __changedInCache = true;
    __columnUpdateMap.put("PolicyInCompliance", MAP_VALUE);
    this.policyInCompliance = policyInCompliance;
  }

  public Short getPolicyImportance() { return policyImportance; }
  public void setPolicyImportance( Short policyImportance )
  {
    __changedInCache = true;
    __columnUpdateMap.put("PolicyImportance", MAP_VALUE);
    this.policyImportance = policyImportance;
  }

  public Integer getSiteID() { return siteID; }
  /**
   * Only the SiteID column changes: this setter does not touch siteName, so getUniqueIPAddress
   * keeps the old site name until setSiteName is called too.
   */
  public void setSiteID( Integer siteID )
  {
    __changedInCache = true;
    __columnUpdateMap.put("SiteID", MAP_VALUE);
    this.siteID = siteID;
  }

  public Integer getDeviceGroup1ID() { return deviceGroup1ID; }
  /**
   * The three group IDs are independent columns; each setter records only its own key, so
   * setDeviceGroup2ID alone adds just "DeviceGroup2ID".
   */
  public void setDeviceGroup1ID( Integer deviceGroup1ID )
  {
    __changedInCache = true;
    __columnUpdateMap.put("DeviceGroup1ID", MAP_VALUE);
    this.deviceGroup1ID = deviceGroup1ID;
  }

  public Integer getDeviceGroup2ID() { return deviceGroup2ID; }
  public void setDeviceGroup2ID( Integer deviceGroup2ID )
  {
    __changedInCache = true;
    __columnUpdateMap.put("DeviceGroup2ID", MAP_VALUE);
    this.deviceGroup2ID = deviceGroup2ID;
  }

  public Integer getDeviceGroup3ID() { return deviceGroup3ID; }
  public void setDeviceGroup3ID( Integer deviceGroup3ID )
  {
    __changedInCache = true;
    __columnUpdateMap.put("DeviceGroup3ID", MAP_VALUE);
    this.deviceGroup3ID = deviceGroup3ID;
  }

  public Date getLastTopologyDataUpdate() { return lastTopologyDataUpdate; }
  public void setLastTopologyDataUpdate( Date lastTopologyDataUpdate )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LastTopologyDataUpdate", MAP_VALUE);
    this.lastTopologyDataUpdate = lastTopologyDataUpdate;
  }

  public Integer getHierarchyLayer() { return hierarchyLayer; }
  public void setHierarchyLayer( Integer hierarchyLayer )
  {
    __changedInCache = true;
    __columnUpdateMap.put("HierarchyLayer", MAP_VALUE);
    this.hierarchyLayer = hierarchyLayer;
  }

  public Date getLastDuplexDataUpdate() { return lastDuplexDataUpdate; }
  /**
   * LastDuplexDataUpdate and DuplexMismatchDetected are written by separate setters, each
   * recording only its own column.
   */
  public void setLastDuplexDataUpdate( Date lastDuplexDataUpdate )
  {
    __changedInCache = true;
    __columnUpdateMap.put("LastDuplexDataUpdate", MAP_VALUE);
    this.lastDuplexDataUpdate = lastDuplexDataUpdate;
  }

  public String getContact() { return contact; }
  public void setContact( String contact )
  {
    __changedInCache = true;
    __columnUpdateMap.put("Contact", MAP_VALUE);
    this.contact = contact;
  }

  public Short getDuplexMismatchDetected() { return duplexMismatchDetected; }
  /**
   * Any Short is accepted, null included; DUPLEX_MISMATCH_DETECTED and NO_DUPLEX_MISMATCH_DETECTED
   * are the two values named in this class.
   */
  public void setDuplexMismatchDetected( Short duplexMismatchDetected )
  {
    __changedInCache = true;
    __columnUpdateMap.put("DuplexMismatchDetected", MAP_VALUE);
    this.duplexMismatchDetected = duplexMismatchDetected;
  }

  public String getSiteName() { return siteName; }
  /**
   * Setting the site name alone leaves getChangedInCache false, yet it changes what equals and
   * getUniqueIPAddress see.
   */
  public void setSiteName( String siteName ) { this.siteName = siteName; }

  public String getDriverName() { return driverName; }
  public void setDriverName( String driverName ) { this.driverName = driverName; }

  /**
   * The console, NAT and TFTP values are neither tracked as changes nor compared by equals, so two
   * objects that differ only in them are equal.
   */
  public String getConsoleIPAddress() { return consoleIPAddress; }
  public void setConsoleIPAddress( String consoleIPAddress ) { this.consoleIPAddress = consoleIPAddress; }

  public Integer getConsolePort() { return consolePort; }
  public void setConsolePort( Integer consolePort ) { this.consolePort = consolePort; }

  public String getConsoleRealmName() { return consoleRealmName; }
  public void setConsoleRealmName( String consoleRealmName ) { this.consoleRealmName = consoleRealmName; }

  public String getNATIPAddress() { return NATIPAddress; }
  public void setNATIPAddress( String NATIPAddress ) { this.NATIPAddress = NATIPAddress; }

  public String getNATRealmName() { return NATRealmName; }
  public void setNATRealmName( String NATRealmName ) { this.NATRealmName = NATRealmName; }

  public String getTFTPServerIPAddress() { return TFTPServerIPAddress; }
  public void setTFTPServerIPAddress( String TFTPServerIPAddress ) { this.TFTPServerIPAddress = TFTPServerIPAddress; }

  /**
   * True once the secondary addresses were read into this object, so that they may be stored.
   */
  public boolean isLoadedSecondaryIps() { return loadedSecondaryIps; }
  /**
   * The copy constructor carries this flag over, so a copy of a loaded object also counts as
   * loaded.
   */
  public void setLoadedSecondaryIps( boolean loadedSecondaryIps ) { this.loadedSecondaryIps = loadedSecondaryIps; }

  /**
   * True when an import created this device rather than updating one.
   */
  public boolean isNewDeviceInImport() { return newDeviceInImport; }
  /**
   * Like the other flag, this is not recorded in the change map and not part of equals.
   */
  public void setNewDeviceInImport( boolean newDeviceInImport ) { this.newDeviceInImport = newDeviceInImport; }

  public boolean hasPrimaryIPAddress()
  {
    return primaryIPAddress != null && primaryIPAddress.trim().length() > 0;
  }

  public boolean isTemplate()
  {
    // equals is called on the constant, so a null managementStatus gives false.
    return Constants.TEMPLATE_MANAGEMENT_STATUS.equals(managementStatus);
  }

  /**
   * The primary address with its site, e.g. "Site1:10.1.1.1", which tells devices of the same
   * address in different sites apart.
   */
  public String getUniqueIPAddress()
  {
    // siteName is a field of its own, not derived from siteID, so it must be set for the result to
    // carry the device's site.
    return IPUtils.format(primaryIPAddress, siteName);
  }

  /**
   * The primary address, or the host name of a device without one.
   */
  public String getDisplayString()
  {
    return hasPrimaryIPAddress() ? primaryIPAddress : hostName;
  }

  public boolean equals( Object pOther )
  {
    // instanceof is false for null, so equals(null) returns false; it is true for subclasses, so a
    // subclass instance can equal a DeviceVO.
    if(!(pOther instanceof DeviceVO))
      return false;
    DeviceVO that = (DeviceVO) pOther;
    // Fields are checked one by one and the first difference returns false, with deviceID first.
    if(!RenditionUtil.eq(this.deviceID, that.deviceID))
      return false;
    // After deviceID the checks follow the field list, ending with duplexMismatchDetected and then
    // siteName.
    if(!RenditionUtil.eq(this.primaryIPAddress, that.primaryIPAddress))
      return false;
    if(!RenditionUtil.eq(this.primaryFQDN, that.primaryFQDN))
      return false;
    if(!RenditionUtil.eq(this.hostName, that.hostName))
      return false;
    if(!RenditionUtil.eq(this.deviceName, that.deviceName))
      return false;
    if(!RenditionUtil.eq(this.serialNumber, that.serialNumber))
      return false;
    if(!RenditionUtil.eq(this.assetTag, that.assetTag))
      return false;
    if(!RenditionUtil.eq(this.softwareVersion, that.softwareVersion))
      return false;
    if(!RenditionUtil.eq(this.firmwareVersion, that.firmwareVersion))
      return false;
    if(!RenditionUtil.eq(this.vendor, that.vendor))
      return false;
    if(!RenditionUtil.eq(this.model, that.model))
      return false;
    if(!RenditionUtil.eq(this.deviceType, that.deviceType))
      return false;
    if(!RenditionUtil.eq(this.geographicalLocation, that.geographicalLocation))
      return false;
    if(!RenditionUtil.eq(this.comments, that.comments))
      return false;
    if(!RenditionUtil.eq(this.createDate, that.createDate))
      return false;
    if(!RenditionUtil.eq(this.lastAccessAttemptDate, that.lastAccessAttemptDate))
      return false;
    if(!RenditionUtil.eq(this.lastAccessSuccessDate, that.lastAccessSuccessDate))
      return false;
    if(!RenditionUtil.eq(this.lastSnapshotDate, that.lastSnapshotDate))
      return false;
    if(!RenditionUtil.eq(this.lastAccessAttemptStatus, that.lastAccessAttemptStatus))
      return false;
    if(!RenditionUtil.eq(this.lastModifiedUserID, that.lastModifiedUserID))
      return false;
    if(!RenditionUtil.eq(this.excludeFromPoll, that.excludeFromPoll))
      return false;
    if(!RenditionUtil.eq(this.accessMethods, that.accessMethods))
      return false;
    if(!RenditionUtil.eq(this.modemNumber, that.modemNumber))
      return false;
    if(!RenditionUtil.eq(this.managementStatus, that.managementStatus))
      return false;
    if(!RenditionUtil.eq(this.feedSource, that.feedSource))
      return false;
    if(!RenditionUtil.eq(this.lastImportDate, that.lastImportDate))
      return false;
    if(!RenditionUtil.eq(this.changeEventData, that.changeEventData))
      return false;
    if(!RenditionUtil.eq(this.mostRecentConfigID, that.mostRecentConfigID))
      return false;
    if(!RenditionUtil.eq(this.lastConfigChangeUserID, that.lastConfigChangeUserID))
      return false;
    if(!RenditionUtil.eq(this.deviceCustom1, that.deviceCustom1))
      return false;
    if(!RenditionUtil.eq(this.deviceCustom2, that.deviceCustom2))
      return false;
    if(!RenditionUtil.eq(this.deviceCustom3, that.deviceCustom3))
      return false;
    if(!RenditionUtil.eq(this.deviceCustom4, that.deviceCustom4))
      return false;
    if(!RenditionUtil.eq(this.deviceCustom5, that.deviceCustom5))
      return false;
    if(!RenditionUtil.eq(this.deviceCustom6, that.deviceCustom6))
      return false;
    if(!RenditionUtil.eq(this.latestStartupRunningDiffer, that.latestStartupRunningDiffer))
      return false;
    if(!RenditionUtil.eq(this.lastRecordModifiedDate, that.lastRecordModifiedDate))
      return false;
    if(!RenditionUtil.eq(this.memory, that.memory))
      return false;
    if(!RenditionUtil.eq(this.flashMemory, that.flashMemory))
      return false;
    if(!RenditionUtil.eq(this.totalPorts, that.totalPorts))
      return false;
    if(!RenditionUtil.eq(this.freePorts, that.freePorts))
      return false;
    if(!RenditionUtil.eq(this.putInServiceDate, that.putInServiceDate))
      return false;
    if(!RenditionUtil.eq(this.unmanagedDate, that.unmanagedDate))
      return false;
    if(!RenditionUtil.eq(this.latestSoftwareHistoryID, that.latestSoftwareHistoryID))
      return false;
    if(!RenditionUtil.eq(this.romVersion, that.romVersion))
      return false;
    if(!RenditionUtil.eq(this.processor, that.processor))
      return false;
    if(!RenditionUtil.eq(this.lastConfigPolicyCheckedDate, that.lastConfigPolicyCheckedDate))
      return false;
    if(!RenditionUtil.eq(this.lastUsedAuthenticationID, that.lastUsedAuthenticationID))
      return false;
    if(!RenditionUtil.eq(this.lastSnapshotAttemptDate, that.lastSnapshotAttemptDate))
      return false;
    if(!RenditionUtil.eq(this.lastSnapshotSuccessDate, that.lastSnapshotSuccessDate))
      return false;
    if(!RenditionUtil.eq(this.lastSnapshotAttemptStatus, that.lastSnapshotAttemptStatus))
      return false;
    if(!RenditionUtil.eq(this.ticketNumber, that.ticketNumber))
      return false;
    if(!RenditionUtil.eq(this.performACLParsing, that.performACLParsing))
      return false;
    if(!RenditionUtil.eq(this.uptime, that.uptime))
      return false;
    if(!RenditionUtil.eq(this.uptimeStoredDate, that.uptimeStoredDate))
      return false;
    if(!RenditionUtil.eq(this.policyInCompliance, that.policyInCompliance))
      return false;
    if(!RenditionUtil.eq(this.policyImportance, that.policyImportance))
      return false;
    // siteID is compared here and siteName at the end, so two objects with the same site ID but
    // different site names are not equal.
    if(!RenditionUtil.eq(this.siteID, that.siteID))
      return false;
    if(!RenditionUtil.eq(this.deviceGroup1ID, that.deviceGroup1ID))
      return false;
    if(!RenditionUtil.eq(this.deviceGroup2ID, that.deviceGroup2ID))
      return false;
    if(!RenditionUtil.eq(this.deviceGroup3ID, that.deviceGroup3ID))
      return false;
    if(!RenditionUtil.eq(this.lastTopologyDataUpdate, that.lastTopologyDataUpdate))
      return false;
    if(!RenditionUtil.eq(this.hierarchyLayer, that.hierarchyLayer))
      return false;
    if(!RenditionUtil.eq(this.lastDuplexDataUpdate, that.lastDuplexDataUpdate))
      return false;
    if(!RenditionUtil.eq(this.contact, that.contact))
      return false;
    if(!RenditionUtil.eq(this.duplexMismatchDetected, that.duplexMismatchDetected))
      return false;
    // siteName is the only non-column field compared; driverName, the secondary addresses, both
    // flags, the change map and __changedInCache are ignored, so two objects with different
    // pending changes can be equal.
    return RenditionUtil.eq(this.siteName, that.siteName);
  }

  public int hashCode()
  {
    // Equal objects have equal deviceIDs, since equals checks that field, so their hashes match;
    // every object with a null deviceID hashes to 17. Calling setDeviceID on an object held in a
    // HashSet or as a HashMap key changes its hash, and lookups then miss it.
    return deviceID != null ? deviceID.hashCode() : 17;
  }

} //END OF CLASS DeviceVO
