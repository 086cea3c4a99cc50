/*
 * Translates the active localizer setting into a Java-style locale tag such as en_US, using the
 * English key whenever localization is turned off.
 */
package com.soldator.appserver.flex.controllers;

import com.soldator.i18n.Localizer;

import java.util.HashMap;
import java.util.Map;

public class BaseController {
	public static final Map<String, String> localeMap = new HashMap<String, String>();
	
	static {
		localeMap.put(Localizer.EN, "en_US");
		localeMap.put(Localizer.CN, "zh_CN");
		localeMap.put(Localizer.JP, "ja_JP");
	}
	
    public String getAcceptLanguage() {
    	String locale = com.soldator.i18n.Localizer.isEnabled() ? com.soldator.i18n.Localizer.getInstance().getLocale() : com.soldator.i18n.Localizer.EN;
    	// A locale key other than the three mapped above gives null.
    	return localeMap.get(locale);
    }
}
