package com.soldator.dib;

import com.soldator.util.config.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The command scripts (custom actions) of the device interface layer.
 */
public class CustomActionsModelManager {
	/** The interpreter slots scripting/lang1 .. scripting/lang5 (with scripting/path1 ..). */
	private static final int LANG_SLOTS = 5;

	/**
	 * Returns the languages advanced scripts may be written in: the interpreters the settings
	 * scripting/lang1 to scripting/lang5 name (e.g. Perl), in that order; an empty slot is
	 * skipped.
	 */
	public static List<String> getAdvancedScriptingLangs() {
		List<String> langs = new ArrayList<String>();
		for (int i = 1; i <= LANG_SLOTS; i++) {
			String lang = Config.getConfig().get("scripting/lang" + i, "");
			if (lang.length() != 0) {
				langs.add(lang);
			}
		}
		return langs;
	}
}
