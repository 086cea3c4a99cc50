package com.soldator.driver.access;

import com.soldator.util.xml.XMLElement;

/**
 * A script fragment: one <code>&lt;command name="..." method="CLI"&gt;</code> of a script file,
 * with the mode the device must be in (<code>&lt;require-mode&gt;</code>) and its Expect script
 * (<code>&lt;script&gt;</code>).
 */
public class Fragment {
	private final String m_name;
	private final String m_accessProtocol;
	private final String m_requireMode;
	private final String m_script;
	private final String m_fileName;

	Fragment(XMLElement command, String fileName) {
		m_name = command.getAttribute("name");
		m_accessProtocol = command.getAttribute("method") != null ? command.getAttribute("method") : "";
		m_requireMode = text(command, "require-mode");
		m_script = text(command, "script");
		m_fileName = fileName;
	}

	private static String text(XMLElement command, String name) {
		for (Object element : command.getSubelements(name)) {
			String text = ((XMLElement) element).getText(true);
			return text != null ? text : "";
		}
		return null;
	}

	public String getName() {
		return m_name;
	}

	/**
	 * Returns how the fragment reaches the device: CLI, SNMP, TFTPServer, ...
	 */
	public String getAccessProtocol() {
		return m_accessProtocol;
	}

	/**
	 * Returns the mode the device must be in for the script, or null for any.
	 */
	public String getRequireMode() {
		return m_requireMode;
	}

	public String getScript() {
		return m_script;
	}

	public String getFileName() {
		return m_fileName;
	}

	@Override
	public String toString() {
		return m_name + " (" + m_accessProtocol + ", " + m_fileName + ")";
	}
}
