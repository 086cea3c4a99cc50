package com.soldator.driver.discovery;

import com.soldator.driver.access.AccessException;
import com.soldator.driver.access.AccessResult;
import com.soldator.driver.access.Fragment;
import com.soldator.driver.access.Script;
import com.soldator.driver.access.ScriptFragment;
import com.soldator.driver.access.ScriptParser;
import com.soldator.driver.data.DeviceCompositeData;
import com.soldator.driver.data.DeviceAccess;
import com.soldator.service.ComponentInfo;
import com.soldator.service.DriverInfo;
import com.soldator.service.DriverManager;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.StringUtils;
import com.soldator.util.log.Log;
import com.soldator.util.xml.XMLDocument;
import com.soldator.util.xml.XMLElement;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the driver of a device. The DriverDiscovery components of the installed drivers name
 * definition files whose entries tell, for a driver, the command to run and the pattern its
 * output matches on such a device (and the pattern of the model):<pre>
 * &lt;discovery driver="..."&gt;
 *   &lt;sysoid&gt;1.3.6...&lt;/sysoid&gt;
 *   &lt;cli&gt;&lt;command&gt;show version&lt;/command&gt;&lt;match&gt;...&lt;/match&gt;&lt;model&gt;Model (\S+)&lt;/model&gt;&lt;/cli&gt;
 * &lt;/discovery&gt;</pre>
 */
public class Device {
	/**
	 * Signs in to the device over the command line and returns DriverName and BaseModelName of the
	 * first entry whose pattern matches, trying the start driver's first; null when none does.
	 * Only CLI discovery is done here: with cli false nothing is tried.
	 *
	 * @throws RenditionUncheckedException when the device can't be reached or refuses the login
	 */
	public static Map discoverDriver(String host, String start, String rocommstr, String username,
			String password, Map variables, boolean snmp, boolean cli) {
		if (!cli) {
			Log.getLog("Driver/Discovery").warn(null, "Only CLI discovery is available; nothing tried for " + host);
			return null;
		}
		List<XMLElement> entries = new ArrayList<XMLElement>();
		DriverManager manager = DriverManager.getDriverManager();
		List<String> definitions = new ArrayList<String>();
		for (String name : (List<String>) manager.getDriverNames()) {
			ComponentInfo discovery = manager.getDriverInfo(name).getComponentInfo("DriverDiscovery");
			String definition = discovery == null ? null : discovery.readInitFile("definition");
			if (definition != null && !definitions.contains(definition)) {
				definitions.add(definition);
				XMLElement root = new XMLDocument(new ByteArrayInputStream(definition.getBytes(StandardCharsets.UTF_8))).getCoreElement();
				if (root != null) {
					for (XMLElement entry : (List<XMLElement>) root.getSubelements("discovery")) {
						entries.add(start != null && start.equals(entry.getAttribute("driver")) ? 0 : entries.size(), entry);
					}
				}
			}
		}
		Map access = new HashMap();
		if (variables != null) {
			access.putAll(variables);
		}
		access.put("host", host);
		access.put("username", username);
		access.put("password", password);
		access.put("rocommstr", rocommstr);
		DeviceCompositeData data = new DeviceCompositeData(0, new java.util.Date(), null, true);
		data.getUpdater("access").updateData(Collections.singletonMap(0, access));
		DeviceAccess deviceAccess = data.getDeviceAccess();
		Map<String,String> outputs = new LinkedHashMap<String,String>();
		try {
			for (XMLElement entry : entries) {
				for (XMLElement rule : (List<XMLElement>) entry.getSubelements("cli")) {
					String command = text(rule, "command");
					if (!outputs.containsKey(command)) {
						outputs.put(command, run(deviceAccess, command));
					}
					String output = outputs.get(command);
					if (Pattern.compile(text(rule, "match")).matcher(output).find()) {
						Map<String,String> result = new HashMap<String,String>();
						result.put("DriverName", entry.getAttribute("driver"));
						Matcher model = Pattern.compile(text(rule, "model") == null ? "$^" : text(rule, "model")).matcher(output);
						result.put("BaseModelName", model.find() ? model.group(model.groupCount() > 0 ? 1 : 0) : "");
						return result;
					}
				}
			}
			return null;
		} catch (AccessException e) {
			throw new RenditionUncheckedException("Discovery of " + host + " failed: " + e.getMessage());
		} finally {
			deviceAccess.closeConnection();
		}
	}

	private static String text(XMLElement element, String name) {
		List<XMLElement> children = element.getSubelements(name);
		return children.isEmpty() ? null : children.get(0).getText(true);
	}

	/**
	 * Runs a command in exec mode and returns its output.
	 */
	private static String run(DeviceAccess access, String command) throws AccessException {
		String xml = "<discovery><command name=\"discover\" method=\"CLI\"><require-mode>exec</require-mode><script>"
				+ StringUtils.htmlEncode("send \"" + command + "\\r\"\nexpect -re \"[\\w.-]+[>#]\\s*$\"\nset output $expect_out.buffer")
				+ "</script></command></discovery>";
		Fragment fragment = (Fragment) new ScriptParser().readFragments(
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "discovery").get("discover");
		AccessResult result = access.execute(new Script(Collections.singletonList(new ScriptFragment(fragment))));
		if (result.getTimeout()) {
			throw new AccessException(result.getError());
		}
		return result.getOutput("discover");
	}
}
