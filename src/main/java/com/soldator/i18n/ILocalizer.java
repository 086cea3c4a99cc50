package com.soldator.i18n;

/**
 * The message catalog of one locale.
 */
public interface ILocalizer {
	/**
	 * Returns the text of a message key, or null when the catalog has none.
	 */
	String getMessage(String key);

	/**
	 * Returns the locale, e.g. "en".
	 */
	String getLocale();

	/**
	 * Returns the suffix that names this locale's variant of a file, e.g. "_ja" (empty for the
	 * default locale).
	 */
	String getFileSuffix();
}
