package com.soldator.service;

import com.soldator.util.log.Log;
import com.soldator.util.xml.XMLElement;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A device driver of a driver package: its name, description, components and files. What the
 * driver does not define itself it inherits from its parent (the driver it uses).
 */
public class DriverInfo {
	/** The component whose values are the driver settings. */
	public static final String SETTINGS_COMPONENT = "DriverSettings";

	private final DriverPack m_driverPack;
	private final String m_name;
	private final String m_description;
	private final String m_parentName;
	private final String m_build;
	private final String m_certificationStatus;
	private final Map<String,ComponentInfo> m_components = new LinkedHashMap<String,ComponentInfo>();
	private DriverInfo m_parent;

	DriverInfo(DriverPack driverPack, XMLElement driver) {
		m_driverPack = driverPack;
		m_name = driver.getAttribute("name");
		m_description = driver.getAttribute("description") != null ? driver.getAttribute("description") : m_name;
		m_build = driver.getAttribute("build");
		m_certificationStatus = driver.getAttribute("certification");
		List<XMLElement> uses = driver.getSubelements("uses-driver");
		m_parentName = uses.isEmpty() ? null : uses.get(0).getAttribute("name");
		for (XMLElement component : (List<XMLElement>) driver.getSubelements("component")) {
			m_components.put(component.getAttribute("name"), new ComponentInfo(this, component));
		}
	}

	public String getName() {
		return m_name;
	}

	public String getDescription() {
		return m_description;
	}

	/**
	 * Returns the build of the driver (the attribute build of its &lt;driver&gt;), or null.
	 */
	public String getBuild() {
		return m_build;
	}

	/**
	 * Returns how the driver is certified (the attribute certification of its &lt;driver&gt;), or
	 * null.
	 */
	public String getCertificationStatus() {
		return m_certificationStatus;
	}

	public DriverPack getDriverPack() {
		return m_driverPack;
	}

	/**
	 * Returns the path of the driver package file.
	 */
	public String getDriverPackageFile() {
		return m_driverPack.getFile().getPath();
	}

	/**
	 * Returns the driver this one uses, or null.
	 */
	public DriverInfo getParent() {
		return m_parent;
	}

	String getParentName() {
		return m_parentName;
	}

	void setParent(DriverInfo parent) {
		if (m_parentName != null && parent == null) {
			Log.getLog("Driver/Manager").error(this, "The driver " + m_name + " uses the missing driver " + m_parentName);
		}
		m_parent = parent;
	}

	/**
	 * Returns the text of a file of the driver's package; when it has none and searchParents is
	 * set, of its parents' packages. Null when no package holds the file.
	 */
	public String readDriverFile(String name, boolean searchParents) {
		String text = null;
		try {
			text = m_driverPack.readFile(name);
		} catch (IOException e) {
			Log.getLog("Driver/Manager").error(this, "Can't read " + name + " of " + getDriverPackageFile(), e);
		}
		if (text == null && searchParents && m_parent != null) {
			text = m_parent.readDriverFile(name, true);
		}
		return text;
	}

	/**
	 * Returns the component of the name, the driver's own or inherited, or null.
	 */
	public ComponentInfo getComponentInfo(String name) {
		ComponentInfo component = m_components.get(name);
		if (component == null && m_parent != null) {
			component = m_parent.getComponentInfo(name);
		}
		return component;
	}

	/**
	 * Returns the components, own and inherited, that implement an interface, by name; null when
	 * there are none.
	 */
	public Map getComponents(String interfaceName) {
		Map<String,ComponentInfo> components = new LinkedHashMap<String,ComponentInfo>();
		if (m_parent != null && m_parent.getComponents(interfaceName) != null) {
			components.putAll(m_parent.getComponents(interfaceName));
		}
		for (ComponentInfo component : m_components.values()) {
			if (interfaceName.equals(component.getInterface())) {
				components.put(component.getName(), component);
			}
		}
		return components.isEmpty() ? null : components;
	}

	/**
	 * Returns the driver settings: the values of the DriverSettings components of the driver and
	 * its parents, the driver's own winning.
	 */
	public DriverSettings getSettings() {
		Map<String,String> settings = new LinkedHashMap<String,String>();
		for (DriverInfo driver = this; driver != null; driver = driver.m_parent) {
			ComponentInfo component = driver.m_components.get(SETTINGS_COMPONENT);
			if (component != null) {
				for (Map.Entry<String,String> value : component.getValues().entrySet()) {
					settings.putIfAbsent(value.getKey(), value.getValue());
				}
			}
		}
		return new DriverSettings(settings);
	}

	@Override
	public String toString() {
		return m_name + " (" + m_description + ")";
	}
}
