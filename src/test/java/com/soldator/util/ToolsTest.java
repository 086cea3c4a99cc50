/*
 * Runs command-line tools through their main methods and checks what they print, using run to
 * capture System.out for one call at a time. Also checks that PythonParser rejects an unclosed
 * list, and that ServerIPAddressManager returns the TFTP/Server setting once it is set.
 */
package com.soldator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soldator.util.config.Config;
import com.soldator.util.ip.ServerIPAddressManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The stand-alone tools, run through their main().
 */
public class ToolsTest {
	/**
	 * Swaps System.out for a buffer, runs r and restores the saved stream in finally, so a
	 * throwing tool does not leave later output captured; returns what was printed.
	 */
	private static String run(ThrowingRunnable r) throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			r.run();
		} finally {
			System.setOut(saved);
		}
		return out.toString();
	}

	/**
	 * Like Runnable, but may throw checked exceptions, so main methods declared to throw Exception
	 * fit in a lambda.
	 */
	interface ThrowingRunnable {
		void run() throws Exception;
	}

	@Test
	public void passwordHashPrintsTheBase64Sha1() throws Exception {
		String out = run(() -> PasswordHash.main(new String[] { "secret" }));
		assertEquals("Hashed Password: 5ee5B1HluIufM5RQsiaJInF/CgC=", out.trim());
		// With no argument, only the usage line is printed.
		assertEquals("Usage: PasswordHash password", run(() -> PasswordHash.main(new String[0])).trim());
	}

	@Test
	public void rulePatternMatcherMatchesPatternsAndRanges() throws Exception {
		// The first argument picks the mode: 1 matches the last address against a wildcard
		// pattern, and 2 checks it against the range between the next two addresses.
		assertTrue(run(() -> RulePatternMatcher.main(new String[] { "1", "10.0.0.*", "10.0.0.5" })).contains("[ true ]"));
		assertTrue(run(() -> RulePatternMatcher.main(new String[] { "1", "10.0.0.*", "10.0.1.5" })).contains("[ false ]"));
		assertTrue(run(() -> RulePatternMatcher.main(new String[] { "2", "10.0.0.1", "10.0.0.9", "10.0.0.5" })).contains("[ true ]"));
	}

	/**
	 * The timeout bounds the run of the parser's own main.
	 */
	@Test(timeout = 60000)
	public void pythonParserPrintsWhatItParsed() throws Exception {
		String out = run(() -> PythonParser.main(new String[0]));
		assertTrue(out.startsWith("Parsed a java.util.ArrayList: [{node=workstation1"));
		try {
			PythonParser.parse("[1");
			fail("an unclosed list was parsed");
		} catch (RuntimeException e) {
			// "[1" ends before the list is closed, which is reported as a RuntimeException.
			assertTrue(e.getMessage(), e.getMessage().endsWith("EOF in the middle of a List"));
		}
	}

	@Test
	public void serverAddressesComeFromTheSettingOrTheInterfaces() throws Exception {
		// Without an argument, main prints a bracketed list of addresses.
		assertTrue(run(() -> ServerIPAddressManager.main(new String[0])).startsWith("["));
		Config.getConfig().set("TFTP/Server", "127.0.0.1");
		assertEquals("127.0.0.1", ServerIPAddressManager.getInstance().getTFTPServerIPAddress());
	}
}
