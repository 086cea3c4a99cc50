package com.soldator.driver.access;

import com.soldator.util.log.Log;
import com.soldator.util.xml.XMLDocument;
import com.soldator.util.xml.XMLElement;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the fragments of a script file: the <code>&lt;command&gt;</code> elements under its root.
 */
public class ScriptParser {
	/**
	 * Returns the fragments of the file by name, in file order; none when it is not valid XML.
	 */
	public Map readFragments(InputStream in, String fileName) {
		Map<String,Fragment> fragments = new LinkedHashMap<String,Fragment>();
		XMLElement root = new XMLDocument(in).getCoreElement();
		if (root == null) {
			Log.getLog("Driver/Access").error(this, "The script file " + fileName + " is not valid XML");
			return fragments;
		}
		for (XMLElement command : (List<XMLElement>) root.getSubelements("command")) {
			fragments.put(command.getAttribute("name"), new Fragment(command, fileName));
		}
		return fragments;
	}

	public Map readFragments(String fileName) throws IOException {
		try (InputStream in = new FileInputStream(fileName)) {
			return readFragments(in, fileName);
		}
	}
}
