package com.soldator.util;

/**
 * Base64 text of binary data.
 */
public class Base64 {
	/**
	 * @param wrap whether lines are broken every 76 characters
	 */
	public String encode(byte[] data, boolean wrap) {
		return (wrap ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder()).encodeToString(data);
	}
}
