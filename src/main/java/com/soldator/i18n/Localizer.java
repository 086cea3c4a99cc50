package com.soldator.i18n;

import com.soldator.util.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out the message catalogs. The texts are the keys of the message catalog file
 * (messages.rcx) on the config path; the English catalog is the one shipped, and a locale
 * without texts of its own answers from it.
 */
public class Localizer implements ILocalizer {
	public static final String EN = "en";
	public static final String CN = "zh";
	public static final String JP = "ja";

	/**
	 * The locale of the system, the setting "i18n/default_locale" (English when unset).
	 */
	public static String DefaultLocale = Config.getConfig().get("i18n/default_locale", EN);

	private static final Map<String,Localizer> s_localizers = new HashMap<String,Localizer>();

	private final String m_locale;

	private Localizer(String locale) {
		m_locale = locale;
	}

	/**
	 * Returns the catalog of the current user, the one of the default locale.
	 */
	public static ILocalizer getInstance() {
		return getInstance(DefaultLocale);
	}

	/**
	 * Returns the catalog of a locale.
	 */
	public static synchronized ILocalizer getInstance(String locale) {
		Localizer localizer = s_localizers.get(locale);
		if (localizer == null) {
			localizer = new Localizer(locale);
			s_localizers.put(locale, localizer);
		}
		return localizer;
	}

	/**
	 * Returns the current text of a message key, or null.
	 */
	public static String get(String key) {
		return getInstance().getMessage(key);
	}

	/**
	 * Whether more than the default locale is offered to users (setting "i18n/enabled").
	 */
	public static boolean isEnabled() {
		return Config.getConfig().get("i18n/enabled", false);
	}

	/**
	 * Returns the locales offered to users (setting "i18n/enabled_locales"), at least the default.
	 */
	public static List<String> getEnabledLocales() {
		List<String> locales = new ArrayList<String>(Config.getConfig().getList("i18n/enabled_locales"));
		if (locales.isEmpty()) {
			locales.add(DefaultLocale);
		}
		return locales;
	}

	public String getMessage(String key) {
		return Config.getConfig().get(key, null);
	}

	public String getLocale() {
		return m_locale;
	}

	public String getFileSuffix() {
		return m_locale.equals(EN) ? "" : "_" + m_locale;
	}
}
