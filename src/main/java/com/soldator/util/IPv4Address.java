package com.soldator.util;

/**
 * Represents an IPv4 address plus properties which describe it.
 */
public class IPv4Address {

	private String				mAddress		= null;
	private long				mLongAddress	= 0;
	private String				mSubnet			= null;
	private CIDR				mCIDR			= null;

	/**
	 * Fields are set once here and never changed; the address is not validated, so a malformed
	 * string fails inside the long conversion or the CIDR constructor.
	 */
	public IPv4Address(String address, String subnetMask) {
		mAddress = address;
		mSubnet = subnetMask;
		mLongAddress = IPv4Utils.getIPValueAsLong(address);

		mCIDR = new CIDR(address, subnetMask);
	}

	/**
	 * String representation of the address.
	 * 
	 * @return
	 */
	public String getAddress() {
		return mAddress;
	}

	/**
	 * Numeric representation of the address.
	 * 
	 * @return
	 */
	public long getLongAddress() {
		return mLongAddress;
	}

	/**
	 * CIDR notation of this address.
	 * 
	 * @return
	 */
	public CIDR getCIDR() {
		return mCIDR;
	}

	/**
	 * String representation of the subnet mask.
	 * 
	 * @return
	 */
	public String getSubnet() {
		return mSubnet;
	}

}
