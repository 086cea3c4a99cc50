package com.soldator.util;

import com.soldator.appserver.DeviceGroupManagementLocal;
import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.persistence.BaseVO;
import com.soldator.appserver.persistence.DeviceGroupSummaryVO;
import com.soldator.appserver.persistence.DeviceGroupVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.security.Permission;
import com.soldator.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Utility class for Device Group related functions that are shared across
 * more than one part of the app.
 *
 */
public class DeviceGroupUtil {

   /**
    * Given a list of DeviceGroupSummaryVOs, place them in a tree where children
    * appear under their parent group.
    * @param groupCollection the collection of groups.
    * @param parentGroupID the main parent ID - usually Constants.INVENTORY_GROUP_ID
    * @return a list with just the parent groups in it. Children can be accessed through the getGroups
    * method.
    */
   public static List<DeviceGroupSummaryVO> buildGroupTree( Collection<DeviceGroupSummaryVO> groupCollection, Integer parentGroupID ) {

      // The first pass indexes every group by ID so the second pass can find parents regardless of
      // input order.
      DeviceGroupManagementLocal deviceGroupMgmt = RenditionSessionBean.getDeviceGroupMgmt();

      DeviceGroupSummaryVO dgvoInventory = null;
      Map<Integer, DeviceGroupSummaryVO> groupMap = new HashMap<Integer, DeviceGroupSummaryVO>();
      List<DeviceGroupSummaryVO> groupList = new ArrayList<DeviceGroupSummaryVO>();

      // loop through and setup the initial map
      for(DeviceGroupSummaryVO summaryVO : groupCollection) {
         groupMap.put(summaryVO.getDeviceGroupID(), summaryVO);
         if(summaryVO.getDeviceGroupID().equals(Constants.INVENTORY_GROUP_ID)) {
            dgvoInventory = summaryVO;
         }
         // Only the group whose own ID equals parentGroupID becomes a root. Every other group is
         // reached through its parent's children.
         if( parentGroupID.equals(summaryVO.getDeviceGroupID())) {
            // top level group - add to groupList
            groupList.add(summaryVO);
         }
      }

      // loop through and organize as children.
      for(DeviceGroupSummaryVO summaryVO : groupCollection) {
         // The inventory group is never attached as a child. It is only marked as a parent.
         if( Constants.INVENTORY_GROUP_ID.equals(summaryVO.getDeviceGroupID())) {
            summaryVO.setIsParent(1);
            continue;
         }

         DeviceGroupSummaryVO parent = groupMap.get(summaryVO.getParentDeviceGroupID());

         // When the parent is not in the collection, the child is attached to the group
         // findViewPermittedParent resolves, which may be the inventory group.
         if(parent == null ) {
            BaseVO ancestor = findViewPermittedParent(parentGroupID, deviceGroupMgmt, dgvoInventory);
            if(ancestor != null) {
               Integer ancestorID = ancestor instanceof DeviceGroupVO ? ((DeviceGroupVO)ancestor).getDeviceGroupID() : ((DeviceGroupSummaryVO)ancestor).getDeviceGroupID();
               parent = groupMap.get(ancestorID);
            }
            if(parent == null) {
               parent = dgvoInventory;
            }
            if(parent == null) {
               continue;
            }
         }

         List<DeviceGroupSummaryVO> children = parent.getGroups();
         if(children == null) {
            children = new ArrayList<DeviceGroupSummaryVO>();
            parent.setGroups(children);
         }
         parent.getGroups().add(summaryVO);
      }
      return groupList;
   }




   /**
    * Collects the device groups the user may see, indexes them by parent group
    * and, for parents that aren't in the collection, bubbles up to the nearest
    * parent that the viewer is permitted to see.
    *
    * @param othersPrivate - if non-null, and canSeeAllGroups is true, we'll build up
    * the list of the private groups owned by others.
    * @param index - if non-null, receives the groups keyed by parent group ID and group ID.
    * @param pseudoParentGroupIDs receives, for parents not in the collection, the ID of
    * the visible ancestor used in their place.
    * @return the inventory group, if it is in the collection.
    */
   public static DeviceGroupVO buildGroupTree(Collection<DeviceGroupVO> deviceGroups,
                                                boolean canSeeAllGroups,
                                                Integer userID,
                                                HttpServletRequest request,
                                                List<Integer> othersPrivate,
                                                Map<Integer, Map<Integer, DeviceGroupVO>> index,
                                                Map<Integer,Integer> pseudoParentGroupIDs) {

      DeviceGroupVO dgvoInventory = null;
      DeviceGroupManagementLocal deviceGroupMgmt = RenditionSessionBean.getDeviceGroupMgmt();

      List<Integer> allDeviceGroupIDs = new ArrayList<Integer>();
      List<Integer> allParentGroupIDs = new ArrayList<Integer>();

      Iterator<DeviceGroupVO> it = deviceGroups.iterator();

      while(it.hasNext()) {
         DeviceGroupVO dgvo = it.next();

         // Private groups managed by someone else need the "Administer Device Groups" permission
         // when the caller can see all groups. Those that fail are dropped entirely. The request
         // attributes set here stay on the request after the check.
         if(canSeeAllGroups && !userID.equals(dgvo.getManagerUserID()))
         {
            if(dgvo.getShared()==0) {

               //should we allow access to this record?
               request.setAttribute("PRE_CHECKING", "true");
               request.setAttribute("owningUser", dgvo.getManagerUserID().toString());
               request.setAttribute("deviceGroupID", dgvo.getDeviceGroupID().toString());
               if(!Permission.hasPermission("Administer Device Groups", request)) {
                  continue;
               }

               // Track it if we're tracking these so we can do lookups based
               // on view permission later when figuring out if a device
               // group is at the top level in the tree.
               //
               if(othersPrivate != null)
                  othersPrivate.add(dgvo.getDeviceGroupID());

            }

         }


         //NOTE: this does NOT keep the records from dgvos. I am just accumulating a
         //handful of ids.
         allDeviceGroupIDs.add(dgvo.getDeviceGroupID());

         if(dgvo.getDeviceGroupID().equals(Constants.INVENTORY_GROUP_ID)) {
            dgvoInventory = dgvo;
         }
         else {
             //inventory will be the top in many cases.
             //fix up incorrect parent place holders.
            Integer parentGroupID = dgvo.getParentDeviceGroupID();
            // A null or 0 parent is treated as the inventory group and written back into the
            // passed VO.
            if(parentGroupID == null || parentGroupID == 0){
                parentGroupID = Constants.INVENTORY_GROUP_ID;
                dgvo.setParentDeviceGroupID(Constants.INVENTORY_GROUP_ID);
            }

            // The inventory group itself is never recorded as a child or parent here. The list may
            // hold the same parent ID several times.
            allParentGroupIDs.add(parentGroupID);

            //in some flows, index is null.
            if(index != null){
                Map<Integer, DeviceGroupVO> childMap = index.get(parentGroupID);
                if(childMap == null){
                    childMap = new HashMap<Integer, DeviceGroupVO>();
                    index.put(parentGroupID, childMap);
                }
                childMap.put(dgvo.getDeviceGroupID(), dgvo);
            }

         }
      }

      //check if the parent is included in the collection of
      //device groups.
      DeviceGroupVO parentGroup = null;
      // For each parent missing from the collection, this climbs to a visible ancestor. If that
      // ancestor is in the collection, the original parent's children are merged into the
      // ancestor's child map and the mapping is recorded, so they display under it. index and
      // pseudoParentGroupIDs are only updated when non-null. Repeated parent IDs only redo the
      // same merge.
      Iterator<Integer> iter = allParentGroupIDs.iterator();
      while (iter.hasNext()) {
         Integer parentGroupID = iter.next();
         Integer originalParentGroupID = parentGroupID;
         Log.getLog("WebUI").debug(DeviceGroupUtil.class, "Looking up parent for "+parentGroupID);
         if(allDeviceGroupIDs.contains(parentGroupID)){
            continue;
         }
         parentGroup = (DeviceGroupVO)findViewPermittedParent(parentGroupID, deviceGroupMgmt, dgvoInventory);
         if(parentGroup == null){
            continue;
         }
         parentGroupID = parentGroup.getDeviceGroupID();
         Log.getLog("WebUI").debug(DeviceGroupUtil.class, "Bubble up to parent device group "+parentGroupID);
         //do the lookup again, with the (possibly new) ID so we can see if this group is in our list.
         if(allDeviceGroupIDs.contains(parentGroupID)){
            //the original parent is not in the list, but this ancestor is. Put a marker in.
            if(pseudoParentGroupIDs != null){
                pseudoParentGroupIDs.put(originalParentGroupID,parentGroupID);
            }
            //now have granted visibility, we need to add the visible children to
            //the parent so it can be expanded.
            if(index != null){
                Map<Integer, DeviceGroupVO> childMap = index.get(parentGroupID);
                if(childMap == null){
                    childMap = new HashMap<Integer, DeviceGroupVO>();
                }
                childMap.putAll(index.get(originalParentGroupID));
                //index should have the values from the two lists combined in group.
                index.put(parentGroupID, childMap);
            }
         }
      }

      return dgvoInventory;
   }

   /**
    * The first lookup skips the view check and only yields the next parent ID. That parent is then
    * fetched with the view check. The result is therefore the nearest viewable ancestor above the
    * given ID, not the ID itself. A failed unchecked lookup, such as a deleted group, or reaching
    * the inventory ID returns dgvoInventory.
    */
   private static BaseVO findViewPermittedParent(Integer parentGroupID, DeviceGroupManagementLocal deviceGroupMgmt, BaseVO dgvoInventory) {
      BaseVO parentGroup = null;

      while(parentGroup == null) {

         try {
            //get the parent w/o the view check - b/c we just need to know the parent id
            parentGroup = deviceGroupMgmt.lookupDeviceGroupByID(parentGroupID, false,false);
         } catch(ValueObjectError v) {
            Log.getLog("WebUI").trace(DeviceGroupUtil.class,"Can't find parent group w/ ID["+
                                                            parentGroupID+
                                                            "] w/o view permission. The group may have been deleted.");
            parentGroup = dgvoInventory;            
            break;
         }

         // Lookups may return either VO type, so both are handled to read the parent ID.
         parentGroupID = parentGroup instanceof DeviceGroupVO ? ((DeviceGroupVO)parentGroup).getParentDeviceGroupID() : ((DeviceGroupSummaryVO)parentGroup).getParentDeviceGroupID();

         if(Constants.INVENTORY_GROUP_ID.equals(parentGroupID)) {
            //reached the top: fall back to the inventory group.
            parentGroup = dgvoInventory;
            break;
         }

         //get it with view permission to confirm viewer can get at it
         try {
            parentGroup = deviceGroupMgmt.lookupDeviceGroupByID(parentGroupID, false,true);
         } catch(ValueObjectError v) {
            Log.getLog("WebUI").trace(DeviceGroupUtil.class,"Can't find parent group w/ ID["+
                                                            parentGroupID+
                                                                    "] w/ view permission.");

            //we want to try again w/ the new parent group
            parentGroup = null;
         }
      }

      return parentGroup;
   }



}
