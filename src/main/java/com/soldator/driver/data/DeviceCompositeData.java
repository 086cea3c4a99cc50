package com.soldator.driver.data;

import com.soldator.service.ComponentInfo;
import com.soldator.service.DriverInfo;
import com.soldator.service.DriverManager;
import com.soldator.util.RenditionUncheckedException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * All data of a device at a time: its access data (tag "access") and the texts the updaters of
 * its driver collected, by result name ("configuration", "interfaces", ...), with the session
 * to the device, the updaters and the parsers.
 */
public class DeviceCompositeData {
	public static final String UPDATER_INTERFACE = "com.soldator.driver.data.DeviceDataUpdater";
	public static final String PARSER_INTERFACE = "com.soldator.driver.data.DeviceDataParser";

	private final int m_deviceID;
	private final Date m_timeStamp;
	private final DriverInfo m_driver;
	private final DeviceAccessData m_accessData;
	private final Map<String,String> m_storedTexts = new LinkedHashMap<String,String>();
	private final Map<String,DeviceDataUpdater> m_updaters = new HashMap<String,DeviceDataUpdater>();
	private final Map<String,DeviceDataParser> m_parsers = new HashMap<String,DeviceDataParser>();
	private DeviceData m_fastLookupData;
	private DeviceAccess m_deviceAccess;
	private boolean m_dataChanged;

	/**
	 * A new (blank) data set of the device, with the driver the testbed names (system property
	 * TestbedDriverName).
	 */
	public DeviceCompositeData(int deviceID, Date timeStamp, boolean blank) {
		this(deviceID, timeStamp, null, blank);
	}

	public DeviceCompositeData(int deviceID, Date timeStamp, String driverName, boolean blank) {
		m_deviceID = deviceID;
		m_timeStamp = timeStamp;
		m_driver = driverName != null ? DriverManager.getDriverManager().getDriverInfo(driverName)
				: DeviceAccess.testbedDriver();
		m_accessData = new DeviceAccessData(deviceID, timeStamp, this);
	}

	/**
	 * Returns an updater of the driver by component name, or "access" for the access data's.
	 */
	public DeviceDataUpdater getUpdater(String name) {
		if (name.equals("access")) {
			return m_accessData.getUpdater("InternalUpdater");
		}
		DeviceDataUpdater updater = m_updaters.get(name);
		if (updater == null) {
			ComponentInfo component = component(UPDATER_INTERFACE, name);
			DeviceDataScriptUpdater scriptUpdater = new DeviceDataScriptUpdater();
			for (Map.Entry<String,String> file : component.getFileInits().entrySet()) {
				scriptUpdater.init(file.getKey(), read(component, file.getValue()), file.getValue());
			}
			scriptUpdater.setData(this);
			updater = scriptUpdater;
			m_updaters.put(name, updater);
		}
		return updater;
	}

	/**
	 * Returns the parser of the driver named by the tag, run on the script data when given (the
	 * value of the parser script, or all values), else on the stored text the parser script names
	 * (the parser's own source without one).
	 */
	public DeviceDataParser getParser(String tag, String parserScript, Map scriptData) {
		String key = tag + "/" + parserScript;
		DeviceDataParser parser = scriptData == null ? m_parsers.get(key) : null;
		if (parser == null) {
			ComponentInfo component = component(PARSER_INTERFACE, tag);
			parser = new DeviceDataParser();
			for (Map.Entry<String,String> file : component.getFileInits().entrySet()) {
				parser.init(file.getKey(), read(component, file.getValue()), file.getValue());
			}
			String source = parserScript != null ? parserScript : parser.getSource();
			String text;
			if (scriptData != null) {
				text = scriptData.containsKey(source) ? String.valueOf(scriptData.get(source))
						: String.join("\n", scriptData.values());
			} else {
				text = m_storedTexts.get(source);
			}
			parser.parse(text);
			if (scriptData == null) {
				m_parsers.put(key, parser);
			}
		}
		return parser;
	}

	private ComponentInfo component(String interfaceName, String name) {
		if (m_driver == null) {
			throw new RenditionUncheckedException("No driver for device " + m_deviceID);
		}
		Map components = m_driver.getComponents(interfaceName);
		ComponentInfo component = components == null ? null : (ComponentInfo) components.get(name);
		if (component == null) {
			throw new RenditionUncheckedException("The driver " + m_driver.getName() + " has no component " + name);
		}
		return component;
	}

	private static InputStream read(ComponentInfo component, String file) {
		String text = component.getDriver().readDriverFile(file, true);
		if (text == null) {
			throw new RenditionUncheckedException("The driver " + component.getDriver().getName() + " has no file " + file);
		}
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	public void clearCachedParsers() {
		m_parsers.clear();
	}

	/**
	 * Returns the session to the device, opened with the access variables.
	 */
	public DeviceAccess getDeviceAccess() {
		if (m_deviceAccess == null) {
			m_deviceAccess = new DeviceAccess(m_deviceID, m_driver);
		}
		m_deviceAccess.setAccessVariables(m_accessData.getAccessVariables());
		return m_deviceAccess;
	}

	/**
	 * Returns the data of the tag: the DeviceAccessData for "access", else the stored text or null.
	 */
	public Object getStoredDataByTag(String tag) {
		return tag.equals("access") ? m_accessData : m_storedTexts.get(tag);
	}

	void storeText(String tag, String text) {
		m_storedTexts.put(tag, text);
		m_parsers.clear();
	}

	Map<String,String> getStoredTexts() {
		return m_storedTexts;
	}

	/**
	 * Returns the data kept for quick lookups; populateWithLatest fills it with the latest texts.
	 */
	public DeviceData getFastLookupData() {
		if (m_fastLookupData == null) {
			m_fastLookupData = new DeviceData(m_deviceID, m_timeStamp, this);
		}
		return m_fastLookupData;
	}

	public DriverInfo getDriver() {
		return m_driver;
	}

	/**
	 * Compares the texts with those of other data of the device; a difference marks this data as
	 * changed. Returns whether they differ.
	 */
	public boolean checkIfChanged(DeviceCompositeData other) {
		TreeSet<String> tags = new TreeSet<String>(m_storedTexts.keySet());
		tags.addAll(other.m_storedTexts.keySet());
		for (String tag : tags) {
			String mine = m_storedTexts.get(tag);
			if (mine == null ? other.m_storedTexts.get(tag) != null : !mine.equals(other.m_storedTexts.get(tag))) {
				m_dataChanged = true;
				return true;
			}
		}
		return false;
	}

	public boolean getDataChanged() {
		return m_dataChanged;
	}

	public void setDataChanged(boolean dataChanged) {
		m_dataChanged = dataChanged;
	}

	@Override
	public String toString() {
		return "device " + m_deviceID + " at " + m_timeStamp + ": " + m_storedTexts;
	}
}
