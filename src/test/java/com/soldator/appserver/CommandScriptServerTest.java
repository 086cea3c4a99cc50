/*
 * Starts the server in its own JVM with a config directory that points the driver directory at the
 * test resources and names scripting languages. It inserts two scripts and their driver links,
 * then calls CommandScriptController and DeviceDataController's neighbour, DeviceDriverController,
 * over AMF as a Flex client does. Each call goes through amf(), which opens a connection, attaches
 * a serialized principal for user 1 in a request header, makes one call and closes. Results come
 * back as lists and maps because typed objects are not instantiated. The inserted rows are deleted
 * before and after the run.
 */
package com.soldator.appserver;

import static com.soldator.ServerProcess.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.jboss.web.WebContainer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.soldator.ServerProcess;
import com.soldator.security.TCPrincipal;

import flex.messaging.io.amf.client.AMFConnection;

/**
 * The Flex UI's command scripts and their drivers on the server, in its own JVM on 127.0.0.1:
 * CommandScriptController and DeviceDriverController called as a Flex client calls them (AMF),
 * on the scripts of RN_CUSTOM_SCRIPT and the drivers of the sample package.
 */
public class CommandScriptServerTest {
	private static final String WEB_PORT = "22580";
	/**
	 * Driver links are deleted first, then the scripts they point to.
	 */
	private static final String[] CLEANUP = {
		"DELETE FROM RN_CUSTOM_SCRIPT_DRIVER WHERE CustomScriptID IN (901201, 901202)",
		"DELETE FROM RN_CUSTOM_SCRIPT WHERE CustomScriptID IN (901201, 901202)" };
	private static ServerProcess s_server;

	@BeforeClass
	public static void startServer() throws Exception {
		sql(CLEANUP);
		sql("INSERT INTO RN_CUSTOM_SCRIPT (CustomScriptID, Name, ScriptType, ScriptMode, Script, TaskType, SiteID) VALUES"
			+ " (901201, 's12-show-vlans', 1, 'enable', 'show vlan', 's12-inventory', 1),"
			+ " (901202, 's12-set-banner', 1, 'configure', 'banner motd $1', 's12-change', 1)",
			"INSERT INTO RN_CUSTOM_SCRIPT_DRIVER (CustomScriptDriverID, CustomScriptID, DriverName) VALUES"
			+ " (901201, 901201, 'ExampleSwitch'), (901202, 901201, 'ExampleRouter')");
		File config = Files.createTempDirectory("scripts").toFile();
		// Perl is given as lang1 with a path and Python as lang3 with none, and getLanguages still
		// returns both. The gap at lang2 and the missing path do not drop a language.
		Files.writeString(new File(config, "scripts.rcx").toPath(), "driver/dir: src/test/resources/drivers\n"
			+ "scripting/lang1: Perl\nscripting/path1: /usr/bin/perl\nscripting/lang3: Python\n");
		s_server = ServerProcess.server("-Djnp.port=22599", "-Djnp.rmiPort=22598", "-Dweb.port=" + WEB_PORT,
			"-Dconfig.path=" + config + File.pathSeparator + "target/classes");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		s_server.stop();
		sql(CLEANUP);
	}

	@Test
	public void flexClientGetsScriptsAndTheirDrivers() throws Exception {
		List<String> names = new ArrayList<String>();
		for (Object script : (List<?>) amf("CommandScriptController.getScripts")) {
			names.add((String) ((Map<?, ?>) script).get("name"));
		}
		// Other scripts may be in the table, so only the order of the two inserted ones is
		// checked: s12-set-banner comes directly before s12-show-vlans.
		assertTrue(names.toString(), names.indexOf("s12-set-banner") >= 0
			&& names.indexOf("s12-set-banner") + 1 == names.indexOf("s12-show-vlans"));
		Map<?, ?> script = (Map<?, ?>) amf("CommandScriptController.getScript", 901201);
		assertEquals("show vlan", script.get("script"));
		assertEquals("enable", script.get("scriptMode"));
		assertTrue(((List<?>) amf("CommandScriptController.getScriptTypes")).containsAll(List.of("s12-change", "s12-inventory")));
		assertEquals(List.of("Perl", "Python"), amf("CommandScriptController.getLanguages"));
		// Both drivers come back sorted by name, with ExampleRouter first, although the
		// ExampleSwitch link was inserted first.
		assertEquals(List.of("ExampleRouter", "ExampleSwitch"), amf("CommandScriptController.getSelectedDrivers", 901201));

		// the router names exec and enable, the switch configure and the router's
		assertEquals(List.of("configure", "enable", "exec"), amf("DeviceDriverController.getScriptDeviceMode"));
		// Only the switch driver names the configure mode, while enable is named by both drivers.
		List<?> drivers = (List<?>) amf("DeviceDriverController.getDrivers", "configure");
		assertEquals(1, drivers.size());
		assertEquals("ExampleSwitch", ((Map<?, ?>) drivers.get(0)).get("name"));
		assertEquals("Example Networks ExOS switch", ((Map<?, ?>) drivers.get(0)).get("description"));
		assertEquals(2, ((List<?>) amf("DeviceDriverController.getDrivers", "enable")).size());
		assertEquals(List.of("Any device family", "ExOS"), amf("DeviceDriverController.getDeviceFamilies"));
	}

	/**
	 * Calls the remoting destination's method as the administrator, as a Flex client does; value
	 * objects come back as maps of their properties.
	 */
	private static Object amf(String method, Object... args) throws Exception {
		AMFConnection amf = new AMFConnection();
		amf.setInstantiateTypes(false);
		amf.connect("http://127.0.0.1:" + WEB_PORT + "/nas/messagebroker/amf");
		ByteArrayOutputStream principal = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(principal)) {
			// The principal (user 1, admin) is Java-serialized and then Base64-encoded into the
			// header named by WebContainer.PRINCIPAL_HEADER, which the server reads as the caller.
			out.writeObject(new TCPrincipal(1, "admin"));
		}
		amf.addHttpRequestHeader(WebContainer.PRINCIPAL_HEADER, Base64.getEncoder().encodeToString(principal.toByteArray()));
		try {
			return amf.call(method, args);
		} finally {
			amf.close();
		}
	}
}
