package com.soldator.util;

import com.soldator.util.ip.Subnet;

/**
 * A subnet given by an address and its mask (see Subnet).
 */
public class CIDR extends Subnet {
	public CIDR(String address, String subnetMask) {
		super(address, subnetMask);
	}
}
