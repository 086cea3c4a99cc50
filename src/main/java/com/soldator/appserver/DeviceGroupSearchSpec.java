/*
 * Carries the options for a device group search as a serializable bean: callers set fields through
 * the setters, and readers get them back through the getters and getOrderBy. getOrderBy is the
 * only derived value; toString dumps every field. No setter validates input and no field depends
 * on another, so setters can be called in any order.
 */
package com.soldator.appserver;

import java.io.Serializable;

public class DeviceGroupSearchSpec implements Serializable {

	/**
	 * Fixed so that serialized instances stay compatible while the class changes; changing it
	 * makes earlier serialized forms fail to deserialize.
	 */
	static final long serialVersionUID = -3185965610186966564L;

	/**
	 * Integer rather than int, so an unset parent or view stays null, and toString prints "null"
	 * for it.
	 */
	private Integer parentID;

	private Integer viewID;

	/**
	 * Four flags start true (includeInventory, useView, checkDuplicateDeviceGroupName,
	 * inventoryFirst), so a freshly built spec already has them on; every other field starts false
	 * or null.
	 */
	private boolean includeInventory = true;

	private boolean includePrivate;

	private boolean includeCounts;

	private boolean includeSinglePartition;

	private boolean includePolicyScopeGroups;

	/**
	 * True selects DESC and false selects ASC in getOrderBy; it has no effect while sortField is
	 * null.
	 */
	private boolean sortOrder;

	private String sortField;

	private boolean useAlias;

	private boolean useView = true;

	private boolean checkDuplicateDeviceGroupName = true;

	private boolean inventoryFirst = true;

	/**
	 * Leaves every field at its initializer default; callers change them afterwards through the
	 * setters.
	 */
	public DeviceGroupSearchSpec(){}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		buf.append("ParentID:" + parentID
				+ ", ViewID:" + viewID
				+ ", includeInventory:" + includeInventory
				+ ", includePrivate:" + includePrivate
				+ ",includeCounts:" + includeCounts
				+ ",includeSinglePartition:" + includeSinglePartition
				+ ",includePolicyScopeGroups:" + includePolicyScopeGroups
				+ ",sortOrder:" + sortOrder
				+ ",useAlias:" + useAlias
				+ ",useView:" + useView
				+ ",checkDuplicateDeviceGroupName:" + checkDuplicateDeviceGroupName
				+ ",inventoryFirst:" + inventoryFirst
				+ ",sortField:" + sortField);

		return buf.toString();
	}

	public Integer getParentID()
	    {
	            return parentID;
	    }

	public void setParentID(Integer id)
	    {
	            parentID = id;
	    }

    public Integer getViewID()
    {
    	return viewID;
    }

    public void setViewID(Integer id)
    {
    	viewID = id;
    }

	public boolean isIncludePrivate()
	    {
	            return includePrivate;
	    }

	public void setIncludePrivate(boolean flag)
	    {
	            includePrivate = flag;
	    }

	public boolean isIncludeCounts()
	    {
	            return includeCounts;
	    }

	public void setIncludeCounts(boolean flag)
	    {
	            includeCounts = flag;
	    }

	public boolean isIncludeSinglePartition()
	    {
	            return includeSinglePartition;
	    }

	public void setIncludeSinglePartition(boolean flag)
	    {
	            includeSinglePartition = flag;
	    }

	public boolean isIncludePolicyScopeGroups()
	    {
	            return includePolicyScopeGroups;
	    }

	public void setIncludePolicyScopeGroups(boolean flag)
	    {
	            includePolicyScopeGroups = flag;
	    }

	public boolean isSortOrder()
	    {
	            return sortOrder;
	    }

	public void setSortOrder(boolean flag)
	    {
	            sortOrder = flag;
	    }

	public boolean isUseAlias()
	    {
	            return useAlias;
	    }

	public void setUseAlias(boolean flag)
	    {
	            useAlias = flag;
	    }

    public String getSortField()
    {
            return sortField;
    }

    public void setSortField(String sort)
    {
            sortField = sort;
    }

    public boolean isUseView()
    {
    	return useView;
    }
    public void setUseView(boolean flag)
    {
    	useView = flag;
    }

    public boolean isCheckDuplicateDeviceGroupName()
    {
	return checkDuplicateDeviceGroupName;
    }

    public void setCheckDuplicateDeviceGroupName(boolean flag)
    {
	checkDuplicateDeviceGroupName = flag;
    }

	public boolean isIncludeInventory()
	{
		return includeInventory;
	}
	public void setIncludeInventory(boolean flag)
	{
		includeInventory = flag;
	}

	public boolean isInventoryFirst()
	{
		return inventoryFirst;
	}
	public void setInventoryFirst(boolean flag)
	{
		inventoryFirst = flag;
	}

	/**
	 * Returns null when no sort field is set, otherwise the field and a direction separated by a
	 * space. For example, sortField "name" with sortOrder true gives "name DESC", and with
	 * sortOrder false gives "name ASC". The field text is used exactly as given.
	 */
	public String getOrderBy()
	{
		String orderByString = null;

		if(sortField != null)
			orderByString = sortField + " " + (sortOrder ? "DESC" : "ASC");

		return orderByString;
	}
}
