package com.soldator.service;

import com.soldator.util.xml.XMLElement;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * A component of a driver: a name, the interface it implements and its init values. An init is a
 * string, the name of a file of the driver package, or properties (<code>key=value</code> lines,
 * each a string init of that key).
 */
public class ComponentInfo {
	private final DriverInfo m_driver;
	private final String m_name;
	private final String m_interface;
	/** Each init as { type, name, value }, type "File" or "String". */
	private final List<String[]> m_inits = new ArrayList<String[]>();

	ComponentInfo(DriverInfo driver, XMLElement component) {
		m_driver = driver;
		m_name = component.getAttribute("name");
		m_interface = component.getAttribute("interface");
		for (XMLElement init : (List<XMLElement>) component.getSubelements("init")) {
			String type = init.getAttribute("type") != null ? init.getAttribute("type") : "string";
			String value = init.getText() != null ? init.getText(true) : "";
			if (type.equals("properties")) {
				Properties properties = new Properties();
				try {
					properties.load(new StringReader(value));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				for (String key : new TreeSet<String>(properties.stringPropertyNames())) {
					m_inits.add(new String[] { "String", key, properties.getProperty(key).trim() });
				}
			} else {
				m_inits.add(new String[] { type.equals("file") ? "File" : "String", init.getAttribute("name"), value });
			}
		}
	}

	public String getName() {
		return m_name;
	}

	public String getInterface() {
		return m_interface;
	}

	/**
	 * Returns the driver that defines the component.
	 */
	public DriverInfo getDriver() {
		return m_driver;
	}

	/**
	 * Returns the value of an init, or null when the component has none of that name.
	 */
	public String getInit(String name) {
		for (String[] init : m_inits) {
			if (init[1].equals(name)) {
				return init[2];
			}
		}
		return null;
	}

	/**
	 * Returns the text of the package file that a file init names, or null.
	 */
	public String readInitFile(String name) {
		String file = getInit(name);
		return file == null ? null : m_driver.readDriverFile(file, true);
	}

	/**
	 * Returns the file inits: init name to file name.
	 */
	public Map<String,String> getFileInits() {
		Map<String,String> files = new LinkedHashMap<String,String>();
		for (String[] init : m_inits) {
			if (init[0].equals("File")) {
				files.put(init[1], init[2]);
			}
		}
		return files;
	}

	/**
	 * Returns the init values by name.
	 */
	public Map<String,String> getValues() {
		Map<String,String> values = new LinkedHashMap<String,String>();
		for (String[] init : m_inits) {
			values.put(init[1], init[2]);
		}
		return values;
	}

	/**
	 * Names the component and where it is defined (<code>package!driver</code>), then gives one
	 * line an init: <code>File init description = data.xml</code>.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Component " + m_name + " (" + m_interface + ") of "
				+ m_driver.getDriverPack().getFile().getName() + "!" + m_driver.getName() + "\n");
		for (String[] init : m_inits) {
			sb.append(init[0]).append(" init ").append(init[1]).append(" = ").append(init[2]).append("\n");
		}
		return sb.toString();
	}
}
