package com.soldator.util.ip;

/**
 * IP v6 address
 */
public class IPv6Address extends IPAddress {

	/**
	 * Constructor of ip v6 address with a full 128 bit mask
	 * 
	 * @param address
	 *            IP v6 address
	 */
	IPv6Address(String address) {
		// Omitting the mask means a single host, so the full 128-bit prefix is passed.
		this(address, "128", null);
	}

	/**
	 * Constructor of ip v6 address and its bits
	 * 
	 * @param address
	 *            IP v6 address
	 * @param mask
	 *            mask bit count
	 */
	IPv6Address(String address, String mask) {
		this(address, mask, null);
	}

	/**
	 * Constructor of ip v6 address, its bits and site name
	 * 
	 * @param address
	 *            IP v6 address
	 * @param mask
	 *            mask bit count
	 * @param siteName
	 *            site name
	 */
	IPv6Address(String address, String mask, String siteName) {
		super(address, mask, siteName);
	}

	/**
	 * @see com.soldator.util.ip.IPAddress#getVersion()
	 */
	@Override
	public short getVersion() {
		return 6;
	}

	/**
	 * @see com.soldator.util.ip.IPAddress#getPaddedAddress()
	 */
	@Override
	public String getPaddedAddress() {
		// The padded form is built once on first request and cached, so later calls return the
		// same string without padding again.
		if (paddedAddress == null) {
			paddedAddress = IPUtils.padV6Address(address);
		}
		return paddedAddress;
	}
}
