package com.soldator.util;

import com.soldator.util.ip.IPUtils;

/**<code>IPV6PatternMatcher</code> provides a way to check an IP address against a given IPV6 pattern. 
 * The IPV6 pattern can be specified in patterns like : "2000:0:12?:1*ACD", where ? used for single byte matching
 * and * is for multi bytes comparisson.
 */

public class IPV6PatternMatcher extends RulePatternMatcher {
	/**
	 * This is the largest value a 16-bit IPv6 group can hold, 65535.
	 */
	private static final int MAX_SEGMENT_VALUE = Integer.parseInt("FFFF",16);
		
	/**
	 * This method parses ipaddress in a string format into an array of integer. The segments in the string
	 * are delimited by ':'.
	 * 
	 * @param String ipaddress.
	 */
	@Override
	protected int[] segmentStringIntoNumericArray(String ip) throws MalformedIPAddressException{
		// The input is assumed to be fully expanded, with no "::" form; an empty group makes
		// parsing throw.
		String[] segments = ip.split(":");
		int[] intArray = new int[segments.length];
		for(int i = 0; i< segments.length; i++){
			try {
				// Each group is parsed as hexadecimal; "1ACD" gives 6861.
				intArray[i] = Integer.parseInt(segments[i],16);
			}catch(NumberFormatException nfe) {
				throw new MalformedIPAddressException();
			}
			if (intArray[i]<0 || intArray[i] > MAX_SEGMENT_VALUE) throw new MalformedIPAddressException();
		}
		
		return intArray;
	}
	/**
	 * Pads the end pattern.
	 *
	 * @param  String,IP pattern
	 * @return String padded IP.
	 */
	@Override
	protected String normalizeEndPattern(String endPattern){
		// End, start and input addresses are all padded the same way, so their groups line up
		// position by position.
		return IPUtils.padV6Address(endPattern);
	}
        /** Pads the start pattern.
         *
         * @param  String,IP pattern
         * @return String padded IP.
         */
	@Override
	protected String normalizeStartPattern(String startPattern){
		return IPUtils.padV6Address(startPattern);
	}
        /**
         * Pads the input IP address before matching.
         * @param input -the IP address.
         * @return String padded IP.
         */
	@Override
	protected String normalizeInputPattern(String input){
		return IPUtils.padV6Address(input);
	}
	 /**
         * Checks whether the IP address is a V6 address.
         * @param parameters to test.
         * @return true the parameters belong IP6
         */
	@Override
	protected boolean checkAddressType(String address){
		return IPUtils.checkVersion(address) == 6;
	}
	
}
