package com.soldator.driver.data;

import com.soldator.util.xml.XMLDocument;
import com.soldator.util.xml.XMLElement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes properties out of a text of the device data. Its description names the data it reads by
 * default and a pattern a property; a property is the first group of the pattern (the whole match
 * without a group), an array when it matches more than once:<pre>
 * &lt;parser source="configuration"&gt;
 *   &lt;property name="hostname" pattern="(?m)^hostname (\S+)"/&gt;
 * &lt;/parser&gt;</pre>
 */
public class DeviceDataParser {
	private String m_source;
	private final Map<String,Pattern> m_patterns = new LinkedHashMap<String,Pattern>();
	private final Map<String,Object> m_propertySet = new LinkedHashMap<String,Object>();

	/**
	 * Takes the "description" init file of the component.
	 */
	public void init(String name, InputStream in, String fileName) {
		if (!"description".equals(name)) {
			return;
		}
		XMLElement root = new XMLDocument(in).getCoreElement();
		if (root == null) {
			throw new IllegalArgumentException("The parser description " + fileName + " is not valid XML");
		}
		m_source = root.getAttribute("source");
		for (XMLElement property : (List<XMLElement>) root.getSubelements("property")) {
			m_patterns.put(property.getAttribute("name"), Pattern.compile(property.getAttribute("pattern")));
		}
	}

	/**
	 * Returns the tag of the data it reads unless told otherwise.
	 */
	public String getSource() {
		return m_source;
	}

	public void parse(String text) {
		m_propertySet.clear();
		for (Map.Entry<String,Pattern> property : m_patterns.entrySet()) {
			List<String> values = new ArrayList<String>();
			Matcher m = property.getValue().matcher(text == null ? "" : text);
			while (m.find()) {
				values.add(m.group(m.groupCount() > 0 ? 1 : 0));
			}
			m_propertySet.put(property.getKey(), values.isEmpty() ? null
					: values.size() == 1 ? values.get(0) : values.toArray(new String[0]));
		}
	}

	/**
	 * Returns the properties of the last parse, by name.
	 */
	public Map getPropertySet() {
		return m_propertySet;
	}
}
