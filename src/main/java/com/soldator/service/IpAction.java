package com.soldator.service;

/**
 * The types of the addresses of a device kept in RN_IP (column IpType), and their names in the
 * settings.
 */
public class IpAction {
	/** An address configured on a port of the device. */
	public static final Short ON_PORT = new Short((short) 1);
	/** The address the device is reached at through network address translation. */
	public static final Short NAT = new Short((short) 2);
	/** The primary address of the device. */
	public static final Short PRIMARY = new Short((short) 0);
	/** The address (and port) of the device's console. */
	public static final Short CONSOLE = new Short((short) 5);
	/** The TFTP server the device takes files from. */
	public static final Short TFTP_SERVER = new Short((short) 7);

	/**
	 * Returns the type of a name in the settings, "on_port" or "nat" (any case), or of its number.
	 *
	 * @throws NumberFormatException for a text that is neither
	 */
	public static Short getIpType(String name) {
		String n = name.trim();
		if (n.equalsIgnoreCase("on_port")) {
			return ON_PORT;
		}
		if (n.equalsIgnoreCase("nat")) {
			return NAT;
		}
		return Short.valueOf(n);
	}

	private IpAction() {
	}
}
