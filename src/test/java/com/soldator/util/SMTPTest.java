/*
 * Sends one mail through SMTP.send to a minimal SMTP server that runs on a thread in this test and
 * records every line the client sends. The peer greets with 220, answers DATA with 354, the lone
 * "." that ends the body with 250, QUIT with 221, and anything else with 250. The client is
 * pointed at the peer through smtp/host and smtp/port. The assertions then look for the envelope
 * and header lines in the recorded dialogue.
 */
package com.soldator.util;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import com.soldator.util.config.Config;

/**
 * SMTP.send to an SMTP peer on 127.0.0.1 in this test that takes one mail and keeps its dialogue.
 */
public class SMTPTest {

	@Test
	public void sendsAMailToEachAddress() throws Exception {
		// Bound to loopback with a backlog of 1, since only the one client connection is expected.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		StringBuilder dialogue = new StringBuilder();
		Thread peer = new Thread(() -> {
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				PrintStream out = new PrintStream(s.getOutputStream(), true);
				out.print("220 localhost\r\n");
				String line;
				boolean data = false;
				while ((line = in.readLine()) != null) {
					dialogue.append(line).append('\n');
					// Inside the body, lines are only recorded until the single "." line ends it.
					if (data) {
						if (line.equals(".")) {
							data = false;
							out.print("250 queued\r\n");
						}
					} else if (line.startsWith("DATA")) {
						data = true;
						out.print("354 go on\r\n");
					} else if (line.startsWith("QUIT")) {
						out.print("221 bye\r\n");
						break;
					} else {
						out.print("250 ok\r\n");
					}
				}
			} catch (Exception e) {
				// A failure is appended to the dialogue, so it appears in the message of whichever
				// assertion then fails.
				dialogue.append(e);
			}
		});
		peer.start();
		Config.getConfig().set("smtp/host", "127.0.0.1");
		Config.getConfig().set("smtp/port", String.valueOf(server.getLocalPort()));

		SMTP.send("nas@localhost", "user@localhost, admin@localhost", "Approval", "Device 127.0.0.5 was not approved.");
		// Waits up to ten seconds for the peer to finish; once the peer has ended, join makes its
		// writes to dialogue visible to this thread.
		peer.join(10000);
		server.close();
		String text = dialogue.toString();
		assertTrue(text, text.contains("MAIL FROM:<nas@localhost>"));
		// The two comma-separated addresses give one RCPT TO each.
		assertTrue(text, text.contains("RCPT TO:<user@localhost>") && text.contains("RCPT TO:<admin@localhost>"));
		assertTrue(text, text.contains("Subject: Approval") && text.contains("Device 127.0.0.5 was not approved."));
	}
}
