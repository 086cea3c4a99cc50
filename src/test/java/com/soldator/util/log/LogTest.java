/*
 * Configures three logs under log/test in a key file placed ahead of the shipped config directory,
 * then checks how levels apply and where output goes. The logs are a file log whose name pattern
 * holds the year, a console log, and their common parent. Message lookups from the catalog are
 * checked too, with arguments filled in and a marker for unknown keys.
 */
package com.soldator.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldator.util.Message;
import com.soldator.util.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logs written as configured, at their level, and messages from the catalog.
 */
public class LogTest {
	private static File s_dir;

	@BeforeClass
	public static void configPath() throws Exception {
		s_dir = Files.createTempDirectory("logtest").toFile();
		// As the tests show, a lower level is more verbose: level 10 logs debug but not trace,
		// while 0 logs trace as well.
		Files.write(new File(s_dir, "test.rcx").toPath(), Arrays.asList(
				"log/test/file: file:" + s_dir + "/file-%Y.log",
				"log/test/file/level: 75",
				"log/test/out: System.out",
				"log/test/out/level: 0",
				"log/test: System.out",
				"log/test/level: 10"));
		// The shipped directory is found through the appserver.rcx resource, so the message
		// catalog and other defaults are still read after the test's own file.
		String shipped = new File(Config.class.getClassLoader().getResource("appserver.rcx").toURI()).getParent();
		System.setProperty(Config.CONFIG_PATH_PROPERTY, s_dir + File.pathSeparator + shipped);
	}

	@Test
	public void fileLogWritesAtItsLevelOrItsParentsMoreVerboseOne() throws Exception {
		// configured for errors, the log debugs since its parent "test" does
		LogPrinter log = Log.getLog("Test/File");
		assertTrue(log.atDebug());
		assertFalse(log.atTrace());
		log.debug(this, "debug line");
		log.trace(this, "trace line");
		// %Y in the configured name becomes the current four-digit year, which the test rebuilds
		// with "yyyy".
		String text = new String(Files.readAllBytes(new File(s_dir, "file-" + new java.text.SimpleDateFormat("yyyy").format(new java.util.Date()) + ".log").toPath()));
		assertTrue(text.contains("debug line"));
		assertFalse(text.contains("trace line"));
	}

	@Test
	public void streamLogWritesToTheConsole() {
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			LogPrinter log = Log.getLog("test/out");
			log.reload();
			assertTrue(log.atTrace());
			log.error(this, "error line");
		} finally {
			System.setOut(saved);
		}
		// Each console line carries the log's name in braces.
		assertTrue(out.toString().contains("{test/out}"));
		assertTrue(out.toString().contains("error line"));
	}

	@Test
	public void messagesFillArgumentsAndMarkMissingKeys() {
		// The argument fills the message's placeholder.
		assertEquals("\"x\" is not a valid IP address.", Message.get("msg/malformed_ip", "x"));
		assertEquals("**Missing Message [no/such/key]**", Message.get("no/such/key"));
		// getd returns the given default instead of the missing-key marker.
		assertEquals("fallback", Message.getd("no/such/key", "fallback"));
	}
}
