package com.soldator.client.testbed;

import com.soldator.service.DriverManager;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.config.Config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Base of the driver testbeds: programs that run parts of a driver against a device, in-process
 * and without the server. Their arguments:<pre>
 *   -driver NAME          the driver to test (system property TestbedDriverName)
 *   -driver.dir DIR       the driver directory (setting driver/dir)
 *   -script.root DIR      the script root (setting Script/Root)
 *   -testcase FILE        the test case: XML fragments for the access testbed, else a
 *                         properties file of variables
 *   name=value            a variable (Access.host=..., Access.username=..., ...)
 * </pre>
 */
public abstract class Testbed {
	public static final String TEST_COMPLETE_MESSAGE = "Test complete: ";
	public static final String SUCCESS_RESULT_MESSAGE = "SUCCESS";
	public static final String FAILURE_RESULT_MESSAGE = "FAILURE";
	public static final String UNEXPECTED_RESULT_MESSAGE = "UNEXPECTED RESULT";

	/** The variables of the test. */
	protected Map m_variables = new HashMap();
	/** The variables handed to the raw data updater: those of the test. */
	protected Map m_updaterVariables = new HashMap();
	protected String m_testCaseFileName;

	private boolean m_requiresTestCaseFile;
	private boolean m_testCaseFileOptional = true;
	private boolean m_requiresDriver = true;

	protected void setRequiresTestCaseFile(boolean requires) {
		m_requiresTestCaseFile = requires;
	}

	protected void setTestCaseFileOptional(boolean optional) {
		m_testCaseFileOptional = optional;
	}

	protected void setRequiresDriver(boolean requires) {
		m_requiresDriver = requires;
	}

	/**
	 * Reads the arguments, sets up the driver directory and script root, and checks that what
	 * the testbed needs was given.
	 */
	protected void initialize(String[] args) {
		System.setProperty("TestbedApplication", "1");
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("-") && i + 1 < args.length) {
				String value = args[++i];
				if (args[i - 1].equals("-driver")) {
					System.setProperty("TestbedDriverName", value);
				} else if (args[i - 1].equals("-driver.dir")) {
					Config.getConfig().set("driver/dir", value, false);
				} else if (args[i - 1].equals("-script.root")) {
					Config.getConfig().set("Script/Root", value, false);
				} else if (args[i - 1].equals("-testcase")) {
					m_testCaseFileName = value;
				} else {
					throw new RenditionUncheckedException("Unknown option " + args[i - 1]);
				}
			} else if (args[i].indexOf('=') > 0) {
				m_variables.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
			} else {
				throw new RenditionUncheckedException("Not an option or a name=value variable: " + args[i]);
			}
		}
		if (m_testCaseFileName == null && m_requiresTestCaseFile && !m_testCaseFileOptional) {
			throw new RenditionUncheckedException("A test case file is required (-testcase FILE)");
		}
		if (m_testCaseFileName != null && !m_testCaseFileName.endsWith(".xml")) {
			Properties variables = new Properties();
			try (InputStream in = new FileInputStream(m_testCaseFileName)) {
				variables.load(in);
			} catch (IOException e) {
				throw new RenditionUncheckedException("Can't read the test case " + m_testCaseFileName, e);
			}
			for (String name : variables.stringPropertyNames()) {
				m_variables.putIfAbsent(name, variables.getProperty(name));
			}
		}
		String driver = System.getProperty("TestbedDriverName");
		if (m_requiresDriver && (driver == null || DriverManager.getDriverManager().getDriverInfo(driver) == null)) {
			throw new RenditionUncheckedException(driver == null ? "A driver is required (-driver NAME)"
					: "The driver " + driver + " is not installed in " + Config.getConfig().get("driver/dir", ""));
		}
		m_updaterVariables.putAll(m_variables);
	}

	/**
	 * Returns the text as a hex dump: offset, bytes in hex and the printable characters.
	 */
	protected static String dumpWithHex(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int offset = 0; offset < text.length(); offset += 16) {
			String line = text.substring(offset, Math.min(text.length(), offset + 16));
			sb.append(String.format("%08x ", offset));
			for (int i = 0; i < 16; i++) {
				sb.append(i < line.length() ? String.format(" %02x", (int) line.charAt(i) & 0xff) : "   ");
			}
			sb.append("  ");
			for (char c : line.toCharArray()) {
				sb.append(c >= 32 && c < 127 ? c : '.');
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
