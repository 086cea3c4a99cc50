/*
 * Drives SoftwareTokens and TokenParser through their main() and their methods, with Config
 * pointing at a temporary directory for the token file and the log, at the native library under
 * target/native, and at the sample store. settings() runs once before the tests, because every
 * path the classes use comes from these Config keys. run() swaps System.in, out and err for one
 * main() call and restores them even when it throws, so a test can feed answers line by line and
 * read back everything printed. The token file and the Config keys are shared by all tests of the
 * class.
 */
package com.soldator.securid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soldator.util.config.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SoftwareTokens and TokenParser through their main(), over the token library built into
 * target/native and the sample store of src/test/resources/securid.
 */
public class SecurIDTest {
	/**
	 * The sample store. badFilesGiveTheirErrors swaps in another store and sets this one back.
	 */
	private static final String STORE = "src/test/resources/securid/tokens.store";
	private static File s_dir;
	private static File s_tokenFile;
	private static File s_log;

	@BeforeClass
	public static void settings() throws Exception {
		s_dir = Files.createTempDirectory("securid").toFile();
		s_tokenFile = new File(s_dir, "tokens.enc");
		s_log = new File(s_dir, "securid.log");
		// The SecurID log goes to a file here, so badFilesGiveTheirErrors can read the format
		// errors it records.
		Config.getConfig().set("log/Device/Access/Authentication/SecurID", "file:" + s_log.getPath());
		Config.getConfig().set("securid/SoftwareTokensLibrary", new File("target/native/libRNSoftwareTokens.so").getAbsolutePath());
		Config.getConfig().set("securid/tokenStore", STORE);
		Config.getConfig().set("securid/tokenFile", s_tokenFile.getPath());
	}

	/**
	 * Lets run() take a lambda that throws checked exceptions, which Runnable can't.
	 */
	interface Main {
		void run() throws Exception;
	}

	/** Runs main with the input lines on System.in; returns what it printed to System.out and System.err. */
	private static String run(String input, Main main) throws Exception {
		InputStream in = System.in;
		// Out and err both go into one buffer, so the returned text holds messages and errors
		// together in the order they were printed.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		// Autoflush makes each println reach the buffer before main returns.
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			main.run();
		} finally {
			System.setIn(in);
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	private static Map tokens(String login) throws Exception {
		// Reads the configured token file and returns the entries of one login, a map keyed by
		// serial number, or null once the login has none.
		return (Map) new TokenParser().parse().get(login);
	}

	@Test
	public void softwareTokensPrintsTheTokenAndItsPasscode() throws Exception {
		// The input lines are the serial number and then the PIN. The passcode printed must be
		// that PIN followed by eight digits.
		String out = run("000123456789\n1234\n", () -> SoftwareTokens.main(new String[0]));
		assertTrue(out, out.contains("found match of 000123456789 at: 0"));
		assertTrue(out, out.contains("securID user: jdoe"));
		assertTrue(out, out.matches("(?s).*\tpasscode: 1234\\d{8}\n.*"));

		// A serial number absent from the store gives no match.
		out = run("000000000000\n1234\n", () -> SoftwareTokens.main(new String[0]));
		assertTrue(out, out.contains("No matches found."));
	}

	@Test
	public void passcodeFollowsTheSeedAndTheTimeStep() throws Exception {
		SoftwareTokens tokens = new SoftwareTokens();
		long handle = tokens.openTokenService();
		// Rounds down to a multiple of 60 and adds 5 seconds: 1700000000 / 60 = 28333333, times 60
		// = 1699999980, plus 5 = 1699999985. time and time + 60 therefore fall in consecutive
		// 60-second steps.
		long time = 1700000000L / 60 * 60 + 5;
		tokens.selectToken(handle, "000123456789", "");
		tokens.setTokenTime(handle, time);
		TokenInfo first = tokens.getTokenInfo(handle, "1234");
		tokens.setTokenTime(handle, time + 60);
		TokenInfo second = tokens.getTokenInfo(handle, "1234");
		// The next tokencode reported at one step must be the current tokencode one step later.
		assertEquals(first.getNextTokencode(), second.getTokencode());
		assertNotEquals(first.getTokencode(), second.getTokencode());
		// The passcode is the PIN followed by the tokencode.
		assertEquals("1234" + second.getTokencode(), second.getPasscode());

		// A different seed at the same time gives a different code. The handle stays open across
		// selectToken calls.
		tokens.selectToken(handle, "000987654321", "");
		assertNotEquals(second.getTokencode(), tokens.getTokenInfo(handle, "1234").getTokencode());
		try {
			tokens.selectToken(handle, "000000000000", "");
			fail("selected an unknown token");
		} catch (SecurIDException e) {
			assertTrue(e.getMessage().contains("000000000000"));
		}
		// The handle from openTokenService is released here.
		tokens.closeTokenService(handle);
	}

	@Test
	public void tokenParserImportsAddsDeletesAndLists() throws Exception {
		File imported = new File(s_dir, "import.txt");
		// Two import lines in the attribute format, one per login.
		Files.write(imported.toPath(), Arrays.asList(
				"tcuser=\"admin\" securiduser=\"jdoe\" serialnumber=\"000123456789\" pin=\"1234\" password=\"pw1\"",
				"tcuser=\"oper\" securiduser=\"asmith\" serialnumber=\"000987654321\" pin=\"5678\" password=\"pw2\""));
		// After -f, the file on disk must not show a SecurID username in plain text, yet parsing
		// it gives back the PIN, with the entry loaded.
		run("", () -> TokenParser.main(new String[] { "-f", imported.getPath() }));
		assertFalse(new String(Files.readAllBytes(s_tokenFile.toPath())).contains("jdoe"));
		TokenEntry admin = (TokenEntry) tokens("admin").get("000123456789");
		assertEquals("1234", admin.getPin());
		assertTrue(admin.isLoaded());

		// -s reads the login, SecurID user, serial, PIN and password from input. The entry it adds
		// reports isLoaded false, unlike the imported ones.
		run("guest\nbob\n000555\n99\npw\n", () -> TokenParser.main(new String[] { "-s" }));
		assertFalse(((TokenEntry) tokens("guest").get("000555")).isLoaded());
		// -d reads a login and a serial. Removing the only token of a login leaves no entry for
		// it.
		run("oper\n000987654321\n", () -> TokenParser.main(new String[] { "-d" }));
		assertNull(tokens("oper"));

		// With no option, the input gives a SecurID user, PIN and password for admin and then for
		// oper. Both PINs change, while guest's single entry stays.
		String out = run("admin\njdoe\n1111\npwa\noper\nasmith\n2222\npwb\n", () -> TokenParser.main(new String[0]));
		assertTrue(out, out.contains("token[1]:\nTokenBasicInfo [\n\tserial number: 000987654321\n\tusername: asmith"));
		assertEquals("2222", ((TokenEntry) tokens("oper").get("000987654321")).getPin());
		assertEquals("1111", ((TokenEntry) tokens("admin").get("000123456789")).getPin());
		assertEquals(1, tokens("guest").size());
	}

	@Test
	public void badFilesGiveTheirErrors() throws Exception {
		// A missing import file prints the exception and the usage text.
		String out = run("", () -> TokenParser.main(new String[] { "-f", new File(s_dir, "missing.txt").getPath() }));
		assertTrue(out, out.contains("java.io.FileNotFoundException") && out.contains("usage: java TokenParser"));

		// A line with only tcuser and securiduser yields no entry.
		assertTrue(new TokenParser().parse("tcuser=\"a\" securiduser=\"b\"\n").isEmpty());
		Files.write(s_tokenFile.toPath(), "not encrypted".getBytes());
		assertTrue(new TokenParser().parse().isEmpty());
		String log = new String(Files.readAllBytes(s_log.toPath()));
		assertTrue(log, log.contains("format error in token file at line: 1,"));
		assertTrue(log, log.contains("corrupted"));

		File store = new File(s_dir, "bad.store");
		Files.write(store.toPath(), Arrays.asList("# tokens", "serialnumber=\"1\" username=\"nobody\""));
		Config.getConfig().set("securid/tokenStore", store.getPath());
		try {
			new SoftwareTokens().openTokenService();
			fail("opened a store without seeds");
		} catch (SecurIDException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("line 2"));
		} finally {
			// Sets the sample store back for the other tests.
			Config.getConfig().set("securid/tokenStore", STORE);
		}
	}
}
