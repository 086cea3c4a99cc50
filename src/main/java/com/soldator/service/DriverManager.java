package com.soldator.service;

import com.soldator.driver.model.ModelElementDescriptionStream;
import com.soldator.driver.model.mapper.InputMapper;
import com.soldator.driver.model.mapper.OutputMapper;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.RenditionUtil;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The installed device drivers: every driver package (a file or directory named
 * <code>*.rdp</code>) in the driver directory, the setting <code>driver/dir</code>, with the
 * drivers its <code>driver-package.xml</code> declares. A driver may use another driver of any
 * package as its parent, whose components it inherits.
 */
public class DriverManager {
	private static final LogPrinter s_log = Log.getLog("Driver/Manager");

	/** The driver settings customaction_deploy_option/MODE: the custom-action modes of a driver. */
	private static final String CUSTOM_ACTION_DEPLOY_OPTION = "customaction_deploy_option/";

	private static DriverManager s_driverManager;

	private final String m_driverDir;
	private final List<DriverPack> m_driverPacks = new ArrayList<DriverPack>();
	private final Map<String,DriverInfo> m_drivers = new TreeMap<String,DriverInfo>();

	/**
	 * Returns the drivers of the driver directory, loading them again when the setting changed.
	 */
	public static synchronized DriverManager getDriverManager() {
		String driverDir = Config.getConfig().get("driver/dir",
				RenditionUtil.getServerInstallDir() + "/server/lib/drivers");
		if (s_driverManager == null || !s_driverManager.m_driverDir.equals(driverDir)) {
			s_driverManager = new DriverManager(driverDir);
		}
		return s_driverManager;
	}

	private DriverManager(String driverDir) {
		m_driverDir = driverDir;
		File[] files = new File(driverDir).listFiles();
		if (files == null) {
			s_log.error(this, "The driver directory " + driverDir + " can't be read");
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (!file.getName().endsWith(".rdp")) {
				continue;
			}
			try {
				DriverPack pack = new DriverPack(file);
				m_driverPacks.add(pack);
				for (DriverInfo driver : pack.getDrivers()) {
					m_drivers.put(driver.getName(), driver);
				}
			} catch (IOException e) {
				s_log.error(this, "Can't read the driver package " + file, e);
			}
		}
		for (DriverInfo driver : m_drivers.values()) {
			driver.setParent(driver.getParentName() == null ? null : m_drivers.get(driver.getParentName()));
		}
		s_log.debug(this, "Loaded the drivers " + m_drivers.keySet() + " from " + driverDir);
	}

	/**
	 * Returns the names of the installed drivers, sorted.
	 */
	public List getDriverNames() {
		return new ArrayList<String>(m_drivers.keySet());
	}

	/**
	 * Returns the names of the installed drivers by package: for each package, in the order of
	 * getDriverPacks, a heading "--- name ---" and the names of its drivers, sorted.
	 */
	public List getAllDriverNames() {
		List<String> names = new ArrayList<String>();
		for (DriverPack pack : m_driverPacks) {
			names.add("--- " + pack.getName() + " ---");
			List<String> drivers = new ArrayList<String>();
			for (DriverInfo driver : pack.getDrivers()) {
				drivers.add(driver.getName());
			}
			Collections.sort(drivers);
			names.addAll(drivers);
		}
		return names;
	}

	/**
	 * Returns the driver of the name, or null when none is installed.
	 */
	public DriverInfo getDriverInfo(String name) {
		return m_drivers.get(name);
	}

	/**
	 * Returns the device family of the driver (its setting DeviceFamily), or null when no such
	 * driver is installed or it names none.
	 */
	public String getDeviceFamilyForDriver(String name) {
		DriverInfo driver = m_drivers.get(name);
		return driver == null ? null : driver.getSettings().getSetting("DeviceFamily");
	}

	/**
	 * Returns the names of the installed drivers of the device family, sorted.
	 */
	public List getDriversInDeviceFamily(String family) {
		List<String> names = new ArrayList<String>();
		for (String name : m_drivers.keySet()) {
			if (family.equals(getDeviceFamilyForDriver(name))) {
				names.add(name);
			}
		}
		return names;
	}

	/**
	 * Returns the device families of the installed drivers, each with the names of its drivers
	 * (getDriversInDeviceFamily), by family name.
	 */
	public Map getDeviceFamilies() {
		Map<String,List> families = new TreeMap<String,List>();
		for (String name : m_drivers.keySet()) {
			String family = getDeviceFamilyForDriver(name);
			if (family != null && !families.containsKey(family)) {
				families.put(family, getDriversInDeviceFamily(family));
			}
		}
		return families;
	}

	/**
	 * Returns the description of the driver, or null when no such driver is installed.
	 */
	public String getDriverDescriptionForName(String name) {
		DriverInfo driver = m_drivers.get(name);
		return driver == null ? null : driver.getDescription();
	}

	/**
	 * Returns the custom-action (command script) modes the installed drivers support: the modes of
	 * their settings <code>customaction_deploy_option/MODE</code>, each once; sorted when sorted is
	 * set, else in the order the drivers (by name) name them.
	 */
	public Collection<String> getCustomActionsModes(boolean sorted) {
		Set<String> modes = sorted ? new TreeSet<String>() : new LinkedHashSet<String>();
		for (DriverInfo driver : m_drivers.values()) {
			modes.addAll(getCustomActionModes(driver));
		}
		return new ArrayList<String>(modes);
	}

	/**
	 * Returns the names of the installed drivers that support the custom-action mode, sorted.
	 */
	public Collection<String> getDriversThatSupportCustomActionMode(String mode) {
		List<String> names = new ArrayList<String>();
		for (DriverInfo driver : m_drivers.values()) {
			if (getCustomActionModes(driver).contains(mode)) {
				names.add(driver.getName());
			}
		}
		return names;
	}

	/**
	 * The modes of the driver's settings customaction_deploy_option/MODE, in their order.
	 */
	private static List<String> getCustomActionModes(DriverInfo driver) {
		List<String> modes = new ArrayList<String>();
		for (String setting : driver.getSettings().getValues().keySet()) {
			if (setting.startsWith(CUSTOM_ACTION_DEPLOY_OPTION)) {
				modes.add(setting.substring(CUSTOM_ACTION_DEPLOY_OPTION.length()));
			}
		}
		return modes;
	}

	/**
	 * Returns the driver packages, in the order of their file names. A package's name finds it too
	 * (contains, indexOf), as DSD looks a package up by the name it is given.
	 */
	public List getDriverPacks() {
		return new ArrayList<DriverPack>(m_driverPacks) {
			@Override
			public int indexOf(Object o) {
				for (int i = 0; i < size(); i++) {
					if (get(i).equals(o) || get(i).getName().equals(o)) {
						return i;
					}
				}
				return -1;
			}
		};
	}

	/**
	 * Returns the driver of a device: in a testbed the one the system property TestbedDriverName
	 * names.
	 */
	private DriverInfo getDriverForDevice(int deviceID) {
		String name = System.getProperty("TestbedDriverName");
		DriverInfo driver = name == null ? null : getDriverInfo(name);
		if (driver == null) {
			throw new RenditionUncheckedException("No driver is known for the device " + deviceID
					+ (name == null ? "" : ": the driver " + name + " is not installed"));
		}
		return driver;
	}

	private ComponentInfo getModelComponent(String componentName, int deviceID) {
		ComponentInfo component = getDriverForDevice(deviceID).getComponentInfo(componentName);
		if (component == null || component.readInitFile("description") == null) {
			throw new RenditionUncheckedException("The driver of device " + deviceID + " has no " + componentName);
		}
		return component;
	}

	/**
	 * Tells whether the device's driver describes the model of that version ("1_0_0").
	 */
	public boolean isModelSupported(int deviceID, String modelName, String modelVersion) {
		return getDriverForDevice(deviceID).getComponentInfo(modelName + "_" + modelVersion + "_ModelDescription") != null;
	}

	public ModelElementDescriptionStream getModelDescriptionStream(String componentName, int deviceID, String modelName) {
		return new ModelElementDescriptionStream(componentName, getModelComponent(componentName, deviceID).readInitFile("description"));
	}

	public InputMapper getInputMapper(String componentName, int deviceID, String modelName) {
		return new InputMapper(componentName, getModelComponent(componentName, deviceID).readInitFile("description"));
	}

	public OutputMapper getOutputMapper(String componentName, int deviceID, String modelName) {
		ComponentInfo component = getModelComponent(componentName, deviceID);
		return new OutputMapper(componentName, component.readInitFile("description"), component.readInitFile("script"));
	}
}
