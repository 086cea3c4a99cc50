/*
 * Builds a config path of two temporary directories, each holding one key file, and checks how
 * Config reads them. Keys match whatever their case, and a key set in the first directory hides
 * the same key in the second. The file syntax covers comments, indented sections, multi-line text
 * between end markers, @-delimited lists and escape tokens. The tests also check typed getters
 * with defaults, required getters that throw OptionNotFoundException, and set, which overrides
 * file values and notifies listeners.
 */
package com.soldator.util.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The key file syntax and lookups, on a config path of two directories.
 */
public class ConfigTest {
	@BeforeClass
	public static void configPath() throws Exception {
		// Two directories, so lookup order along the config path can be tested.
		File first = Files.createTempDirectory("cfg1").toFile();
		File second = Files.createTempDirectory("cfg2").toFile();
		Files.write(new File(first, "a.rcx").toPath(), Arrays.asList(
				"# comment",
				"Connect/AppServerURL: localhost:2099",
				"server:",
				"  ip_selection_reachable_check: yes",
				"  port: 77",
				"help/list device/name/text << [:END_OF_TEXT:]",
				"List the devices.",
				"  Second line: kept",
				"[:END_OF_TEXT:]",
				"tasklog/defaultSet@",
				"  device/access",
				"  system/scheduler",
				"@",
				"escaped: a[:TAB:]b"));
		Files.write(new File(second, "b.rcx").toPath(), Arrays.asList(
				"connect/appserverurl: otherhost:1099",
				"only/second: here"));
		// Directories are searched in this order, so the first one's value wins.
		System.setProperty(Config.CONFIG_PATH_PROPERTY, first + File.pathSeparator + second);
	}

	@Test
	public void readsKeyFilesCaseInsensitivelyFirstDirectoryWinning() {
		Config c = Config.getConfig();
		// The key is written in another case than in the file, and localhost:2099 from the first
		// directory hides otherhost:1099.
		assertEquals("localhost:2099", c.get("connect/AppServerURL", null));
		assertEquals("here", c.get("ONLY/Second", null));
		assertEquals("dflt", c.get("not/set", "dflt"));
		assertEquals(2, c.getDirectoriesInConfigPath().size());
	}

	@Test
	public void sectionsTextListsAndTypes() throws Exception {
		Config c = Config.getConfig();
		// "yes" reads as true for the boolean getter.
		assertTrue(c.get("server/ip_selection_reachable_check", false));
		assertEquals(77, c.get("server/port", 0));
		// "localhost:2099" is not a number, so the int getter falls back to the default 5.
		assertEquals(5, c.get("connect/appserverurl", 5));
		assertEquals("List the devices.\n  Second line: kept", c.getRequiredString("help/list device/name/text"));
		assertEquals(Arrays.asList("device/access", "system/scheduler"), c.getList("tasklog/defaultSet"));
		// A plain value reads as a one-element list, and an unset key as an empty list.
		assertEquals(Arrays.asList("here"), c.getList("only/second"));
		assertTrue(c.getList("not/set").isEmpty());
		assertEquals("a\tb", c.get("escaped", null));
		// The prefix matches in any case, and the returned keys are lower case.
		assertTrue(c.getKeySet("Server/").contains("server/port"));
	}

	@Test
	public void requiredOptionsThrowWhenUnset() throws Exception {
		try {
			Config.getConfig().getRequiredInt("not/set");
			fail();
		} catch (OptionNotFoundException e) {
			assertTrue(e.getMessage().contains("not/set"));
		}
		try {
			// A value of "here" is not an int, and it fails with the same exception as an unset
			// key, naming the key.
			Config.getConfig().getRequiredInt("only/second");
			fail();
		} catch (OptionNotFoundException e) {
			assertTrue(e.getMessage().contains("only/second"));
		}
	}

	@Test
	public void setOverridesAndTellsListeners() {
		final int[] calls = { 0 };
		ConfigUtil.registerListener(new ConfigChangedListener() {
			public void configChanged() {
				calls[0]++;
			}
		});
		// Registering calls the listener once straight away, so the count is 1 before any set.
		assertEquals(1, calls[0]);
		Config.getConfig().set("Only/Second", "changed");
		assertEquals("changed", Config.getConfig().get("only/second", null));
		assertEquals(2, calls[0]);
		// Setting null drops the override, bringing back the file's "here"; the false argument
		// keeps listeners from being called.
		Config.getConfig().set("only/second", null, false);
		assertEquals("here", Config.getConfig().get("only/second", null));
		assertEquals(2, calls[0]);
		// "here" is not a true word, so the getter gives false rather than the default true.
		assertFalse(Config.getConfig().get("only/second", true));
	}
}
