/*
 * Checks how a command line is vetted before it runs. Parser.parse splits the line into a
 * lower-cased command string and an option map. The Command looked up by that string then checks
 * the map against its option table and throws OptionError with a message. The last test reads the
 * commands.rcx resource and requires each cli/command/ section header in it to name a command that
 * Command.getCommand finds.
 */
package com.soldator.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

import org.junit.Test;

/**
 * The rules a command line goes through before its command runs: cli.Parser's command and
 * options (quoting, escapes), then the command table's options (known, required, typed).
 */
public class CommandTableTest {

	@Test
	public void parserSplitsCommandAndQuotedOptions() {
		// One parse covers doubled spaces, mixed case, a quoted value holding a comma, escaped
		// quotes and a dash, and a trailing option with no value.
		ParseResult parsed = Parser.parse("Mod  Device -IP  10.0.0.1 -comments \"rack 4, \\\"row\\\" -2\" -all");
		assertFalse(parsed.getSyntaxErrorDescription(), parsed.hasSyntaxError());
		assertEquals("mod device", parsed.getCommandString());
		Map options = parsed.getArgumentMap();
		// Option names come back lower-cased and without the dash, so -IP is looked up as ip.
		assertEquals("10.0.0.1", options.get("ip"));
		assertEquals("rack 4, \"row\" -2", options.get("comments"));
		// An option with no following value maps to Parser.NO_VALUE, whatever its case.
		assertEquals(Parser.NO_VALUE, options.get("all"));
		assertEquals(Parser.NO_VALUE, Parser.parse("mod task -id 5 -APPROVE").getArgumentMap().get("approve"));

		// An unclosed quote and a repeated option are both syntax errors.
		assertTrue(Parser.parse("show device -ip \"10.0.0.1").hasSyntaxError());
		assertTrue(Parser.parse("show device -ip 1 -ip 2").hasSyntaxError());
	}

	@Test
	public void tableChecksOptions() throws Exception {
		Command show = Command.getCommand("show device");
		assertEquals("DeviceManagement", show.getSessionBeanName());
		assertEquals("lookupDeviceByIp", show.getMethodName());
		assertEquals("-ip <IP>", show.getOptions().getHelpString());
		// Lookup is by exact name, so the plural gives null.
		assertNull(Command.getCommand("show devices"));
		assertTrue(Command.getCommandNames().contains("list user"));

		// A complete line passes without throwing.
		show.checkOptions(Parser.parse("show device -ip 10.0.0.1").getArgumentMap());
		assertRefused(show, "show device", "Option -ip is required");
		assertRefused(show, "show device -ip 10.0.0.1 -colour red", "Option -colour is not an option of the command (show device)");
		assertRefused(show, "show device -ip", "Option -ip needs a value");
		Command mod = Command.getCommand("mod device");
		assertNotNull(mod.getOptions().getOptionalOptions().get("comments"));
		// -comments is optional for mod device, but the still missing required -ip is reported.
		assertRefused(mod, "mod device -comments x", "Option -ip is required");
	}

	@Test
	public void everySectionOfTheTableIsACommand() throws Exception {
		try (BufferedReader table = new BufferedReader(new InputStreamReader(
				CommandTableTest.class.getResourceAsStream("/commands.rcx"), "UTF-8"))) {
			for (String line; (line = table.readLine()) != null;) {
				// A header has the form cli/command/<name>:, so the name lies between the prefix
				// and the colon; "cli/command/show device:" gives "show device".
				if (line.startsWith("cli/command/") && line.endsWith(":")) {
					String name = line.substring("cli/command/".length(), line.length() - 1);
					assertNotNull(name, Command.getCommand(name));
				}
			}
		}
	}

	/**
	 * Fails unless checking the line's options throws OptionError with exactly this message.
	 */
	private static void assertRefused(Command command, String line, String message) {
		try {
			command.checkOptions(Parser.parse(line).getArgumentMap());
			fail(line);
		} catch (OptionError e) {
			assertEquals(message, e.getMessage());
		}
	}
}
