/*
 * Runs one combined search over devices and device groups and returns a page of results plus a
 * total count. The device search fills the page first, and matching groups are appended only when
 * room remains below the limit. The group query is built here as a raw WHERE fragment and passed
 * to the group management bean.
 */
package com.soldator.appserver.flex.controllers;

import com.hp.nas.query.dialect.DatabaseDialect;
import com.soldator.appserver.DeviceSearchResult;
import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.persistence.BaseVO;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.DeviceGroupSummaryVO;
import com.soldator.util.Message;
import com.soldator.util.Validator;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ControllerHelper {
  public static ControllerResult searchDeviceAndGroup(String searchPattern, DeviceSearchParameter deviceSearchParameter) {

    DeviceSearchResult deviceSearchResult = RenditionSessionBean.getDeviceMgmt().searchDevice(searchPattern, null, deviceSearchParameter);

    List<BaseVO> returnList = deviceSearchResult.getReturnList();
    int total = deviceSearchResult.getTotal();
    int limitCount = deviceSearchParameter.getLimitCount();

    // Groups are only added when they are allowed and the device results leave room under the
    // limit. The total counts every matched group, even those that do not fit. For example, with
    // limit 50, 45 devices and 10 groups, index runs from 45 to 49, so 5 groups are added and
    // total grows by 10. The result list from the device search is extended in place.
    if (deviceSearchParameter.isAllowDeviceGroup() && returnList.size() < limitCount) {
      int index = returnList.size();
      Collection<DeviceGroupSummaryVO> groupCollection = ControllerHelper._searchDeviceGroup(searchPattern);
      total = total + groupCollection.size();
      Iterator<DeviceGroupSummaryVO> it = groupCollection.iterator();

      while (index++ < limitCount && it.hasNext()) {
        DeviceGroupSummaryVO group = (DeviceGroupSummaryVO) it.next();
        returnList.add(group);
      }
    }

    ControllerResult result = new ControllerResult();
    result.setReturnList(returnList);
    result.setTotal(total);

    return result;
  }

  /**
   * All group kinds are switched on. A blank or null pattern sets no WHERE clause, so every group
   * is returned.
   */
  private static Collection<DeviceGroupSummaryVO> _searchDeviceGroup(String searchPattern) {
    DeviceGroupSearchParameter groupSearchParam = new DeviceGroupSearchParameter();
    groupSearchParam.setIncludeInventory(true);
    groupSearchParam.setIncludeParentGroup(true);
    groupSearchParam.setIncludePrivateGroup(true);
    groupSearchParam.setIncludeDynamicGroup(true);
    groupSearchParam.setIncludePartition(true);

    if (!Validator.isBlankOrNull(searchPattern)) {
      // The localized display name of the inventory group is mapped back to the stored name
      // "Inventory".
      if (Message.get("devicegroup/name/Inventory").equals(searchPattern)) {
        searchPattern = "Inventory";
      }
      // Doubling single quotes keeps the pattern inside the quoted SQL literal it is concatenated
      // into.
      searchPattern = searchPattern.replaceAll("'", "''");

      String whereClause;
      // On Oracle both the column and the pattern are uppercased, so matching ignores case there.
      // Other databases compare the values as stored.
      if (DatabaseConnectionFactory.isOracle()) {
        whereClause = " UPPER(DeviceGroupName) LIKE '" + DatabaseDialect.getDialect(DatabaseConnectionFactory.getDatabaseType()).
          getSqlLikeClause(searchPattern.toUpperCase()) + "'";
      } else {
        whereClause = " DeviceGroupName LIKE '" + DatabaseDialect.getDialect(DatabaseConnectionFactory.getDatabaseType()).getSqlLikeClause(searchPattern) +
          "'";
      }

      groupSearchParam.setWhereClause(whereClause);
    }

    // search all groups
    return RenditionSessionBean.getDeviceGroupMgmt().searchDeviceGroup(groupSearchParam);
  }
}
