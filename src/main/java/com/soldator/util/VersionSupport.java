package com.soldator.util;

import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.util.StringTokenizer;

/**
 * A utility class for standardizing version numbers. Depending on how version
 * numbers are used/presented they must be standardized, otherwise a comparison
 * could result in two versions being different when they really shouldn't
 * count. i.e. 1.1.0 should show the same as 1.01.00, 1_4 should be the same as
 * 1.04.00 (where the number of version number places is 3).
 */
public class VersionSupport {

	private static final LogPrinter sLog = Log.getLog("system/util");

	/**
	 * Standardize an String representation of a version number.
	 * <ul>
	 * <li>can handle decimal values separated by '.' or '_'</li>
	 * <li>fill in missing decimal places, so that the version is the same length
	 * as the desired number of places</li>
	 * <li>do not allow decimal place values to overflow into next decimal place,
	 * (IE 1.0.9 + 1 = 1.1.0) The number of decimal places in the version output
	 * is set by the configuration value: System/Version/NumberPlaces (Default:
	 * 3)</li>
	 * </ul>
	 */
	public static String standardizeVersionString(String tempversion) {
		int i;

		// TODO: have this function handle something other than _ or . delimited
		// version numbers

		int numberversionplaces = Config.getConfig().get("System/Version/NumberPlaces", 3);

		// Tokens past the configured place count are ignored; places not supplied stay 0.
		int[] versionvalues = new int[numberversionplaces];

		StringTokenizer toker = new StringTokenizer(tempversion, "._");
		String tok;

		int versionpos = 0;

		while (toker.hasMoreTokens() && (versionpos < numberversionplaces)) {
			tok = toker.nextToken();
			// Integer.valueOf throws NumberFormatException on any non-numeric part, e.g. "1.0b".
			versionvalues[versionpos++] = Integer.valueOf(tok);
		}

		// If there was no version number specified, set the version number to
		// the lowest possible non-zero version number.
		if (versionpos == 0) {
			// An empty or all-separator string becomes 1_0_0 with three places.
			versionvalues[versionpos++] = 1;
		}

		// fill out desired length of version number
		while (versionpos < numberversionplaces) {
			versionvalues[versionpos++] = 0;
		}

		// rebuild version number without overflow or leading spaces
		String standardizedversion = String.valueOf(versionvalues[0]);
		for (i = 1; i < numberversionplaces; i++) {
			// The output always uses '_' between places, e.g. "1.01" gives "1_1_0"; parsing as int
			// drops leading zeros.
			standardizedversion = standardizedversion + '_' + String.valueOf(versionvalues[i]);
		}

		return standardizedversion;
	}

	/**
	 * Compare two version numbers that may have non-standard elements.
	 *
	 * Preconditions: Strings contain at least one number and may contain
	 * appropriate substrings, "_", ".", and letters. Postconditions: No side
	 * effects
	 *
	 * Returns integer code indicated if ver1 < = > ver2
	 */
	public static int compareProductVersion(String ver1, String ver2) {
		if (ver1 == null || ver2 == null) {
			throw new NullPointerException("VersionSupport.compareProductVersion: Version numbers cannot be null");
		}

		String[] vernums1 = new String[3];
		String[] vernums2 = new String[3];

		if (Log.getLog("system/util").atDebug()) {
			sLog.debug(VersionSupport.class, "compare product version: " + ver1 + " vs. " + ver2);
		}
		/*
		 * 1. Strip out letters and separators that aren't related to version.
		 * 2. Map <major>.<minor>.<maint> into the string form xxyyzz, and
		 * compare them in the old string way.
		 */
		// lose trailing characters and letters, replace _ with '.'

		ver1 = ver1.replace('_', '.');
		ver2 = ver2.replace('_', '.');

		// Removes letters, spaces and listed punctuation so "v2.1-beta" becomes "2.1".
		ver1 = ver1.replaceAll("[a-zA-Z- /:;,<>]", "");
		ver2 = ver2.replaceAll("[a-zA-Z- /:;,<>]", "");

		ver1 = padVersion(ver1);
		ver2 = padVersion(ver2);
		if (sLog.atDebug()) {
			sLog.debug(VersionSupport.class, "after padding: " + ver1 + " vs. " + ver2);
		}

		// A plain string compare of equal-length padded forms; a part longer than two digits
		// breaks the alignment, and the result is any sign value, not just -1, 0 or 1.
		int res = ver1.compareTo(ver2);
		if (sLog.atDebug()) {
			sLog.debug(VersionSupport.class, "Result: " + res);
		}
		return res;
	}

	// send us something like 1.1 and I'll turn into 011000
	private static String padVersion(String ver) {
		String res = "";
		String part;

		String[] parts = ver.split("\\.");
		// we need a big result here 01.02.03 -> 010203

		for (int i = 0; i < 3; i++) {

			part = "00";

			if (i < parts.length) {
				part = parts[i];
			}

			// The major part is left-padded and later parts right-padded: "1.1" gives
			// "01"+"10"+"00" = "011000", so minor "1" sorts as "10".
			if (i == 0 && part.length() == 1) {
				part = "0" + part;
			}

			else if (part.length() == 1) {
				part = part + "0";
			}

			res = res + part;
		}

		return res;
	}

}
