/*
 * Stand-in for the helpers of the commercial com.theorem.tacacs library (not served).
 * Only the member TacacsAuthenticator calls.
 */
package com.theorem.tacacs.util;

import java.nio.charset.StandardCharsets;

public class Util {
    public static byte[] toASCII(String text) {
	return text.getBytes(StandardCharsets.US_ASCII);
    }
}
