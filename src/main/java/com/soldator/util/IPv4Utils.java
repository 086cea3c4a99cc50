package com.soldator.util;

/**
 * Static IPv4 address manipulation utilities.
 * 
 * 
 */
public class IPv4Utils {
	/**
	 * 2^32, the size of the IPv4 space, used to build the network mask.
	 */
	private static final long	MAX_ADDRESSES					= (long) (Math.pow(2, 32));

	/**
	 * Used to indicate in the getRange methods to strip out network and broadcast addresses, if any.
	 */
	public static final boolean	REMOVE_NETWORK_AND_BROADCAST_ADDRESS	= true;

	/**
	 * Attempts to parse the input range and returns an equivalent IPv4Range instance. If the input is
	 * not valid, an exception is throws. The value can one of:
	 * <ul>
	 * <li>A dotted decimal IP address</li>
	 * <li>A dotted decimal IP address range, separated by a dash "-"</li>
	 * <li>A CIDR notation IP address/subnet range</li>
	 * </ul>
	 * 
	 * From an input string, this method will extract an IPv4 range This does not test if the resolved IP(s) and
	 * mask are valid or allowed. It will parse the following addresses:
	 * 
	 * <ul>
	 * <li>XX.XXX.XX.XX</li>
	 * <li>XX.XXX.XX.XX-XX.XXX.XX.XX</li>
	 * <li>XX.XXX.XX.XX/XXX</li>
	 * </ul>
	 * 
	 * It will not validate that given fictitious IP values.
	 * 
	 * @param rangeStr
	 * @return
	 * @throws IPv4RangeException
	 */
	public static IPv4Range parseRange(String rangeStr) throws IPv4RangeException
	{
		return parseRange(rangeStr, false);
	}

	/**
	 * same as parse rang, but will set flag for remove unallocated ip address which is 1st and last. For CIDR
	 * only, not ranges eg x.x.x.x-y.y.y.y
	 *
	 * @param rangeStr
	 * @param removeNetworkAddresses
	 * @return
	 * @throws IPv4RangeException
	 */
	public static IPv4Range parseRange(String rangeStr, boolean removeNetworkAddresses)
			throws IPv4RangeException {
		// remove any spaces
		rangeStr = rangeStr.replaceAll(" ", "");
		// separate values on dash (assume that IPv6 will not have negative addresses - XXX if ever we support
		// ipv6
		// must change this code.
		String[] ips = rangeStr.split("-");

		// Exactly one dash means a start-end pair; more dashes fall through to the invalid-range
		// error.
		if (ips.length == 2) {
			// we have IP range
			if (validateDottedIpAddress(ips[0]) && validateDottedIpAddress(ips[1])) {
				long start = getIPValueAsLong(ips[0]);
				long end = getIPValueAsLong(ips[1]);

				// A reversed pair is rejected rather than swapped.
				if (start > end) {
					throw new IPv4RangeException(Message.get("msg/ipv4/less_than_start"));
				} else {
					return new IPv4Range(start, end);
				}
			} else {
				throw new IPv4RangeException(
						Message.get("msg/ipv4/range_has_invalid_ip", rangeStr));
			}
		} else {
			// The removal flag applies only to CIDR input; single addresses and dash ranges keep
			// every address.
			if (validateCIDRIpRange(rangeStr)) {
				return getRange(rangeStr, removeNetworkAddresses);
			} else if (ips.length == 1) {
				if (validateDottedIpAddress(ips[0])) {
					// we have a single IP address xx.xxx.xx.xx
					long ip = getIPValueAsLong(ips[0]);
					return new IPv4Range(ip, ip);
				}
			}
			throw new IPv4RangeException(Message.get("msg/ipv4/invalide_range", rangeStr));
		}
	}

	/**
	 * Extracts a range from a CIDR representation.,
	 * 
	 * @param cidr
	 * @return
	 */
	public static IPv4Range getRange(String cidr) {
		return getRange(cidr, false);
	}

	/**
	 * Extracts a range from a CIDR representation, and keeps or removes network and broadcast addresses.
	 * 
	 * @param cidr
	 * @return
	 */
	public static IPv4Range getRange(String cidr, boolean removeNetworkAddresses) {
		String[] mask = cidr.split("/");
		long base = getIPValueAsLong(mask[0]);

		int subnetMask = Integer.parseInt(mask[1]);

		// getRange(int) returns block size minus one, so /24 gives 255 and the full range is base
		// to base + 255.
		long range = getRange(subnetMask);
		// mask user entered CIDR address zero's values
		base = (MAX_ADDRESSES - 1) << (32 - subnetMask) & base;

		if (removeNetworkAddresses && range > 1) {
			// Drops the first and last address of the block; for /24 that leaves .1 to .254.
			// Blocks of /31 and /32 have no network or broadcast address to drop and are kept whole.
			return new IPv4Range(base + 1, base + range - 1);
		}

		return new IPv4Range(base, base + range);

	}

	/**
	 * Checks if a value is a valid dotted IPv4 address.
	 * 
	 * @param value
	 * @return
	 */
	public static boolean validateDottedIpAddress(String value) {
		if (value == null) {
			return false;
		}

		String[] quad = value.split("\\.");
		if (quad.length != 4)
			return false;

		for (int i = 0; i < 4; i++) {
			try {
				int num = Integer.parseInt(quad[i]);
				if (num < 0 || num > 255)
					return false;
			} catch (NumberFormatException nfe) {
				return false;
			}
		}
		// A first octet of "0" is refused; a padded form such as "00" passes this check.
		if (quad[0].equals("0"))
			return false;

		return true;
	}

	/**
	 * Checks if value is a valid CIDR.
	 * 
	 * @param value
	 * @return
	 */
	public static boolean validateCIDRIpRange(String value) {
		// null or no range split is not valid
		if (value == null || value.indexOf("/") < 0) {
			return false;
		}

		String[] mask = value.split("/");
		if (mask.length != 2) {
			return false;
		}

		// mask must be between 0 and 32
		try {
			int num = Integer.parseInt(mask[1]);
			if (num < 0 || num > 32)
				return false;
		} catch (NumberFormatException nfe) {
			return false;
		}

		String[] quad = mask[0].split("\\.");
		if (quad.length != 4)
			return false;

		for (int i = 0; i < 4; i++) {
			try {
				int num = Integer.parseInt(quad[i]);
				if (num < 0 || num > 255)
					return false;
			} catch (NumberFormatException nfe) {
				return false;
			}
		}
		// Same first-octet rule as validateDottedIpAddress.
		if (quad[0].equals("0"))
			return false;

		return true;
	}

	/**
	 * Gets the count of addresses contained in a CIDR range.
	 * 
	 * @param value
	 * @return
	 */
	public static long getAddressCountInCIDRRange(String value) {
		String[] mask = value.split("/");
		int subnetMask = Integer.parseInt(mask[1]);

		// /24 gives 256 addresses; the mask is not range-checked here.
		return (long) (Math.pow(2, 32 - subnetMask));
	}

	/**
	 * Given a dotted IPv4 get a long representation.
	 * 
	 * @param value
	 * @return
	 */
	public static long getIPValueAsLong(String value) {
		long num = 0;
		String[] quad = value.split("\\.");
		for (int i = 0; i < 4; i++) {
			num += (long) ((Math.pow(2, 32 - (i + 1) * 8)) * Integer.parseInt(quad[i]));
		}
		return num;
	}

	/**
	 * Given a long representation, get a dotted IPv4 string.
	 * 
	 * @param num
	 * @return
	 */
	public static String getIPValue(long num) {
		StringBuffer buffer = new StringBuffer(16);
		long input = num;
		long ret;
		for (int i = 0; i < 4; i++) {
			// Shifts are done on int, so the first octet's mask 255 << 24 is negative and is
			// sign-extended when combined with the long.
			ret = (input & (255 << ((3 - i) * 8))) >> ((3 - i) * 8);
			buffer.append(ret);
			if (i < 3) {
				buffer.append(".");
			}
		}

		return buffer.toString();
	}

	/**
	 * Get the count of ip addresses in the given subnet mask.
	 * 
	 * @param subnetMask
	 * @return
	 */
	public static long getRange(int subnetMask) {
		// One less than the address count, so the result is the offset of the last address from
		// the base.
		long range = (long) (Math.pow(2, 32 - subnetMask)) - 1;
		return range;
	}

}
