/*
 * Holds the options for a device group search. Boolean flags choose which kinds of groups are
 * included, whether device counts are added and whether view permission is checked; alongside them
 * sit a SQL where clause, an order-by and a row count. DeviceGroupController fills it and hands it
 * to device group management, setting the where clause and row count itself when it searches by
 * name. setIncludeAllGroups and reset switch the same eight include flags on or off together.
 */
package com.soldator.appserver.flex.controllers;

/**
 * Search parameter for device group
 */
public class DeviceGroupSearchParameter extends ResourceSearchParameter {

	/**
	 * All include flags start off, so a new parameter includes none of these kinds of groups until
	 * they are set.
	 */
	private boolean includeInventory = false;
	private boolean includeParentGroup = false;
	private boolean includeDeviceCount = false;
	private boolean includePrivateGroup = false;
	private boolean includePrivateGroupOfOtherUser = false;
	private boolean includePartition = false;
	private boolean includeSinglePartition = false;
	private boolean includeDynamicGroup = false;
	private boolean includePolicyScopeGroups = false;
	/**
	 * The only flag that starts on; neither setIncludeAllGroups nor reset changes it.
	 */
	private boolean checkViewPermission = true;
	
	/**
	 * A raw SQL condition. DeviceGroupController builds it as a LIKE on DeviceGroupName, with
	 * single quotes already doubled.
	 */
	private String whereClause;
	private String orderBy;
	/**
	 * Stays 0 unless set; the controller sets it to its cap plus one, and only when it limits
	 * rows.
	 */
	private int returnCount;
	
	public boolean isIncludeDynamicGroup() {
		return includeDynamicGroup;
	}
	public void setIncludeDynamicGroup(boolean includeDynamicGroup) {
		this.includeDynamicGroup = includeDynamicGroup;
	}
	
	public boolean isIncludeParentGroup() {
		return includeParentGroup;
	}
	public void setIncludeParentGroup(boolean includeParentGroup) {
		this.includeParentGroup = includeParentGroup;
	}
	public boolean isIncludeDeviceCount() {
		return includeDeviceCount;
	}
	public void setIncludeDeviceCount(boolean includeDeviceCount) {
		this.includeDeviceCount = includeDeviceCount;
	}
	public boolean isCheckViewPermission() {
		return checkViewPermission;
	}
	public void setCheckViewPermission(boolean checkViewPermission) {
		this.checkViewPermission = checkViewPermission;
	}
	public boolean isIncludePrivateGroup() {
		return includePrivateGroup;
	}
	public void setIncludePrivateGroup(boolean includePrivateGroup) {
		this.includePrivateGroup = includePrivateGroup;
	}
	public boolean isIncludeSinglePartition() {
		return includeSinglePartition;
	}
	public void setIncludeSinglePartition(boolean includeSinglePartition) {
		this.includeSinglePartition = includeSinglePartition;
	}
	public boolean isIncludeInventory() {
		return includeInventory;
	}
	public void setIncludeInventory(boolean includeInventory) {
		this.includeInventory = includeInventory;
	}
	public boolean isIncludePrivateGroupOfOtherUser() {
		return includePrivateGroupOfOtherUser;
	}
	public void setIncludePrivateGroupOfOtherUser(boolean includePrivateGroupOfOtherUser) {
		this.includePrivateGroupOfOtherUser = includePrivateGroupOfOtherUser;
	}
	public boolean isIncludePartition() {
		return includePartition;
	}
	public void setIncludePartition(boolean includePartition) {
		this.includePartition = includePartition;
	}
	public boolean isIncludePolicyScopeGroups() {
		return includePolicyScopeGroups;
	}
	public void setIncludePolicyScopeGroups(boolean includePolicyScopeGroups) {
		this.includePolicyScopeGroups = includePolicyScopeGroups;
	}
	public String getWhereClause() {
		return whereClause;
	}
	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}
	public String getOrderBy() {
		return orderBy;
	}
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
	public int getReturnCount() {
		return returnCount;
	}
	public void setReturnCount(int returnCount) {
		this.returnCount = returnCount;
	}
	
	/**
	 * Turns on the eight include flags but leaves includeDeviceCount, checkViewPermission, the
	 * where clause, the order-by and the row count as they are.
	 */
	public void setIncludeAllGroups() {
		this.includeInventory = true;
		this.includeParentGroup = true;
		this.includePrivateGroup = true;
		this.includePrivateGroupOfOtherUser = true;
		this.includePartition = true;
		this.includeSinglePartition = true;
		this.includeDynamicGroup = true;
		this.includePolicyScopeGroups = true;
	}
	
	/**
	 * Reset the include flags to false
	 */
	public void reset() {
		// Clears the same eight flags that setIncludeAllGroups sets. includeDeviceCount,
		// checkViewPermission, whereClause, orderBy and returnCount keep their values, so a reused
		// object may still carry an earlier name filter or row count.
		includeInventory = false;
		includeParentGroup = false;
		includePrivateGroup = false;
		includePrivateGroupOfOtherUser = false;
		includePartition = false;
		includeSinglePartition = false;
		includeDynamicGroup = false;
		includePolicyScopeGroups = false;
	}
	
	@Override
    public String toString() {
		// Shows only the eight include flags, one per line, and leaves out every other field.
		return "includeInventory:" + includeInventory + "\n"
			+ "includeParentGroup:" + includeParentGroup + "\n"
			+ "includePrivateGroup:" + includePrivateGroup + "\n"
			+ "includePrivateGroupOfOtherUser:" + includePrivateGroupOfOtherUser + "\n"
			+ "includePartition:" + includePartition + "\n"
			+ "includeSinglePartition:" + includeSinglePartition + "\n"
			+ "includeDynamicGroup:" + includeDynamicGroup + "\n"
			+ "includePolicyScopeGroups:" + includePolicyScopeGroups;
	}
	
}
