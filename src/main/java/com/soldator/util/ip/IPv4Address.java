package com.soldator.util.ip;

public class IPv4Address extends IPAddress {

	/**
	 * The default mask is the host mask, so getSubnet is non-null when this constructor is used.
	 */
	IPv4Address(String address) {
		this(address, "255.255.255.255", null);
	}

	IPv4Address(String address, String mask) {
		this(address, mask, null);
	}

	IPv4Address(String address, String mask, String siteName) {
		super(address, mask, siteName);
	}

	public short getVersion() {
		return IPv4;
	}

	/**
	 * This is cached dotted-decimal with each octet zero-filled to three digits.
	 */
	public String getPaddedAddress() {
		if (paddedAddress == null) {
			paddedAddress = IPUtils.padV4Address(address);
		}
		return paddedAddress;
	}
}
