/*
 * Runs PerlConnection against a Perl server process that is started once for the class on a free
 * port. The port reaches the client through the driver/perl_server_port setting. Each test borrows
 * a connection from the pool, calls subroutines of the parser script and closes it again. The
 * tests check that values come back unaltered, that a Perl error becomes an exception, and that a
 * closed connection returns to the pool for reuse.
 */
package com.soldator.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.soldator.util.config.Config;

/**
 * PerlConnection through its pool against the Perl server stand-in (stubs/perl/perl_server.pl),
 * calling the subroutines of src/test/resources/perl/parser.pl.
 */
public class PerlConnectionTest {
	private static final String PARSER = "src/test/resources/perl/parser.pl";
	private static Process s_server;

	@BeforeClass
	public static void startServer() throws Exception {
		int port;
		// Binding port 0 lets the OS pick a free port; the socket is closed so the Perl server can
		// bind that number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Config.getConfig().set("driver/perl_server_port", String.valueOf(port));
		s_server = new ProcessBuilder("perl", "stubs/perl/perl_server.pl", String.valueOf(port))
			.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(s_server.getInputStream()));
		// Blocks until the server prints its first line, so no test connects before "ready" shows
		// it is listening.
		assertEquals("ready", out.readLine());
	}

	@AfterClass
	public static void stopServer() {
		s_server.destroy();
	}

	@Test
	public void callsASubroutineAndReadsItsValues() throws Exception {
		PerlConnection conn = PerlConnection.getConnection();
		// The argument holds quotes, an apostrophe, a percent sign and a newline; the reply gives
		// the line count and then each line, e.g. "2" and the two lines.
		String[] result = conn.execute(PARSER, "lines", new String[] { "it's \"quoted\" 100%\nsecond line" });
		assertArrayEquals(new String[] { "2", "it's \"quoted\" 100%", "second line" }, result);
		result = conn.execute(PARSER, "joined", new String[] { "a", "b" });
		// A CRLF inside a returned value survives the trip as one element.
		assertArrayEquals(new String[] { "a\r\nb" }, result);
		conn.close();
		// the pool hands the idle connection out again
		assertSame(conn, PerlConnection.getConnection());
		conn.close();
	}

	@Test
	public void aPerlErrorFailsTheCallAndTheConnectionGoesOn() throws Exception {
		PerlConnection conn = PerlConnection.getConnection();
		try {
			conn.execute(PARSER, "fail", new String[] { "x" });
			fail();
		} catch (Exception e) {
			// The Perl error text becomes the exception message with the "PerlServer: Error: "
			// prefix.
			assertEquals("PerlServer: Error: cannot parse: x", e.getMessage());
		}
		// The same connection still answers after the failed call, so an error does not leave it
		// unusable.
		assertArrayEquals(new String[] { "1", "y" }, conn.execute(PARSER, "lines", new String[] { "y" }));
		conn.close();
	}
}
