/*
 * Gives client-facing calls for the device group tree and group membership, delegating all
 * persistence to the device and device group management beans. getGroups fetches every device
 * group and links each group into its parent's child-ID list. It returns only the inventory group,
 * which is the root from which the rest of the tree is reached. The move methods change membership
 * or parentage and report success as TRUE. Any failure surfaces as an exception.
 */
package com.soldator.appserver.flex;

import com.soldator.appserver.DeviceGroupManagementLocal;
import com.soldator.appserver.DeviceManagementLocal;
import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.persistence.DeviceGroupVO;
import com.soldator.util.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceGroupManager {

  public List<DeviceGroupVO> getGroups() throws Exception {

    try {
      Collection<DeviceGroupVO> groupVOs = RenditionSessionBean.getDeviceGroupMgmt().listGroups("device", null, null);

      // Indexes the groups by ID so that the second pass can find each parent in one lookup. The
      // first pass also collects the inventory group as the only element of the returned list.
      Map<Integer, DeviceGroupVO> groups = new HashMap<Integer, DeviceGroupVO>(100);

      List<DeviceGroupVO> list = new ArrayList<DeviceGroupVO>();

      Iterator groupVOIterator = groupVOs.iterator();
      while (groupVOIterator.hasNext()) {
        DeviceGroupVO groupVO = (DeviceGroupVO) groupVOIterator.next();
        groups.put(groupVO.getDeviceGroupID(), groupVO);
        if (Constants.INVENTORY_GROUP_ID.equals(groupVO.getDeviceGroupID())) {
          list.add(groupVO);
        }
      }

      // Every group except inventory appends its ID to its parent's groups collection, creating
      // that collection on first use. Children are therefore ordered by this map's iteration
      // order, not by the order the listing returned them. A parent ID missing from the fetched
      // set yields a null parent, and the resulting exception is printed and rethrown below.
      Iterator groupIterator = groups.values().iterator();
      while (groupIterator.hasNext()) {
        DeviceGroupVO group = (DeviceGroupVO) groupIterator.next();
        if (Constants.INVENTORY_GROUP_ID.equals(group.getDeviceGroupID())) {
          group.setIsParent(1);
        } else {
          System.out.println(group.getDeviceGroupID() + "|" + group.getDeviceGroupName() + "|" + group.getParentDeviceGroupID());
          DeviceGroupVO parent = (DeviceGroupVO) groups.get(new Integer(group.getParentDeviceGroupID().intValue()));
          Collection<Integer> groupList = parent.getGroups();
          if (groupList == null) {
            groupList = new ArrayList<Integer>();
            parent.setGroups(groupList);
          }
          parent.getGroups().add(group.getDeviceGroupID());
        }
      }

      return list;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw ex;
    }
  }

  public List getDevices(String name) throws Exception {

    DeviceManagementLocal cli = RenditionSessionBean.getDeviceMgmt();
    Thread.sleep(10000);
    // The literal name "Inventory" lists every device. Any other name lists only the devices of
    // the group with that name.
    if ("Inventory".equals(name)) {
      return (List) cli.listAllDevices();
    } else {
      return (List) cli.listDevices(name);
    }
  }

  public Boolean moveDeviceToGroup(Integer deviceID, Integer newDeviceGroupID, Integer oldDeviceGroupID) throws Exception {
    System.out.println("Move device [" + deviceID + "] into device group [" + newDeviceGroupID + "] from [" + oldDeviceGroupID + "]");
    DeviceGroupManagementLocal deviceGroupMgmt = RenditionSessionBean.getDeviceGroupMgmt();
    // Moving into the inventory group only removes the device from its old group. Otherwise the
    // old membership is removed first, except when the old ID is null or is the inventory group,
    // and then the device is added to the new group.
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
   * Both groups are looked up by name, and the source is re-parented under the target. The fixed
   * user ID appears only in the log line.
   */
  public Boolean moveGroupToGroup(String sourceDeviceGroupName, String targetDeviceGroupName) throws Exception {
    Integer userID = 1;
    System.out.println("Move device group " + sourceDeviceGroupName + " into " + targetDeviceGroupName + " by user " + userID);
    DeviceGroupManagementLocal deviceGroupMgmt = RenditionSessionBean.getDeviceGroupMgmt();
    DeviceGroupVO newParentGroup = deviceGroupMgmt.lookupDeviceGroupByName(targetDeviceGroupName);
    DeviceGroupVO childGroup = deviceGroupMgmt.lookupDeviceGroupByName(sourceDeviceGroupName);
    childGroup.setParentDeviceGroupID(newParentGroup.getDeviceGroupID());
    deviceGroupMgmt.modifyDeviceGroup(childGroup);

    return Boolean.TRUE;
  }

}
