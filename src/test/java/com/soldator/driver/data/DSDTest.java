/*
 * Runs DSD.main as from the command line over the sample drivers and scripts in
 * src/test/resources, writing into a temporary folder made fresh for each test, and captures what
 * it prints by swapping System.out. The tests check the HTML sheet of one driver, the XML sheet
 * with its stylesheet and components, and the tiers and index pages made for all drivers. Before
 * each test, system properties whose names start with "DSD." are cleared, so no property left in
 * the JVM affects a run.
 */
package com.soldator.driver.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldator.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The driver data sheets of the sample driver package, made through DSD.main.
 */
public class DSDTest {
	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so the output files of
	 * one test never meet another's.
	 */
	@Rule
	public TemporaryFolder m_out = new TemporaryFolder();

	@Before
	public void clearSettings() {
		// Iterates a copy of the names, so clearing properties does not touch the set being read.
		for (String name : new ArrayList<String>(System.getProperties().stringPropertyNames())) {
			if (name.startsWith("DSD.")) {
				System.clearProperty(name);
			}
		}
	}

	private String dsd(String... args) {
		// The fixed options come first and the test's own arguments after them.
		List<String> all = new ArrayList<String>(Arrays.asList("-driver.dir", "src/test/resources/drivers",
				"-script.root", "src/test/resources/scripts", "-output.dir", m_out.getRoot().getPath()));
		all.addAll(Arrays.asList(args));
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The PrintStream flushes automatically, so everything main prints is in the buffer. The
		// finally block puts the real stream back even if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			DSD.main(all.toArray(new String[0]));
		} finally {
			System.setOut(saved);
		}
		return out.toString();
	}

	private String read(String name) throws Exception {
		return FileUtils.readFile(new File(m_out.getRoot(), name).getPath());
	}

	@Test
	public void htmlSheetListsFeaturesModelsAndSysoids() throws Exception {
		assertTrue(dsd("-driver", "ExampleRouter").contains("Generated DSD at"));
		String html = read("DSD_ExampleRouter.html");
		assertTrue(html.contains("<h1>Example Networks ExOS router</h1>"));
		assertTrue(html.contains("<td>EX 1000</td>") && html.contains("<td>4.1</td>"));
		// One row of the sysoid table: the OID cell followed by the model it maps to.
		assertTrue(html.contains("<td align=\"center\">&nbsp;1.3.6.1.4.1.99999.1.1</td><td align=\"center\">&nbsp;EX 1000</td>"));
		assertTrue(html.contains("<a href=\"#configsnapshot\">Configuration snapshot</a></td><td>X</td>"));
		assertTrue(html.contains("<a href=\"#interfaces\">Interfaces</a></td><td>X</td>"));
		// Driver discovery shows X in the first column and an empty cell in the second.
		assertTrue(html.contains("<a href=\"#driverdiscovery\">Driver discovery</a></td><td>X</td><td>&nbsp;</td>"));
		assertTrue(html.contains("<h4>Snapshots leave out the login banner</h4>"));
		// No text beginning with "DRIVER." may reach the finished page.
		assertFalse(html.contains("DRIVER."));

		// An unknown driver is reported on standard output, and no sheet file is written for it.
		assertTrue(dsd("-driver", "NoSuchDriver").contains("Driver name NoSuchDriver not found"));
		assertFalse(new File(m_out.getRoot(), "DSD_NoSuchDriver.html").exists());
	}

	@Test
	public void xmlSheetCarriesTheStylesheetAndTheComponents() throws Exception {
		dsd("-driver", "ExampleSwitch", "-output.type", "xml", "-xsl.template",
				"src/main/resources/com/soldator/driver/data/DSD.xsl");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(m_out.getRoot(), "DSD_ExampleSwitch.xml"));
		assertEquals("driver", doc.getDocumentElement().getTagName());
		// DocumentBuilderFactory is not namespace-aware by default, so this lookup matches the
		// literal tag name "xsl:stylesheet" embedded in the sheet.
		assertEquals(1, doc.getElementsByTagName("xsl:stylesheet").getLength());
		assertEquals("ExampleSwitch", doc.getElementsByTagName("internalName").item(0).getTextContent());
		NodeList components = doc.getElementsByTagName("component");
		StringBuilder features = new StringBuilder();
		// Builds one "name=text;" entry per component, for example "VLANParser=N/A;", so the
		// checks below can search a single string.
		for (int i = 0; i < components.getLength(); i++) {
			Element component = (Element) components.item(i);
			features.append(component.getAttribute("name")).append('=').append(component.getTextContent().trim()).append(';');
		}
		assertTrue(features.toString(), features.toString().contains("ImageUpdater:image=CLI+TFTP;"));
		assertTrue(features.toString(), features.toString().contains("VLANParser=N/A;"));
	}

	@Test
	public void allDriversGetTheirTierAndTheIndexPages() throws Exception {
		// "all" makes a sheet for every driver, and both index flags add the SYSOID mapping page
		// and the feature index.
		dsd("-driver", "all", "-sysoid.index", "true", "-feature.index", "true");
		// the router has a few show features only; the switch adds a VLAN parser (complex) and a
		// software update (image), which make tier 3
		assertTrue(read("DSD_ExampleRouter.html").contains("<th align=\"left\">Tier</th><td>1</td>"));
		assertTrue(read("DSD_ExampleSwitch.html").contains("<th align=\"left\">Tier</th><td>3</td>"));
		String sysoids = read("DSD_SYSOID_Mapping_Index.html");
		// The index holds the sysoids of both sample drivers.
		assertTrue(sysoids.contains("1.3.6.1.4.1.99999.1.1") && sysoids.contains("1.3.6.1.4.1.99999.2.1"));
		String features = read("DSD_Feature_Index.html");
		// The feature index links each driver's full name to that driver's own sheet file.
		assertTrue(features.contains("<a href=\"DSD_ExampleSwitch.html\">Example Networks ExOS switch</a>"));
		assertFalse(features.contains("DRIVER."));
	}
}
