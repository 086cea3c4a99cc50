/*
 * Holds one topology record for a device and port, with an optional remote end that is either a
 * device and port pair or a SAS server and interface pair, and tracks which columns changed. Each
 * setter sets the changed-in-cache flag and records its column name in the update map, and
 * setChangedInCache(false) clears both. There are two kinds of sameness: equals compares every
 * column, while equivalent and equivalentHashCode look only at device, port, type and data.
 * hashCode uses the ID when it is set and the equivalence hash when it is not. The equivalence
 * hash is cached, and the four setters that feed it invalidate the cache.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.util.Date;
import java.util.HashMap;

public class DeviceTopologyDataVO extends BaseVO  {
  /**
   * Primary key; when it is non-null, it alone decides hashCode.
   */
  protected  Integer            deviceTopologyDataID ;
  /**
   * deviceID, devicePortID, topologyDataType and data are the four defining attributes that
   * equivalent compares and equivalentHashCode hashes.
   */
  protected  Integer            deviceID  ;
	protected  Integer            devicePortID  ;
  protected  Date               lastUpdated  ;
  protected  Date               firstSeen  ;
  protected  Date               lastSeen  ;
  protected  String             topologyDataType  ;
  protected  String             data  ;
  /**
   * Remote end as a device and port; getRemoteHostID and getRemotePortID prefer this pair over the
   * SAS server pair.
   */
  protected  Integer            remoteDeviceID  ;
  protected  Integer            remoteDevicePortID  ;

  /**
   * Alternative remote end, held as Long, which is why the combined getters return Number.
   */
  protected  Long               remoteSasServerID  ;
  protected  Long               remoteSasServerInterfaceID  ;

  protected  Integer            crossReferenceTopologyDataID  ;
  /**
   * Raw map used as a set of the column names that setters have changed; every value is MAP_VALUE,
   * so only the keys matter.
   */
  protected  HashMap            __columnUpdateMap         ;
  private static final Integer MAP_VALUE = new Integer(1);

  /**
   * Works with __equivCode to cache equivalentHashCode; a cached 0 (UNCALCULATED) is never reused,
   * so a record whose hash really is 0 is rehashed on every call.
   */
  private boolean            __equivCodeCalculated = false;
  private static final int   UNCALCULATED = 0;
  private int                __equivCode = UNCALCULATED;

  /**
   * Apart from the constructors, only the boolean-argument overloads below change these two flags.
   */
  protected boolean requiresUpdate;
  protected boolean requiresReferenceUpdate;
  /**
   * Turned true by any setter, setDeviceTopologyDataID included, and turned false only by
   * setChangedInCache(false).
   */
  protected boolean __changedInCache;

  /**
   * Starts with no changed columns and all flags false; the equivalence hash is computed on first
   * use.
   */
  public DeviceTopologyDataVO()
  {
    __columnUpdateMap = new HashMap();
    __changedInCache=false;
    __equivCodeCalculated = false;
    requiresUpdate = false;
    requiresReferenceUpdate = false;
  }

  /**
   * Copies every column value but not the change tracking: the copy gets an empty update map and
   * is not marked changed, while both update flags carry over. Dates are assigned, so both objects
   * share the same Date instances. otherData must be non-null.
   */
  public DeviceTopologyDataVO( DeviceTopologyDataVO otherData )
  {
    this.deviceTopologyDataID = otherData.deviceTopologyDataID ;
    this.deviceID = otherData.deviceID ;
    this.devicePortID = otherData.devicePortID ;
    this.lastUpdated = otherData.lastUpdated ;
    this.firstSeen = otherData.firstSeen ;
    this.lastSeen = otherData.lastSeen ;
    this.topologyDataType = otherData.topologyDataType ;
    this.data = otherData.data ;
    this.remoteDeviceID = otherData.remoteDeviceID ;
    this.remoteDevicePortID = otherData.remoteDevicePortID ;
    this.remoteSasServerID = otherData.remoteSasServerID;
    this.remoteSasServerInterfaceID = otherData.remoteSasServerInterfaceID;
    this.crossReferenceTopologyDataID = otherData.crossReferenceTopologyDataID ;
    this.__columnUpdateMap = new HashMap();
    this.__changedInCache = false;
    // __equivCode keeps its initial UNCALCULATED value, so the copy computes its own hash on first
    // use.
    this.__equivCodeCalculated = false;
    this.requiresUpdate = otherData.requiresUpdate;
    this.requiresReferenceUpdate = otherData.requiresReferenceUpdate;
  }

  public boolean requiresUpdate()
  {
    return requiresUpdate;
  }

  public boolean requiresReferenceUpdate()
  {
    return requiresReferenceUpdate;
  }

  /**
   * This overload, which takes an argument, is the setter; the no-argument form above is the
   * getter.
   */
  public void requiresUpdate(boolean value)
  {
    requiresUpdate = value;
  }

  public void requiresReferenceUpdate(boolean value)
  {
    requiresReferenceUpdate = value;
  }

  public boolean getChangedInCache() { return __changedInCache; }
  /**
   * Passing false also empties the update map, so a caller that has written out the changed
   * columns can reset tracking in one call; passing true leaves the map as it is.
   */
  public void setChangedInCache(boolean changedInCache)
  {
    if(!changedInCache)
    {
      __columnUpdateMap.clear();
    }
    __changedInCache = changedInCache;
  }

	/**
	 * Returns the live map itself, so later setter calls show up in it and anything a caller puts
	 * or removes affects this object.
	 */
	public HashMap getColumnUpdateMap()
	{
		return __columnUpdateMap;
	}

  //PK  int
  public Integer getDeviceTopologyDataID() { return deviceTopologyDataID; }
  public void setDeviceTopologyDataID(Integer deviceTopologyDataID)
  {
    // The ID is not part of the equivalence hash, so this setter leaves the cache valid.
    __changedInCache = true;
    __columnUpdateMap.put("DeviceTopologyDataID", MAP_VALUE);
    this.deviceTopologyDataID=deviceTopologyDataID;
  }

  //DeviceID  int
  public Integer getDeviceID() { return deviceID; }
  public void setDeviceID( Integer deviceID )
  {
    __changedInCache = true;
    __columnUpdateMap.put("DeviceID", MAP_VALUE);
    this.deviceID = deviceID;
    // The device ID feeds equivalentHashCode, so the cached hash must be recomputed.
    __equivCodeCalculated = false;
  }

  //DevicePortID  int
  public Integer getDevicePortID() { return devicePortID; }
  public void setDevicePortID( Integer devicePortID ){
    __changedInCache = true;
    __columnUpdateMap.put("DevicePortID", MAP_VALUE);
    this.devicePortID = devicePortID;
    __equivCodeCalculated = false;
  }

  //LastUpdated  datetime
  public Date getLastUpdated() { return lastUpdated; }
  public void setLastUpdated( Date lastUpdated ) {
    __changedInCache = true;
    __columnUpdateMap.put("LastUpdated", MAP_VALUE);
    // Timestamps are outside the equivalence hash, so the cache is left alone.
    this.lastUpdated = lastUpdated;
  }

  //FirstSeen  datetime
  public Date getFirstSeen() { return firstSeen; }
  public void setFirstSeen( Date firstSeen ) {
    __changedInCache = true;
    __columnUpdateMap.put("FirstSeen", MAP_VALUE);
    this.firstSeen = firstSeen;
  }

  //LastSeen  datetime
  public Date getLastSeen() { return lastSeen; }
  public void setLastSeen( Date lastSeen ) {
    __changedInCache = true;
    __columnUpdateMap.put("LastSeen", MAP_VALUE);
    this.lastSeen = lastSeen;
  }

  //TopologyDataType
  public String getTopologyDataType() { return topologyDataType; }
  public void setTopologyDataType( String topologyDataType ) {
    __changedInCache = true;
    __columnUpdateMap.put("TopologyDataType", MAP_VALUE);
    this.topologyDataType = topologyDataType;
    __equivCodeCalculated = false;
  }

  //Data  Varchar
  public String getData() { return data; }
  public void setData( String data ) {
    __changedInCache = true;
    __columnUpdateMap.put("Data", MAP_VALUE);
    this.data = data;
    __equivCodeCalculated = false;
  }

  //RemoteDeviceID  int
  public Integer getRemoteDeviceID() { return remoteDeviceID; }
  public void setRemoteDeviceID( Integer remoteDeviceID ) {
    __changedInCache = true;
    __columnUpdateMap.put("RemoteDeviceID", MAP_VALUE);
    // Remote IDs are not hashed for equivalence, so no cache reset is needed here.
    this.remoteDeviceID = remoteDeviceID;
  }

  //RemoteDevicePortID  int
  public Integer getRemoteDevicePortID() { return remoteDevicePortID; }
  public void setRemoteDevicePortID( Integer remoteDevicePortID ) {
    __changedInCache = true;
    __columnUpdateMap.put("RemoteDevicePortID", MAP_VALUE);
    this.remoteDevicePortID = remoteDevicePortID;
  }

  //RemoteSASServerID  bigint
  public Long getRemoteSasServerID() { return remoteSasServerID; }
  public void setRemoteSasServerID( Long remoteSasServerID) {
    __changedInCache = true;
    // The key is spelled "RemoteSASServerID", not like the field; readers of the update map see
    // this spelling.
    __columnUpdateMap.put("RemoteSASServerID", MAP_VALUE);
    this.remoteSasServerID= remoteSasServerID;
  }

  //RemoteSASServerInterfaceID  bigint
  public Long getRemoteSasServerInterfaceID() { return remoteSasServerInterfaceID; }
  public void setRemoteSasServerInterfaceID( Long remoteSasServerInterfaceID) {
    __changedInCache = true;
    __columnUpdateMap.put("RemoteSASServerInterfaceID", MAP_VALUE);
    this.remoteSasServerInterfaceID= remoteSasServerInterfaceID;
  }

  //CrossReferenceTopologyDataID  int
  public Integer getCrossReferenceTopologyDataID() { return crossReferenceTopologyDataID; }
  public void setCrossReferenceTopologyDataID( Integer crossReferenceTopologyDataID ) {
    __changedInCache = true;
    __columnUpdateMap.put("CrossReferenceTopologyDataID", MAP_VALUE);
    this.crossReferenceTopologyDataID = crossReferenceTopologyDataID;
  }

  /**
   * Returns Number because the device port is an Integer and the SAS interface is a Long. The
   * device port wins when both are set, and null comes back when neither is, so callers must check
   * the runtime type before narrowing.
   */
  public Number getRemotePortID()
  {
    if (remoteDevicePortID != null)
      return remoteDevicePortID;
    else
      return remoteSasServerInterfaceID;
  }

  /**
   * Finds the ID that references the device table: <code>remoteDeviceID</code> or
   * <code>remoteSasServerID</code>. 
   *  
   * @return <code>remoteDeviceID</code> if it is not null,<code>remoteSasServerID</code> 
   * if it is not null, otherwise, <code>null</code>
   */
  public Number getRemoteHostID()
  {
    // Same precedence as getRemotePortID: an Integer device ID beats a Long SAS server ID.
    if (remoteDeviceID != null)
      return remoteDeviceID;
    else
      return remoteSasServerID;
  }

  /**
   * Prints every column, one per line, inside braces; change tracking and flags are left out, and
   * the two SAS labels lack the ID suffix.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer("\n{\n");
    buffer.append("  deviceTopologyDataID=").append(deviceTopologyDataID);
    buffer.append(",\n  deviceID=").append(deviceID);
    buffer.append(",\n  devicePortID=").append(devicePortID);
    buffer.append(",\n  lastUpdated=").append(lastUpdated);
    buffer.append(",\n  firstSeen=").append(firstSeen);
    buffer.append(",\n  lastSeen=").append(lastSeen);
    buffer.append(",\n  topologyDataType=").append(topologyDataType);
    buffer.append(",\n  data=").append(data);
    buffer.append(",\n  remoteDeviceID=").append(remoteDeviceID);
    buffer.append(",\n  remoteDevicePortID=").append(remoteDevicePortID);
    buffer.append(",\n  remoteSasServer=").append(remoteSasServerID);
    buffer.append(",\n  remoteSasServerInterface=").append(remoteSasServerInterfaceID);
    buffer.append(",\n  crossReferenceTopologyDataID=").append(crossReferenceTopologyDataID);
    buffer.append("\n}");
    return buffer.toString();
  }

  /**
   * Compares all columns of the two VOs, including IDs and timestamps.
   *
   * @param  pOther Object
   * @return boolean
   */
  public boolean equals( Object pOther )
  {
    // instanceof also rejects null, so equals(null) returns false.
    if(!(pOther instanceof DeviceTopologyDataVO))
      return false;

    DeviceTopologyDataVO that = (DeviceTopologyDataVO) pOther;
    // Each column must match, timestamps included, so records that differ only in lastSeen are not
    // equal; the first mismatch returns false.
    if(!RenditionUtil.eq(this.deviceTopologyDataID, that.deviceTopologyDataID))
      return false;
    if(!RenditionUtil.eq(this.deviceID, that.deviceID))
      return false;
    if(!RenditionUtil.eq(this.devicePortID, that.devicePortID))
      return false;
    if(!RenditionUtil.eq(this.lastUpdated, that.lastUpdated))
      return false;
    if(!RenditionUtil.eq(this.firstSeen, that.firstSeen))
      return false;
    if(!RenditionUtil.eq(this.lastSeen, that.lastSeen))
      return false;
    if(!RenditionUtil.eq(this.topologyDataType, that.topologyDataType))
      return false;
    if(!RenditionUtil.eq(this.data, that.data))
      return false;
    if(!RenditionUtil.eq(this.remoteDeviceID, that.remoteDeviceID))
      return false;
    if(!RenditionUtil.eq(this.remoteDevicePortID, that.remoteDevicePortID))
      return false;
    if(!RenditionUtil.eq(this.remoteSasServerID, that.remoteSasServerID))
      return false;
    if(!RenditionUtil.eq(this.remoteSasServerInterfaceID, that.remoteSasServerInterfaceID))
      return false;
    if(!RenditionUtil.eq(this.crossReferenceTopologyDataID, that.crossReferenceTopologyDataID))
      return false;

    return true;
  }

  /**
   * that must be non-null, since it is dereferenced before any check. Example: IDs 5 and 5 return
   * true at once. IDs 5 and 7, or null and 5, fall through to the attribute checks, so records
   * with different IDs but the same device, port, type and data still count as equivalent.
   */
  public boolean equivalent(DeviceTopologyDataVO that)
  {

    // Matching non-null IDs are equivalent; otherwise compare the defining attributes
    if ( ((deviceTopologyDataID == null) && (that.deviceTopologyDataID == null))
        || !RenditionUtil.eq(this.deviceTopologyDataID, that.deviceTopologyDataID))
    {
      if(!RenditionUtil.eq(this.deviceID, that.deviceID))
        return false;
      if(!RenditionUtil.eq(this.devicePortID, that.devicePortID))
        return false;
      if(!RenditionUtil.eq(this.topologyDataType, that.topologyDataType))
        return false;
      if(!RenditionUtil.eq(this.data, that.data))
        return false;
    }

    return true;
  }

  /**
   * @see java.lang.Object#hashCode().
   */
  public int equivalentHashCode()
  {
    // The cached value is used only when it is flagged and non-zero, since zero marks an
    // uncalculated hash.
    if(__equivCodeCalculated == true)
      if(__equivCode != UNCALCULATED)
        return __equivCode;

    // A 17/37 combination over the same four fields that equivalent compares, with null adding 0;
    // if all four are null, the result is 17*37^4 = 31860737.
    int result = 17;
    result = 37 * result + (deviceID != null ? deviceID.hashCode() : 0);
    result = 37 * result + (devicePortID != null ? devicePortID.hashCode() : 0);
    result = 37 * result + (topologyDataType != null ? topologyDataType.hashCode() : 0);
    result = 37 * result + (data != null ? data.hashCode() : 0);
    __equivCodeCalculated = true;
    __equivCode = result;
    return result;
  }

  /**
   * @see java.lang.Object#hashCode().
   */
  public int hashCode()
  {
    // The starting 17 is overwritten by both branches below.
    int result = 17;;
    // With no ID, the equivalence hash is used, so the hash changes once an ID is set; a record
    // stored in a hash-based collection must be re-inserted after setDeviceTopologyDataID.
    if (this.deviceTopologyDataID == null)
      result = equivalentHashCode();
    else
      result = deviceTopologyDataID.hashCode();
    return result;
  }

} //END OF CLASS DeviceTopologyDataVO
