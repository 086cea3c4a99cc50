package com.soldator.util;

/**
 * Helpers about arrays.
 */
public class ArrayUtil {
	/**
	 * The values as the query string of a repeated parameter: "name=v1&amp;name=v2", each value
	 * URL-encoded; "" for no value.
	 */
	public static String asQueryString(String parameter, String[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(parameter).append('=').append(StringUtils.urlEncode(values[i]));
		}
		return sb.toString();
	}

	private ArrayUtil() {
	}
}
