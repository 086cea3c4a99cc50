package com.soldator.security;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

/**
 * The partitions of one view that one user group may see. A group that holds no view partition
 * role for the view is empty: it is not limited in that view. A view partition role that names
 * the view and no partition, and the administrator role, let it see all of the view's partitions.
 */
public class ViewablePartitions implements Serializable
{
	private static final long serialVersionUID = 1L;

	private boolean m_allPartitions = false;
	private Set m_grantedPartitionIDs = new TreeSet();

	/**
	 * True when the group holds no view partition role for this view.
	 */
	public boolean isEmpty()
	{
		return !m_allPartitions && m_grantedPartitionIDs.isEmpty();
	}

	public boolean canViewAllPartitions()
	{
		return m_allPartitions;
	}

	/**
	 * The partition (device group) IDs the roles grant, as Integers.
	 */
	public Set getGrantedPartitionIDs()
	{
		return m_grantedPartitionIDs;
	}

	/**
	 * True when the view limits nothing for the group.
	 */
	boolean isUnlimited()
	{
		return isEmpty() || canViewAllPartitions();
	}

	void setAllPartitions()
	{
		m_allPartitions = true;
	}
}
