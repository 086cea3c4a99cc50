/*
 * Serves device group and device queries and edits to the Flex UI by forwarding to the device and
 * device group management beans obtained from RenditionSessionBean. Group listings are wrapped as
 * DeviceGroupSummaryVO objects and arranged by DeviceGroupUtil.buildGroupTree under a root group
 * ID. Group searches fill a DeviceGroupSearchParameter, may add a SQL LIKE where clause for a name
 * pattern, and may cap the rows using RETURN_COUNT. Lookups by ID return null when the entity is
 * not found, and the getGroups variants log any exception before rethrowing it.
 */
package com.soldator.appserver.flex.controllers;

import com.hp.nas.query.dialect.DatabaseDialect;
import com.soldator.appserver.DeviceGroupManagementLocal;
import com.soldator.appserver.DeviceSearchResult;
import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.persistence.BaseVO;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.DeviceGroupSummaryVO;
import com.soldator.appserver.persistence.DeviceGroupVO;
import com.soldator.appserver.persistence.DeviceSummaryVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.util.Constants;
import com.soldator.util.DeviceGroupUtil;
import com.soldator.util.Message;
import com.soldator.util.Validator;
import com.soldator.util.config.Config;
import com.soldator.util.ip.IPAddress;
import com.soldator.util.ip.IPAddressValidator;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DeviceGroupController {

	/**
	 * Read once when the class loads, from the flexui/devicechooser/return_count setting with a
	 * fallback of 12; it caps only name searches made through the public searchDeviceGroup.
	 */
	public static final int RETURN_COUNT = Config.getConfig().get("flexui/devicechooser/return_count", 12);	// Return this many rows
	
	/**
	 * Lists every group from device group management with no include flags or filter, wraps each
	 * one as a summary and builds the tree under the inventory group ID.
	 */
	public List<DeviceGroupSummaryVO> getGroups() throws Exception {
		try {
			
            DeviceGroupManagementLocal deviceGroupMgmt = RenditionSessionBean.getDeviceGroupMgmt();
                                    
            Collection col = deviceGroupMgmt.listDeviceGroups();                        
            List<DeviceGroupSummaryVO> deviceGroupCollection = new ArrayList<DeviceGroupSummaryVO>(col.size());
            for (Iterator it = col.iterator(); it.hasNext(); ) {
            	// The cast expects every element to be a DeviceGroupVO; any other element type
            	// throws ClassCastException, which is logged and rethrown below.
            	DeviceGroupVO group = (DeviceGroupVO) it.next();
                DeviceGroupSummaryVO summary = new DeviceGroupSummaryVO(group);
                deviceGroupCollection.add(summary);
            }
            
            Log.getLog("FlexUI/Controller").debug(this, "Found " + (deviceGroupCollection != null ? deviceGroupCollection.size() : 0) + " device groups");
            
            List<DeviceGroupSummaryVO> groupList = DeviceGroupUtil.buildGroupTree(deviceGroupCollection, Constants.INVENTORY_GROUP_ID);
            return groupList;
            
			
		} catch (Exception ex) {
			Log.getLog("FlexUI/Controller").error(this, "DeviceGroupController: ", ex);
			throw ex;
		}		
	}
	
	/**
	 * Loads groups with all include flags, no name filter and no row cap, then builds the tree
	 * from the given parent ID rather than the inventory root.
	 */
	public List<DeviceGroupSummaryVO> getGroups(Integer parentGroupID) throws Exception {
		try {
			
			DeviceGroupSearchParameter searchParam = new DeviceGroupSearchParameter();
			searchParam.setIncludeAllGroups();
			Collection<DeviceGroupSummaryVO> groupCollection = searchDeviceGroup(null, searchParam, false);						
            return DeviceGroupUtil.buildGroupTree(groupCollection, parentGroupID);
                        
			
		} catch (Exception ex) {
			Log.getLog("FlexUI/Controller").error(this, "DeviceGroupController: ", ex);
			throw ex;
		}				
	}
	
	
	   /**
	    * Sets the inventory and parent group flags on the caller's own parameter object, so the
	    * caller still sees them after the call; no row cap is applied.
	    */
	   public List<DeviceGroupSummaryVO> getGroups(DeviceGroupSearchParameter searchParam) throws Exception {
		      try {
		          
		          searchParam.setIncludeInventory(true);
		          searchParam.setIncludeParentGroup(true);		            	
		          Collection<DeviceGroupSummaryVO> groupCollection = searchDeviceGroup(null, searchParam, false);
		                                            
		          Log.getLog("FlexUI/Controller").debug(this, "Found " + groupCollection.size() + " device groups");	
		          List<DeviceGroupSummaryVO> groupList = DeviceGroupUtil.buildGroupTree(groupCollection, Constants.INVENTORY_GROUP_ID);		          
		          return groupList;
		          
		      } catch (Exception ex) {
		          Log.getLog("FlexUI/Controller").error(this, "DeviceGroupController: ", ex);
		          throw ex;
		      }
	    }	
	
	/**
	 * Searches devices in the given group that match the filter text, with inactive devices
	 * allowed and the result limit turned off, and returns the raw result list.
	 */
	public List getDevices(Integer deviceGroupID, String filterText) throws Exception {
		
		Log.getLog("FlexUI/Controller").debug(this, " get devices from device group [" + deviceGroupID + "] with filter text[" + filterText + "]");
		
        DeviceSearchParameter searchParam = new DeviceSearchParameter();
        searchParam.setAllowInactiveDevice(true);
        searchParam.setEnforceLimit(false);
        Log.getLog("FlexUI/Controller").debug(this, " Device Search Paramater:" + searchParam);
		
        DeviceSearchResult searchResult = RenditionSessionBean.getDeviceMgmt().searchDevice(filterText, deviceGroupID, searchParam);
		
		return searchResult.getReturnList();
	}
	
	
	/**
	 * Moving to the inventory group only removes the device from its old group. For any other
	 * target the device is first removed from the old group unless that is null or the inventory,
	 * then added to the new one; for example old = inventory and new = 5 only calls
	 * addDeviceToGroup(deviceID, 5). Returns TRUE whenever no exception is thrown.
	 */
	public Boolean moveDeviceToGroup(Integer deviceID, Integer newDeviceGroupID, Integer oldDeviceGroupID) throws Exception {
		
		Log.getLog("FlexUI/Controller").debug(this, "Move device [" + deviceID + "] into device group [" + newDeviceGroupID + "] from [" + oldDeviceGroupID + "]");
		
        DeviceGroupManagementLocal deviceGroupMgmt = RenditionSessionBean.getDeviceGroupMgmt();
        
        if (Constants.INVENTORY_GROUP_ID.equals(newDeviceGroupID)) {
        	deviceGroupMgmt.removeDeviceFromGroup(deviceID, oldDeviceGroupID);	
        } else {
        	if (oldDeviceGroupID != null && !Constants.INVENTORY_GROUP_ID.equals(oldDeviceGroupID)) {
        		deviceGroupMgmt.removeDeviceFromGroup(deviceID, oldDeviceGroupID);
        	}
        	deviceGroupMgmt.addDeviceToGroup(deviceID, newDeviceGroupID);
        }
				
		return Boolean.TRUE;
	}
	
	/**
	 * Finds both groups by name and stores the target group's ID as the source group's parent;
	 * modifyDeviceGroup then saves that change. Returns TRUE whenever no exception is thrown.
	 */
	public Boolean moveGroupToGroup(String sourceDeviceGroupName, String targetDeviceGroupName) throws Exception {
		
		Log.getLog("FlexUI/Controller").debug(this, "Move device group " + sourceDeviceGroupName + " into " + targetDeviceGroupName);
		
        DeviceGroupManagementLocal deviceGroupMgmt = RenditionSessionBean.getDeviceGroupMgmt();
        
        // lookup parent device group
        DeviceGroupVO newParentGroup = deviceGroupMgmt.lookupDeviceGroupByName(targetDeviceGroupName);
        // lookup sub device group
        DeviceGroupVO childGroup = deviceGroupMgmt.lookupDeviceGroupByName(sourceDeviceGroupName);
        
        // modify child group device group id      
        childGroup.setParentDeviceGroupID(newParentGroup.getDeviceGroupID());
        deviceGroupMgmt.modifyDeviceGroup(childGroup);
				
		return Boolean.TRUE;
	}	
	
	
	
	/**
	 * Search device and device group by the specified pattern.
	 * 
	 * @param searchPattern the search text
	 * @param deviceSearchParameter the device search parameter
	 * @return the list of device and device group
	 */
	public List<BaseVO> searchDeviceAndGroup(String searchPattern, DeviceSearchParameter deviceSearchParameter) {
	    LogPrinter logger = Log.getLog("FlexUI/Controller");
	    // The level check keeps the parameter's toString text from being built when trace logging
	    // is off.
	    if (logger.atTrace()) {
	        logger.trace(this, "Search parameter:" + deviceSearchParameter);
	    }
	    
	    ControllerResult result = ControllerHelper.searchDeviceAndGroup(searchPattern, deviceSearchParameter);
	    List<BaseVO> returnList = result.getReturnList();
	    
	    return returnList;
	}
	
	/**
	 * Search device using specified search parameter
	 * @param searchParam the device search parameter
	 */
	public DeviceSearchResult searchDevice(String inputValue, DeviceSearchParameter searchParam) {
	    // Passes no group ID, unlike getDevices, and returns the management bean's result object
	    // unchanged.
	    DeviceSearchResult result =  RenditionSessionBean.getDeviceMgmt().searchDevice(inputValue, null, searchParam);
        return result;
	}
	
	/**
	 * A ValueObjectError from the lookup is logged at debug level and turned into a null result
	 * instead of being thrown.
	 */
	public DeviceSummaryVO lookupDevice(int deviceID) {
	    try {
	        return new DeviceSummaryVO(RenditionSessionBean.getDeviceMgmt().lookupDeviceByID(deviceID, false));
	    } catch (ValueObjectError voe) {
	        Log.getLog("FlexUI/Controller").debug(this, "Can not find device with ID[" + deviceID + "]");
	        return null;
	    }
	}
	
	/**
	 * Looks up the device using a hostname or IP Address.
	 * Null will be returned if no device is found by hostname; several devices with the hostname cause an error.
	 */
	public DeviceSummaryVO lookupDeviceByHostnameOrIP(String name) throws ValueObjectError {
	    DeviceSummaryVO result = null;
	    IPAddress ipAddress = IPAddressValidator.validateIPAddress(name);
	    // A non-null result from the validator means the text is an IP address; the original
	    // string, not the parsed object, is what gets passed to lookupDeviceByIp.
	    if (ipAddress != null) {
	        result = new DeviceSummaryVO(RenditionSessionBean.getDeviceMgmt().lookupDeviceByIp(name, true));
	    } else {
	        Collection devices = RenditionSessionBean.getDeviceMgmt().listActiveDevicesByHostName(name);
	        if (devices.size() == 0) {
	            // Do nothing if no device is found
	        } else if (devices.size() == 1) {
	            result = new DeviceSummaryVO((DeviceVO) devices.iterator().next());
	        } else {
	            throw new ValueObjectError("Device", "error/not_unique");
	        }
	    }
	    return result;
	}
	
	/**
	 * Follows the same pattern as lookupDevice: a ValueObjectError becomes a null result, logged
	 * at debug level.
	 */
	public DeviceGroupSummaryVO lookupDeviceGroup(int deviceGroupID) {
	    try {
            DeviceGroupVO deviceGroup = RenditionSessionBean.getDeviceGroupMgmt().lookupDeviceGroupByID(deviceGroupID, false);
            return new DeviceGroupSummaryVO(deviceGroup);
        } catch (ValueObjectError voe) {
            Log.getLog("FlexUI/Controller").debug(this, "Can not find device group with ID[" + deviceGroupID + "]");
            return null;
        }
	}
	   
	/**
     * Search device group using specified input
     * @param inputValue the input for searching device group
     */
    public Collection<DeviceGroupSummaryVO> searchDeviceGroup(String inputValue, DeviceGroupSearchParameter searchParam) {		
        // This public entry point always applies the RETURN_COUNT row cap.
        return searchDeviceGroup(inputValue,  searchParam, true);
    }
    
    /**
     * Search device group using specified input
     * @param inputValue the input for searching device group
     */
    private Collection<DeviceGroupSummaryVO> searchDeviceGroup(String inputValue, DeviceGroupSearchParameter searchParam, boolean withLimit) {
        // Shared by the public search and the getGroups variants. It writes the where clause and,
        // when withLimit is set, the return count into the caller's parameter object.
        int returnCount = RETURN_COUNT;
        
        if (!Validator.isBlankOrNull(inputValue)) {
            String whereClause;
            // If the text equals the translated name of the inventory group, it is swapped for the
            // untranslated name before matching.
            if (Message.get("devicegroup/name/Inventory").equals(inputValue)) {
                // ignore language translation
                inputValue = "Inventory";
            }
            // Single quotes are doubled because the value is placed inside a quoted SQL literal;
            // a'b becomes a''b.
            inputValue = inputValue.replaceAll("'", "''");
            // On Oracle both the column and the pattern are upper-cased, so the match ignores
            // case; on other databases the name is compared as stored.
            if (DatabaseConnectionFactory.isOracle()) {
                whereClause = " UPPER(DeviceGroupName) LIKE '" + getSqlLikeClause(inputValue.toUpperCase()) + "'";
            } else {
                whereClause = " DeviceGroupName LIKE '" + getSqlLikeClause(inputValue) + "'";
            }
            searchParam.setWhereClause(whereClause);
        } 
        
        if (withLimit) {
            // Asks for one row more than the cap: with the default of 12 the request is for 13.
            searchParam.setReturnCount(returnCount+1);
        }
                
        Collection<DeviceGroupSummaryVO> deviceGroupCollection = RenditionSessionBean.getDeviceGroupMgmt().searchDeviceGroup(searchParam);
        if (withLimit) {
            int count = 0;
            List<DeviceGroupSummaryVO> returnList = new ArrayList<DeviceGroupSummaryVO>(returnCount);
            // A null search result gives an empty list when limiting, but is returned as null when
            // not limiting.
            if (deviceGroupCollection != null) {
                for (DeviceGroupSummaryVO group : deviceGroupCollection) {
                    returnList.add(group);
                    count++;
                    // The break comes only after the row that takes count past returnCount has
                    // been added, so up to returnCount + 1 groups are kept; with 12 that is 13.
                    if (count>returnCount) {
                        break;
                    }
                }
            }
            return returnList;
        } else {
            return deviceGroupCollection;
        }        	
    }
    
	
	/**
	 * Gets a syntactically correct SQL like clause for the current database type
	 * 
	 * @param inputValue the string the SQL like clause will use
	 * @return the SQL like clause
	 */
	private String getSqlLikeClause(String inputValue) {
        // The dialect is chosen from the current database type, so the LIKE pattern syntax follows
        // whichever database is connected.
        return DatabaseDialect.getDialect(DatabaseConnectionFactory.getDatabaseType()).getSqlLikeClause(inputValue);
	}	
}
