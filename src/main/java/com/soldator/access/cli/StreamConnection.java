/*
 * Presents a telnet or SSH session as an ICLIConnection. The constructor starts a daemon thread
 * that copies the device's bytes into m_received, and read drains that buffer, waiting up to its
 * timeout when it is empty. Bytes are turned into text and back as ISO-8859-1, one character for
 * each byte. The monitor of m_received guards both the buffer and m_closed. The telnet and ssh
 * factories open the session and pass a Closeable that ends it.
 */
package com.soldator.access.cli;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.maverick.ssh.SshConnector;
import com.maverick.ssh.SshException;
import com.maverick.ssh2.Ssh2Context;
import com.soldator.crypto.FIPS140Mode;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.net.telnet.TelnetClient;

/**
 * A connection over the streams of a telnet or SSH session. A thread collects what the device
 * sends until read takes it.
 */
public class StreamConnection implements ICLIConnection {
	private final OutputStream m_out;
	private final Closeable m_session;
	private final StringBuilder m_received = new StringBuilder();
	/**
	 * Set by the reader thread once the input ends; it is read and written only under the lock of
	 * m_received.
	 */
	private boolean m_closed;

	public StreamConnection(final InputStream in, OutputStream out, Closeable session) {
		m_out = out;
		m_session = session;
		Thread reader = new Thread("CLI reader") {
			public void run() {
				byte[] buffer = new byte[4096];
				try {
					int n;
					// The loop ends when read returns -1 at the end of the stream.
					while ((n = in.read(buffer)) > 0) {
						synchronized (m_received) {
							// ISO-8859-1 maps each byte to a single character, so a read that ends
							// partway through a line cannot garble it.
							m_received.append(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
							// Wakes a read that is waiting for text.
							m_received.notifyAll();
						}
					}
				} catch (IOException e) {
				}
				// Reached on the end of the stream or an IOException; read returns null once the
				// remaining text has been taken.
				synchronized (m_received) {
					m_closed = true;
					m_received.notifyAll();
				}
			}
		};
		// As a daemon, the thread does not keep the JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Opens a telnet session.
	 */
	public static StreamConnection telnet(String host, int port, int timeoutMillis) throws IOException {
		final TelnetClient telnet = new TelnetClient();
		telnet.setConnectTimeout(timeoutMillis);
		telnet.connect(host, port);
		return new StreamConnection(telnet.getInputStream(), telnet.getOutputStream(), telnet::disconnect);
	}

	/**
	 * Opens an SSH session with a password and a shell on it. In FIPS mode it offers only the
	 * ciphers and MACs that FIPS140Mode leaves a client connection.
	 */
	public static StreamConnection ssh(String host, int port, String user, String password, int timeoutMillis)
			throws JSchException, IOException {
		final Session session = new JSch().getSession(user, host, port);
		session.setPassword(password);
		session.setConfig("StrictHostKeyChecking", "no");
		// The cipher and MAC limits apply only when FIPS mode is on and has not been switched off
		// for device access.
		if (FIPS140Mode.enabled() && !FIPS140Mode.disabledForDeviceAccess()) {
			SshConnector connector = new SshConnector();
			try {
				FIPS140Mode.setupClientConnection(connector);
				Ssh2Context context = (Ssh2Context) connector.getContext(2);
				// Copies the lists allowed by the FIPS client setup into JSch, for each direction.
				session.setConfig("cipher.s2c", context.supportedCiphersSC().list(""));
				session.setConfig("cipher.c2s", context.supportedCiphersCS().list(""));
				session.setConfig("mac.s2c", context.supportedMacsSC().list(""));
				session.setConfig("mac.c2s", context.supportedMacsCS().list(""));
			} catch (SshException e) {
				throw new IOException(e.getMessage(), e);
			}
		}
		session.connect(timeoutMillis);
		final ChannelShell shell = (ChannelShell) session.openChannel("shell");
		// The streams are taken before the shell connects, so that whatever the device sends first
		// reaches the reader.
		InputStream in = shell.getInputStream();
		OutputStream out = shell.getOutputStream();
		shell.connect(timeoutMillis);
		return new StreamConnection(in, out, () -> {
			shell.disconnect();
			session.disconnect();
		});
	}

	public String read(long waitMillis) {
		long end = System.currentTimeMillis() + waitMillis;
		synchronized (m_received) {
			// The loop rechecks its conditions after each wake-up; with a waitMillis of 0, end is
			// already past, so it never waits and returns what is buffered.
			while (m_received.length() == 0 && !m_closed && System.currentTimeMillis() < end) {
				try {
					// At least 1 ms, because wait(0) would wait with no limit.
					m_received.wait(Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					break;
				}
			}
			// Text already buffered is still returned after the close; null comes only once the
			// buffer is empty.
			if (m_received.length() == 0) {
				return m_closed ? null : "";
			}
			String text = m_received.toString();
			m_received.setLength(0);
			return text;
		}
	}

	public void write(String text) throws IOException {
		m_out.write(text.getBytes(StandardCharsets.ISO_8859_1));
		// The flush sends the command to the device now, not when a buffer fills.
		m_out.flush();
	}

	public void close() {
		try {
			// Once the session closes, the reader thread sees its stream end and marks the
			// connection closed.
			m_session.close();
		} catch (IOException e) {
		}
	}
}
