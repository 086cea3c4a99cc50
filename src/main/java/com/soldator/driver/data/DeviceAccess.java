package com.soldator.driver.data;

import com.soldator.driver.access.AccessException;
import com.soldator.driver.access.AccessResult;
import com.soldator.driver.access.Fragment;
import com.soldator.driver.access.LogWriter;
import com.soldator.driver.access.ScriptFragment;
import com.soldator.driver.access.ScriptParser;
import com.soldator.driver.access.Script;
import com.soldator.service.ComponentInfo;
import com.soldator.service.DriverInfo;
import com.soldator.service.DriverManager;
import com.soldator.util.RenditionUtil;
import com.soldator.util.config.Config;
import com.soldator.util.expect.Expect;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The command-line session with a device. Runs the CLI fragments of scripts; before each it
 * brings the device into the mode the fragment requires by running the fragment named after that
 * mode (and so on down to "connect", which spawns the connection). The mode fragments are those
 * of <code>access/CLI.xml</code> under the script root (setting <code>Script/Root</code>),
 * overridden by the driver's CLIAccessObject fragments. The variables of a fragment are the
 * driver settings, then the access variables (host, port, connect_protocol, username,
 * password, ...), then the script's own, each winning over the one before. The output of a
 * fragment is its variable "output" when it sets one, else the session text while it ran.
 */
public class DeviceAccess {
	private static final LogPrinter s_log = Log.getLog("Device/Access");

	private final int m_deviceID;
	private final DriverInfo m_driver;
	private final Map m_accessVariables = new HashMap();
	private final LogWriter m_sessionLog = new LogWriter();
	private Map<String,Fragment> m_modeFragments;
	private Expect m_expect;
	private String m_mode;

	/**
	 * The session with a device; in a testbed (system property TestbedDriverName) with the driver
	 * the testbed names.
	 */
	public DeviceAccess(int deviceID) {
		this(deviceID, testbedDriver());
	}

	DeviceAccess(int deviceID, DriverInfo driver) {
		m_deviceID = deviceID;
		m_driver = driver;
	}

	static DriverInfo testbedDriver() {
		String name = System.getProperty("TestbedDriverName");
		return name == null ? null : DriverManager.getDriverManager().getDriverInfo(name);
	}

	/**
	 * Sets the variables that reach the device: host, port, connect_protocol, username, ...
	 */
	void setAccessVariables(Map variables) {
		m_accessVariables.putAll(variables);
	}

	/**
	 * Runs the CLI fragments of the script in order; fragments of other protocols are skipped.
	 * A timeout ends the run and is reported in the result.
	 *
	 * @throws AccessException when the device can't be reached, refuses the login or a fragment
	 *         fails
	 */
	public AccessResult execute(Script script) throws AccessException {
		AccessResult result = new AccessResult();
		Map variables = variables(script.getVariables());
		for (Object step : script.getFragments()) {
			Fragment fragment = ((ScriptFragment) step).getFragment();
			if (!"CLI".equalsIgnoreCase(fragment.getAccessProtocol())) {
				s_log.debug(this, "Skipping " + fragment + ": only CLI fragments run here");
				continue;
			}
			enterMode(fragment.getRequireMode(), variables);
			int start = m_sessionLog.getText().length();
			String error = run(fragment, variables);
			if (error != null) {
				result.setTimeout(error);
				break;
			}
			Object output = m_expect.getInputVariables().get("output");
			result.addOutput(fragment.getName(), output != null ? output.toString() : m_sessionLog.getText().substring(start));
		}
		return result;
	}

	private Map variables(Map scriptVariables) {
		Map variables = new HashMap();
		if (m_driver != null) {
			variables.putAll(m_driver.getSettings().getValues());
		}
		variables.putAll(m_accessVariables);
		if (scriptVariables != null) {
			variables.putAll(scriptVariables);
		}
		if (variables.get("connect_protocol") == null) {
			variables.put("connect_protocol", "telnet");
		}
		if (variables.get("port") == null || "0".equals(variables.get("port"))) {
			variables.put("port", "ssh".equalsIgnoreCase(variables.get("connect_protocol").toString()) ? "22" : "23");
		}
		return variables;
	}

	private void enterMode(String mode, Map variables) throws AccessException {
		if (mode == null || mode.equals(m_mode)) {
			return;
		}
		Fragment fragment = getModeFragments().get(mode);
		if (fragment == null) {
			throw new AccessException("No fragment brings the device " + m_deviceID + " into the mode " + mode);
		}
		enterMode(fragment.getRequireMode(), variables);
		String error = run(fragment, variables);
		if (error != null) {
			closeConnection();
			throw new AccessException(error);
		}
		m_mode = mode;
	}

	/**
	 * Runs a fragment; returns the timeout message when a timeout stopped it.
	 */
	private String run(Fragment fragment, Map variables) throws AccessException {
		if (m_expect == null) {
			m_expect = new Expect();
			m_expect.setLogWriter(m_sessionLog);
		}
		m_expect.clearErrors();
		m_expect.setInputVariables(variables);
		m_expect.getInputVariables().remove("output");
		String error = m_expect.eval(fragment.getName(), fragment.getScript() == null ? "" : fragment.getScript());
		if (error == null) {
			return null;
		}
		s_log.debug(this, fragment.getName() + " failed: " + error);
		if (m_expect.hadTimeout()) {
			return error;
		}
		if (m_expect.hadLoginError() || m_expect.hadConnectError()) {
			m_mode = null;
		}
		throw new AccessException(error);
	}

	private Map<String,Fragment> getModeFragments() throws AccessException {
		if (m_modeFragments == null) {
			m_modeFragments = new LinkedHashMap<String,Fragment>();
			String root = Config.getConfig().get("Script/Root", RenditionUtil.getServerInstallDir() + "/server/lib/scripts");
			try (InputStream in = new FileInputStream(root + "/access/CLI.xml")) {
				m_modeFragments.putAll(new ScriptParser().readFragments(in, "access/CLI.xml"));
			} catch (IOException e) {
				m_modeFragments = null;
				throw new AccessException("Can't read the access scripts of " + root + ": " + e.getMessage());
			}
			ComponentInfo cli = m_driver == null ? null : m_driver.getComponentInfo("CLIAccessObject");
			String fragments = cli == null ? null : cli.readInitFile("fragments");
			if (fragments != null) {
				m_modeFragments.putAll(new ScriptParser().readFragments(
						new ByteArrayInputStream(fragments.getBytes(StandardCharsets.UTF_8)), cli.getInit("fragments")));
			}
		}
		return m_modeFragments;
	}

	/**
	 * Returns the session so far: what was sent and received.
	 */
	public String getSessionLog() {
		return m_sessionLog.getText();
	}

	/**
	 * Ends the session with the device.
	 */
	public void closeConnection() {
		if (m_expect != null) {
			m_expect.cleanup();
		}
		m_mode = null;
	}
}
