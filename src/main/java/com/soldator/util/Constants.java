package com.soldator.util;

/**
 * Fixed values of the data model: the ids of the rows a fresh install has, and the stored codes
 * of flags and states.
 */
public class Constants {
	/** The root device group that holds every device. */
	public static final Integer INVENTORY_GROUP_ID = new Integer(1);
	/** The site of a fresh install. */
	public static final Integer DEFAULT_SITE_ID = new Integer(1);
	/** The built-in administrator user. */
	public static final Integer DEFAULT_ADMIN_USERID = new Integer(1);
	/** The built-in user groups. */
	public static final Integer ADMINISTRATOR_USER_GROUP_ID = new Integer(1);
	public static final Integer ALL_SITES_USERS_GROUP_ID = new Integer(2);
	public static final Integer POWER_USER_GROUP_ID = new Integer(3);
	/** The built-in administrator role: a user group that holds it may do everything. */
	public static final Integer ADMINISTRATOR_ROLE_ID = new Integer(1);

	/** Stored flag values. */
	public static final Short TRUE = new Short((short) 1);
	public static final Short FALSE = new Short((short) 0);

	/** The stored policy compliance of a device with no failing rule (failures are negative). */
	public static final Short PolicyInCompliance = TRUE;

	/** Management states of a device (RN_DEVICE.ManagementStatus). */
	public static final Short ENABLE_MANAGEMENT_STATUS = new Short((short) 0);
	public static final Short DISABLE_MANAGEMENT_STATUS = new Short((short) 1);
	public static final Short TEMPLATE_MANAGEMENT_STATUS = new Short((short) 2);
	public static final Short PREPRODUCTION_MANAGEMENT_STATUS = new Short((short) 3);

	private Constants() {
	}
}
