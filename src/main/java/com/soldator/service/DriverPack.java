package com.soldator.service;

import com.soldator.util.xml.XMLDocument;
import com.soldator.util.xml.XMLElement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A driver package: a zip archive, or a directory, holding <code>driver-package.xml</code> and the
 * files its drivers name. The descriptor reads:<pre>
 * &lt;driver-package name="..."&gt;
 *   &lt;driver name="..." description="..."&gt;
 *     &lt;uses-driver name="parent"/&gt;
 *     &lt;component name="..." interface="..."&gt;
 *       &lt;init name="..." type="string|file|properties"&gt;value&lt;/init&gt;
 *     &lt;/component&gt;
 *   &lt;/driver&gt;
 * &lt;/driver-package&gt;</pre>
 */
public class DriverPack {
	public static final String DESCRIPTOR = "driver-package.xml";

	private final File m_file;
	private final String m_name;
	private final List<DriverInfo> m_drivers = new ArrayList<DriverInfo>();

	DriverPack(File file) throws IOException {
		m_file = file;
		String descriptor = readFile(DESCRIPTOR);
		XMLElement root = descriptor == null ? null
				: new XMLDocument(new ByteArrayInputStream(descriptor.getBytes(StandardCharsets.UTF_8))).getCoreElement();
		if (root == null) {
			throw new IOException("no valid " + DESCRIPTOR + " in " + file);
		}
		m_name = root.getAttribute("name") != null ? root.getAttribute("name") : file.getName();
		for (XMLElement driver : (List<XMLElement>) root.getSubelements("driver")) {
			m_drivers.add(new DriverInfo(this, driver));
		}
	}

	public String getName() {
		return m_name;
	}

	File getFile() {
		return m_file;
	}

	List<DriverInfo> getDrivers() {
		return m_drivers;
	}

	/**
	 * Returns the text of a file of the package, or null when it holds none of that name.
	 */
	String readFile(String name) throws IOException {
		if (m_file.isDirectory()) {
			File file = new File(m_file, name);
			return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
		}
		try (ZipFile zip = new ZipFile(m_file)) {
			ZipEntry entry = zip.getEntry(name);
			if (entry == null) {
				return null;
			}
			try (InputStream in = zip.getInputStream(entry)) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
	}
}
