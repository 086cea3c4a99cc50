/*
 * Declares the remote business interface for managing device groups. It covers lookup by ID or
 * name, filtered listing, creating, modifying and deleting groups and partitions, moving devices
 * into and out of groups, producing permission-change EventVO objects, and building view clause
 * strings. Clients get an instance from DeviceGroupManagementHome.create(). Every method declares
 * RemoteException because each call crosses the EJB remote boundary. Many methods come as overload
 * chains, where a longer form adds boolean or Integer arguments after the shorter form's
 * arguments.
 */
package com.soldator.appserver;

import com.soldator.appserver.flex.controllers.DeviceGroupSearchParameter;
import com.soldator.appserver.persistence.BaseVO;
import com.soldator.appserver.persistence.DeviceGroupVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.DeviceViewVO;
import com.soldator.appserver.persistence.EventVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * Because it extends EJBObject, a client reference also carries the container's getEJBHome,
 * getHandle, getPrimaryKey, isIdentical and remove operations. DeviceGroupManagementLocal declares
 * the in-process counterpart of these methods, which drops RemoteException.
 */
public interface DeviceGroupManagement
  extends EJBObject
{
	/**
	 * Returns an Integer, whereas addGroup and addPartition return a DeviceGroupVO; callers must
	 * handle ValueObjectError as well as RemoteException.
	 */
	public Integer addDeviceGroup(DeviceGroupVO deviceGroup)
	  throws ValueObjectError, RemoteException;
	
	/**
	 * The shortest of three ID lookups; the longer forms append includeDetails and then
	 * includeDeleted, always in that order.
	 */
	public DeviceGroupVO lookupDeviceGroupByID(Integer deviceGroupId)
    throws ValueObjectError, RemoteException;

	public DeviceGroupVO lookupDeviceGroupByID(Integer deviceGroupId, boolean includeDetails)
    throws ValueObjectError, RemoteException;
	
	public DeviceGroupVO lookupDeviceGroupByID(Integer deviceGroupId, boolean includeDetails, boolean includeDeleted)
    throws ValueObjectError, RemoteException;
	
	/**
	 * Unlike the other by-name lookups, this one also takes a viewId, so the same name can be
	 * asked about in a given view.
	 */
	public DeviceGroupVO showGroup(String deviceGroupName, Integer viewId) throws ValueObjectError, RemoteException;

	/**
	 * One of three name-to-Integer lookups; the third form is the only one that also takes a
	 * viewId, passed before the name.
	 */
	public Integer lookupPublicDeviceGroupIDByName(String deviceGroupName) throws ValueObjectError, RemoteException;
	
	public Integer lookupDeviceGroupIDByName(String deviceGroupName) throws ValueObjectError, RemoteException;
	
  public Integer lookupDeviceGroupIDByViewAndName(Integer viewId, String deviceGroupName) throws ValueObjectError, RemoteException;
	
	public DeviceGroupVO lookupDeviceGroupByName(String deviceGroupName)
    throws ValueObjectError, RemoteException;

	public DeviceGroupVO lookupDeviceGroupByName(String deviceGroupName, boolean includeDetails)
    throws ValueObjectError, RemoteException;
	
	public DeviceGroupVO lookupDeviceGroupByName(String deviceGroupName, boolean includeDetails, boolean includeDeleted)
    throws ValueObjectError, RemoteException;

	/**
	 * globalScope exists only on this longest by-name form, so a caller needing it must also pass
	 * both earlier flags explicitly.
	 */
	public DeviceGroupVO lookupDeviceGroupByName(String deviceGroupName, boolean includeDetails, boolean includeDeleted, boolean globalScope)
    throws ValueObjectError, RemoteException;
  
	public DeviceGroupVO lookupPolicyScopeGroupByName(String deviceGroupName)
			throws ValueObjectError, RemoteException;
	
	/**
	 * Returns a boolean; the longer overload below appends deleteOrphan and a viewId.
	 */
	public boolean removeDeviceGroup(DeviceGroupVO deviceGroup)
    throws ValueObjectError, RemoteException;
	
	public boolean removeDeviceGroup(DeviceGroupVO deviceGroup, boolean deleteOrphan, Integer viewId)
    throws ValueObjectError, RemoteException;

  /**
   * Takes an Integer userId in the same position where removeDeviceGroup takes an Integer viewId;
   * since both are Integer, passing one for the other still compiles.
   */
  public void removeDeviceTemplatePartition(DeviceGroupVO deviceGroup, boolean deleteOrphan, Integer userId) 
                throws ValueObjectError, RemoteException;
	
	/**
	 * Declares only RemoteException, unlike the removeDeviceGroup forms, so callers have no
	 * ValueObjectError to catch here.
	 */
	public void removeDevicesFromViewByViewID(DeviceViewVO deviceView) throws RemoteException;

	/**
	 * isRename and isMove are two booleans in a row, so swapping them compiles silently.
	 */
	public void modifyGroup(DeviceGroupVO deviceGroup, boolean isRename, boolean isMove)
    throws ValueObjectError, RemoteException;
  
	public void modifyDeviceGroup(DeviceGroupVO deviceGroup)
    throws ValueObjectError, RemoteException;

	public void modifyDeviceGroup(DeviceGroupVO deviceGroup, boolean updateLastModifiedDate)
    throws ValueObjectError, RemoteException;

	/**
	 * Like every Collection or List returned by this interface, the type is raw, so callers must
	 * cast each element themselves.
	 */
	public Collection listAllDeviceGroups()
		throws RemoteException;
	
	public Collection listAllDeviceGroupIDs()
	 throws RemoteException;
	
  public Collection listAllPublicDeviceGroups() throws RemoteException;
	
	public Collection listPartitionsByViewName(String viewName)
	 throws RemoteException;
	
	/**
	 * Returns a single Integer, not a collection, despite the plural in its name.
	 */
	public Integer lookupDeviceGroupIDsBySiteName(String siteName) throws ValueObjectError, RemoteException;
	
	/**
	 * The local view names these two flags inclInactive and inclDeleted. Only position binds
	 * callers, so the second argument means the same slot in both views.
	 */
	public List listPartitionsByViewID(Integer viewId, boolean includeDetails, boolean includeDeleted)
	 throws ValueObjectError, RemoteException;
	
  public List listPartitionIDsByViewID(Integer viewId) 
	 throws ValueObjectError, RemoteException;
	
	public Collection listDeviceGroups()
		throws RemoteException;
	
	public List listDeviceGroups(String devGroupName)
	 throws RemoteException;
	
  /**
   * The String filter is third in the three-argument form but fourth in the five- and
   * seven-argument forms, after includeDeleted. Moving between overloads means moving the filter
   * string.
   */
  public List listDeviceGroups(String parentName, boolean recursive) throws RemoteException;
  
  public List listDeviceGroups(String parentName, boolean recursive, String nameFilter) throws RemoteException;
  
  public List listDeviceGroups(String parentName, boolean recursive, boolean includeDeleted, String nameFilter, boolean includeAll) throws RemoteException;
  
  public List listDeviceGroups(String parentName, boolean recursive, boolean includeDeleted, String nameFilter, boolean includeAll, boolean leafOnly, boolean includeInactive) throws RemoteException;
  
  public Collection listAllDeviceGroupIdAndNames()throws RemoteException;
  
  /**
   * Returns a raw Collection rather than the typed DeviceGroupSearchResult declared in this
   * package.
   */
  public Collection searchDeviceGroup(DeviceGroupSearchParameter sp) 
  throws RemoteException;
  
  // list all public device groups
  public Collection listAllPublicDeviceGroups(boolean recordInactive, boolean recordDeleted)
  throws RemoteException;
 
  /**
   * Chain of three overloads that append leafOnly, recordInactive and recordDeleted in that order.
   */
  public Collection listAllDeviceGroups(boolean leafOnly)
  throws RemoteException;
    
  public Collection listAllDeviceGroups(boolean leafOnly, boolean recordInactive)
  throws RemoteException;
    
  public Collection listAllDeviceGroups(boolean leafOnly, boolean recordInactive, boolean recordDeleted) 
  throws RemoteException;
  
  public Collection listAllChildDeviceGroups()
  throws RemoteException;

  /**
   * Three same-typed booleans; a transposed argument compiles without error.
   */
  public Collection listAllChildDeviceGroups(boolean recordInactive, boolean recordDeleted, boolean recordPublic)
  throws RemoteException;
  
  public Collection listAllChildDeviceGroups(String parentName)
  throws RemoteException;
    
	public Collection listDeviceGroupsByUserID(Integer userId)
	 throws RemoteException;
	
  public Collection listDeviceGroupsByUserID(Integer userId, boolean leafOnly)
  throws RemoteException;
	
	public Collection listDeviceGroupsByConfigPolicyID(Integer configPolicyId) throws RemoteException;
	
	public void disableManagerUserReferences(Integer userId)
	 throws RemoteException;

	/**
	 * Returns a primitive int, so there is no null result, and it declares no ValueObjectError.
	 */
	public int getDeviceCountByGroupID(Integer deviceGroupId)
	 throws RemoteException;
	
	public List listDeviceIDsByDeviceGroupID(Integer deviceGroupId)
	   throws RemoteException;

	public List listDeviceIDsByDeviceGroupID(Integer deviceGroupId, boolean includeInactive)
    throws RemoteException;
	
	/**
	 * Takes a Collection of group IDs plus a viewId, whereas the other device-ID listings take a
	 * single group ID.
	 */
	public List listDeviceIDsByDeviceGroupIDs(Collection deviceGroupIds, Integer viewId, boolean includeInactive) 
  throws RemoteException;

	/**
	 * The three-flag form is declared before the one- and two-flag forms; inclDeleted is the last
	 * argument.
	 */
	public Collection listDeviceGroupsByDeviceID(Integer deviceId, boolean leafOnly, boolean inclDeleted)
	 throws RemoteException;
	
	public Collection listDeviceGroupIDsByViewID(Integer viewId)
	 throws RemoteException;

  public Collection listDeviceGroupsByDeviceID(Integer deviceId, boolean leafOnly)
   throws RemoteException;

  public Collection listDeviceGroupIDsByDeviceID(Integer deviceId, boolean leafOnly)
   throws RemoteException;
  
  public Collection listDeviceGroupsByDeviceID(Integer deviceId)
   throws RemoteException;
  
  public Collection listDeviceGroupIDsByDeviceID(Integer deviceId)
   throws RemoteException;
  
  // list all child device groups for a device
  public Collection listChildDeviceGroupsByDeviceID(Integer deviceId)
  throws RemoteException;
  
  // list all device groups under the parent device group, parentId
  public Collection listDeviceGroupsByParentID(Integer parentId)
  throws RemoteException;
  
  // list all device groups under the parent device group, parentId
  public Collection listDeviceGroupsByParentID(Integer parentId, boolean leafOnly)
  throws RemoteException;
  
  /**
   * The four booleans share a type and are easy to transpose, and parentOnly sits where the
   * two-argument form has leafOnly.
   */
  public Collection listDeviceGroupsByParentID(Integer parentId, boolean parentOnly,
      boolean includeDeleted, boolean includePrivate, boolean detached)
  throws RemoteException;
  
  // list all group that belongs to the ancestor
  public Collection listDeviceGroupsByAncestor(Integer ancestorId)
  throws RemoteException;
  
  public Collection listDynamicDeviceGroupsByDeviceGroup1ID(Integer leafGroupId, boolean leafOnly)
  throws RemoteException;
  
  /**
   * The fourth argument is named v and sits between the parent name and userId, both of which are
   * Integer-adjacent. Check the order at each call.
   */
  public DeviceGroupVO addGroup(String devGroupName, String permission, String parentName,
      Integer v, Integer userId)
  throws ValueObjectError, RemoteException;
  
  public DeviceGroupVO addPartition(String devGroupName, String permission, String viewName, Integer userId)
  throws ValueObjectError, RemoteException;
  
  public void addParentGroup(String viewName, String parentName, String newParent, Integer userId)
  throws ValueObjectError, RemoteException;
 
  /**
   * Returns a BaseVO rather than a boolean or DeviceGroupVO; the one-argument form below omits the
   * view name.
   */
  public BaseVO delGroup(String devGroupName, String viewName)
  throws ValueObjectError, RemoteException;
  
   public BaseVO delGroup(String devGroupName)
  throws ValueObjectError, RemoteException;
  
  public BaseVO delPartition(String devGroupName)
  throws ValueObjectError, RemoteException;
  
  public void addGroupToParentGroup(String groupName, String parentName, Integer userId)
  throws ValueObjectError, RemoteException;
  
  /**
   * Six overloads mix a device form (DeviceVO or Integer ID) with a group form (name, Integer ID
   * or DeviceGroupVO). There is none for a device ID with a group name, and only a name-based form
   * takes userId. A literal null group with a DeviceVO cannot compile, because three overloads
   * match.
   */
  public void addDeviceToGroup(DeviceVO device, String groupName, Integer userId)
  throws ValueObjectError, RemoteException;
  
  public void addDeviceToGroup(DeviceVO device, String groupName)
  throws ValueObjectError, RemoteException;
  
  public void addDeviceToGroup(Integer deviceId, Integer groupId)
  throws ValueObjectError, RemoteException;
  
  public void addDeviceToGroup(DeviceVO device, Integer groupId)
  throws ValueObjectError, RemoteException;
  
  public void addDeviceToGroup(Integer deviceId, DeviceGroupVO group)
  throws ValueObjectError, RemoteException;
  
  public void addDeviceToGroup(DeviceVO device, DeviceGroupVO group)
  throws ValueObjectError, RemoteException;
  
	/**
	 * Follows the name-based removeDeviceFromGroup form in taking a userId last.
	 */
	public void removeGroupFromParentGroup(String groupName, String parentName, Integer userId)
  throws ValueObjectError, RemoteException;
	
	/**
	 * Three Integer arguments in a row, so the compiler cannot catch a swapped parent and user ID.
	 */
	public void modifyDeviceGroup(Integer deviceGroupId, Integer parentId, Integer userId)  
  throws ValueObjectError, RemoteException;

	/**
	 * Six overloads mirror addDeviceToGroup exactly, including the missing device-ID-plus-name
	 * form and the same null ambiguity.
	 */
	public void removeDeviceFromGroup(DeviceVO device, String groupName, Integer userId)
  throws ValueObjectError, RemoteException;
 
  public void removeDeviceFromGroup(DeviceVO device, String groupName)
  throws ValueObjectError, RemoteException;
    
  public void removeDeviceFromGroup(Integer deviceId, Integer groupId)
  throws ValueObjectError, RemoteException;
  
  public void removeDeviceFromGroup(DeviceVO device, Integer groupId)
  throws ValueObjectError, RemoteException;
  
  public void removeDeviceFromGroup(Integer deviceId, DeviceGroupVO group)
  throws ValueObjectError, RemoteException;
  
  public void removeDeviceFromGroup(DeviceVO device, DeviceGroupVO group)
  throws ValueObjectError, RemoteException;
  
  /**
   * Returns a boolean and declares only RemoteException.
   */
  public boolean isDeviceIDInGroupName(Integer deviceId, String groupName)
    throws RemoteException;
  
  /**
   * Replaces a device's groups with the given raw Collection; generateEvent is the only flag.
   */
  public void setDeviceGroups(DeviceVO device, Collection deviceGroups, boolean generateEvent)
    throws ValueObjectError, RemoteException;
	
	/**
	 * extraWhere is a free String passed between the group and parent names; all three are
	 * Strings, so argument order is unchecked.
	 */
	public Collection listGroups(String groupName, String extraWhere, String parentName)
	throws ValueObjectError, RemoteException;
  
  public Collection listGroupID(String groupName, Integer viewId)
  throws ValueObjectError, RemoteException;
  
  /**
   * The local view names these parameters vendor and personId. Only types and order bind callers.
   */
  public Collection listGroupID(String groupName, Integer viewId, boolean leafOnly)
  throws ValueObjectError, RemoteException;
	
  public Collection listGroupsByDeviceAndColumn(Integer deviceId, String columnName)
  throws ValueObjectError, RemoteException;

  /**
   * The two String-based forms return a boolean, while the DeviceGroupVO form below returns
   * nothing.
   */
  public boolean modGroup(String groupName, String userName, String vendor, String extraWhere)
  throws ValueObjectError, RemoteException;

  public boolean modGroup(String groupName, String userName, String vendor)
  throws ValueObjectError, RemoteException;
	
  public void modGroup(DeviceGroupVO group, String workflowConfig, String alarmConfig, Integer userId)
  throws ValueObjectError, RemoteException;
  
  /**
   * Returns a raw List; the second form adds isRename.
   */
  public List modifyDeviceGroupAndGeneratePermissionChangeEvents(DeviceGroupVO group)
  throws ValueObjectError, RemoteException;

  public List modifyDeviceGroupAndGeneratePermissionChangeEvents(DeviceGroupVO group, boolean isRename)
  throws ValueObjectError, RemoteException;
  
  /**
   * Returns an EventVO and declares no ValueObjectError. The local view names the last flag
   * generateEvent instead of isRename, but it is the same position.
   */
  public EventVO generateEditDevicePermissionEvent(
      DeviceVO device, Collection deviceGroups, boolean isRename)
      throws RemoteException;

  public EventVO generateEditDevicePermissionEvent(
      DeviceVO device, Collection addedDeviceGroups, Collection removedDeviceGroups, boolean isRename)
      throws RemoteException;
	
	/**
	 * Has the same parameter list as setDeviceGroupHierarchy below, so identical arguments can be
	 * passed to both.
	 */
	public boolean isCircular(Integer deviceGroupId, Integer parentId, Collection childIds)
	 throws RemoteException;
	
	public void setDeviceGroupHierarchy(Integer deviceGroupId, Integer parentId, Collection childIds)
	 throws ValueObjectError, RemoteException;
	
	/**
	 * In this view the String overloads name their parameters viewClause and deviceGroupIds, while
	 * the local view uses tableName, colName and viewIds; positions match.
	 */
	public String getViewClause()
	 throws RemoteException;
	
  public String getViewClause(String viewClause)
  throws RemoteException;

	public String getViewClause(String tableName, String viewClause)
	 throws RemoteException;
	
  public String getViewClause(String tableName, String viewClause, Collection deviceGroupIds)
  throws RemoteException;
	
	/**
	 * Takes no arguments and returns a boolean.
	 */
	public boolean filterPermissionChangeEvents() throws RemoteException;
	
  /**
   * Takes no arguments and returns nothing; the dynamic membership updates declared in the local
   * view have no remote counterpart.
   */
  public void deviceGroupViewUpdated() throws RemoteException;
}
