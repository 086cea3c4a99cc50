package com.soldator.security;

import com.soldator.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The partitions user groups may see, by group and by view. A view is one of the partition
 * columns DeviceGroup1ID .. DeviceGroup3ID of devices, users and user groups; its partitions are
 * the device groups whose DeviceViewID is the view. A group sees a row when, in each view it is
 * limited in, the row's partition is one it was granted; a user sees what any of the user's
 * groups sees.
 */
public class ViewPermissions implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The views, numbered 1 to VIEW_COUNT.
	 */
	public static final int VIEW_COUNT = 3;

	/**
	 * ViewablePartitions[VIEW_COUNT + 1] by user group ID, indexed by view ID.
	 */
	private Map m_groups = new LinkedHashMap();

	void addGroup(Integer userGroupID, ViewablePartitions[] partitions)
	{
		m_groups.put(userGroupID, partitions);
	}

	void addAll(ViewPermissions other)
	{
		m_groups.putAll(other.m_groups);
	}

	/**
	 * The partitions the group may see, indexed by view ID (1 to VIEW_COUNT); null for a group
	 * these permissions don't hold.
	 */
	public ViewablePartitions[] getViewPermissionsFromGroup(Integer userGroupID)
	{
		return (ViewablePartitions[]) m_groups.get(userGroupID);
	}

	/**
	 * The IDs of the partitions of the view that one of the groups may see.
	 */
	public Collection getPartitionIDs(int viewID)
	{
		Set ids = new TreeSet();
		for (Iterator it = m_groups.values().iterator(); it.hasNext(); )
		{
			ViewablePartitions partitions = ((ViewablePartitions[]) it.next())[viewID];
			if (partitions.isUnlimited())
			{
				return getAllPartitionIDs(viewID);
			}
			ids.addAll(partitions.getGrantedPartitionIDs());
		}
		return ids;
	}

	/**
	 * The IDs of the partitions of the view whose every device one of the groups may see: the
	 * group sees the partition and is limited in no other view.
	 */
	public Collection getCompletelyViewablePartitionIDs(int viewID)
	{
		Set ids = new TreeSet();
		for (Iterator it = m_groups.values().iterator(); it.hasNext(); )
		{
			ViewablePartitions[] views = (ViewablePartitions[]) it.next();
			if (isLimitedOutside(views, viewID))
			{
				continue;
			}
			if (views[viewID].isUnlimited())
			{
				return getAllPartitionIDs(viewID);
			}
			ids.addAll(views[viewID].getGrantedPartitionIDs());
		}
		return ids;
	}

	/**
	 * The SQL condition that keeps the rows of a table with the partition columns (RN_DEVICE,
	 * RN_USER, RN_USER_GROUP) that one of the groups may see: "1=1" when a group sees every row,
	 * "0=1" when there is no group, else for each group the partitions it may see in the views
	 * it is limited in, the groups joined by OR. alias, when not null, qualifies the columns.
	 */
	public String getViewClause(String alias)
	{
		String prefix = (alias == null) ? "" : alias + ".";
		List clauses = new ArrayList();
		for (Iterator it = m_groups.values().iterator(); it.hasNext(); )
		{
			ViewablePartitions[] views = (ViewablePartitions[]) it.next();
			List limits = new ArrayList();
			for (int v = 1; v <= VIEW_COUNT; v++)
			{
				if (!views[v].isUnlimited())
				{
					limits.add(prefix + "DeviceGroup" + v + "ID IN ("
						+ StringUtils.unite(views[v].getGrantedPartitionIDs(), ",") + ")");
				}
			}
			if (limits.isEmpty())
			{
				return "1=1";
			}
			String clause = StringUtils.unite(limits, " AND ");
			clauses.add(limits.size() > 1 ? "(" + clause + ")" : clause);
		}
		if (clauses.isEmpty())
		{
			return "0=1";
		}
		String clause = StringUtils.unite(clauses, " OR ");
		return clauses.size() > 1 ? "(" + clause + ")" : clause;
	}

	/**
	 * True when one of the groups is limited in no view.
	 */
	boolean hasUnlimitedGroup()
	{
		for (Iterator it = m_groups.values().iterator(); it.hasNext(); )
		{
			if (!isLimitedOutside((ViewablePartitions[]) it.next(), 0))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean isLimitedOutside(ViewablePartitions[] views, int viewID)
	{
		for (int v = 1; v <= VIEW_COUNT; v++)
		{
			if (v != viewID && !views[v].isUnlimited())
			{
				return true;
			}
		}
		return false;
	}

	private static Collection getAllPartitionIDs(int viewID)
	{
		return UserPermissions.selectIDs("SELECT DeviceGroupID FROM RN_DEVICE_GROUP WHERE DeviceViewID = ?",
			Integer.valueOf(viewID));
	}
}
