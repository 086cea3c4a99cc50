package com.soldator.i18n;

/**
 * Character set settings of the program.
 */
public class I18NHelper {
	/**
	 * Returns the character encoding of requests and files.
	 */
	public static String getCharacterEncoding() {
		return "UTF-8";
	}

	private I18NHelper() {
	}
}
