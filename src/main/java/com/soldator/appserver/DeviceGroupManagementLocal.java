/*
 * Declares the in-process business interface for device group management. It largely mirrors
 * DeviceGroupManagement, but no method declares RemoteException. It adds dynamic group membership
 * updates that remote clients cannot reach. Callers obtain it from
 * DeviceGroupManagementLocalHome.create() within the same container. Lookups, listings, group and
 * device mutations, permission events and view clauses keep the same argument order as the remote
 * view, though several parameters carry different names.
 */
package com.soldator.appserver;

import com.soldator.appserver.flex.controllers.DeviceGroupSearchParameter;
import com.soldator.appserver.persistence.BaseVO;
import com.soldator.appserver.persistence.DeviceGroupVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.DeviceViewVO;
import com.soldator.appserver.persistence.EventVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.util.Collection;
import java.util.List;

import javax.ejb.EJBLocalObject;

/**
 * Extends EJBLocalObject, so the container supplies getEJBLocalHome, getPrimaryKey, isIdentical
 * and remove alongside these methods, none of which throw RemoteException.
 */
public interface DeviceGroupManagementLocal
  extends EJBLocalObject
{
	/**
	 * Returns an Integer, while addGroup and addPartition return DeviceGroupVO.
	 */
	public Integer addDeviceGroup(DeviceGroupVO deviceGroup)
	  throws ValueObjectError;
	
	public DeviceGroupVO lookupDeviceGroupByID(Integer deviceGroupId)
    throws ValueObjectError;

	public DeviceGroupVO lookupDeviceGroupByID(Integer deviceGroupId, boolean includeDetails)
    throws ValueObjectError;
	
	/**
	 * Longest of the three ID lookups; the flags follow the order includeDetails, then
	 * includeDeleted.
	 */
	public DeviceGroupVO lookupDeviceGroupByID(Integer deviceGroupId, boolean includeDetails, boolean includeDeleted)
    throws ValueObjectError;
	
	/**
	 * Takes a viewId in addition to the name, unlike the lookupDeviceGroupByName forms.
	 */
	public DeviceGroupVO showGroup(String deviceGroupName, Integer viewId) throws ValueObjectError;

	// check public device group name
	public Integer lookupPublicDeviceGroupIDByName(String deviceGroupName) throws ValueObjectError;
	
	public Integer lookupDeviceGroupIDByName(String deviceGroupName) throws ValueObjectError;
	
	/**
	 * The viewId comes before the name, the reverse of showGroup above.
	 */
	public Integer lookupDeviceGroupIDByViewAndName(Integer viewId, String deviceGroupName) throws ValueObjectError;
	
	public DeviceGroupVO lookupDeviceGroupByName(String deviceGroupName)
    throws ValueObjectError;

	public DeviceGroupVO lookupDeviceGroupByName(String deviceGroupName, boolean includeDetails)
    throws ValueObjectError;
	
	public DeviceGroupVO lookupDeviceGroupByName(String deviceGroupName, boolean includeDetails, boolean includeDeleted)
    throws ValueObjectError;

	/**
	 * globalScope is reachable only through this four-argument form.
	 */
	public DeviceGroupVO lookupDeviceGroupByName(String deviceGroupName, boolean includeDetails, boolean includeDeleted, boolean globalScope)
    throws ValueObjectError;
  
	public DeviceGroupVO lookupPolicyScopeGroupByName(String deviceGroupName)
    throws ValueObjectError;
	
	public boolean removeDeviceGroup(DeviceGroupVO deviceGroup)
    throws ValueObjectError;
	
	/**
	 * The remote view declares the same shape; deleteOrphan precedes the Integer viewId.
	 */
	public boolean removeDeviceGroup(DeviceGroupVO deviceGroup, boolean deleteOrphan,Integer viewId)
    throws ValueObjectError;

  /**
   * The Integer in last position is a userId here but a viewId in removeDeviceGroup; both compile
   * with either value.
   */
  public void removeDeviceTemplatePartition(DeviceGroupVO deviceGroup, boolean deleteOrphan, Integer userId)
      throws ValueObjectError;
	
	/**
	 * The only remove operation declaring no checked exception.
	 */
	public void removeDevicesFromViewByViewID(DeviceViewVO deviceView);

	public void modifyGroup(DeviceGroupVO deviceGroup, boolean isRename, boolean isMove)
    throws ValueObjectError;
  
	public void modifyDeviceGroup(DeviceGroupVO deviceGroup)
    throws ValueObjectError;

	public void modifyDeviceGroup(DeviceGroupVO deviceGroup, boolean updateLastModifiedDate)
    throws ValueObjectError;

	/**
	 * Returns a raw Collection, as every Collection or List result in this interface does, so
	 * elements need casting.
	 */
	public Collection listAllDeviceGroups();
	
	public Collection listAllDeviceGroupIDs();
	
  // list all public device groups
  public Collection listAllPublicDeviceGroups();
	
	public Collection listPartitionsByViewName(String viewName);
	
	/**
	 * Returns one Integer despite the plural in its name.
	 */
	public Integer lookupDeviceGroupIDsBySiteName(String siteName) throws ValueObjectError;
	
	// get all partitions under the given view
	public List listPartitionsByViewID(Integer viewId, boolean inclInactive, boolean inclDeleted)
	 throws ValueObjectError;
	
  // get the IDs of all partitions under the given view.
  public List listPartitionIDsByViewID(Integer viewId) 
	 throws ValueObjectError;
	
	public Collection listDeviceGroups();
	
	/**
	 * The remote view names this parameter devGroupName; only the type binds callers.
	 */
	public List listDeviceGroups(String mgrName);
	
  // get child device groups first level, or recursively
  public List listDeviceGroups(String parentName, boolean recursive);
  // with extra cond
  public List listDeviceGroups(String parentName, boolean recursive, String extraWhere);
  /**
   * extraWhere moves to fourth place here, after inclDeleted, versus third place in the
   * three-argument form.
   */
  public List listDeviceGroups(String parentName, boolean recursive, boolean inclDeleted, String extraWhere, boolean inclAll);
  /**
   * The last three booleans are same-typed, so a transposed argument compiles silently.
   */
  public List listDeviceGroups(String parentName, boolean recursive, boolean inclDeleted, String extraWhere, boolean inclAll, boolean leafonly, boolean inclInactive);

  // list IDs and names only
  public Collection listAllDeviceGroupIdAndNames();
  
  // search device groups
  public Collection searchDeviceGroup(DeviceGroupSearchParameter sp);
  
  // list all public device groups
  public Collection listAllPublicDeviceGroups(boolean inclInactive, boolean inclDeleted);
  
  /**
   * Chain of three that appends leafOnly, inclInactive and inclDeleted in that order.
   */
  public Collection listAllDeviceGroups(boolean leafOnly);
  
  public Collection listAllDeviceGroups(boolean leafOnly, boolean inclInactive);
  
  public Collection listAllDeviceGroups(boolean leafOnly, boolean inclInactive, boolean inclDeleted); 
  
  public Collection listAllChildDeviceGroups();
  
  /**
   * Three booleans in a row; the remote view names them recordInactive, recordDeleted and
   * recordPublic.
   */
  public Collection listAllChildDeviceGroups(boolean inclInactive, boolean inclDeleted, boolean inclPublic);
  
  // list all child groups under the given parent
  public Collection listAllChildDeviceGroups(String parentName);
  
	/**
	 * The one-argument form; the overload below adds leafOnly.
	 */
	public Collection listDeviceGroupsByUserID(Integer userId);
  
  // list all device groups that the user has access
  public Collection listDeviceGroupsByUserID(Integer userId, boolean leafOnly);
  
  // list all device groups that are using the configuration policy id
	public Collection listDeviceGroupsByConfigPolicyID(Integer configPolicyId);
	
	/**
	 * Returns nothing and declares no checked exception.
	 */
	public void disableManagerUserReferences(Integer userId);

	/**
	 * Returns a primitive int, so no null result is possible.
	 */
	public int getDeviceCountByGroupID(Integer deviceGroupId);
	
	// list devices by deviceGroupID
	public List listDeviceIDsByDeviceGroupID(Integer deviceGroupId);

	// list devices by deviceGroupID
	public List listDeviceIDsByDeviceGroupID(Integer deviceGroupId, boolean includeInactive);
	
	/**
	 * Takes a Collection of group IDs plus a viewId and an includeInactive flag.
	 */
	public List listDeviceIDsByDeviceGroupIDs(Collection deviceGroupIds, Integer viewId, boolean includeInactive);

	// Given device Id, find Groups associated with it
	public Collection listDeviceGroupsByDeviceID(Integer deviceId, boolean leafonly, boolean inclDeleted);
	
	// list all device groups that have views with the view id set
	public Collection listDeviceGroupIDsByViewID(Integer viewId);

	// Given device Id, find Groups associated with it
	public Collection listDeviceGroupsByDeviceID(Integer deviceId, boolean leafonly);

	// list group ID's by device Id
	public Collection listDeviceGroupIDsByDeviceID(Integer deviceId, boolean leafonly); 
	
	/**
	 * One-argument forms of the by-device ID and group listings; the two-argument forms above
	 * append leafonly.
	 */
	public Collection listDeviceGroupIDsByDeviceID(Integer deviceId);
	
	public Collection listDeviceGroupsByDeviceID(Integer deviceId);
	
	// list all child device groups for a device
	public Collection listChildDeviceGroupsByDeviceID(Integer deviceId);
	
	// list all device groups under the parent device group, parentId
	public Collection listDeviceGroupsByParentID(Integer parentId);
	
	// list all device groups under the parent device group, parentId
	public Collection listDeviceGroupsByParentID(Integer parentId, boolean leafonly);
  
  /**
   * Four same-typed booleans; parentOnly holds the slot where the two-argument form has leafonly.
   */
  public Collection listDeviceGroupsByParentID(Integer parentId, boolean parentOnly,
      boolean includeDeleted, boolean includePrivate, boolean detached);
  
	// list all group that belongs to the ancestor
	public Collection listDeviceGroupsByAncestor(Integer ancestorId);
	
	/**
	 * leafGroupId and leafonly follow the remote view's order.
	 */
	public Collection listDynamicDeviceGroupsByDeviceGroup1ID(Integer leafGroupId, boolean leafonly);
	
	/**
	 * v is an Integer placed just before userId, so the two can be swapped without a compile
	 * error.
	 */
	public DeviceGroupVO addGroup(String devGroupName, String permission, String parentName, 
			Integer v, Integer userId)
	throws ValueObjectError;
  
  /**
   * Returns the DeviceGroupVO instead of an ID, like addGroup.
   */
  public DeviceGroupVO addPartition(String devGroupName, String permission, String viewName, Integer userId)
      throws ValueObjectError;
	
	/**
	 * Takes three Strings before the userId; their order is unchecked by the compiler.
	 */
	public void addParentGroup(String viewName, String parentName, String newParent, Integer userId)
	throws ValueObjectError;

	/**
	 * Returns a BaseVO; the single-argument form below omits viewName.
	 */
	public BaseVO delGroup(String devGroupName, String viewName)
		throws ValueObjectError;
	
  public BaseVO delGroup(String devGroupName)
      throws ValueObjectError;
	
  public BaseVO delPartition(String devGroupName)
      throws ValueObjectError;

  /**
   * Moves a group under a parent by name and records the userId.
   */
  public void addGroupToParentGroup(String groupName, String parentName, Integer userId)
	throws ValueObjectError;

  /**
   * Six overloads pair a DeviceVO or Integer device with a group name, Integer ID or
   * DeviceGroupVO. No form takes a device ID with a group name, and passing a literal null group
   * with a DeviceVO is ambiguous at compile time.
   */
  public void addDeviceToGroup(DeviceVO device, String groupName, Integer userId)
  throws ValueObjectError;
  
  public void addDeviceToGroup(DeviceVO device, String groupName)
  throws ValueObjectError;
  
	public void addDeviceToGroup(Integer deviceId, Integer groupId)
	throws ValueObjectError;
  
  public void addDeviceToGroup(DeviceVO device, Integer groupId)
  throws ValueObjectError;
  
	public void addDeviceToGroup(Integer deviceId, DeviceGroupVO group)
	throws ValueObjectError;

  public void addDeviceToGroup(DeviceVO device, DeviceGroupVO group)
  throws ValueObjectError;
  
	/**
	 * Same argument shape as addGroupToParentGroup.
	 */
	public void removeGroupFromParentGroup(String groupName, String parentName, Integer userId)
	throws ValueObjectError;
  
	/**
	 * Three Integers in a row, so a swapped argument is not caught at compile time.
	 */
	public void modifyDeviceGroup(Integer deviceGroupId, Integer parentId, Integer userId)  
  throws ValueObjectError;

	/**
	 * Mirrors the six addDeviceToGroup overloads, including the same null ambiguity.
	 */
	public void removeDeviceFromGroup(DeviceVO device, String groupName, Integer userId)
  throws ValueObjectError;
	
  public void removeDeviceFromGroup(DeviceVO device, String groupName)
  throws ValueObjectError;
  
	public void removeDeviceFromGroup(Integer deviceId, Integer groupId)
	throws ValueObjectError;
	
  public void removeDeviceFromGroup(DeviceVO device, Integer groupId)
  throws ValueObjectError;
  
	public void removeDeviceFromGroup(Integer deviceId, DeviceGroupVO group)
	throws ValueObjectError; 

  public void removeDeviceFromGroup(DeviceVO device, DeviceGroupVO group)
  throws ValueObjectError;
  
  /**
   * Returns a boolean and declares no checked exception.
   */
  public boolean isDeviceIDInGroupName(Integer deviceId, String groupName);

  /**
   * generateEvent is the only flag; the groups come as a raw Collection.
   */
  public void setDeviceGroups(DeviceVO device, Collection deviceGroups, boolean generateEvent)
    throws ValueObjectError;
	
	/**
	 * All three arguments are Strings, with extraWhere in the middle.
	 */
	public Collection listGroups(String devGroupName, String extraWhere, String parentName)
		throws ValueObjectError;
  
  public Collection listGroupID(String groupName, Integer viewId)
  throws ValueObjectError;
  
  /**
   * Parameter names here differ from the two-argument form and the remote view, but the types and
   * order match the remote groupName, viewId, leafOnly form.
   */
  public Collection listGroupID(String vendor, Integer personId, boolean leafonly)
  throws ValueObjectError;
	
	public Collection listGroupsByDeviceAndColumn(Integer deviceId, String columnName)
		throws ValueObjectError;

	/**
	 * The String-based forms return a boolean; the DeviceGroupVO form returns nothing.
	 */
	public boolean modGroup(String groupName, String userName, String vendor, String extraWhere)
		throws ValueObjectError;

  public boolean modGroup(String groupName, String userName, String vendor)
      throws ValueObjectError;
	
  public void modGroup(DeviceGroupVO group, String workflowConfig, String alarmConfig, Integer userId)
      throws ValueObjectError;
  
  /**
   * Returns a raw List; the second form adds isRename.
   */
  public List modifyDeviceGroupAndGeneratePermissionChangeEvents(DeviceGroupVO group)
  throws ValueObjectError;

  public List modifyDeviceGroupAndGeneratePermissionChangeEvents(DeviceGroupVO group, boolean isRename)
  throws ValueObjectError;
  
  /**
   * The last flag is named generateEvent here and isRename in the remote view; it is the same
   * position.
   */
  public EventVO generateEditDevicePermissionEvent(DeviceVO device, Collection deviceGroups, boolean generateEvent);

  public EventVO generateEditDevicePermissionEvent(DeviceVO device, Collection addedDeviceGroups, Collection removedDeviceGroups, boolean generateEvent);
	
	// check if parent instead of child, cause circular dependency
	public boolean isCircular(Integer deviceGroupId, Integer parentId, Collection childIds);
	
	// set device group hierarchy
	public void setDeviceGroupHierarchy(Integer deviceGroupId, Integer parentId, Collection childIds)
	 throws ValueObjectError;
	
	// get user view clause that masks view records that are not access by the user
	public String getViewClause();
	
  /**
   * Here the single String is named tableName, where the remote view names it viewClause.
   */
  public String getViewClause(String tableName);
  
	public String getViewClause(String tableName, String colName);
  
  /**
   * The third argument is named viewIds here but deviceGroupIds in the remote view.
   */
  public String getViewClause(String tableName, String colName, Collection viewIds);
	
	// filter out permission change event
	public boolean filterPermissionChangeEvents();
	
  /**
   * The membership update methods from here on exist only in this local view. The all-groups and
   * queued forms declare no checked exception.
   */
  public void updateAllDynamicGroupMembership();
  
  public void updateQueuedDynamicGroupMembership();
  
	/**
	 * Limits the all-groups update to a viewId.
	 */
	public void updateAllDynamicGroupMembership(Integer viewId);
	
	/**
	 * Three single-group overloads take a name, an Integer ID or a DeviceGroupVO. Each declares
	 * ValueObjectError.
	 */
	public void updateDynamicGroupMembership(String deviceGroupName) throws ValueObjectError;
  
	public void updateDynamicGroupMembership(Integer deviceGroupId) throws ValueObjectError;
	
	/**
	 * Takes both a group and a single deviceId.
	 */
	public void updateDynamicGroupMembershipForDevice(DeviceGroupVO deviceGroup, Integer deviceId)
	throws ValueObjectError;
	
	public void updateDynamicGroupMembership(DeviceGroupVO deviceGroup)
	throws ValueObjectError;
	
  /**
   * Takes no arguments and returns nothing, matching the remote declaration.
   */
  public void deviceGroupViewUpdated();
}
