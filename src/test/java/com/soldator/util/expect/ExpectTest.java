/*
 * Replays Expect scripts against device output given as an input stream, and checks what the
 * interpreter sends, which variables it sets and how it reports errors and timeouts. Scripts run
 * line by line through run, or whole through eval. Sent text and the echoed script lines go to the
 * PrintStream. Variables live in the input variable map, which a script both reads and writes.
 */
package com.soldator.util.expect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Expect scripts replayed against recorded device output.
 */
public class ExpectTest {
	/**
	 * Joins the lines with "\n" and adds one more, so the last line is complete too.
	 */
	private static ByteArrayInputStream lines(String... lines) {
		return new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes());
	}

	@Test
	public void runSendsMatchesCapturesAndTimesOut() throws Exception {
		Expect expect = new Expect();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The -re capture group fills expect_out.1 with "4.1(2)", and set copies it into version
		// for the next send.
		expect.run(lines("send \"show version\\r\"", "expect -re \"Version (\\S+)\"", "set version $expect_out.1",
				"expect \"router1>\"", "send \"version is $version\\r\"", "expect \"never comes\""),
				lines("ExOS router software", "Version 4.1(2)", "router1>"), new PrintStream(out, true));
		String console = out.toString();
		// Each script line is echoed after the "expect> " prompt, followed by the sent text with
		// \r turned into a carriage return.
		assertTrue(console, console.contains("expect> send \"show version\\r\"\nshow version\r"));
		assertTrue(console, console.contains("version is 4.1(2)\r"));
		// The sixth script line waits for text the input never holds, so it times out and its
		// number is kept as the errored line.
		assertTrue(console, console.contains("Timeout expecting [never comes]"));
		assertTrue(expect.hadTimeout());
		assertEquals(6, expect.getErroredLineNumber());
	}

	@Test
	public void variablesExpandByNameAndUndefinedOnesAreErrors() {
		Expect expect = new Expect();
		Map<String,String> vars = new HashMap<String,String>();
		vars.put("user", "admin");
		vars.put("host", "r1");
		vars.put("expect_out.1", "x");
		expect.setInputVariables(vars);
		// Both $name and ${name} expand, a dotted name such as expect_out.1 expands whole, \$
		// stays escaped, and a newline is appended.
		assertEquals("send \"admin@r1. x\\$5\"\n", expect.expandVariables("send \"$user@${host}. $expect_out.1\\$5\""));
		assertFalse(expect.hadError());
		expect.expandVariables("send $nobody");
		assertTrue(expect.hadError());
		// An undefined variable sets the error flag and message instead of throwing.
		assertEquals("Variable nobody is not defined", expect.getErrorMessage());
	}

	@Test
	public void patternsAreLiteralOrSlashedRegexWithActionsAndTimeoutBranches() throws Exception {
		Expect expect = new Expect();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String script = "expect {\n"
				+ "  \"a.c\" { set which literal }\n"
				+ "  /A.C/i { set which regex }\n"
				+ "}\n"
				+ "expect {\n"
				+ "  -re \"(?i)password:\" { send \"$password\\r\"; exp_continue }\n"
				+ "  \"router1>\" { set logged in }\n"
				+ "}\n"
				+ "expect {\n"
				+ "  \"router1#\" {\n"
				+ "    send \"exit\\r\"\n"
				+ "    set closed yes\n"
				+ "  }\n"
				+ "}\n"
				+ "expect {\n"
				+ "  \"more\"\n"
				+ "  timeout { set late yes }\n"
				+ "}\n";
		expect.setInputVariables(Collections.singletonMap("password", "secret"));
		// The input's four lines are consumed in order by the four expect blocks, and the last
		// block ends in its timeout branch.
		assertNull(expect.eval(script, lines("abc", "Password:", "router1>", "router1#"), new PrintStream(out, true)));
		// "abc" does not hold the literal "a.c", so the case-insensitive /A.C/i branch matches and
		// its action runs.
		assertEquals("regex", expect.getInputVariables().get("which"));
		// "Password:" matches case-insensitively; exp_continue then waits again in the same block,
		// "router1>" matches there, and "set logged in" stores "in" under logged.
		assertEquals("in", expect.getInputVariables().get("logged"));
		// "more" never arrives, so the timeout branch sets late.
		assertEquals("yes", expect.getInputVariables().get("late"));
		assertEquals("yes", expect.getInputVariables().get("closed"));
		assertTrue(out.toString(), out.toString().contains("exit\r"));
		// The sent password is shown as asterisks in the output, never in clear.
		assertTrue(out.toString().contains("********") && !out.toString().contains("secret"));
		// With no device input, the expect line does not hold up the preview, and the send's text
		// comes back with its carriage return.
		assertEquals("a.c x\r", new Expect().getSendOutput("preview", "expect \"y\"\nsend \"a.c x\\r\""));
	}
}
