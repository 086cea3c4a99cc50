/*
 * Builds a datasheet for one device driver by scanning the driver package's text files with
 * regular expressions, then filling an HTML template or emitting XML. The constructor gets a
 * DriverInfo, either directly or by name through a DriverManager that getDriverManager configures
 * from DSD.* system properties, a DSD.properties file or OS defaults. It then runs populateDSD,
 * which in a fixed order reads the tested models and vendor, release notes, features with their
 * access methods, token overrides, sysoid entries and the tested-model table. The feature,
 * release-note and OID lists are shared by all these steps: later steps rename, merge or prune
 * what earlier ones added, and calculateTier grades the features left after cleanup. createHTML
 * and createXML only read that state, while main turns command-line options into system properties
 * and generates one driver, one driver pack or all drivers, plus optional index pages.
 */
package com.soldator.driver.data;

import com.soldator.driver.access.Fragment;
import com.soldator.driver.access.ScriptParser;
import com.soldator.service.ComponentInfo;
import com.soldator.service.DriverInfo;
import com.soldator.service.DriverManager;
import com.soldator.service.DriverPack;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance holds the datasheet of exactly one driver, fully populated inside the constructor;
 * there is no separate load call before writeHTML, writeXML, createHTML or createXML.
 */
public class DSD {
	private static LogPrinter log;

	static {
		DSD.log = Log.getLog("DSD");
	}

	/**
	 * Null only when the constructor could not resolve the driver; writeHTML and writeXML return
	 * early on null, while createHTML and the parse methods call it without a check.
	 */
	private DriverInfo driverInfo;
	/**
	 * Scalar datasheet values start as empty strings, so an item that populateDSD never finds is
	 * written as blank text into the template or XML.
	 */
	private String driverName = "";
	private String description = "";
	private String packageName = "";
	private String testedOSVersions = "";
	private String testedModels = "";
	private String tier = "";
	private String vendor = "";
	private String family = "";
	private String generalComments = "";
	/**
	 * Each Feature is named after a component, or a component plus ":" plus a step such as
	 * "RawDataUpdater:configuration". Its map pairs a script or marker key with a protocol label,
	 * and createHTML matches these names and labels against "DRIVER.<name>.<label>" placeholders.
	 */
	private ArrayList<Feature> features = new ArrayList<Feature>();
	/**
	 * Filled by parseReleaseNotes from the driver and its ancestors, then edited by relnotes
	 * tokens in overwriteTokens; createHTML may rename configdeploy entries in place.
	 */
	private ArrayList<ReleaseNote> releaseNotes = new ArrayList<ReleaseNote>();
	/**
	 * Filled in two passes: parseSYSOIDs adds one entry per sysoid with empty model and OS, then
	 * parseOIDMap fills those blanks from the TESTED comment or appends new entries.
	 */
	private ArrayList<OIDMapping> OIDMap = new ArrayList<OIDMapping>();
	/**
	 * Substrings searched for in script text when no require_api call names a protocol. The part
	 * before the dot, upper-cased, gives the label; for example "scp_server.receive" becomes
	 * "SCP_SERVER". parseAccessMethodsByRequireAPI stops at the first hit in this order, while
	 * parseComponentsJS lets the last hit win.
	 */
	private static String[] API_METHODS = "tftp.get,tftp.put,tftp_server.prepare,tftp_server.save,tftp_server.receive,ftp.open,ftp.get,ftp.put,ftp_server.save,ftp_server.receive,scp.get,scp.put,scp_server.prepare,scp_server.save,scp_server.receive,snmp.get,snmp.set,snmp.walk,http.connect,http.get,http.post,cli.expect,cli.send"
			.split(",");

	/**
	 * The shorter constructors all delegate to the three-argument one; a missing name falls back
	 * to the DSD.driver.name property and a missing manager to getDriverManager.
	 */
	public DSD() {
		this(null, null, null);
	}

	public DSD(final DriverManager driverManager) {
		this(null, null, driverManager);
	}

	public DSD(final String driverName) {
		this(driverName, null, null);
	}

	public DSD(final String driverName, final DriverManager driverManager) {
		this(driverName, null, driverManager);
	}

	public DSD(final DriverInfo driverInfo) {
		this(null, driverInfo, null);
	}

	/**
	 * A non-null driverInfo takes precedence and skips any DriverManager lookup. Otherwise the
	 * given manager, or getDriverManager, is asked for the name, which must appear exactly in
	 * getDriverNames.
	 */
	public DSD(final String driverName, final DriverInfo driverInfo, final DriverManager driverManager) {
		String dName = "";
		DriverManager dManager = null;
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering the constructor");
		}
		// Sets a process-wide system property on every construction, before any DriverManager is
		// looked up; main sets the same property.
		System.setProperty("TestbedApplication", "1");
		if (driverInfo != null) {
			if (DSD.log.atDebug()) {
				DSD.log.debug(driverInfo, "DriverInfo is not null " + driverInfo.toString());
			}
			setDriverInfo(driverInfo);
			populateDSD();
		} else {
			if (driverManager != null) {
				dManager = driverManager;
			} else {
				dManager = getDriverManager();
			}
			if (dManager != null) {
				if (DSD.log.atDebug()) {
					DSD.log.debug(dManager, "DriverManager is not null " + dManager.toString());
				}
				// contains compares with equals, so the lookup is case-sensitive; if neither an
				// argument nor DSD.driver.name supplies a name, dName is null and the message
				// below reads "Driver name null not found".
				final Collection names = dManager.getDriverNames();
				if (driverName != null) {
					dName = driverName;
				} else {
					dName = System.getProperty("DSD.driver.name");
				}
				if (dName != null && names.contains(dName)) {
					if (DSD.log.atDebug()) {
						DSD.log.debug(null, "driver name is not null " + dName);
					}
					setDriverInfo(dManager.getDriverInfo(dName));
					populateDSD();
				} else {
					// An unknown name only prints a message; the object remains with empty fields
					// and no driverInfo, so writeHTML and writeXML write nothing.
					showHelp("Driver name "
							+ dName
							+ " not found. Please note driver name may not be always same as driver package name.");
				}
			} else {
				showHelp("DriverManager not found");
			}
		}
	}

	/**
	 * Resolves the script root and driver directory from system properties, a DSD.properties file
	 * or OS defaults, then returns the DriverManager.
	 */
	public static DriverManager getDriverManager() {
		// Every step below sets DSD.script.root or DSD.driver.dir only when it is still unset. The
		// first source that provides a value wins: values already set (for example by main), then
		// DSD.na.home, DSD.cakewalk.home, the script.root and driver.dir keys of DSD.properties,
		// its na.home and cakewalk.home keys, and finally the OS defaults.
		if (System.getProperty("DSD.na.home") != null) {
			String na_home = System.getProperty("DSD.na.home");
			// Backslashes become forward slashes, so "C:\NA" turns into "C:/NA"; the next check
			// then appends "/" when the last slash is not the final character, giving "C:/NA/".
			na_home = na_home.replaceAll("\\x5C", "/");
			// For an empty value lastIndexOf returns -1, which equals length()-1, so no slash is
			// added and "" stays "".
			if (na_home.lastIndexOf("/") != na_home.length() - 1) {
				na_home += "/";
			}
			// A home directory only counts if the marker file exists there; a wrong home leaves
			// both properties unset for the later sources to fill.
			if (new File(na_home + "server/lib/scripts/access/CLI.xml").exists()) {
				if (System.getProperty("DSD.script.root") == null) {
					System.setProperty("DSD.script.root", na_home + "server/lib/scripts");
					if (DSD.log.atDebug()) {
						DSD.log.debug(null, "found DSD.na.home system property, setting DSD.script.root = "
								+ System.getProperty("DSD.script.root"));
					}
				}
			}
			if (new File(na_home + "server/lib/drivers/SharedFiles.rdp").exists()) {
				if (System.getProperty("DSD.driver.dir") == null) {
					System.setProperty("DSD.driver.dir", na_home + "server/lib/drivers");
					if (DSD.log.atDebug()) {
						DSD.log.debug(null, "found DSD.na.home system property, setting DSD.driver.dir = "
								+ System.getProperty("DSD.driver.dir"));
					}
				}
			}
		}
		// Checked after DSD.na.home, so values derived from that property win whenever both homes
		// contain the marker files.
		if (System.getProperty("DSD.cakewalk.home") != null) {
			String cakewalk_home = System.getProperty("DSD.cakewalk.home");
			cakewalk_home = cakewalk_home.replaceAll("\\x5C", "/");
			if (cakewalk_home.lastIndexOf("/") != cakewalk_home.length() - 1) {
				cakewalk_home += "/";
			}
			// A separator is added after "lib", so the file checks below look for
			// "lib/access/CLI.xml" and "lib/SharedFiles.rdp".
			cakewalk_home += "lib/";
			if (new File(cakewalk_home + "access/CLI.xml").exists()) {
				if (System.getProperty("DSD.script.root") == null) {
					System.setProperty("DSD.script.root", cakewalk_home);
					if (DSD.log.atDebug()) {
						DSD.log.debug(null, "found DSD.cakewalk.home system property, setting DSD.script.root = "
								+ System.getProperty("DSD.script.root"));
					}
				}
			}
			if (new File(cakewalk_home + "SharedFiles.rdp").exists()) {
				if (System.getProperty("DSD.driver.dir") == null) {
					System.setProperty("DSD.driver.dir", cakewalk_home);
					if (DSD.log.atDebug()) {
						DSD.log.debug(null, "found DSD.na.home system property, setting DSD.driver.dir = "
								+ System.getProperty("DSD.driver.dir"));
					}
				}
			}
		}
		// The file is searched as a classpath resource next to this class, then in user.home, then
		// in user.dir; a missing file throws FileNotFoundException, which is swallowed, leaving is
		// null for the next attempt.
		final Properties props = new Properties();
		InputStream is = null;
		BufferedReader in = null;
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "reading DSD.properties file...");
		}
		is = DSD.class.getResourceAsStream("DSD.properties");
		if (is == null) {
			try {
				is = new FileInputStream(System.getProperty("user.home") + System.getProperty("file.separator")
						+ "DSD.properties");
				if (is != null && DSD.log.atDebug()) {
					DSD.log.debug(null, "DSD.properties file found in user home directory");
				}
			} catch (IOException e) {
			}
		} else if (DSD.log.atDebug()) {
			DSD.log.debug(null, "DSD.properties file found in the CLASSPATH");
		}
		if (is == null) {
			try {
				is = new FileInputStream(System.getProperty("user.dir") + System.getProperty("file.separator")
						+ "DSD.properties");
				if (is != null && DSD.log.atDebug()) {
					DSD.log.debug(null, "DSD.properties file found in current directory");
				}
			} catch (IOException e) {
			}
		}
		if (is != null) {
			try {
				in = new BufferedReader(new InputStreamReader(is));
				final StringBuilder sb = new StringBuilder();
				String line = null;
				// The whole file is buffered as text so separators can be rewritten before
				// Properties parses it.
				while ((line = in.readLine()) != null) {
					sb.append(String.valueOf(line) + "\n");
				}
				// normalize path separators before Properties parses backslashes as escapes
				String buf = "";
				// On Windows each run of slashes or backslashes becomes a doubled backslash in the
				// text, which Properties.load reads back as one backslash. Elsewhere the run
				// becomes a single "/". For example "C:/NA//server" loads as "C:\NA\server" on
				// Windows.
				if (System.getProperty("os.name").indexOf("Windows") != -1) {
					buf = sb.toString().replaceAll("[\\x5C\\x2F]+", "\\\\\\\\");
				} else {
					buf = sb.toString().replaceAll("[\\x5C\\x2F]+", "/");
				}
				props.load(new ByteArrayInputStream(buf.getBytes("UTF-8")));
			} catch (IOException e) {
			}
			try {
				is.close();
			} catch (IOException ex) {
			}
			// File values only fill properties that are still unset, so command-line options set
			// by main take precedence over DSD.properties.
			if (props.getProperty("script.root") != null && System.getProperty("DSD.script.root") == null) {
				System.setProperty("DSD.script.root", props.getProperty("script.root"));
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found setting in DSD.properties file: script.root = "
									+ System.getProperty("DSD.script.root"));
				}
			}
			if (props.getProperty("driver.dir") != null && System.getProperty("DSD.driver.dir") == null) {
				System.setProperty("DSD.driver.dir", props.getProperty("driver.dir"));
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found setting in DSD.properties file: driver.dir = "
									+ System.getProperty("DSD.driver.dir"));
				}
			}
			// The path is normalised to "/", extended with "server/lib/" and, on Windows, turned
			// back to backslashes: "C:\NA" becomes "C:\NA\server\lib\". The marker checks then
			// append forward-slash suffixes to it.
			if (props.getProperty("na.home") != null) {
				String na_home2;
				na_home2 = props.getProperty("na.home");
				na_home2 = na_home2.replaceAll("\\x5C", "/");
				if (na_home2.lastIndexOf("/") != na_home2.length() - 1) {
					na_home2 = String.valueOf(na_home2) + "/";
				}
				na_home2 = String.valueOf(na_home2) + "server/lib/";
				if (System.getProperty("os.name").indexOf("Windows") != -1) {
					na_home2 = na_home2.replaceAll("/", "\\\\");
				}
				if (new File(String.valueOf(na_home2) + "scripts/access/CLI.xml").exists()) {
					if (System.getProperty("DSD.script.root") == null) {
						System.setProperty("DSD.script.root", String.valueOf(na_home2) + "scripts");
						if (DSD.log.atDebug()) {
							DSD.log.debug(null,
									"found setting in DSD.properties file: na.home, setting script.root = "
											+ System.getProperty("DSD.script.root"));
						}
					}
				}
				if (new File(String.valueOf(na_home2) + "drivers/SharedFiles.rdp").exists()) {
					if (System.getProperty("DSD.driver.dir") == null) {
						System.setProperty("DSD.driver.dir", String.valueOf(na_home2) + "drivers");
						if (DSD.log.atDebug()) {
							DSD.log.debug(null,
									"found setting in DSD.properties file: na.home, setting driver.dir = "
											+ System.getProperty("DSD.driver.dir"));
						}
					}
				}
			}
			// Unlike na.home, "lib" is appended without a trailing separator, so both marker
			// checks add "/..." themselves, and both properties are set to the lib directory
			// itself.
			if (props.getProperty("cakewalk.home") != null) {
				String cakewalk_home2;
				cakewalk_home2 = props.getProperty("cakewalk.home");
				cakewalk_home2 = cakewalk_home2.replaceAll("\\x5C", "/");
				if (cakewalk_home2.lastIndexOf("/") != cakewalk_home2.length() - 1) {
					cakewalk_home2 = String.valueOf(cakewalk_home2) + "/";
				}
				cakewalk_home2 = String.valueOf(cakewalk_home2) + "lib";
				if (System.getProperty("os.name").indexOf("Windows") != -1) {
					cakewalk_home2 = cakewalk_home2.replaceAll("/", "\\\\");
				}
				if (new File(String.valueOf(cakewalk_home2) + "/access/CLI.xml").exists()) {
					if (System.getProperty("DSD.script.root") == null) {
						System.setProperty("DSD.script.root", cakewalk_home2);
						if (DSD.log.atDebug()) {
							DSD.log.debug(null,
									"found setting in DSD.properties file: cakewalk.home, setting script.root = "
											+ System.getProperty("DSD.script.root"));
						}
					}
				}
				if (new File(String.valueOf(cakewalk_home2) + "/SharedFiles.rdp").exists()) {
					if (System.getProperty("DSD.driver.dir") == null) {
						System.setProperty("DSD.driver.dir", cakewalk_home2);
						if (DSD.log.atDebug()) {
							DSD.log.debug(null,
									"found setting in DSD.properties file: cakewalk.home, setting driver.dir = "
											+ System.getProperty("DSD.driver.dir"));
						}
					}
				}
			}
			// A trailing "/" is ensured here; writeXML, writeHTML and writeTemplate check for it
			// again when the property was set another way.
			if (props.getProperty("output.dir") != null && System.getProperty("DSD.output.dir") == null) {
				String out_dir = props.getProperty("output.dir");
				out_dir = out_dir.replaceAll("\\x5C", "/");
				if (out_dir.lastIndexOf("/") != out_dir.length() - 1) {
					out_dir = String.valueOf(out_dir) + "/";
				}
				System.setProperty("DSD.output.dir", out_dir);
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found setting in DSD.properties file: output.dir = "
									+ System.getProperty("DSD.output.dir"));
				}
			}
			// Template paths are stored with forward slashes only.
			if (props.getProperty("xsl.template") != null && System.getProperty("DSD.xsl.template") == null) {
				System.setProperty("DSD.xsl.template", props.getProperty("xsl.template").replaceAll("\\x5C", "/"));
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found setting in DSD.properties file: xsl.template = "
									+ System.getProperty("DSD.xsl.template"));
				}
			}
			if (props.getProperty("html.template") != null && System.getProperty("DSD.html.template") == null) {
				System.setProperty("DSD.html.template", props.getProperty("html.template").replaceAll("\\x5C", "/"));
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found setting in DSD.properties file: html.template = "
									+ System.getProperty("DSD.html.template"));
				}
			}
			if (props.getProperty("output.type") != null && System.getProperty("DSD.output.type") == null) {
				System.setProperty("DSD.output.type", props.getProperty("output.type"));
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found setting in DSD.properties file: output.type = "
									+ System.getProperty("DSD.output.type"));
				}
			}
			if (props.getProperty("driver.name") != null && System.getProperty("DSD.driver.name") == null) {
				System.setProperty("DSD.driver.name", props.getProperty("driver.name"));
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found setting in DSD.properties file: driver.name = "
									+ System.getProperty("DSD.driver.name"));
				}
			}
			if (props.getProperty("sysoid.index") != null && System.getProperty("DSD.sysoid.index") == null) {
				System.setProperty("DSD.sysoid.index", props.getProperty("sysoid.index"));
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found setting in DSD.properties file: sysoid.index = "
									+ System.getProperty("DSD.sysoid.index"));
				}
			}
			if (props.getProperty("sysoid.template") != null && System.getProperty("DSD.sysoid.template") == null) {
				System.setProperty("DSD.sysoid.template", props.getProperty("sysoid.template"));
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found setting in DSD.properties file: sysoid.template = "
									+ System.getProperty("DSD.sysoid.template"));
				}
			}
			if (props.getProperty("feature.index") != null && System.getProperty("DSD.feature.index") == null) {
				System.setProperty("DSD.feature.index", props.getProperty("feature.index"));
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found setting in DSD.properties file: feature.index = "
									+ System.getProperty("DSD.feature.index"));
				}
			}
			if (props.getProperty("feature.template") != null && System.getProperty("DSD.feature.template") == null) {
				System.setProperty("DSD.feature.template", props.getProperty("feature.template"));
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found setting in DSD.properties file: feature.template = "
									+ System.getProperty("DSD.feature.template"));
				}
			}
		}
		// Reused names: here na_home2 holds the default script root and cakewalk_home2 the default
		// driver directory.
		String na_home2 = null;
		String cakewalk_home2 = null;
		// On an OS matching none of these names the defaults stay null and are not set.
		if (System.getProperty("os.name").indexOf("Windows") != -1) {
			na_home2 = "c:\\NA\\server\\lib\\scripts";
			cakewalk_home2 = "c:\\NA\\server\\lib\\drivers";
		} else if (System.getProperty("os.name").indexOf("Linux") != -1) {
			na_home2 = "/opt/NA/server/lib/scripts";
			cakewalk_home2 = "/opt/NA/server/lib/drivers";
		} else if (System.getProperty("os.name").indexOf("Solaris") != -1) {
			na_home2 = "/opt/NA/server/lib/scripts";
			cakewalk_home2 = "/opt/NA/server/lib/drivers";
		}
		if (System.getProperty("DSD.script.root") == null && na_home2 != null) {
			System.setProperty("DSD.script.root", na_home2);
			if (DSD.log.atDebug()) {
				DSD.log.debug(null,
						"using default values DSD.script.root = " + System.getProperty("DSD.script.root"));
			}
		}
		if (System.getProperty("DSD.driver.dir") == null && cakewalk_home2 != null) {
			System.setProperty("DSD.driver.dir", cakewalk_home2);
			if (DSD.log.atDebug()) {
				DSD.log.debug(null, "using default values DSD.driver.dir = " + System.getProperty("DSD.driver.dir"));
			}
		}
		// Both paths are pushed into Config before DriverManager.getDriverManager is called, so
		// the manager sees the directories resolved above.
		Config.getConfig().set("driver/dir", System.getProperty("DSD.driver.dir"), false);
		Config.getConfig().set("Script/Root", System.getProperty("DSD.script.root"), false);
		try {
			// Any exception while obtaining the manager is printed and turned into null; the
			// constructor and main treat null as "DriverManager not found".
			final DriverManager dManager2 = DriverManager.getDriverManager();
			if (dManager2 == null) {
				return null;
			}
			return dManager2;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the rendered HTML for an already known DriverInfo and throws when no HTML template
	 * is found, which is signalled by createHTML returning null.
	 */
	public static String generate(final DriverInfo driverInfo, final boolean output2HTML) throws Exception {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering generate ... ");
		}
		final DSD dsd = new DSD(driverInfo);
		if (dsd != null) {
			if (DSD.log.atDebug()) {
				DSD.log.debug(dsd, "successfully created a DSD object: " + dsd.toString());
			}
			final String buffer = dsd.createHTML();
			if (buffer != null) {
				return buffer;
			}
			throw new Exception("Could not find the DSD.html template");
		} else {
			throw new Exception("Could not create the DSD object from driver name: " + driverInfo.getName());
		}
	}

	/**
	 * Writes the HTML to outFileName, or to the default DSD_<name>.html path when it is null. An
	 * unknown driver name only prints a message in the constructor, after which writeHTML returns
	 * without writing.
	 */
	public static void generate(final String drivername, final String outFileName, final boolean output2HTML,
			final DriverManager driverManager) throws Exception {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering generate ... ");
		}
		final DSD dsd = new DSD(drivername, driverManager);
		if (dsd != null) {
			if (DSD.log.atDebug()) {
				DSD.log.debug(dsd, "successfully created a DSD object: " + dsd.toString());
			}
			dsd.writeHTML(outFileName);
		} else {
			throw new Exception("Could not create the DSD object from driver name: " + drivername
					+ " and DriverManager: " + driverManager.toString());
		}
	}

	/**
	 * Fills the scalar fields first, because every later parse step builds regexes from
	 * getDriverName and copies the package, description and vendor into OIDMapping entries.
	 */
	private void populateDSD() {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering populateDSD ...");
		}
		setDriverName(getDriverInfo().getName());
		setDescription(getDriverInfo().getDescription());
		// The greedy ".+" consumes up to the last slash or backslash, so "/x/drivers/Foo.rdp"
		// gives "Foo.rdp".
		setPackageName(getDriverInfo().getDriverPackageFile().replaceAll(".+(?:\\\\|/)", ""));
		setGeneralComments("");
		// The driver name is inserted into the regex as is; the match runs lazily from '<driver
		// name="NAME"' to the first following "</driver>".
		final Pattern p = Pattern.compile("(<driver name=\\x22" + getDriverName() + "\\x22[\\S\\s]+?</driver>)");
		Matcher matcher;
		final Matcher m = matcher = p.matcher(getDriverInfo().readDriverFile("driver-package.xml", true));
		String block = "";
		if (matcher.find()) {
			block = m.group(1);
			// follow uses-driver references until a driver with a DriverSettings component is found
			final Pattern p2 = Pattern.compile("(<component name=\\x22DriverSettings\\x22>[\\S\\s]+?</component>)");
			String tmp = block;
			Boolean validComponent = true;
			matcher = p2.matcher(tmp);
			// If the block has no DriverSettings component, the first uses-driver reference leads
			// to that driver's block, and so on; validComponent turns false when a reference or
			// its block is missing.
			while (!matcher.find()) {
				final Pattern p3 = Pattern.compile("<uses-driver name=\\x22(\\S+)\\x22/>");
				matcher = p3.matcher(tmp);
				if (!matcher.find()) {
					validComponent = false;
					break;
				}
				final Pattern p4 = Pattern.compile("(<driver name=\\x22" + matcher.group(1) + "\\x22[\\S\\s]+?</driver>)");
				matcher = p4.matcher(getDriverInfo().readDriverFile("driver-package.xml", true));
				if (!matcher.find()) {
					validComponent = false;
					break;
				}
				tmp = matcher.group(1);
				matcher = p2.matcher(tmp);
			}
			// Without this guard matcher would hold a failed uses-driver or driver match, and
			// group(1) would throw. The DriverSettings text, possibly from an ancestor, is
			// appended so the searches below also see it.
			if (validComponent) {
				block = String.valueOf(block) + matcher.group(1);
			}
			// "." stops at a line end, so the value is the rest of the first matching line; the
			// driver's own text precedes the appended DriverSettings, so its value is found first.
			final Pattern model = Pattern.compile("DEVICESTESTED=(.+)");
			matcher = model.matcher(block);
			Matcher modelMatcher;
			if ((modelMatcher = matcher).find()) {
				setTestedModels(modelMatcher.group(1));
				if (DSD.log.atTrace()) {
					DSD.log.trace(null, "Found DEVICETESTED = " + getTestedModels());
				}
			}
			final Pattern os = Pattern.compile("OSVERSIONSTESTED=(.+)");
			matcher = os.matcher(block);
			Matcher osMatcher;
			if ((osMatcher = matcher).find()) {
				setTestedOSVersions(osMatcher.group(1));
				if (DSD.log.atTrace()) {
					DSD.log.trace(null, "Found OSVERSIONSTESTED = " + getTestedOSVersions());
				}
			}
			final Pattern vendor = Pattern.compile("<init name=\\x22Vendor\\x22 type=\\x22string\\x22>(.+)</init>");
			matcher = vendor.matcher(block);
			Matcher vendorMatcher;
			if ((vendorMatcher = matcher).find()) {
				setVendor(vendorMatcher.group(1));
				if (DSD.log.atTrace()) {
					DSD.log.trace(null, "Found Vendor = " + getVendor());
				}
			}
			final Pattern family = Pattern.compile("<init name=\\x22DeviceFamily\\x22 type=\\x22string\\x22>(.+)</init>");
			matcher = family.matcher(block);
			Matcher familyMatcher;
			if ((familyMatcher = matcher).find()) {
				setFamily(familyMatcher.group(1));
				if (DSD.log.atTrace()) {
					DSD.log.trace(null, "Found DeviceFamily = " + getFamily());
				}
			}
		}
		// These run even when the driver block was not found. overwriteTokens must follow
		// parseFeatures because it edits the finished feature list, and parseOIDMap must follow
		// parseSYSOIDs because it fills models into entries that already exist.
		parseReleaseNotes(getDriverInfo());
		parseFeatures();
		overwriteTokens();
		parseSYSOIDs();
		parseOIDMap();
	}

	/**
	 * Recurses up the parent chain. Each "<!-- DOC: name ... -->" comment in a driver block may
	 * hold several numbered notes, all filed under that comment's name as their component.
	 */
	private void parseReleaseNotes(final DriverInfo di) {
		String block = "";
		final Pattern p = Pattern.compile("(<driver name=\\x22" + di.getName() + "\\x22[\\S\\s]+?</driver>)");
		final Matcher m = p.matcher(getDriverInfo().readDriverFile("driver-package.xml", true));
		if (m.find()) {
			block = m.group(1);
			// Group 1 is the first non-blank token after "DOC:", so "<!-- DOC: ConfigDeploy
			// ReleaseNote_1_Title=Slow -->" files note 1 under "ConfigDeploy" with the title
			// "Slow".
			final Pattern p2 = Pattern.compile("<!--\\s*DOC[\t ]*:[\t ]*(\\S+)([\\S\\s]+?)-->");
			final Matcher m2 = p2.matcher(block);
			while (m2.find()) {
				final String commentName = m2.group(1);
				final String commentText = m2.group(2);
				final Pattern p3 = Pattern.compile("ReleaseNote_(\\d+)_Title=(.+)");
				final Matcher title = p3.matcher(commentText);
				while (title.find()) {
					if (DSD.log.atTrace()) {
						DSD.log.trace(null, "Found release note title = " + title.group(2));
					}
					final String key = title.group(1);
					final ReleaseNote rNote = new ReleaseNote(commentName, title.group(2), "", "", "", "");
					// The note number is part of the pattern, so note 1 never picks up text of
					// note 10. The body is the text between the end of the opening marker's line
					// and "/ReleaseNote_<n>_Text".
					final Pattern body = Pattern.compile("ReleaseNote_" + key + "_Text.+([\\s\\S]+?)/ReleaseNote_"
							+ key + "_Text");
					final Matcher body2 = body.matcher(commentText);
					if (body2.find()) {
						rNote.setBody(body2.group(1));
						if (DSD.log.atTrace()) {
							DSD.log.trace(null, "Found release note body = " + rNote.getBody());
						}
					}
					final Pattern workaround = Pattern.compile("ReleaseNote_" + key + "_Workaround.+([\\s\\S]+?)/ReleaseNote_"
							+ key + "_Workaround");
					final Matcher workaround2 = workaround.matcher(commentText);
					if (workaround2.find()) {
						rNote.setWorkaround(workaround2.group(1));
						if (DSD.log.atTrace()) {
							DSD.log.trace(null, "Found release note workaround = " + rNote.getWorkaround());
						}
					}
					final Pattern bug = Pattern.compile("ReleaseNote_" + key + "_BugNo[\\t ]*=[\\t ]*(\\S+)");
					final Matcher bug2 = bug.matcher(commentText);
					if (bug2.find()) {
						rNote.setLinkToBug(bug2.group(1));
						if (DSD.log.atTrace()) {
							DSD.log.trace(null, "Found release note bug number = " + rNote.getLinkToBug());
						}
					}
					// Notes start with inherited set to "", so the equals("true") check below
					// never meets null; only an explicit "true" lets an ancestor's note through.
					final Pattern inherited = Pattern.compile("ReleaseNote_" + key + "_Inherited[\\t ]*=[\\t ]*(\\S+)");
					final Matcher inherited2 = inherited.matcher(commentText);
					if (inherited2.find()) {
						rNote.setInherited(inherited2.group(1));
						if (DSD.log.atTrace()) {
							DSD.log.trace(null, "Found release note inherited = " + rNote.getInherited());
						}
					}
					// parent drivers only contribute notes marked as inherited
					if (rNote.getInherited().equals("true") || di.getName() == getDriverInfo().getName()) {
						getReleaseNotes().add(rNote);
					}
				}
			}
		}
		// The two named base drivers end the walk, so their notes are never collected.
		if (di.getParent() != null && !"TheBaseDriver".equals(di.getParent().getName())
				&& !"JavascriptBaseDriver".equals(di.getParent().getName())) {
			parseReleaseNotes(di.getParent());
		}
	}

	/**
	 * Reads the first "<!-- DOC: TESTED ... -->" comment of this driver. Each line there has the
	 * form "sysoid :: model :: os", and "." in the pattern keeps each match to one line.
	 */
	public void parseOIDMap() {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering parseOIDMap ...");
		}
		Integer uniqueID = 1;
		String block = "";
		final Pattern p = Pattern.compile("(<driver name=\\x22" + getDriverName() + "\\x22[\\S\\s]+?</driver>)");
		final Matcher m = p.matcher(getDriverInfo().readDriverFile("driver-package.xml", true));
		if (m.find()) {
			block = m.group(1);
			final Pattern p2 = Pattern.compile("(<!--\\s*DOC[\\t ]*:[\\t ]*TESTED[\\s\\S]+?-->)");
			final Matcher m2 = p2.matcher(block);
			if (m2.find()) {
				block = m2.group(1);
				final Pattern p3 = Pattern.compile("(.+)::(.+)::(.+)");
				final Matcher m3 = p3.matcher(block);
				while (m3.find()) {
					Boolean matched = false;
					// Every existing entry with the same sysoid is visited. A blank one gets this
					// model and OS; one that already has a model makes the line append a suffixed
					// copy. uniqueID counts across the whole comment: three lines for sysoid A
					// give A, "A (1)" and "A (2)".
					for (int i = 0; i < getOIDMap().size(); ++i) {
						if (getOIDMap().get(i).getSysoid().equals(m3.group(1).trim())) {
							matched = true;
							if (getOIDMap().get(i).getModel() != "") {
								// sysoid already has a model: add a numbered duplicate entry
								final OIDMapping om = new OIDMapping(getPackageName(), getDriverName(),
										getDescription(), getVendor(), String.valueOf(m3.group(1).trim()) + " ("
												+ uniqueID + ")", m3.group(2).trim(), m3.group(3).trim());
								getOIDMap().add(om);
								uniqueID++;
							} else {
								getOIDMap().get(i).setModel(m3.group(2).trim());
								getOIDMap().get(i).setOsVer(m3.group(3).trim());
								if (DSD.log.atTrace()) {
									DSD.log.trace(
											getOIDMap().get(i),
											"updating OIDMapping object = "
													+ getOIDMap().get(i).toString());
								}
							}
						}
					}
					// Lines whose sysoid was not found by parseSYSOIDs still produce a row of
					// their own.
					if (!matched) {
						final OIDMapping om2 = new OIDMapping(getPackageName(), getDriverName(), getDescription(),
								getVendor(), m3.group(1).trim(), m3.group(2).trim(), m3.group(3).trim());
						getOIDMap().add(om2);
						if (DSD.log.atTrace()) {
							DSD.log.trace(om2, "adding OIDMapping object = " + om2.toString());
						}
					}
				}
			}
		}
	}

	/**
	 * Collects sysoids from two sources: IDevice components of this driver, through the
	 * ExpectedSysOID parameter of their tester script, and the discovery definition file of the
	 * DriverDiscovery component. Component settings are read by matching the component's toString
	 * text.
	 */
	public void parseSYSOIDs() {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering parseSYSOIDs ...");
		}
		if (getDriverInfo().getComponents("com.soldator.driver.discovery.IDevice") != null) {
			for (final Map.Entry dev : (Set<Map.Entry>) getDriverInfo()
					.getComponents("com.soldator.driver.discovery.IDevice").entrySet()) {
				// Entries whose component belongs to another driver are skipped.
				if (!((ComponentInfo) dev.getValue()).getDriver().getName().equals(getDriverName())) {
					continue;
				}
				String descriptionFile = null;
				String SysOIDScript = null;
				final Pattern p = Pattern.compile("File init description_tester = (\\S+)");
				final Matcher m = p.matcher(((ComponentInfo) dev.getValue()).toString());
				if (m.find()) {
					descriptionFile = m.group(1);
				}
				final Pattern p2 = Pattern.compile("String init test_script = (\\S+)");
				final Matcher m2 = p2.matcher(((ComponentInfo) dev.getValue()).toString());
				if (m2.find()) {
					SysOIDScript = m2.group(1);
				}
				if (descriptionFile == null || SysOIDScript == null) {
					continue;
				}
				if (DSD.log.atTrace()) {
					DSD.log.trace(null, "found description_tester file" + descriptionFile);
					DSD.log.trace(null, "found test_script script" + SysOIDScript);
				}
				final Pattern p3 = Pattern.compile("(script[\\t ]+name[\\t ]*=[\\t ]*\\x22" + SysOIDScript
						+ "\\x22[\\s\\S]+?</script>)");
				// HTML comments are stripped first, so commented-out scripts do not contribute
				// sysoids.
				final Matcher m3 = p3.matcher(getDriverInfo().readDriverFile(descriptionFile, true).replaceAll(
						"(<!--[\\s\\S]*?-->)", ""));
				if (!m3.find()) {
					continue;
				}
				final Pattern p4 = Pattern
						.compile("(<parameterspec.+?name=\\x22ExpectedSysOID\\x22[\\s\\S]+?</parameterspec>)");
				final Matcher m4 = p4.matcher(m3.group(1));
				if (!m4.find()) {
					continue;
				}
				// Every dotted number starting with "1.3.6." becomes its own entry, with model and
				// OS left empty for parseOIDMap.
				final Pattern p5 = Pattern.compile("(1\\.3\\.6\\.[\\d\\.]+)");
				final Matcher m5 = p5.matcher(m4.group(1));
				while (m5.find()) {
					final OIDMapping om = new OIDMapping(getPackageName(), getDriverName(), getDescription(),
							getVendor(), m5.group(1), "", "");
					getOIDMap().add(om);
					if (DSD.log.atTrace()) {
						DSD.log.trace(om, "added OIDMapping object = " + om.toString());
					}
				}
			}
		}
		if (getDriverInfo().getComponentInfo("DriverDiscovery") != null) {
			String driverDiscoveryDefinitionFile = null;
			final Pattern p6 = Pattern.compile("File init definition = (\\S+)");
			final Matcher m6 = p6.matcher(getDriverInfo().getComponentInfo("DriverDiscovery").toString());
			if (m6.find()) {
				driverDiscoveryDefinitionFile = m6.group(1);
				final Pattern p7 = Pattern
						.compile("(<discovery[\\s\\S]+?(<sysoid[\\s\\S]+?</sysoid>)[\\s\\S]+?</discovery>)");
				final Matcher m7 = p7.matcher(getDriverInfo()
						.readDriverFile(driverDiscoveryDefinitionFile, true).replaceAll("(<!--[\\s\\S]*?-->)", ""));
				// Each discovery element that contains a sysoid element is examined; group 2 is
				// its first sysoid element.
				while (m7.find()) {
					final Pattern p8 = Pattern.compile("<discovery.+driver=\\x22(\\S+)\\x22");
					final Matcher m8 = p8.matcher(m7.group(1));
					// A discovery element without a driver attribute is kept; one naming another
					// driver is skipped.
					if (m8.find() && !m8.group(1).equals(getDriverName())) {
						continue;
					}
					final Pattern p9 = Pattern.compile("(1\\.3\\.6\\.[\\d\\.]+)");
					final Matcher m9 = p9.matcher(m7.group(2));
					while (m9.find()) {
						final OIDMapping om2 = new OIDMapping(getPackageName(), getDriverName(), getDescription(),
								getVendor(), m9.group(1), "", "");
						getOIDMap().add(om2);
						if (DSD.log.atTrace()) {
							DSD.log.trace(om2, "added OIDMapping object = " + om2.toString());
						}
					}
				}
			}
		}
	}

	/**
	 * Can add up to two "DriverDiscovery" features: one from the snmp and cli sections of the
	 * discovery definition file, and one from the IDevice components' expect descriptions (method
	 * SNMP or CLI) or a "passthrough" value.
	 */
	private void parseDiscovery() {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering parseDiscovery ... ");
		}
		final ComponentInfo driverDiscovery = getDriverInfo().getComponentInfo("DriverDiscovery");
		if (driverDiscovery != null) {
			boolean snmp = false;
			boolean cli = false;
			final Pattern p = Pattern.compile("File init definition = (\\S+)");
			final Matcher m = p.matcher(driverDiscovery.toString());
			if (m.find()) {
				final Feature f = new Feature("DriverDiscovery");
				final Pattern p2 = Pattern.compile("<snmp>([\\s\\S]+?)</snmp>");
				final Matcher m2 = p2.matcher(getDriverInfo().readDriverFile(m.group(1), true).replaceAll(
						"(<!--[\\s\\S]*?-->)", ""));
				// The definition file is read and comment-stripped once for each of the two
				// searches.
				snmp = m2.find();
				if (snmp) {
					f.getAccessMethods().put("SNMPDiscovery", "SNMP");
					if (DSD.log.atTrace()) {
						DSD.log.trace(null, "Found SNMP discovery (javascript)");
					}
				}
				final Pattern p3 = Pattern.compile("<(?:new-)?cli>([\\s\\S]+?)</(?:new-)?cli>");
				final Matcher m3 = p3.matcher(getDriverInfo().readDriverFile(m.group(1), true).replaceAll(
						"(<!--[\\s\\S]*?-->)", ""));
				cli = m3.find();
				if (cli) {
					f.getAccessMethods().put("CLIDiscovery", "CLI");
					if (DSD.log.atTrace()) {
						DSD.log.trace(null, "Found CLI discovery (javascript)");
					}
				}
				// Added even with no access methods; the removal pass in cleanupFeatures drops it
				// if it stays empty.
				getFeatures().add(f);
			}
		}
		// This loop does not filter IDevice components by driver name, unlike parseSYSOIDs.
		if (getDriverInfo().getComponents("com.soldator.driver.discovery.IDevice") != null) {
			final Feature d = new Feature("DriverDiscovery");
			for (final Map.Entry dev : (Set<Map.Entry>) getDriverInfo()
					.getComponents("com.soldator.driver.discovery.IDevice").entrySet()) {
				final Pattern p4 = Pattern.compile("init description_expect = (\\S+)");
				final Matcher m4 = p4.matcher(dev.getValue().toString());
				if (m4.find()) {
					if (m4.group(1).endsWith("xml")) {
						String expect_script = null;
						String discoveryFile = null;
						if (getDriverInfo().readDriverFile(m4.group(1), true) != null) {
							final Pattern p5 = Pattern.compile("String init expect_script = (\\S+)");
							final Matcher m5 = p5.matcher(dev.getValue().toString());
							if (m5.find()) {
								expect_script = m5.group(1);
								final Pattern p6 = Pattern.compile("<command name=\\x22" + expect_script
										+ "\\x22 method=\\x22(.+)\\x22>");
								final Matcher m6 = p6.matcher(getDriverInfo().readDriverFile(m4.group(1), true)
										.replaceAll("(<!--[\\s\\S]*?-->)", ""));
								if (m6.find()) {
									discoveryFile = m6.group(1);
									if (discoveryFile.equals("SNMP") && !d.getAccessMethods().containsKey("SNMPDiscovery")) {
										d.getAccessMethods().put("SNMPiscovery", "SNMP");
										if (DSD.log.atTrace()) {
											DSD.log.trace(null, "Found SNMP discovery (legacy)");
										}
									} else if (discoveryFile.equals("CLI") && !d.getAccessMethods().containsKey("CLIDiscovery")) {
										d.getAccessMethods().put("CLIDiscovery", "CLI");
										if (DSD.log.atTrace()) {
											DSD.log.trace(null, "Found CLI discovery (legacy)");
										}
									}
								}
							}
						}
					} else if (m4.group(1).equals("passthrough") && !d.getAccessMethods().containsKey("CLIDiscovery")) {
						d.getAccessMethods().put("CLIDiscovery", "CLI");
						if (DSD.log.atTrace()) {
							DSD.log.trace(null, "Found CLI discovery with passthrough (legacy)");
						}
					}
				}
			}
			if (!d.getAccessMethods().isEmpty()) {
				getFeatures().add(d);
			}
		}
	}

	/**
	 * Must run after the updater features exist, because Duplex copies its protocol from a
	 * ShowInterfaces or Topology feature already in the list. Every other parser component found
	 * here is recorded with the label "N/A".
	 */
	private void parseParserComponents() {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering parseParserComponents ...");
		}
		if (getDriverInfo().getComponentInfo("DriverSettings") != null) {
			final Pattern p = Pattern.compile("duplex.diagnostics[\t ]*=[\t ]*(\\S+)");
			final Pattern p2 = Pattern.compile("duplex.parser_alias[\t ]*=[\t ]*(\\S+)");
			final Matcher m = p.matcher(getDriverInfo().getComponentInfo("DriverSettings").toString());
			final Matcher m2 = p2.matcher(getDriverInfo().getComponentInfo("DriverSettings").toString());
			// Both the diagnostics and the parser_alias settings must be present; the diagnostics
			// value, in lower case, selects which updater to copy from.
			if ((m.find() & m2.find())) {
				final Feature f = new Feature("Duplex");
				if (m.group(1).toLowerCase().equals("showinterfaces")) {
					for (int i = 0; i < getFeatures().size(); ++i) {
						if (getFeatures().get(i).getName().equals("ShowInterfaces_1_0_0_Updater")) {
							// All copies share the key "Duplex", so only one protocol remains, the
							// last one in the source map's iteration order.
							for (final Map.Entry<String, String> acc : getFeatures().get(i).getAccessMethods().entrySet()) {
								f.getAccessMethods().put("Duplex", acc.getValue());
								if (DSD.log.atTrace()) {
									DSD.log.trace(null,
											"Found Duplex component; using the updater script from Interfaces");
								}
							}
						}
					}
				} else if (m.group(1).toLowerCase().equals("topology")) {
					for (int j = 0; j < getFeatures().size(); ++j) {
						if (getFeatures().get(j).getName().equals("Topology_1_0_0_Updater")) {
							for (final Map.Entry<String, String> acc2 : getFeatures().get(j).getAccessMethods().entrySet()) {
								f.getAccessMethods().put("Duplex", acc2.getValue());
								if (DSD.log.atTrace()) {
									DSD.log.trace(null,
											"Found Duplex component; using the updater script from Topology");
								}
							}
						}
					}
				}
				getFeatures().add(f);
			}
		}
		if (getDriverInfo().getComponentInfo("BasicIP_1_0_0_Parser") != null) {
			final Feature f2 = new Feature("BasicIP_1_0_0_Parser");
			f2.getAccessMethods().put("BasicIP_1_0_0_Parser", "N/A");
			getFeatures().add(f2);
			if (DSD.log.atTrace()) {
				DSD.log.trace(null, "Found BasicIP_1_0_0_Parser component");
			}
		}
		if (getDriverInfo().getComponentInfo("DeviceInformation_1_0_0_Parser") != null) {
			final Feature f2 = new Feature("DeviceInformation_1_0_0_Parser");
			f2.getAccessMethods().put("DeviceInformation_1_0_0_Parser", "N/A");
			getFeatures().add(f2);
			if (DSD.log.atTrace()) {
				DSD.log.trace(null, "Found DeviceInformation_1_0_0_Parser component");
			}
		}
		if (getDriverInfo().getComponentInfo("ACL_Parser") != null) {
			final Feature f2 = new Feature("ACL_Parser");
			f2.getAccessMethods().put("ACL_Parser", "N/A");
			getFeatures().add(f2);
			if (DSD.log.atTrace()) {
				DSD.log.trace(null, "Found ACL_Parser component");
			}
		}
		if (getDriverInfo().getComponentInfo("ConfigletParser") != null) {
			final Feature f2 = new Feature("ConfigletParser");
			f2.getAccessMethods().put("ConfigletParser", "N/A");
			getFeatures().add(f2);
			if (DSD.log.atTrace()) {
				DSD.log.trace(null, "Found Configlet component");
			}
			// QOS and VRF need two pieces of evidence: a matching script name in the description
			// file and a matching sub or function definition in the parser script.
			boolean qos_exist = false;
			boolean vrf_exist = false;
			final Pattern p3 = Pattern.compile("File init description = (\\S+)");
			final Matcher m3 = p3.matcher(getDriverInfo().getComponentInfo("ConfigletParser").toString());
			if (m3.find()) {
				final String confletDesFile = m3.group(1);
				final String confletDesBuf = getDriverInfo().readDriverFile(confletDesFile, true);
				if (confletDesBuf != null && !confletDesBuf.equals("")) {
					final Pattern p4 = Pattern.compile("script name=\\x22(findQoS|extract_QoS)\\x22");
					final Matcher m4 = p4.matcher(confletDesBuf);
					if (m4.find()) {
						qos_exist = true;
					}
					final Pattern p5 = Pattern.compile("script name=\\x22(findVRF|extract_VRF)\\x22");
					final Matcher m5 = p5.matcher(confletDesBuf);
					if (m5.find()) {
						vrf_exist = true;
					}
				}
				final Pattern p6 = Pattern.compile("File init (?:perl_script|script) = (\\S+)");
				final Matcher m6 = p6.matcher(getDriverInfo().getComponentInfo("ConfigletParser").toString());
				if (m6.find()) {
					final String confletScrFile = m6.group(1);
					final String confletScrBuf = getDriverInfo().readDriverFile(confletScrFile, true);
					if (confletScrBuf != null && !confletScrBuf.equals("")) {
						final Pattern p7 = Pattern.compile("(sub|function)[\\t ]+(findQoS|extract_QoS)");
						final Matcher m7 = p7.matcher(confletScrBuf);
						if (m7.find()) {
							if (qos_exist) {
								final Feature f3 = new Feature("QOS");
								f3.getAccessMethods().put("QOS", "N/A");
								getFeatures().add(f3);
								if (DSD.log.atTrace()) {
									DSD.log.trace(null, "Found QOS component");
								}
							}
						}
						final Pattern p8 = Pattern.compile("(sub|function)[\\t ]+(findVRF|extract_VRF)");
						final Matcher m8 = p8.matcher(confletScrBuf);
						if (m8.find()) {
							if (vrf_exist) {
								final Feature f4 = new Feature("VRF");
								f4.getAccessMethods().put("VRF", "N/A");
								getFeatures().add(f4);
								if (DSD.log.atTrace()) {
									DSD.log.trace(null, "Found VRF component");
								}
							}
						}
					}
				}
			}
		}
		if (getDriverInfo().getComponentInfo("VLANParser") != null) {
			final Feature f2 = new Feature("VLANParser");
			f2.getAccessMethods().put("VLANParser", "N/A");
			getFeatures().add(f2);
			if (DSD.log.atTrace()) {
				DSD.log.trace(null, "Found VLANParser component");
			}
		}
	}

	/**
	 * Handles take_snapshot and take_binary_snapshot. For each of the three snapshot types it
	 * finds the "<type>... = execute_one(a, b);" statements and derives each listed function's
	 * protocol from its require_api call. The passed feature is returned unchanged, since results
	 * go into new "<feature>:<type>" features.
	 */
	private Feature parseSnapshotJS(final Feature f,
			final DeviceDataScriptUpdater.ExecutionCommand executionCommand, final String scriptText) {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering parseSnapshotJS ...");
		}
		if (executionCommand.m_commandName.equals("take_snapshot")
				|| executionCommand.m_commandName.equals("take_binary_snapshot")) {
			// one feature per snapshot type, added directly to the feature list
			for (final String type : new String[] {
					"configuration", "startup_configuration", "binary_configuration" }) {
				final Feature snapshot = new Feature(String.valueOf(f.getName()) + ":" + type);
				String startSnapshotName = "";
				if (type.equals("configuration")) {
					startSnapshotName = "running";
				} else if (type.equals("startup_configuration")) {
					startSnapshotName = "startup";
				} else if (type.equals("binary_configuration")) {
					startSnapshotName = "binary";
				}
				// The type keyword and the assignment must be on one line, so "running_cfg =
				// execute_one(get_ssh, get_telnet);" yields the function names "get_ssh" and
				// "get_telnet".
				final Pattern p10 = Pattern.compile(String.valueOf(startSnapshotName)
						+ ".*=[\\t ]*execute_one\\((.+?)\\)[\\t ]*;");
				final Matcher m8 = p10.matcher(scriptText);
				while (m8.find()) {
					final String[] snapshotNames = m8.group(1).split(",");
					for (int k = 0; k < snapshotNames.length; ++k) {
						if (!f.getAccessMethods().containsKey(snapshotNames[k].trim())) {
							final Pattern p11 = Pattern.compile("function[\\t ]*" + snapshotNames[k].trim()
									+ "[\\t ]*\\(\\)[\\S\\s]+?\\x7B[\\s\\S]+?require_api\\((.+?)\\);[\\s\\S]+?\\x7D");
							final Matcher m9 = p11.matcher(scriptText);
							if (m9.find()) {
								// Quotes are removed, the first comma becomes "+", the text is
								// upper-cased and a trailing CLI moves to the front:
								// require_api("snmp", "cli") gives "SNMP+CLI", then "CLI+SNMP".
								final String accessProtocol = m9.group(1).replaceAll("\\x22", "")
										.replaceFirst("[\t ]*,[\t ]*", "+").toUpperCase()
										.replaceFirst("(\\w+)\\+CLI", "CLI\\+$1");
								snapshot.getAccessMethods().put(snapshotNames[k].trim(), accessProtocol);
							}
						}
					}
				}
				// The running snapshot also lists the UnsupportedConnectionMethods setting split
				// on "|": "telnet|console" adds the keys "unsupported:telnet" and
				// "unsupported:console".
				if (snapshot.getName().equals("RawDataUpdater:configuration")
						&& getDriverInfo().getComponentInfo("DriverSettings") != null) {
					final Pattern p12 = Pattern.compile("UnsupportedConnectionMethods = (\\S+)");
					final Matcher methods = p12.matcher(getDriverInfo().getComponentInfo("DriverSettings").toString());
					if (methods.find()) {
						final String[] m10 = methods.group(1).split("\\|");
						for (int n = 0; n < m10.length; ++n) {
							snapshot.getAccessMethods().put("unsupported:" + m10[n], m10[n]);
						}
					}
				}
				// All three type features are added, even empty ones; cleanupFeatures removes
				// those that stay empty.
				getFeatures().add(snapshot);
				if (DSD.log.atTrace()) {
					DSD.log.trace(snapshot, "Found snapshot (javascript) component: " + snapshot);
				}
			}
		}
		return f;
	}

	/**
	 * SNMP is always listed for get_uptime; CLI is added only if access.js defines a function
	 * whose name ends in "_cli_uptime" with an empty parameter list.
	 */
	private Feature parseUptimeJS(final Feature f,
			final DeviceDataScriptUpdater.ExecutionCommand executionCommand, final String scriptText) {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering parseUptimeJS ...");
		}
		if (executionCommand.m_commandName.equals("get_uptime")) {
			f.getAccessMethods().put("getuptime_snmp", "SNMP");
			final String accessText = getDriverInfo().readDriverFile("access.js", true);
			if (accessText != null) {
				final Pattern p = Pattern.compile("function[\\t ]+\\S+_cli_uptime\\s*\\(\\s*\\)");
				if (p.matcher(accessText).find()) {
					f.getAccessMethods().put("getuptime_cli", "CLI");
				}
			}
		}
		return f;
	}

	/**
	 * For XML scripts: the command element whose name equals the fragment key supplies an optional
	 * <uses> prefix and image-transfer details. The first "Server" in the fragment's access
	 * protocol is dropped, so "TFTPServer" is labelled "TFTP".
	 */
	private Feature parseComponentsLegacy(final Feature f,
			final Map.Entry<String, Fragment> fragmentEntry, final String scriptText,
			final boolean running, final boolean startup, final boolean binary) {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering parseComponentsLegacy ...");
		}
		// The fragment key is inserted into the regex unescaped, and only the first command
		// element with that name is examined.
		final Pattern p = Pattern.compile("<command name=\\x22" + fragmentEntry.getKey() + "\\x22([\\s\\S]+?)</command>");
		String usesOutput = "";
		final Matcher m = p.matcher(scriptText);
		if (m.find()) {
			final String cmd = m.group(1);
			final Pattern p2 = Pattern.compile("<uses>(\\S+)</uses>");
			final Matcher m2 = p2.matcher(cmd);
			if (m2.find()) {
				usesOutput = String.valueOf(m2.group(1)) + "+";
			}
			// Only the two image step features, named in parseFeatures, collect transfer
			// protocols, action elements, TFTP variable use and SelfReload models.
			if (f.getName().equals("ImageUpdater:image") || f.getName().equals("ImageUpdater:backup_image")) {
				final Pattern p3 = Pattern.compile("transfer_protocol == \\x22(\\w+?)\\x22");
				final Matcher m3 = p3.matcher(cmd);
				while (m3.find()) {
					f.getAccessMethods().put(
							String.valueOf(fragmentEntry.getValue().getName()) + m3.group(1).toUpperCase(),
							"CLI+" + m3.group(1).toUpperCase());
				}
				final Pattern p4 = Pattern.compile("<(\\w+?)action>");
				final Matcher m4 = p4.matcher(cmd);
				if (m4.find()) {
					f.getAccessMethods().put(
							String.valueOf(fragmentEntry.getValue().getName()) + m4.group(1).toUpperCase(),
							"CLI+" + m4.group(1).toUpperCase());
				}
				// A CLI fragment is reported as CLI+TFTP when the command uses a TFTP server or
				// file variable, and as CLI+PLUS otherwise; cleanupImageUpdater later uses
				// CLI+PLUS as its trigger.
				if (fragmentEntry.getValue().getAccessProtocol().equals("CLI")) {
					final Pattern p5 = Pattern.compile("(\\$TFTPServer|\\$TFTPFile)");
					final Matcher m5 = p5.matcher(cmd);
					if (m5.find()) {
						f.getAccessMethods().put(
								String.valueOf(fragmentEntry.getValue().getName()) + "CLI+TFTP", "CLI+TFTP");
					} else {
						f.getAccessMethods().put(
								String.valueOf(fragmentEntry.getValue().getName()) + "CLI+PLUS", "CLI+PLUS");
					}
				}
				// SelfReload lists models split on "|"; each becomes a "HAS_SELFRELOAD:<model>"
				// value that createHTML gathers into the auto-reboot note.
				if (f.getName().equals("ImageUpdater:image")
						&& getDriverInfo().getComponentInfo("DriverSettings") != null) {
					final Pattern p6 = Pattern.compile("SelfReload = (.+)");
					final Matcher m6 = p6.matcher(getDriverInfo().getComponentInfo("DriverSettings").toString());
					if (m6.find()) {
						final String[] models = m6.group(1).split("\\|");
						for (int i = 0; i < models.length; ++i) {
							f.getAccessMethods().put("SelfReload:" + models[i], "HAS_SELFRELOAD:" + models[i]);
							if (DSD.log.atTrace()) {
								DSD.log.trace(null, "Found SelfReload model: " + models[i]);
							}
						}
					}
				}
			}
		}
		// drop the "uses" prefix when it only repeats the access protocol
		if ((String.valueOf(usesOutput) + fragmentEntry.getValue().getAccessProtocol().replaceFirst("Server", ""))
				.matches("(\\S+)\\+\\1")) {
			// With usesOutput "TFTP+" and protocol "TFTPServer" the test string is "TFTP+TFTP",
			// which repeats itself, so the prefix is cleared; "CLI+" with "TFTP" stays "CLI+TFTP".
			usesOutput = "";
		}
		// The flags come from checkCommands. The key carries the snapshot type so cleanupRawData
		// can split the entries, for example "configuration:CLI+TFTP" to "CLI+TFTP"; fragments
		// with the same label share one entry.
		if (running) {
			f.getAccessMethods().put(
					"configuration:"
							+ usesOutput
							+ fragmentEntry.getValue().getAccessProtocol()
									.replaceFirst("Server", ""),
					String.valueOf(usesOutput)
							+ fragmentEntry.getValue().getAccessProtocol()
									.replaceFirst("Server", ""));
		}
		if (startup) {
			f.getAccessMethods().put(
					"startup_configuration:"
							+ usesOutput
							+ fragmentEntry.getValue().getAccessProtocol()
									.replaceFirst("Server", ""),
					String.valueOf(usesOutput)
							+ fragmentEntry.getValue().getAccessProtocol()
									.replaceFirst("Server", ""));
		}
		if (binary) {
			f.getAccessMethods().put(
					"binary_configuration:"
							+ usesOutput
							+ fragmentEntry.getValue().getAccessProtocol()
									.replaceFirst("Server", ""),
					String.valueOf(usesOutput)
							+ fragmentEntry.getValue().getAccessProtocol()
									.replaceFirst("Server", ""));
		}
		// Commands that are not configuration snapshots are keyed by fragment name instead.
		if (!running && !startup && !binary) {
			f.getAccessMethods().put(
					fragmentEntry.getValue().getName(),
					String.valueOf(usesOutput)
							+ fragmentEntry.getValue().getAccessProtocol()
									.replaceFirst("Server", ""));
		}
		if (DSD.log.atTrace()) {
			DSD.log.trace(null, "Found component (legacy): " + f.toString());
		}
		return f;
	}

	/**
	 * Derives protocols for a JavaScript command. If its function calls execute_one(a, b), each
	 * listed function is examined, otherwise the command function itself. When that finds nothing,
	 * the whole script is scanned for API_METHODS calls.
	 */
	private Feature parseComponentsJS(Feature f,
			final DeviceDataScriptUpdater.ExecutionCommand executionCommand, final String scriptText) {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering parseComponentsJS ...");
		}
		// The command name is inserted into the regex unescaped; only the first execute_one call
		// after the function header is used.
		final Pattern p = Pattern.compile("function[\\t ]+" + executionCommand.m_commandName
				+ "\\(\\)[\\S\\s]+?\\{[\\s\\S]+?execute_one\\((.+?)\\)[\\s\\S]+?\\}");
		final Matcher m = p.matcher(scriptText);
		if (m.find()) {
			final String[] functions = m.group(1).split(",");
			for (int j = 0; functions != null && j < functions.length; ++j) {
				parseAccessMethodsByRequireAPI(f, functions[j].trim(), scriptText);
			}
		} else {
			parseAccessMethodsByRequireAPI(f, executionCommand.m_commandName, scriptText);
		}
		// fall back to scanning the whole script for known API calls
		final Pattern p2 = Pattern.compile("function[\\t ]+" + executionCommand.m_commandName + "\\(\\)");
		final Matcher m2 = p2.matcher(scriptText);
		// Every hit overwrites the same key, so the last matching API_METHODS entry wins: a script
		// containing both "snmp.get" and "cli.send" is labelled "CLI". Server variants are
		// reduced, so "tftp_server.save" gives "TFTP" without a CLI prefix.
		if (f.getAccessMethods().size() == 0 && m2.find()) {
			String[] API_METHODS;
			for (int length = (API_METHODS = DSD.API_METHODS).length, i = 0; i < length; ++i) {
				final String methods = API_METHODS[i];
				if (scriptText.contains(methods)) {
					String buf = methods.substring(0, methods.indexOf(".")).toUpperCase();
					if (buf.contains("_SERVER")) {
						buf = buf.substring(0, buf.indexOf("_"));
					}
					DSD.log.debug(null, "Found access method " + buf + " for " + executionCommand.m_commandName);
					f.getAccessMethods().put(executionCommand.m_commandName, buf);
				}
			}
		}
		if (DSD.log.atTrace()) {
			DSD.log.trace(null, "Found component (javascript) :" + f.toString());
		}
		return f;
	}

	/**
	 * Records one protocol for one function, taking the first rule that applies: the function's
	 * require_api call, then a cli_capture call combined with the GenericScriptAccessObject
	 * component, then the first API_METHODS entry found in the body.
	 */
	private void parseAccessMethodsByRequireAPI(final Feature f, final String targetFunctionName,
			final String scriptText) {
		// The body runs from the function header to the next "function name()" or the end of the
		// script, so nested helpers' calls are not attributed to it.
		final Pattern p = Pattern.compile("(function[\\t ]+" + targetFunctionName
				+ "\\(\\)[\\S\\s]+?\\x7B[\\s\\S]+?)(function[\\t ]+\\S+\\(\\)|$)");
		final Matcher m = p.matcher(scriptText);
		if (!m.find()) {
			return;
		}
		final String targetFunctionBody = m.group(1);
		final Pattern p2 = Pattern.compile("function[\\t ]+" + targetFunctionName
				+ "\\(\\)[\\S\\s]+?\\x7B[\\s\\S]+?require_api\\((.+?)\\);[\\s\\S]+?\\x7D");
		final Matcher m2 = p2.matcher(targetFunctionBody);
		if (m2.find()) {
			final String buf1 = m2.group(1);
			// require_api("tftp", "cli") becomes "tftp+cli", then "TFTP+CLI", then "CLI+TFTP".
			final String accessProtocol = buf1.replaceAll("\\x22", "").replaceFirst("[\t ]*,[\t ]*", "+")
					.toUpperCase().replaceFirst("(\\w+)\\+CLI", "CLI\\+$1");
			f.getAccessMethods().put(targetFunctionName, accessProtocol);
			return;
		}
		final Pattern p3 = Pattern.compile("function[\\t ]+" + targetFunctionName
				+ "\\(\\)[\\S\\s]+?\\x7B[\\s\\S]+?cli_capture[\\t ]*\\((.+?)\\);[\\s\\S]+?\\x7D");
		final Matcher m3 = p3.matcher(targetFunctionBody);
		// This applies only when a cli_capture call is present and the component's settings hold
		// an "init script" value. The label is then a protocol from a require_api(...) found in
		// that value, or plain CLI.
		if (m3.find() && getDriverInfo().getComponentInfo("GenericScriptAccessObject") != null) {
			final Pattern p4 = Pattern.compile("init script = (\\S+)");
			final Matcher m4 = p4.matcher(getDriverInfo().getComponentInfo("GenericScriptAccessObject").toString());
			if (m4.find()) {
				final Pattern p5 = Pattern.compile("require_api\\((.+?)\\);");
				final Matcher m5 = p5.matcher(m4.group(1));
				if (m5.find()) {
					final String buf2 = m5.group(1);
					final String accessProtocol2 = buf2.replaceAll("\\x22", "").replaceFirst("[\t ]*,[\t ]*", "+")
							.toUpperCase().replaceFirst("(\\w+)\\+CLI", "CLI\\+$1");
					f.getAccessMethods().put(targetFunctionName, accessProtocol2);
				} else {
					f.getAccessMethods().put(targetFunctionName, "CLI");
				}
				return;
			}
		}
		// Unlike parseComponentsJS, names with an underscore get a CLI prefix, so
		// "scp_server.receive" gives "CLI+SCP" while "snmp.get" gives "SNMP"; the loop stops at
		// the first hit.
		String[] API_METHODS;
		for (int length = (API_METHODS = DSD.API_METHODS).length, i = 0; i < length; ++i) {
			final String methods = API_METHODS[i];
			if (targetFunctionBody.contains(methods)) {
				String buf3 = methods.substring(0, methods.indexOf(".")).toUpperCase();
				if (buf3.contains("_")) {
					buf3 = "CLI+" + buf3.substring(0, buf3.indexOf("_"));
				}
				DSD.log.debug(null, "Found access method " + buf3 + " for " + targetFunctionName);
				f.getAccessMethods().put(targetFunctionName, buf3);
				break;
			}
		}
	}

	/**
	 * Classifies a RawDataUpdater command by the first <result name="..."> inside its command
	 * element in the comment-stripped description; at most one flag turns true.
	 */
	private Map<String, Boolean> checkCommands(final Map.Entry<String, ComponentInfo> ce,
			final DeviceDataScriptUpdater.ExecutionCommand executionCommand, final String scriptText) {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering checkCommands ...");
		}
		// All four keys are always present, so the callers' Boolean unboxing of get() never meets
		// null.
		final Map<String, Boolean> result = new HashMap<String, Boolean>();
		result.put("isRunningConfig", false);
		result.put("hasStartupConfig", false);
		result.put("hasBinaryConfig", false);
		result.put("isVersion", false);
		if (ce.getKey().equals("RawDataUpdater")) {
			final Pattern p = Pattern.compile("(<command name=\\x22" + executionCommand.m_commandName + "\\x22[\\s\\S]+?</command>)");
			final Matcher m = p.matcher(scriptText.replaceAll("(<!--[\\s\\S]*?-->)", ""));
			if (m.find()) {
				final Pattern p2 = Pattern.compile("<result name=\\x22(configuration|startup_configuration|binary_configuration|version)\\x22>");
				final Matcher m2 = p2.matcher(m.group(1).replaceAll("(<!--[\\s\\S]*?-->)", ""));
				if (m2.find()) {
					if (m2.group(1).equals("configuration")) {
						result.put("isRunningConfig", true);
						if (DSD.log.atTrace()) {
							DSD.log.trace(null, "Setting isRunningConfig = true");
						}
					} else if (m2.group(1).equals("startup_configuration")) {
						result.put("hasStartupConfig", true);
						if (DSD.log.atTrace()) {
							DSD.log.trace(null, "Setting hasStartupConfig = true");
						}
					} else if (m2.group(1).equals("binary_configuration")) {
						result.put("hasBinaryConfig", true);
						if (DSD.log.atTrace()) {
							DSD.log.trace(null, "Setting hasBinaryConfig = true");
						}
					} else if (m2.group(1).equals("version")) {
						result.put("isVersion", true);
						if (DSD.log.atTrace()) {
							DSD.log.trace(null, "Setting isVersion = true");
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns null when a feature for the same (non-reload) step already exists; that feature is
	 * then marked HAS_RELOAD instead.
	 */
	private Feature checkRawConfig(Feature f,
			final Map.Entry<String, ComponentInfo> ce, final Map.Entry<String, Vector<DeviceDataScriptUpdater.ExecutionStep>> se) {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering checkRawConfig ...");
		}
		// The "_reload" suffix is dropped before comparing, so the step "x_reload" maps to the
		// feature "RawConfiguration_1_0_0_Updater:x". The reload step is folded into that feature
		// when the plain step was handled first.
		Boolean bMatched = false;
		for (int i = 0; i < getFeatures().size(); ++i) {
			if (getFeatures().get(i).getName()
					.equals(ce.getKey() + ":" + se.getKey().replaceFirst("_reload", ""))) {
				getFeatures().get(i).getAccessMethods()
						.put("HAS_RELOAD", "HAS_RELOAD");
				bMatched = true;
				break;
			}
		}
		if (!bMatched) {
			f.setName(ce.getKey() + ":" + se.getKey().replaceFirst("_reload", ""));
			if (DSD.log.atTrace()) {
				DSD.log.trace(null, "Found component (raw configuration) :" + f.toString());
			}
		} else {
			f = null;
		}
		return f;
	}

	/**
	 * Runs parseDiscovery, then turns every DeviceDataUpdater component into per-step features by
	 * parsing its description and inspecting each command in its XML or JavaScript script. It
	 * finishes with parser components, cleanup and tier grading, in that order.
	 */
	private void parseFeatures() {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering parseFeatures ...");
		}
		parseDiscovery();
		int iteration = 0;
		for (final Map.Entry ce : (Set<Map.Entry>) getDriverInfo()
				.getComponents("com.soldator.driver.data.DeviceDataUpdater").entrySet()) {
			DSD.log.debug(null, "Components iterator #" + ++iteration + ": " + ce.getValue());
			String descriptionFile = null;
			String descriptionText = null;
			String scriptFile = null;
			String scriptText = null;
			final Pattern p = Pattern.compile("File init description = (\\S+)");
			final Matcher m = p.matcher(ce.getValue().toString());
			if (m.find()) {
				descriptionFile = m.group(1);
				descriptionText = getDriverInfo().readDriverFile(descriptionFile, true);
			}
			final Pattern p2 = Pattern.compile("File init script = (\\S+)");
			final Matcher m2 = p2.matcher(ce.getValue().toString());
			if (m2.find()) {
				scriptFile = m2.group(1);
				scriptText = getDriverInfo().readDriverFile(scriptFile, true);
			}
			// Components lacking either file, or whose file reads as empty, add no features.
			if (descriptionText == null || scriptText == null || descriptionText.equals("") || scriptText.equals("")) {
				continue;
			}
			try {
				// This first Feature only parses the description. The entry set of its steps is
				// taken once, so reassigning f inside the loop does not change which steps are
				// iterated.
				Feature f = new Feature("");
				// optional steps are ignored, except for the uptime and raw data scripts
				if (!descriptionText
						.matches("[\\s\\S]+?<script name=\\x22getuptime\\x22>[\\s\\S]+")
						&& !descriptionText.matches("[\\s\\S]+?<script name=\\x22updaterawdata\\x22>[\\s\\S]+")) {
					// Each optional step is cut from its "<step ... optional=\"true\"...>" line to
					// the next "</step>".
					descriptionText = descriptionText.replaceAll(
							"(<step .*optional=\\x22true\\x22.*>[\\s\\S]+?</step>)", "");
				}
				f.init("description", new ByteArrayInputStream(descriptionText.getBytes("UTF-8")),
						descriptionFile);
				for (final Map.Entry<String, Vector<DeviceDataScriptUpdater.ExecutionStep>> se : f.getSteps().entrySet()) {
					f = new Feature((String) ce.getKey());
					// Only the image and backup_image steps get their own names; other steps of
					// this updater stay named "ImageUpdater" and may produce several features with
					// the same name.
					if (ce.getKey().equals("ImageUpdater")) {
						if (se.getKey().equals("image") || se.getKey().equals("backup_image")) {
							f.setName(String.valueOf(f.getName()) + ":" + (String) se.getKey());
						}
						if (se.getKey().equals("setup_device_boot")
								|| se.getKey().equals("device_prep_memory")) {
							continue;
						}
					} else if (ce.getKey().equals("RawConfiguration_1_0_0_Updater")) {
						// Reload steps are skipped, and the other steps are either renamed or
						// merged by checkRawConfig.
						if (se.getKey().equals("device_reload")) {
							continue;
						}
						if ((f = checkRawConfig(f, ce, se)) == null) {
							continue;
						}
					}
					for (final DeviceDataScriptUpdater.ExecutionStep executionStep : se.getValue()) {
						for (final DeviceDataScriptUpdater.ExecutionCommand executionCommand : (List<DeviceDataScriptUpdater.ExecutionCommand>) executionStep.m_commands) {
							if ((ce.getKey().equals("RawConfiguration_1_0_0_Updater")
									&& (executionCommand.m_commandName.equals("optional_warning")
											|| executionCommand.m_commandName.equals("device_reload")
											|| executionCommand.m_commandName.startsWith("reload") || executionCommand.m_commandName
											.equals("setup_script_configuration")))
									|| (ce.getKey().equals("RawDataUpdater") && executionCommand.m_commandName
											.equals("get_version"))) {
								continue;
							}
							Map<String, Boolean> whatIsIt = null;
							// Reads the comment-stripped description text, not the script, so the
							// result element must be declared there.
							whatIsIt = checkCommands(ce, executionCommand, descriptionText);
							if (whatIsIt.get("isVersion")) {
								continue;
							}
							// scriptFile cannot be null here, because scriptText is only read
							// after scriptFile is found and the null check above skipped the
							// component otherwise.
							if (scriptFile.endsWith(".xml")) {
								// The script is re-parsed for every command; its fragment keys are
								// matched against the command name.
								final ScriptParser parser = new ScriptParser();
								final Map<String, Fragment> fragments = parser
										.readFragments(new ByteArrayInputStream(scriptText.getBytes("UTF-8")), scriptFile);
								for (final Map.Entry fe : fragments.entrySet()) {
									if (executionCommand.m_commandName.equals(fe.getKey())) {
										f = parseComponentsLegacy(f, fe, scriptText,
												whatIsIt.get("isRunningConfig"),
												whatIsIt.get("hasStartupConfig"),
												whatIsIt.get("hasBinaryConfig"));
									}
								}
							} else if (scriptFile.endsWith(".js")) {
								if (executionCommand.m_commandName.equals("take_snapshot")
										|| executionCommand.m_commandName.equals("take_binary_snapshot")) {
									f = parseSnapshotJS(f, executionCommand, scriptText);
								} else if (executionCommand.m_commandName.equals("get_uptime")) {
									f = parseUptimeJS(f, executionCommand, scriptText);
								} else {
									f = parseComponentsJS(f, executionCommand, scriptText);
								}
							}
						}
					}
					// Features that gathered no access method are dropped here, before cleanup.
					if (!f.getAccessMethods().isEmpty()) {
						getFeatures().add(f);
						if (!DSD.log.atTrace()) {
							continue;
						}
						DSD.log.trace(null, "Added component to feature list :" + f.toString());
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		parseParserComponents();
		cleanupFeatures();
		calculateTier();
	}

	/**
	 * Splits the collected RawDataUpdater feature into running, startup and binary snapshot
	 * features by key prefix. Every entry is moved out of the original, leaving it empty, so the
	 * removal pass in cleanupFeatures deletes it.
	 */
	private void cleanupRawData(final int i) {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering cleanupRawData ...");
		}
		// Version commands may add "getversion" keys; they are removed before the split.
		final Iterator<String> it = getFeatures().get(i).getAccessMethods().keySet().iterator();
		while (it.hasNext()) {
			final String key = it.next();
			if (key.contains("getversion")) {
				it.remove();
			}
		}
		// split the raw data access methods into running, startup and binary snapshot features
		final Feature fRunning = new Feature(String.valueOf(getFeatures().get(i).getName()) + ":"
				+ "configuration");
		final Feature fStartup = new Feature(String.valueOf(getFeatures().get(i).getName()) + ":"
				+ "startup_configuration");
		final Feature fBinary = new Feature(String.valueOf(getFeatures().get(i).getName()) + ":"
				+ "binary_configuration");
		// Keys without a type prefix are treated as running-configuration methods.
		final Iterator<String> it2 = getFeatures().get(i).getAccessMethods().keySet().iterator();
		while (it2.hasNext()) {
			final String key2 = it2.next();
			if (key2.startsWith("configuration:")) {
				fRunning.getAccessMethods().put(key2, getFeatures().get(i).getAccessMethods().get(key2));
			} else if (key2.startsWith("startup_configuration:")) {
				fStartup.getAccessMethods().put(key2, getFeatures().get(i).getAccessMethods().get(key2));
			} else if (key2.startsWith("binary_configuration:")) {
				fBinary.getAccessMethods().put(key2, getFeatures().get(i).getAccessMethods().get(key2));
			} else {
				fRunning.getAccessMethods().put(key2, getFeatures().get(i).getAccessMethods().get(key2));
			}
			it2.remove();
		}
		// These unsupported markers can make the running feature non-empty even when no access
		// method was collected.
		if (getDriverInfo().getComponentInfo("DriverSettings") != null) {
			final Pattern p3 = Pattern.compile("UnsupportedConnectionMethods = (\\S+)");
			final Matcher m3 = p3.matcher(getDriverInfo().getComponentInfo("DriverSettings").toString());
			if (m3.find()) {
				final String[] unsupported = m3.group(1).split("\\|");
				for (int k = 0; k < unsupported.length; ++k) {
					fRunning.getAccessMethods().put("unsupported:" + unsupported[k], unsupported[k]);
				}
			}
		}
		if (!fRunning.getAccessMethods().isEmpty()) {
			getFeatures().add(fRunning);
			if (DSD.log.atTrace()) {
				DSD.log.trace(null, "Adding snapshot component (running) :" + fRunning.toString());
			}
		}
		if (!fStartup.getAccessMethods().isEmpty()) {
			getFeatures().add(fStartup);
			if (DSD.log.atTrace()) {
				DSD.log.trace(null, "Adding snapshot component (startup) :" + fStartup.toString());
			}
		}
		// The binary feature also requires "HasBinaryConfig = true" in DriverSettings; without it,
		// binary methods are discarded.
		if (!fBinary.getAccessMethods().isEmpty() && getDriverInfo().getComponentInfo("DriverSettings") != null) {
			final Pattern p4 = Pattern.compile("HasBinaryConfig = (true)");
			final Matcher m4 = p4.matcher(getDriverInfo().getComponentInfo("DriverSettings").toString());
			if (m4.find()) {
				getFeatures().add(fBinary);
				if (DSD.log.atTrace()) {
					DSD.log.trace(null, "Adding snapshot component (binary) :" + fBinary.toString());
				}
			}
		}
	}

	/**
	 * Decides which deploy variant a RawConfiguration feature represents and renames it to
	 * _running, _startup or _binary. It drops HAS_RELOAD unless startup_reload is supported, and
	 * empties the feature when no mapper option fits, so cleanupFeatures removes it.
	 */
	private void cleanupRawConfiguration(final Feature feature) {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering cleanupRawConfiguration ...");
		}
		boolean hasReload = false;
		for (final String key : feature.getAccessMethods().keySet()) {
			if (key.equals("HAS_RELOAD")) {
				hasReload = true;
				if (DSD.log.atTrace()) {
					DSD.log.trace(null, "Found deploy configuration with reboot");
				}
				break;
			}
		}
		boolean startupReloadExists = false;
		boolean runningExists = false;
		boolean startupExists = false;
		boolean binaryExists = false;
		if (getDriverInfo().getComponentInfo("RawConfiguration_1_0_0_ModelDescription") != null) {
			// The text after ".rdp!" in the model component's settings names the driver block
			// whose <option name=.../> elements list the supported variants.
			final Pattern p2 = Pattern.compile("\\.rdp!(\\S+)");
			final Matcher m2 = p2.matcher(getDriverInfo().getComponentInfo("RawConfiguration_1_0_0_ModelDescription")
					.toString());
			if (m2.find()) {
				final Pattern p3 = Pattern.compile("(<driver name=\\x22" + m2.group(1) + "\\x22[\\S\\s]+?</driver>)");
				final Matcher m3 = p3.matcher(getDriverInfo().readDriverFile("driver-package.xml", true));
				if (m3.find()) {
					final Pattern p4 = Pattern
							.compile("<option name=\\x22(current|startup|startup_reload)\\x22[\\t ]*/>");
					final Matcher m4 = p4.matcher(m3.group(1).replaceAll("<!--[\\s\\S]+?-->", ""));
					while (m4.find()) {
						if (m4.group(1).equals("current")) {
							runningExists = true;
							if (DSD.log.atTrace()) {
								DSD.log.trace(null,
										"Found current setting in raw configuration model component");
							}
						} else if (m4.group(1).equals("startup")) {
							startupExists = true;
							if (DSD.log.atTrace()) {
								DSD.log.trace(null,
										"Found startup setting in raw configuration model component");
							}
						} else if (m4.group(1).equals("startup_reload")) {
							startupReloadExists = true;
							if (DSD.log.atTrace()) {
								DSD.log.trace(null,
										"Found startup_reload setting in raw configuration model component");
							}
						}
					}
				}
			}
		}
		// HAS_RELOAD from checkRawConfig survives only when the model declares startup_reload.
		if (!startupReloadExists && hasReload) {
			feature.getAccessMethods().remove("HAS_RELOAD");
		}
		if (getDriverInfo().getComponentInfo("DriverSettings") != null) {
			final Pattern p2 = Pattern.compile("HasBinaryConfig = (true)");
			final Matcher m4 = p2.matcher(getDriverInfo().getComponentInfo("DriverSettings").toString());
			if (m4.find()) {
				binaryExists = true;
			}
		}
		boolean mapperExists = false;
		// Every mapper option is checked against this feature; mapperExists becomes true as soon
		// as one option is read, matching or not.
		if (getDriverInfo().getComponentInfo("RawConfiguration_1_0_0_OutputMapper") != null) {
			final Pattern p4 = Pattern.compile("init description = (\\S+)");
			final Matcher m5 = p4.matcher(getDriverInfo().getComponentInfo("RawConfiguration_1_0_0_OutputMapper")
					.toString());
			if (m5.find()) {
				final Pattern p5 = Pattern
						.compile("(<option[\\t ]+name[\\t ]*=[\\t ]*\\x22(current|startup|startup_reload|binary)\\x22[\\t ]*>[\\S\\s]+?</option>)");
				if (getDriverInfo().readDriverFile(m5.group(1), true) != null) {
					final Matcher m6 = p5.matcher(getDriverInfo().readDriverFile(m5.group(1), true).replaceAll(
							"<!--([\\S\\s]+?)-->", ""));
					while (m6.find()) {
						mapperExists = true;
						boolean binaryConfig = false;
						boolean runningConfig = false;
						boolean startupConfig = false;
						boolean startupReloadConfig = false;
						if (m6.group(2).equals("current")) {
							runningConfig = true;
							if (DSD.log.atTrace()) {
								DSD.log.trace(null,
										"Found current option in raw configuration mapper component");
							}
						} else if (m6.group(2).equals("startup")) {
							startupConfig = true;
							if (DSD.log.atTrace()) {
								DSD.log.trace(null,
										"Found startup option in raw configuration mapper component");
							}
						} else if (m6.group(2).equals("startup_reload")) {
							startupReloadConfig = true;
							if (DSD.log.atTrace()) {
								DSD.log.trace(null,
										"Found startup_reload option in raw configuration mapper component");
							}
						} else if (m6.group(2).equals("binary")) {
							binaryConfig = true;
							if (DSD.log.atTrace()) {
								DSD.log.trace(null,
										"Found binary option in raw configuration mapper component");
							}
						}
						final Pattern p6 = Pattern
								.compile("<updater name=\\x22RawConfiguration_1_0_0_Updater\\x22[\\t ]+script[\\t ]*=[\\t ]*\\x22(\\S+)\\x22[\\t ]*>");
						final Matcher m7 = p6.matcher(m6.group(1).replaceAll("<!--([\\S\\s]+?)-->", ""));
						// The option's updater script, without "_reload", must equal the feature's
						// step; ".+:" is greedy and strips everything up to the last colon of the
						// name.
						if (m7.find() && m7.group(1).replaceFirst("_reload", "").equals(feature.getName().replaceFirst(".+:", ""))) {
							if (runningExists && runningConfig) {
								feature.setName("RawConfiguration_1_0_0_Updater:updaterawconfiguration_running");
								if (DSD.log.atTrace()) {
									DSD.log.trace(null, "Setting deploy to running component :" + feature.toString());
								}
							} else if (startupExists && startupConfig) {
								feature.setName("RawConfiguration_1_0_0_Updater:updaterawconfiguration_startup");
								if (DSD.log.atTrace()) {
									DSD.log.trace(null, "Setting deploy to startup component :" + feature.toString());
								}
							} else if (startupReloadExists && startupReloadConfig) {
								feature.setName("RawConfiguration_1_0_0_Updater:updaterawconfiguration_startup");
								feature.getAccessMethods().put(
										"HAS_RELOAD", "HAS_RELOAD");
								if (DSD.log.atTrace()) {
									DSD.log.trace(null, "Setting deploy to startup and reload component :" + feature.toString());
								}
							} else if (binaryExists && binaryConfig) {
								feature.setName("RawConfiguration_1_0_0_Updater:updaterawconfiguration_binary");
								if (DSD.log.atTrace()) {
									DSD.log.trace(null, "Setting deploy binary component :" + feature.toString());
								}
							}
							// When the model declares none of the variants, a matching option
							// empties the feature.
							if ((!runningConfig && !startupConfig && !startupReloadConfig && !binaryConfig)
									|| (!runningExists && !startupExists && !startupReloadExists && !binaryExists)) {
								for (final Iterator<String> it = feature.getAccessMethods().values()
										.iterator(); it.hasNext(); it.remove()) {
									it.next();
								}
							}
						}
					}
				}
			}
		}
		// Without any mapper option the feature is emptied and later removed.
		if (!mapperExists) {
			for (final Iterator<String> it = feature.getAccessMethods().values()
					.iterator(); it.hasNext(); it.remove()) {
				it.next();
			}
		}
	}

	/**
	 * If a CLI+PLUS value exists, bare TFTP, FTP and SCP values become "CLI+..." under
	 * "ImageUpdater-" keys, and bare CLI and CLI+PLUS are dropped. {a:"CLI+PLUS", b:"TFTP",
	 * c:"CLI"} becomes {"ImageUpdater-CLI+TFTP":"CLI+TFTP"}.
	 */
	private void cleanupImageUpdater(final int i) {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering cleanupImageUpdater ...");
		}
		// New keys are collected in tmp and added after the loop, because the map may only change
		// through the iterator while it is being walked.
		if (getFeatures().get(i).getAccessMethods().containsValue("CLI+PLUS")) {
			final Iterator<String> it = getFeatures().get(i).getAccessMethods().values()
					.iterator();
			final ArrayList<String> tmp = new ArrayList<String>();
			while (it.hasNext()) {
				final String value = it.next();
				if (value.equals("TFTP") || value.equals("FTP") || value.equals("SCP")) {
					tmp.add("CLI+" + value);
					it.remove();
				} else {
					if (!value.equals("CLI") && !value.equals("CLI+PLUS")) {
						continue;
					}
					it.remove();
				}
			}
			for (final String value2 : tmp) {
				getFeatures().get(i).getAccessMethods().put("ImageUpdater-" + value2, value2);
				if (DSD.log.atTrace()) {
					DSD.log.trace(null, "Adding ImageUpdater access method: " + value2);
				}
			}
		}
		// Bare CLI values are removed in every case, with or without CLI+PLUS.
		final Iterator<String> it = getFeatures().get(i).getAccessMethods().values()
				.iterator();
		while (it.hasNext()) {
			final String value = it.next();
			if (value.equals("CLI")) {
				it.remove();
			}
		}
	}

	/**
	 * Adds the BULK_DEPLOY marker when DriverSettings has any "init customaction_deploy_option/...
	 * = value" line; createHTML turns that marker into a bulk-deploy link.
	 */
	private void cleanupCustomActions(final int i) {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering cleanupCustomActions ...");
		}
		// The component is traced before the null check below; a missing one prints as null.
		if (DSD.log.atTrace()) {
			DSD.log.trace(null,
					"DriverSettings:  " + getDriverInfo().getComponentInfo("DriverSettings"));
		}
		if (getDriverInfo().getComponentInfo("DriverSettings") != null) {
			final Pattern p2 = Pattern.compile("init customaction_deploy_option/.+? = (\\S+)");
			final Matcher m2 = p2.matcher(getDriverInfo().getComponentInfo("DriverSettings").toString());
			if (m2.find()) {
				getFeatures().get(i).getAccessMethods().put("BULK_DEPLOY", "BULK_DEPLOY");
				if (DSD.log.atTrace()) {
					DSD.log.trace(null, "Found CustomActions with bulk deploy");
				}
			}
		}
	}

	/**
	 * First pass: by index, features are dispatched to their cleanup by name. Second pass:
	 * Context_Updater entries are merged and RawDataUpdater:configuration is marked, then empty
	 * features are removed. Finally the merged Password feature, if any, and the Context feature
	 * are appended.
	 */
	private void cleanupFeatures() {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering cleanupFeatures ...");
		}
		// fPassword starts with two CLI entries; any non-CLI methods of the Password updater
		// feature are added to it.
		final Feature fContext = new Feature("Context_Updater");
		final Feature fPassword = new Feature("Password_1_0_0_Updater");
		fPassword.getAccessMethods().put("deploy_password", "CLI");
		fPassword.getAccessMethods().put("deploy_snmp", "CLI");
		boolean hasPassword = false;
		// cleanupRawData appends features during this pass; the loop also visits them, but none is
		// named exactly "RawDataUpdater", so none is split again.
		for (int i = 0; i < getFeatures().size(); ++i) {
			final Feature f = getFeatures().get(i);
			DSD.log.debug(null, "Feature iterator #" + i + ": " + f.getName());
			if (f.getName().equals("RawDataUpdater")) {
				cleanupRawData(i);
			} else if (f.getName().equals("Password_1_0_0_Updater")) {
				// hasPassword makes the merged fPassword replace the collected one at the end of
				// this method.
				hasPassword = true;
				final Iterator<String> it8 = getFeatures().get(i).getAccessMethods().keySet()
						.iterator();
				while (it8.hasNext()) {
					final String key = it8.next();
					if (f.getAccessMethods().get(key).isEmpty()
							|| f.getAccessMethods().get(key).equals("CLI")) {
						continue;
					}
					fPassword.getAccessMethods().put(key, f.getAccessMethods().get(key));
					if (!DSD.log.atTrace()) {
						continue;
					}
					DSD.log.trace(null, "Adding Password access method: " + f.getAccessMethods().get(key));
				}
				it8.remove();
			} else if (f.getName().contains("RawConfiguration_1_0_0_Updater")) {
				cleanupRawConfiguration(f);
			} else if (f.getName().contains("ImageUpdater")) {
				cleanupImageUpdater(i);
			} else if (f.getName().contains("CustomActions_1_0_0_Updater")) {
				cleanupCustomActions(i);
			}
		}
		// Every Context_Updater value is moved under the single key "Context_Updater", so fContext
		// keeps only the last value. Each original is emptied and therefore removed just below in
		// the same iteration.
		final Iterator<Feature> it = getFeatures().iterator();
		while (it.hasNext()) {
			final Feature f = it.next();
			if (f.getName().equals("Context_Updater")) {
				final Iterator<String> it2 = f.getAccessMethods().values().iterator();
				while (it2.hasNext()) {
					final String value = it2.next();
					if (!fContext.getAccessMethods().containsKey(value)) {
						fContext.getAccessMethods().put("Context_Updater", value);
						if (DSD.log.atTrace()) {
							DSD.log.trace(null, "Adding Context_Updater access method: " + value);
						}
					}
					it2.remove();
				}
			}
			// If no running-snapshot method mentions CLI, telnet, ssh1, ssh2 and console are all
			// marked unsupported.
			if (f.getName().equals("RawDataUpdater:configuration")) {
				boolean cli_found = false;
				for (final String a : f.getAccessMethods().values()) {
					if (a.contains("CLI")) {
						cli_found = true;
					}
				}
				if (!cli_found) {
					f.getAccessMethods().put("unsupported:telnet", "telnet");
					f.getAccessMethods().put("unsupported:ssh1", "ssh1");
					f.getAccessMethods().put("unsupported:ssh2", "ssh2");
					f.getAccessMethods().put("unsupported:console", "console");
				}
				// SecurID is marked unsupported unless the CLI fragments file mentions
				// $use_securid.
				if (getDriverInfo().getComponentInfo("CLIAccessObject") != null) {
					final Pattern p2 = Pattern.compile("init fragments = (\\S+)");
					final Matcher m2 = p2.matcher(getDriverInfo().getComponentInfo("CLIAccessObject").toString());
					if (m2.find()) {
						final String cliFragFile = m2.group(1);
						if (getDriverInfo().readDriverFile(cliFragFile, true) != null) {
							final Pattern p3 = Pattern.compile("(\\$use_securid)");
							final Matcher m3 = p3.matcher(getDriverInfo().readDriverFile(cliFragFile, true));
							if (!m3.find()) {
								f.getAccessMethods().put("unsupported:securID", "securID");
								if (DSD.log.atTrace()) {
									DSD.log.trace(null, "Found support for securID");
								}
							}
						}
					}
				}
			}
			// Removal goes through the iterator, which may change the list during iteration
			// without a ConcurrentModificationException.
			if (f.getAccessMethods().isEmpty()) {
				it.remove();
			}
		}
		// The password model's input file adds each <unsupported name="x"> as "unsupported:x". Any
		// of the six credential elements missing from the found list is marked unsupported too,
		// unless some access method already carries that name.
		if (hasPassword) {
			if (getDriverInfo().getComponentInfo("Password_1_0_0_ModelDescription") != null) {
				final Pattern p3 = Pattern.compile("File init inputFile = (\\S+)");
				final Matcher m3 = p3.matcher(getDriverInfo().getComponentInfo("Password_1_0_0_ModelDescription")
						.toString());
				if (m3.find()) {
					final Pattern p4 = Pattern.compile("<unsupported name=\\x22(\\S+?)\\x22");
					if (getDriverInfo().readDriverFile(m3.group(1), true) != null) {
						final Matcher m4 = p4.matcher(getDriverInfo().readDriverFile(m3.group(1), true).replaceAll(
								"<!--([\\S\\s]+?)-->", ""));
						while (m4.find()) {
							fPassword.getAccessMethods().put("unsupported:" + m4.group(1),
									m4.group(1));
						}
						// elements not declared as mutable are reported as unsupported
						final Pattern p5 = Pattern
								.compile("<element name=\\x22(limitedAccessPassword|fullAccessPassword|limitedAccessUsername|fullAccessUsername|SNMPReadOnly|SNMPReadWrite)\\x22(?!.+mutable=\\x22false\\x22)");
						// The lookahead rejects an element when mutable="false" appears later on
						// the same line, so such elements count as not found.
						final Matcher m5 = p5.matcher(getDriverInfo().readDriverFile(m3.group(1), true).replaceAll(
								"<!--([\\S\\s]+?)-->", ""));
						final ArrayList<String> found = new ArrayList<String>();
						while (m5.find()) {
							found.add(m5.group(1));
						}
						if (!found.contains("limitedAccessPassword")) {
							if (!fPassword.getAccessMethods().containsValue("limitedAccessPassword")) {
								fPassword.getAccessMethods().put("unsupported:limitedAccessPassword",
										"limitedAccessPassword");
							}
						}
						if (!found.contains("fullAccessPassword")) {
							if (!fPassword.getAccessMethods().containsValue("fullAccessPassword")) {
								fPassword.getAccessMethods().put("unsupported:fullAccessPassword",
										"fullAccessPassword");
							}
						}
						if (!found.contains("limitedAccessUsername")) {
							if (!fPassword.getAccessMethods().containsValue("limitedAccessUsername")) {
								fPassword.getAccessMethods().put("unsupported:limitedAccessUsername",
										"limitedAccessUsername");
							}
						}
						if (!found.contains("fullAccessUsername")) {
							if (!fPassword.getAccessMethods().containsValue("fullAccessUsername")) {
								fPassword.getAccessMethods().put("unsupported:fullAccessUsername",
										"fullAccessUsername");
							}
						}
						if (!found.contains("SNMPReadOnly")) {
							if (!fPassword.getAccessMethods().containsValue("SNMPReadOnly")) {
								fPassword.getAccessMethods().put("unsupported:SNMPReadOnly", "SNMPReadOnly");
							}
						}
						if (!found.contains("SNMPReadWrite")) {
							if (!fPassword.getAccessMethods().containsValue("SNMPReadWrite")) {
								fPassword.getAccessMethods().put("unsupported:SNMPReadWrite", "SNMPReadWrite");
							}
						}
					}
				}
			}
			// fPassword is appended after the removal pass, so it stays in the list.
			getFeatures().add(fPassword);
			if (DSD.log.atTrace()) {
				DSD.log.trace(null, "Adding Password component: " + fPassword);
			}
		}
		// fContext is appended even when empty, after the removal pass; createHTML ignores
		// features without access methods.
		getFeatures().add(fContext);
		if (DSD.log.atTrace()) {
			DSD.log.trace(null, "Adding ContextUpdater component: " + fContext);
		}
	}

	/**
	 * The tier starts at 1 and rises to 2 when a complex feature exists or at least 3 show-command
	 * features exist. An image-type feature raises it to 3 if it is already 2, or to 2 otherwise.
	 * ShowInterfaces plus RoutingTable stay 1; ACL_Parser plus ImageUpdater give 3.
	 */
	private void calculateTier() {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering calculateTier ...");
		}
		setTier("1");
		int showCommands = 0;
		boolean complex = false;
		boolean image = false;
		for (int i = 0; i < getFeatures().size(); ++i) {
			// Either a Topology or a Duplex feature alone makes the driver complex.
			if (getFeatures().get(i).getName().contains("RawConfiguration_1_0_0_Updater")
					|| getFeatures().get(i).getName().equals("InstaSyslog_1_0_0_Updater")
					|| getFeatures().get(i).getName().contains("ACL")
					|| getFeatures().get(i).getName().equals("VLANParser")
					|| getFeatures().get(i).getName().equals("Topology_1_0_0_Updater")
					|| getFeatures().get(i).getName().equals("Duplex")) {
				complex = true;
			}
			if (getFeatures().get(i).getName().equals("ShowInterfaces_1_0_0_Updater")
					|| getFeatures().get(i).getName().equals("RoutingTable_1_0_0_Updater")
					|| getFeatures().get(i).getName().equals("ShowOSPFNeighbors_1_0_0_Updater")
					|| getFeatures().get(i).getName().equals("Inventory_1_0_0_Updater")
					|| getFeatures().get(i).getName().equals("ICMPTest_1_0_0_Updater")
					|| getFeatures().get(i).getName().equals("FileSystem_1_0_0_Updater")) {
				++showCommands;
			}
			if (getFeatures().get(i).getName().contains("ImageUpdater")
					|| getFeatures().get(i).getName().equals("DeleteACL_Updater")
					|| getFeatures().get(i).getName().equals("VLAN_1_0_0_Updater")) {
				image = true;
			}
		}
		// "ACL" is a substring test, so DeleteACL_Updater alone counts both as complex and as
		// image, which gives tier 3.
		if (complex || showCommands >= 3) {
			setTier("2");
		}
		if (getTier().equals("2") && image) {
			setTier("3");
		} else if (image) {
			setTier("2");
		}
		if (DSD.log.atTrace()) {
			DSD.log.trace(null, "Setting tier: " + getTier());
		}
	}

	/**
	 * Applies the DRIVER.* = true|false overrides from the "DOC: DSD" comment of the driver package.
	 */
	private void overwriteTokens() {
		// Token forms are "DRIVER.HAS.<feature>", "DRIVER.relnotes.<component>" and
		// "DRIVER.<feature>.<method>", each set to true or false with no blanks inside the token.
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering overwriteTokens ...");
		}
		final Pattern p = Pattern.compile("(<driver name=\\x22" + getDriverName() + "\\x22[\\S\\s]+?</driver>)");
		final Matcher m = p.matcher(getDriverInfo().readDriverFile("driver-package.xml", true));
		if (m.find()) {
			final String block = m.group(1);
			final Pattern p2 = Pattern.compile("(<!--\\s*DOC[\\t ]*:[\\t ]*DSD[\\s\\S]+?-->)");
			final Matcher m2 = p2.matcher(block);
			if (m2.find()) {
				if (DSD.log.atDebug()) {
					DSD.log.debug(null, "found DSD tokens to overwrite ...");
				}
				final Pattern p3 = Pattern.compile("(\\S+)[\\t ]*=[\\t ]*(true|false)");
				final Matcher m3 = p3.matcher(m2.group(1));
				while (m3.find()) {
					String feature = "";
					String method = "";
					boolean status = false;
					// A false token removes every feature with that name. A true token appends a
					// new empty feature with that name, even if one already exists; createHTML
					// shows it only after a DRIVER.<name>.<method> = true token gives it a method.
					if (m3.group(1).startsWith("DRIVER.HAS.")) {
						Boolean bMatched = false;
						for (int i = 0; i < getFeatures().size(); ++i) {
							if (getFeatures().get(i).getName()
									.equals(m3.group(1).replaceFirst("DRIVER\\.HAS\\.", ""))
									&& m3.group(2).equals("false")) {
								bMatched = true;
								if (DSD.log.atTrace()) {
									DSD.log.trace(null, "Removing Feature: "
											+ getFeatures().get(i).toString());
								}
								// The index steps back after a removal so the next feature is
								// not skipped.
								getFeatures().remove(i--);
							}
						}
						if (!bMatched && m3.group(2).equals("true")) {
							final Feature f = new Feature(m3.group(1).replaceFirst("DRIVER\\.HAS\\.", ""));
							getFeatures().add(f);
							if (DSD.log.atTrace()) {
								DSD.log.trace(null, "Adding Feature: " + f.toString());
							}
						}
					} else {
						// "DRIVER.RawDataUpdater:configuration.telnet" splits into the feature
						// "RawDataUpdater:configuration" (text up to the first dot after the
						// prefix) and the method "telnet" (text after the last dot).
						feature = m3.group(1).replaceAll("DRIVER\\.", "").replaceAll("\\..+", "");
						method = m3.group(1).replaceFirst("(.+\\.)", "");
						status = m3.group(2).equals("true");
						if (DSD.log.atTrace()) {
							DSD.log.trace(null, "Overwrite component: " + feature + "\n" + "Overwrite protocol: "
									+ method + "\n" + "Enable component: " + status);
						}
						// false removes every note of that component; true adds an empty note only
						// when none exists.
						if (feature.equals("relnotes")) {
							Boolean bMatched2 = false;
							for (int j = 0; j < getReleaseNotes().size(); ++j) {
								if (getReleaseNotes().get(j).getComponent().equals(method)) {
									bMatched2 = true;
									if (!status) {
										if (DSD.log.atTrace()) {
											DSD.log.trace(null, "Removing release note: "
													+ getReleaseNotes().get(j).toString());
										}
										// The index steps back after a removal so the next
										// release note is not skipped.
										getReleaseNotes().remove(j--);
									}
								}
							}
							if (!bMatched2 && status) {
								final ReleaseNote rn = new ReleaseNote(method, "", "", "", "", "");
								getReleaseNotes().add(rn);
								if (DSD.log.atTrace()) {
									DSD.log.trace(null, "Adding release note: " + rn.toString());
								}
							}
						}
						for (int j = 0; j < getFeatures().size(); ++j) {
							if (getFeatures().get(j).getName().equals(feature)) {
								// connection and credential methods are tracked as "unsupported:" entries
								if (method.equals("limitedAccessUsername")
										|| method.equals("limitedAccessPassword")
										|| method.equals("fullAccessUsername")
										|| method.equals("fullAccessPassword") || method.equals("SNMPReadOnly")
										|| method.equals("SNMPReadWrite") || method.equals("telnet") || method.equals("ssh1")
										|| method.equals("ssh2") || method.equals("console")
										|| method.equals("securID")) {
									// Connection and credential methods are stored inverted, so
									// true removes the "unsupported:" entry and false adds one.
									if (status && getFeatures().get(j).getAccessMethods().containsKey("unsupported:" + method)) {
										if (DSD.log.atTrace()) {
											DSD.log.trace(null, "Removing access method : "
													+ getFeatures().get(j).getAccessMethods().get("unsupported:" + method)
													+ " from Feature: " + getFeatures().get(j).toString());
										}
										getFeatures().get(j).getAccessMethods().remove("unsupported:" + method);
									} else if (!status && !getFeatures().get(j).getAccessMethods().containsKey("unsupported:" + method)) {
										getFeatures().get(j).getAccessMethods().put("unsupported:" + method, method);
										if (DSD.log.atTrace()) {
											DSD.log.trace(null, "Adding access method : "
													+ getFeatures().get(j).getAccessMethods().get("unsupported:" + method)
													+ " for Feature: " + getFeatures().get(j).toString());
										}
									}
								} else {
									// Other methods are added keyed by their own name. false
									// removes every entry whose value is the method, whatever its
									// key.
									if (status && !getFeatures().get(j).getAccessMethods().containsValue(method)) {
										getFeatures().get(j).getAccessMethods().put(method, method);
										if (DSD.log.atTrace()) {
											DSD.log.trace(null, "Adding access method : "
													+ getFeatures().get(j).getAccessMethods().get(method)
													+ " for Feature: " + getFeatures().get(j).toString());
										}
									}
									if (!status && getFeatures().get(j).getAccessMethods().containsValue(method)) {
										final Iterator<Map.Entry<String, String>> mIt = getFeatures().get(j).getAccessMethods()
												.entrySet().iterator();
										while (mIt.hasNext()) {
											final Map.Entry<String, String> entry = mIt.next();
											if (entry.getValue().equals(method)) {
												if (DSD.log.atTrace()) {
													DSD.log.trace(
															null,
															"Removing access method : "
																	+ getFeatures().get(j).getAccessMethods()
																			.get(entry.getKey())
																	+ " from Feature: "
																	+ getFeatures().get(j).toString());
												}
												mIt.remove();
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Prints a message to standard output with a leading blank line.
	 */
	public static void showHelp(final String message) {
		System.out.println("\n" + message);
	}

	public void setDriverInfo(final DriverInfo driverInfo) {
		this.driverInfo = driverInfo;
	}

	public DriverInfo getDriverInfo() {
		return driverInfo;
	}

	public void setDriverName(final String driverName) {
		this.driverName = driverName;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setPackageName(final String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setTestedOSVersions(final String testedOSVersions) {
		this.testedOSVersions = testedOSVersions;
	}

	public String getTestedOSVersions() {
		return testedOSVersions;
	}

	public void setTestedModels(final String testedModels) {
		this.testedModels = testedModels;
	}

	public String getTestedModels() {
		return testedModels;
	}

	public void setTier(final String tier) {
		this.tier = tier;
	}

	public String getTier() {
		return tier;
	}

	public void setVendor(final String vendor) {
		this.vendor = vendor;
	}

	public String getVendor() {
		return vendor;
	}

	public void setFamily(final String Family) {
		this.family = Family;
	}

	public String getFamily() {
		return family;
	}

	public void setGeneralComments(final String generalComments) {
		this.generalComments = generalComments;
	}

	public String getGeneralComments() {
		return generalComments;
	}

	public void setFeatures(final ArrayList<Feature> features) {
		this.features = features;
	}

	/**
	 * The live list is returned, and every parse and cleanup step edits it through this getter.
	 */
	public ArrayList<Feature> getFeatures() {
		return features;
	}

	public void setReleaseNotes(final ArrayList<ReleaseNote> releaseNotes) {
		this.releaseNotes = releaseNotes;
	}

	public ArrayList<ReleaseNote> getReleaseNotes() {
		return releaseNotes;
	}

	public void setOIDMap(final ArrayList<OIDMapping> OIDMAp) {
		this.OIDMap = OIDMAp;
	}

	public ArrayList<OIDMapping> getOIDMap() {
		return OIDMap;
	}

	/**
	 * Concatenates the features' own descriptions; used in debug logging.
	 */
	@Override
	public String toString() {
		String buffer = "";
		int i = 0;
		while (i < getFeatures().toArray().length) {
			buffer = String.valueOf(buffer) + getFeatures().toArray()[i].toString();
			++i;
		}
		return buffer;
	}

	/**
	 * With DSD.xsl in the working directory, or the DSD.xsl.template file, its first two lines are
	 * replaced by a header that embeds the stylesheet in the document; otherwise only "<driver>"
	 * opens the document. Field values are inserted without any escaping apart from the final '&'
	 * rewrite.
	 */
	public String createXML() {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering createXML ...");
		}
		StringBuffer buffer = new StringBuffer("");
		try {
			BufferedReader in = null;
			// The working-directory file takes precedence over the configured template path.
			if (new File("DSD.xsl").exists()) {
				in = new BufferedReader(new InputStreamReader(new FileInputStream("DSD.xsl")));
			} else if (System.getProperty("DSD.xsl.template") != null) {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(
						System.getProperty("DSD.xsl.template"))));
			}
			String line = null;
			if (in != null) {
				// skip the stylesheet's first two lines; it is embedded in the document instead
				in.readLine();
				in.readLine();
				buffer.append("<?xml-stylesheet type=\"text/xml\" href=\"#stylesheet\"?>\n"
						+ "<!DOCTYPE driver [\n" + "<!ATTLIST xsl:stylesheet\n" + "id\tID\t#REQUIRED>\n" + "]>\n"
						+ "<driver>\n"
						+ "<xsl:stylesheet id=\"stylesheet\" version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
						+ "<xsl:template match=\"xsl:stylesheet\" />\n");
				while ((line = in.readLine()) != null) {
					buffer.append(String.valueOf(line) + "\n");
				}
				in.close();
			} else {
				buffer.append("<driver>\n");
			}
		} catch (IOException ex) {
		}
		final StringBuffer header = buffer;
		buffer = new StringBuffer();
		// "&#160;" entities in the stylesheet are removed here, before the final rewrite would
		// turn their '&' into "&amp;".
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + header.toString().replaceAll("&#160;", "")
				+ "<description>" + getDescription() + "</description>\n" + "<internalName>" + getDriverName()
				+ "</internalName>\n" + "<package>" + getPackageName() + "</package>\n" + "<testedModels>"
				+ getTestedModels() + "</testedModels>\n" + "<testedOSVersions>" + getTestedOSVersions()
				+ "</testedOSVersions>\n" + "<tier>" + getTier() + "</tier>\n" + "<vendor>" + getVendor()
				+ "</vendor>\n" + "<family>" + getFamily() + "</family>\n" + "<generalComments>" + getGeneralComments()
				+ "</generalComments>\n");
		for (final Feature feature : getFeatures()) {
			buffer.append("<component name=\"" + feature.getName() + "\">\n" + "<accessMethods>\n");
			for (final String method : feature.getAccessMethods().values()) {
				buffer.append("<protocol>" + method + "</protocol>\n");
			}
			buffer.append("</accessMethods>\n" + "</component>\n");
		}
		for (final ReleaseNote note : getReleaseNotes()) {
			buffer.append("<releaseNote name=\"" + note.getComponent() + "\">\n" + "<title>" + note.getTitle()
					+ "</title>\n" + "<body> <![CDATA[ " + note.getBody() + " ]]> </body>\n"
					+ "<workaround> <![CDATA[ " + note.getWorkaround() + " ]]> </workaround>\n" + "<linkToBug>"
					+ note.getLinkToBug() + "</linkToBug>\n" + "<inherited>" + note.getInherited() + "</inherited>\n"
					+ "</releaseNote>" + "\n");
		}
		buffer.append("</driver>");
		// Every '&' in the whole output is rewritten, including those in the stylesheet and in
		// already escaped entities.
		return buffer.toString().replaceAll("&", "&amp;");
	}

	public void writeXML() {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering writeXML ...");
		}
		if (getDriverInfo() == null) {
			return;
		}
		try {
			// An empty directory stays "" by the trailing-slash test, so the file is written to
			// the working directory; "out" becomes "out/".
			String out_dir = (System.getProperty("DSD.output.dir") != null) ? System.getProperty("DSD.output.dir")
					: "";
			if (out_dir.lastIndexOf("/") != out_dir.length() - 1) {
				out_dir = String.valueOf(out_dir) + "/";
			}
			final DataOutputStream out = new DataOutputStream(new FileOutputStream(String.valueOf(out_dir)
					+ "DSD_" + getDriverName() + ".xml"));
			out.write(createXML().getBytes());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	public void writeHTML() {
		this.writeHTML(null);
	}

	/**
	 * A non-null outFileName is used as the whole path, and DSD.output.dir is ignored.
	 */
	public void writeHTML(final String outFileName) {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering writeHTML ...");
		}
		if (getDriverInfo() == null) {
			return;
		}
		try {
			String out_dir = (System.getProperty("DSD.output.dir") != null) ? System.getProperty("DSD.output.dir")
					: "";
			if (out_dir.lastIndexOf("/") != out_dir.length() - 1) {
				out_dir = String.valueOf(out_dir) + "/";
			}
			final String tmp = createHTML();
			if (tmp != null) {
				DataOutputStream out = null;
				String outputFileName;
				// createHTML returns null only when no template was found; it has already printed
				// a message, and this method prints another.
				if (outFileName != null) {
					outputFileName = outFileName;
				} else {
					outputFileName = String.valueOf(out_dir) + "DSD_" + getDriverName() + ".html";
				}
				out = new DataOutputStream(new FileOutputStream(outputFileName));
				out.write(tmp.getBytes());
				out.close();
				System.out.println("Generated DSD at " + outputFileName);
			} else {
				showHelp("HTML Template not found");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * The template is taken from the classpath resource DSD.html, then DSD.html in the working
	 * directory, then the DSD.html.template file. Fields, OID rows, feature marks, labels and
	 * release notes are substituted in that order, and leftover placeholders are blanked last.
	 */
	public String createHTML() {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering createHTML ...");
		}
		final StringBuffer template = new StringBuffer("");
		BufferedReader in = null;
		try {
			final InputStream is = DSD.class.getResourceAsStream("DSD.html");
			if (is != null) {
				in = new BufferedReader(new InputStreamReader(is));
			} else if (new File("DSD.html").exists()) {
				in = new BufferedReader(new InputStreamReader(new FileInputStream("DSD.html")));
			} else if (System.getProperty("DSD.html.template") != null) {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(
						System.getProperty("DSD.html.template"))));
			}
			if (in == null) {
				showHelp("HTML Template not found");
				if (DSD.log.atDebug()) {
					DSD.log.debug(null, "HTML Template not found");
				}
				return null;
			}
			String line = null;
			while ((line = in.readLine()) != null) {
				template.append(String.valueOf(line) + "\n");
			}
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		String IPv6Supported = "";
		// Any case of "true" counts as IPv6 support.
		if ("true".equalsIgnoreCase(getDriverInfo().getSettings().getSetting("IPv6Support"))) {
			IPv6Supported = "Yes";
		} else {
			IPv6Supported = "Not Supported";
		}
		// replaceAll treats the dots in these placeholders as any character, and "$" or "\" in a
		// value as replacement syntax.
		String buffer = template.toString().replaceAll("DRIVER.INTERNAL", getDriverName())
				.replaceAll("DRIVER.DESCRIPTION", getDescription())
				.replaceAll("DRIVER.PACKAGE", getPackageName())
				.replaceAll("DRIVER.DEVICETESTED", getTestedModels())
				.replaceAll("DRIVER.OSTESTED", getTestedOSVersions()).replaceAll("DRIVER.TIER", getTier())
				.replaceAll("DRIVER.VENDOR", getVendor()).replaceAll("DRIVER.FAMILY", getFamily())
				.replaceAll("DRIVER.IPv6Support", IPv6Supported);
		String rows = "";
		for (final OIDMapping om : getOIDMap()) {
			if (DSD.log.atDebug()) {
				DSD.log.debug(null, "Printing OIDMap: >>" + om + "<<");
			}
			// The " (n)" suffix added by parseOIDMap is stripped, so numbered duplicates show the
			// plain sysoid.
			rows = String.valueOf(rows) + "<tr>" + "<td align=\"center\">&nbsp;"
					+ om.getSysoid().replaceFirst(" \\(\\d+\\)", "") + "</td>" + "<td align=\"center\">&nbsp;"
					+ om.getModel() + "</td>" + "<td align=\"center\">&nbsp;" + om.getOsVer() + "</td>" + "</tr>" + "\n";
		}
		// String.replace is literal, so the rows are inserted as they are.
		buffer = buffer.replace("DRIVER.TESTED", rows);
		final StringBuffer sb = new StringBuffer("");
		for (final Feature feature : getFeatures()) {
			if (!feature.getAccessMethods().isEmpty()) {
				// Only features with at least one access method mark their placeholders, so empty
				// features added by tokens or fContext leave them to the final blanking.
				buffer = buffer.replaceAll(
						"DRIVER\\.HAS\\." + feature.getName() + "", "X");
				for (final String accessProtocol : feature.getAccessMethods().values()) {
					// Only the first "+" is escaped; the placeholder must be the whole text of an
					// element, so ">DRIVER.ImageUpdater:image.CLI+TFTP<" becomes ">X<".
					buffer = buffer.replaceAll(
							">DRIVER." + feature.getName() + "." + accessProtocol.replaceFirst("\\+", "\\\\+")
									+ "<", ">X<");
					// A space-prefixed HAS_RELOAD placeholder becomes the "(with reboot)" note;
					// the element-text form was already turned into X above.
					if (accessProtocol.equals("HAS_RELOAD")) {
						buffer = buffer.replaceAll(
								" DRIVER." + feature.getName() + "." + accessProtocol,
								"<font size=\"-1\"> (with reboot)</font>");
					}
					// These labels exist only as "unsupported:" entries, so their space-prefixed
					// placeholders are deleted. Placeholders of supported methods remain and
					// become readable text further below.
					if (accessProtocol.equals("telnet") || accessProtocol.equals("ssh1")
							|| accessProtocol.equals("ssh2") || accessProtocol.equals("console")
							|| accessProtocol.equals("securID")) {
						buffer = buffer.replaceAll(" DRIVER." + feature.getName() + "." + accessProtocol, "");
					}
					if (accessProtocol.equals("fullAccessUsername") || accessProtocol.equals("limitedAccessUsername")
							|| accessProtocol.equals("limitedAccessPassword")
							|| accessProtocol.equals("fullAccessPassword")
							|| accessProtocol.equals("SNMPReadOnly") || accessProtocol.equals("SNMPReadWrite")) {
						buffer = buffer.replaceAll(" DRIVER." + feature.getName() + "." + accessProtocol, "");
					}
					if (accessProtocol.equals("BULK_DEPLOY")) {
						buffer = buffer
								.replaceAll(
										"DRIVER." + feature.getName() + "." + accessProtocol,
										"<i><a href=\"#customactions.modes\"><font size=\"-1\">Bulk deploy available</font></a></i>");
					}
					// Self-reload models are collected as "|A|B"; the leading bar is dropped when
					// inserted, giving "A|B".
					if (!accessProtocol.contains("HAS_SELFRELOAD:")) {
						continue;
					}
					sb.append("|" + accessProtocol.replaceAll("HAS_SELFRELOAD:", ""));
				}
			}
		}
		if (!sb.toString().equals("")) {
			buffer = buffer.replaceAll("DRIVER.ImageUpdater:image:SELF_RELOAD_MODELS",
					"<br/>(<i>Auto-reboot device models: '<tt>" + sb.toString().replaceFirst("\\|", "")
							+ "</tt>'</i>)\n");
		}
		// Without a Password updater component, the credential placeholders and the "Can modify"
		// label are removed.
		if (getDriverInfo().getComponentInfo("Password_1_0_0_Updater") == null) {
			buffer = buffer.replaceAll(
					" DRIVER.Password_1_0_0_Updater.(fullAccessUsername|limitedAccessUsername|limitedAccessPassword|fullAccessPassword|SNMPReadOnly|SNMPReadWrite)",
					"").replaceFirst("\\(<i>Can modify:</i>\\)", "");
		}
		// Each supported method left in the template becomes a label; the closing replaceFirst
		// removes the trailing ", " before the first "</i>".
		buffer = buffer.replaceAll("DRIVER.RawDataUpdater:configuration.telnet", "telnet, ")
				.replaceAll("DRIVER.RawDataUpdater:configuration.ssh1", "ssh1, ")
				.replaceAll("DRIVER.RawDataUpdater:configuration.ssh2", "ssh2, ")
				.replaceAll("DRIVER.RawDataUpdater:configuration.securID", "Supports SecurID")
				.replaceAll("DRIVER.RawDataUpdater:configuration.console", "console")
				.replaceAll("DRIVER.Password_1_0_0_Updater.limitedAccessUsername", "limited username, ")
				.replaceAll("DRIVER.Password_1_0_0_Updater.limitedAccessPassword", "limited password, ")
				.replaceAll("DRIVER.Password_1_0_0_Updater.fullAccessUsername", "full username, ")
				.replaceAll("DRIVER.Password_1_0_0_Updater.fullAccessPassword", "full password, ")
				.replaceAll("DRIVER.Password_1_0_0_Updater.SNMPReadOnly", "read-only community strings, ")
				.replaceAll("DRIVER.Password_1_0_0_Updater.SNMPReadWrite", "read/write community strings")
				.replaceFirst(", </i>", "</i>");
		final StringBuffer relnotes = new StringBuffer("");
		for (final ReleaseNote note2 : getReleaseNotes()) {
			// If every RawConfiguration feature name contains "_running", the component gains the
			// upper-cased tail after each such name's last underscore: "ConfigDeploy" becomes
			// "ConfigDeploy_RUNNING". The note itself is changed.
			if (note2.getComponent().toLowerCase().equals("configdeploy")) {
				boolean isReal = false;
				for (final Feature feature2 : getFeatures()) {
					if (feature2.getName().contains("RawConfiguration_1_0_0_Updater")
							&& !feature2.getName().contains("_running")) {
						isReal = true;
					}
				}
				if (!isReal) {
					for (final Feature feature2 : getFeatures()) {
						if (feature2.getName().contains("RawConfiguration_1_0_0_Updater")) {
							note2.setComponent(String.valueOf(note2.getComponent())
									+ feature2.getName().replaceAll(".+_", "_").toUpperCase());
						}
					}
				}
			}
			// Turns the template's link placeholder for this component into the text " release
			// notes".
			buffer = buffer.replaceAll(">DRIVER\\.relnotes\\." + note2.getComponent() + "<",
					"> release notes<");
			// The section heading comes from the text of the template link pointing at
			// "#component", without " release notes" and DRIVER tokens; the regex check appends
			// the heading only once per component.
			final Pattern p = Pattern.compile("a href=\\x22#" + note2.component.toLowerCase()
					+ "\\x22>(.+?)</a>");
			final Matcher m = p.matcher(buffer);
			// start a new section heading only once per component
			if (m.find()
					&& !relnotes.toString().matches(
							"[\\s\\S]+?(<h2><a name=\\x22" + note2.component.toLowerCase() + "\\x22></a>"
									+ m.group(1).replaceAll(" release notes", "").replaceAll("DRIVER\\.\\S+", "")
									+ "</h2>)[\\s\\S]+")) {
				relnotes.append("<p><font size=\"-1\"><a href=\"#grid\">return to top</a></font></p>");
				relnotes.append("<h2><a name=\"" + note2.component.toLowerCase() + "\"></a>"
						+ m.group(1).replaceAll(" release notes", "").replaceAll("DRIVER\\.\\S+", "") + "</h2>");
				relnotes.append("<h3>Release Notes</h3>");
			}
			relnotes.append("<a name=\"" + note2.getComponent() + ".relnotes\"></a>" + "<h4>" + note2.getTitle()
					+ "</h4>" + "\n");
			relnotes.append("<blockquote>" + "<p>" + note2.getBody() + "</p>" + "\n");
			if (note2.getWorkaround() != null && !note2.getWorkaround().equals("")) {
				relnotes.append("<b>Workaround: </b>\n<p>" + note2.getWorkaround() + "</p>" + "\n");
			}
			relnotes.append("</blockquote>" + "\n");
		}
		// Every section starts with a return-to-top link; the first one, placed before any
		// heading, is removed when appended below, so links fall between sections and at the end.
		relnotes.append("<p><font size=\"-1\"><a href=\"#grid\">return to top</a></font></p>");
		// The template's closing tags are removed and appended again after the release notes.
		buffer = buffer.replaceFirst("</body>\\r?\\n?</html>", "");
		buffer = buffer
				+ relnotes.toString().replaceFirst(
						"(<p><font size=\\x22-1\\x22><a href=\\x22#grid\\x22>return to top</a></font></p>)", "")
				+ "</body></html>";
		// blank out any placeholders left unresolved
		buffer = buffer.replaceAll(">DRIVER\\..+?<", ">&nbsp;<").replaceAll("DRIVER\\..+", "");
		return buffer;
	}

	/**
	 * Same lookup order as createHTML (classpath, working directory, then the file named by the
	 * property), but an empty string is returned when nothing is found.
	 */
	public static String readTemplate(final String fileName, final String propName) {
		BufferedReader in = null;
		final StringBuilder template = new StringBuilder("");
		try {
			final InputStream is = DSD.class.getResourceAsStream(fileName);
			if (is != null) {
				in = new BufferedReader(new InputStreamReader(is));
			} else if (new File(fileName).exists()) {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
			} else if (System.getProperty(propName) != null) {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(
						System.getProperty(propName))));
			}
			if (in != null) {
				String line = null;
				while ((line = in.readLine()) != null) {
					template.append(String.valueOf(line) + "\n");
				}
			} else {
				showHelp(String.valueOf(fileName) + " / " + propName + " template not found");
				if (DSD.log.atDebug()) {
					DSD.log.debug(null, String.valueOf(fileName) + " / " + propName + " template not found");
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		return template.toString();
	}

	/**
	 * Writes into DSD.output.dir, or the working directory when it is unset or empty, using the
	 * platform's default charset.
	 */
	public static void writeTemplate(final String buf, final String outFile) {
		try {
			String out_dir = (System.getProperty("DSD.output.dir") != null) ? System.getProperty("DSD.output.dir")
					: "";
			if (out_dir.lastIndexOf("/") != out_dir.length() - 1) {
				out_dir = String.valueOf(out_dir) + "/";
			}
			final DataOutputStream out = new DataOutputStream(new FileOutputStream(String.valueOf(out_dir) + outFile));
			out.write(buf.getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns all driver names, grouped by driver package name and sorted within each package.
	 */
	public static ArrayList<String> sotredDrivers(final DriverManager dm) {
		// Drivers are listed once per matching package name, so packs sharing a name would list
		// their drivers twice. Each pack scans all driver names.
		final List<String> packageNames = new ArrayList<String>();
		final ArrayList<String> sotredDrivers = new ArrayList<String>();
		for (final DriverPack dp : (List<DriverPack>) dm.getDriverPacks()) {
			packageNames.add(dp.getName());
		}
		Collections.sort(packageNames);
		for (final String packageName : packageNames) {
			final List<String> driversInPackage = new ArrayList<String>();
			for (final String driverName : (List<String>) dm.getDriverNames()) {
				if (dm.getDriverInfo(driverName).getDriverPack().getName().equals(packageName)) {
					driversInPackage.add(driverName);
				}
			}
			Collections.sort(driversInPackage);
			sotredDrivers.addAll(driversInPackage);
		}
		return sotredDrivers;
	}

	/**
	 * Options come in "-name value" pairs, each setting a DSD.* system property that
	 * DSD.properties cannot override. Unknown arguments, and an option given as the last argument
	 * with no value, are ignored. The DSD.driver.name value then selects all drivers, one driver
	 * pack or a single driver.
	 */
	public static void main(final String[] args) {
		if (DSD.log.atDebug()) {
			DSD.log.debug(null, "entering main ...");
		}
		System.setProperty("TestbedApplication", "1");
		int i = 0;
		while (i < args.length) {
			if (args[i].equals("-log") && i + 1 < args.length) {
				++i;
				Config.getConfig().set("log/DSD", "file:DSD.log", false);
				final String level = args[i];
				// Only "debug" and "trace" change the level; any other word still sends logs to
				// DSD.log.
				if (level.equals("debug")) {
					Config.getConfig().set("log/DSD/level", "10", false);
				} else if (level.equals("trace")) {
					Config.getConfig().set("log/DSD/level", "0", false);
				}
				// The logger is reloaded so the configuration just set takes effect immediately.
				DSD.log.reload();
				if (DSD.log.atDebug()) {
					DSD.log.debug(null, "enabling logs from the CLI");
				}
			} else if (args[i].equals("-driver") && i + 1 < args.length) {
				++i;
				System.setProperty("DSD.driver.name", args[i]);
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found CLI parameter: -driver " + System.getProperty("DSD.driver.name"));
				}
			} else if (args[i].equals("-na.home") && i + 1 < args.length) {
				++i;
				System.setProperty("DSD.na.home", args[i]);
				if (DSD.log.atDebug()) {
					DSD.log.debug(null, "found CLI parameter: -na.home " + System.getProperty("DSD.na.home"));
				}
			} else if (args[i].equals("-cakewalk.home") && i + 1 < args.length) {
				++i;
				System.setProperty("DSD.cakewalk.home", args[i]);
				if (DSD.log.atDebug()) {
					DSD.log.debug(null, "found CLI parameter: -na.home " + System.getProperty("DSD.na.home"));
				}
			} else if (args[i].equals("-script.root") && i + 1 < args.length) {
				++i;
				System.setProperty("DSD.script.root", args[i]);
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found CLI parameter: -script.root " + System.getProperty("DSD.script.root"));
				}
			} else if (args[i].equals("-driver.dir") && i + 1 < args.length) {
				++i;
				System.setProperty("DSD.driver.dir", args[i]);
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found CLI parameter: -driver.dir " + System.getProperty("DSD.driver.dir"));
				}
			} else if (args[i].equals("-xsl.template") && i + 1 < args.length) {
				++i;
				System.setProperty("DSD.xsl.template", args[i]);
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found CLI parameter: -xsl.template " + System.getProperty("DSD.xsl.template"));
				}
			} else if (args[i].equals("-html.template") && i + 1 < args.length) {
				++i;
				System.setProperty("DSD.html.template", args[i]);
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found CLI parameter: -html.template " + System.getProperty("DSD.html.template"));
				}
			} else if (args[i].equals("-output.dir") && i + 1 < args.length) {
				++i;
				System.setProperty("DSD.output.dir", args[i]);
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found CLI parameter: -output.dir " + System.getProperty("DSD.output.dir"));
				}
			} else if (args[i].equals("-output.type") && i + 1 < args.length) {
				++i;
				System.setProperty("DSD.output.type", args[i]);
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found CLI parameter: -output.type " + System.getProperty("DSD.output.type"));
				}
			} else if (args[i].equals("-sysoid.index") && i + 1 < args.length) {
				++i;
				System.setProperty("DSD.sysoid.index", args[i]);
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found CLI parameter: -sysoid.index " + System.getProperty("DSD.sysoid.index"));
				}
			} else if (args[i].equals("-sysoid.template") && i + 1 < args.length) {
				++i;
				System.setProperty("DSD.sysoid.template", args[i]);
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found CLI parameter: -sysoid.template " + System.getProperty("DSD.sysoid.template"));
				}
			} else if (args[i].equals("-feature.index") && i + 1 < args.length) {
				++i;
				System.setProperty("DSD.feature.index", args[i]);
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found CLI parameter: -feature.index " + System.getProperty("DSD.feature.index"));
				}
			} else if (args[i].equals("-feature.template") && i + 1 < args.length) {
				++i;
				System.setProperty("DSD.feature.template", args[i]);
				if (DSD.log.atDebug()) {
					DSD.log.debug(null,
							"found CLI parameter: -feature.template " + System.getProperty("DSD.feature.template"));
				}
			}
			++i;
		}
		// Runs after argument parsing so the resolution sees the command-line properties first.
		final DriverManager dm = getDriverManager();
		if (dm != null && System.getProperty("DSD.driver.name") != null) {
			// "all" writes every driver's sheet and, when enabled, collects rows for the sysoid
			// and feature index pages, written once at the end with a redirect page each.
			if (System.getProperty("DSD.driver.name").equals("all")) {
				if (DSD.log.atDebug()) {
					DSD.log.debug(null, "building all DSDs");
				}
				final StringBuilder sysoidTemplate = new StringBuilder("");
				final StringBuilder sysoidRows = new StringBuilder("");
				final StringBuilder featureTemplate = new StringBuilder("");
				final StringBuilder featureRows = new StringBuilder("");
				if (System.getProperty("DSD.sysoid.index") != null
						&& System.getProperty("DSD.sysoid.index").equals("true")) {
					sysoidTemplate.append(readTemplate("SYSOID_Mapping_Template.html", "DSD.sysoid.template"));
				}
				if (System.getProperty("DSD.feature.index") != null
						&& System.getProperty("DSD.feature.index").equals("true")) {
					featureTemplate.append(readTemplate("Feature_Template.html", "DSD.feature.template"));
				}
				// Drivers are processed grouped by package, in sorted order, which sets the row
				// order of both index pages.
				final ArrayList<String> cakewalked = sotredDrivers(dm);
				for (final String driverName : cakewalked) {
					final DSD dsd = new DSD(driverName, dm);
					if (System.getProperty("DSD.output.type") != null
							&& System.getProperty("DSD.output.type").toLowerCase().equals("xml")) {
						dsd.writeXML();
					} else {
						dsd.writeHTML();
					}
					if (System.getProperty("DSD.sysoid.index") != null
							&& System.getProperty("DSD.sysoid.index").equals("true")) {
						for (final OIDMapping om : dsd.getOIDMap()) {
							if (DSD.log.atDebug()) {
								DSD.log.debug(null, "Printing OIDMap index file: >>" + om + "<<");
							}
							sysoidRows.append("\t<tr>\n");
							sysoidRows.append("\t\t<td align=\"center\">&nbsp;" + om.getPackageName() + "</td>\n");
							sysoidRows.append("\t\t<td align=\"center\">&nbsp;" + om.getDriverName() + "</td>\n");
							sysoidRows.append("\t\t<td align=\"center\">&nbsp;<a href=\"DSD_" + dsd.getDriverName()
									+ ".html\">" + om.getDescription() + "</a></td>\n");
							sysoidRows.append("\t\t<td align=\"center\">&nbsp;" + om.getVendor() + "</td>\n");
							sysoidRows.append("\t\t<td align=\"center\">&nbsp;" + om.getSysoid() + "</td>\n");
							sysoidRows.append("\t\t<td align=\"center\">&nbsp;" + om.getModel() + "</td>\n");
							sysoidRows.append("\t\t<td align=\"center\">&nbsp;" + om.getOsVer() + "</td>\n");
							sysoidRows.append("\t</tr>\n");
						}
					}
					if (System.getProperty("DSD.feature.index") != null
							&& System.getProperty("DSD.feature.index").equals("true")) {
						// the row template is the first HTML comment of the feature template
						String buffer = new String("");
						Pattern p = Pattern.compile("<!--([\\s\\S]+?)-->");
						Matcher m = p.matcher(featureTemplate);
						// Only the first HTML comment of the feature template is used as the row
						// template, so each driver gets a fresh copy.
						if (m.find()) {
							buffer = m.group(1);
						}
						buffer = buffer.replaceAll("DRIVER.NAME", "<a href=\"DSD_" + dsd.getDriverName() + ".html\">"
								+ dsd.getDescription() + "</a>");
						// replaceFirst consumes one placeholder per feature, so several features
						// with the same name mark successive placeholders. Empty features blank
						// theirs.
						for (int j = 0; j < dsd.getFeatures().size(); ++j) {
							if (dsd.getFeatures().get(j).getAccessMethods().isEmpty()) {
								buffer = buffer.replaceFirst("DRIVER\\." + dsd.getFeatures().get(j).getName(), "");
							} else {
								buffer = buffer.replaceFirst("DRIVER\\." + dsd.getFeatures().get(j).getName(), "x");
							}
						}
						// Placeholders left in the row ("DRIVER.name<") are cut back to the "<".
						buffer = buffer.replaceAll("DRIVER\\.\\S+<", "<");
						featureRows.append(buffer);
					}
				}
				if (System.getProperty("DSD.sysoid.index") != null
						&& System.getProperty("DSD.sysoid.index").equals("true")) {
					// The literal "DRIVER.TESTED" placeholder receives all collected rows.
					writeTemplate(sysoidTemplate.toString().replace("DRIVER.TESTED", sysoidRows),
							"DSD_SYSOID_Mapping_Index.html");
					writeTemplate(
							"<script>document.location=\"DSD_SYSOID_Mapping_Index.html\";</script>",
							"_DSD_SYSOID_Mapping_Index.html");
				}
				if (System.getProperty("DSD.feature.index") != null
						&& System.getProperty("DSD.feature.index").equals("true")) {
					// The template's first comment, which holds the row pattern, is replaced by
					// the generated rows.
					writeTemplate(
							featureTemplate.toString().replaceFirst("<!--[\\S\\s]+?-->", featureRows.toString()),
							"DSD_Feature_Index.html");
					writeTemplate(
							"<script>document.location=\"DSD_Feature_Index.html\";</script>",
							"_DSD_Feature_Index.html");
				}
			} else if (dm.getDriverPacks().contains(System.getProperty("DSD.driver.name"))) {
				if (DSD.log.atDebug()) {
					DSD.log.debug(null, "building the DSDs for the package: " + System.getProperty("DSD.driver.name"));
				}
				for (final String driverName2 : (Collection<String>) dm.getDriverNames()) {
					if (((DriverPack) dm
							.getDriverPacks()
							.get(dm.getDriverPacks().indexOf(
									System.getProperty("DSD.driver.name")))).getName()
							.equals(dm.getDriverInfo(driverName2).getDriverPack().getName())) {
						if (System.getProperty("DSD.output.type") != null
								&& System.getProperty("DSD.output.type").toLowerCase().equals("xml")) {
							new DSD(driverName2, dm).writeXML();
						} else {
							new DSD(driverName2, dm).writeHTML();
						}
					}
				}
			} else {
				// A name that is neither "all" nor a pack is treated as one driver; an unknown one
				// only prints the constructor's message.
				if (DSD.log.atDebug()) {
					DSD.log.debug(null, "building the DSD for the driver" + System.getProperty("DSD.driver.name"));
				}
				if (System.getProperty("DSD.output.type") != null
						&& System.getProperty("DSD.output.type").toLowerCase().equals("xml")) {
					new DSD(System.getProperty("DSD.driver.name"), dm).writeXML();
				} else {
					new DSD(System.getProperty("DSD.driver.name"), dm).writeHTML();
				}
			}
		} else if (dm == null) {
			System.out.println("Could not get the DriverManager");
		} else {
			System.out.println("Could not get the driver name");
		}
	}

	/**
	 * Extends the script updater type so a description file can be parsed through the inherited
	 * init and its execution steps read through getSteps. As an inner class it is created only by
	 * DSD instance methods.
	 */
	public class Feature extends DeviceDataScriptUpdater {
		private String name;
		private ReleaseNote[] releaseNotes;
		/**
		 * A HashMap, so the order in which protocols appear in XML output and toString follows
		 * hashing, not insertion.
		 */
		private Map<String, String> accessMethods = new HashMap<String, String>();

		public Feature(final String name) {
			setName(name);
		}

		public void setName(final String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setReleaseNotes(final ReleaseNote[] releaseNotes) {
			this.releaseNotes = releaseNotes;
		}

		public ReleaseNote[] getReleaseNotes() {
			return releaseNotes;
		}

		public void setAccessMethods(final Map<String, String> accessMethods) {
			this.accessMethods = accessMethods;
		}

		public Map<String, String> getAccessMethods() {
			return accessMethods;
		}

		/**
		 * Exposes the inherited step map that parseFeatures iterates after init has parsed a
		 * description.
		 */
		public Map<String, Vector<DeviceDataScriptUpdater.ExecutionStep>> getSteps() {
			return m_executionSteps;
		}

		@Override
		public String toString() {
			final StringBuffer buffer = new StringBuffer("Feature Name:" + getName() + "\n");
			for (final Map.Entry<String, String> entry : accessMethods.entrySet()) {
				buffer.append("Script Name:" + entry.getKey() + "\n");
				buffer.append("Protocol:" + entry.getValue() + "\n\n\n");
			}
			return buffer.toString();
		}
	}

	/**
	 * Package, driver, description and vendor are copied at creation, so later changes to the DSD
	 * fields do not reach existing entries.
	 */
	public class OIDMapping {
		private String packageName;
		private String driverName;
		private String description;
		private String vendor;
		private String sysoid;
		private String model;
		private String osVer;

		public OIDMapping(final String packageName, final String driverName, final String description,
				final String vendor, final String sysoid, final String model, final String osVer) {
			this.packageName = packageName;
			this.driverName = driverName;
			this.description = description;
			this.vendor = vendor;
			this.sysoid = sysoid;
			this.model = model;
			this.osVer = osVer;
		}

		public void setSysoid(final String sysoid) {
			this.sysoid = sysoid;
		}

		public String getSysoid() {
			return sysoid;
		}

		public void setDescription(final String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}

		public void setPackageName(final String packageName) {
			this.packageName = packageName;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setVendor(final String vendor) {
			this.vendor = vendor;
		}

		public String getVendor() {
			return vendor;
		}

		public void setDriverName(final String driverName) {
			this.driverName = driverName;
		}

		public String getDriverName() {
			return driverName;
		}

		public void setModel(final String model) {
			this.model = model;
		}

		public String getModel() {
			return model;
		}

		public void setOsVer(final String osVer) {
			this.osVer = osVer;
		}

		public String getOsVer() {
			return osVer;
		}

		@Override
		public String toString() {
			final StringBuffer buffer = new StringBuffer("OIDMapping: \n");
			buffer.append("driverName = " + getDriverName() + "\n");
			buffer.append("vendor = " + getVendor() + "\n");
			buffer.append("sysoid = " + getSysoid() + "\n");
			buffer.append("model = " + getModel() + "\n");
			buffer.append("osVer = " + getOsVer() + "\n");
			return buffer.toString();
		}
	}

	/**
	 * component holds the name after "DOC:" in the driver package comment; createHTML also reads
	 * the field directly.
	 */
	public class ReleaseNote {
		private String component;
		private String title;
		private String body;
		private String workaround;
		private String linkToBug;
		private String inherited;

		/**
		 * Every field starts as "", so equals checks on a default note never meet null.
		 */
		public ReleaseNote() {
			setComponent("");
			setTitle("");
			setBody("");
			setWorkaround("");
			setLinkToBug("");
			setInherited("");
		}

		public ReleaseNote(final String component, final String title, final String body,
				final String workaround, final String linkToBug, final String inherited) {
			setComponent(component);
			setTitle(title);
			setBody(body);
			setWorkaround(workaround);
			setLinkToBug(linkToBug);
			setInherited(inherited);
		}

		public void setTitle(final String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setBody(final String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}

		public void setWorkaround(final String workaround) {
			this.workaround = workaround;
		}

		public String getWorkaround() {
			return workaround;
		}

		public void setLinkToBug(final String linkToBug) {
			this.linkToBug = linkToBug;
		}

		public String getLinkToBug() {
			return linkToBug;
		}

		public void setInherited(final String inherited) {
			this.inherited = inherited;
		}

		public String getInherited() {
			return inherited;
		}

		public void setComponent(final String component) {
			this.component = component;
		}

		public String getComponent() {
			return component;
		}

		@Override
		public String toString() {
			final StringBuffer buffer = new StringBuffer();
			buffer.append("\n\n");
			buffer.append("Component: [" + component + "]\n");
			buffer.append("Title: [" + title + "]\n");
			buffer.append("Text: [" + body + "]\n");
			buffer.append("Workaround: [" + workaround + "]\n");
			buffer.append("LinkToBug: [" + linkToBug + "]\n");
			buffer.append("Inherited: [" + inherited + "]\n");
			return buffer.toString();
		}
	}
}
