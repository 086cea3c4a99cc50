package com.soldator.access.cli;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A connection that replays device output from a reader, a line at a time; what is sent goes
 * nowhere. Used to run Expect scripts against recorded output.
 */
public class BufferedReaderConnection implements ICLIConnection {
	private final BufferedReader m_reader;
	private final boolean m_closeReader;

	/**
	 * @param closeReader whether closing the connection closes the reader (not when the reader
	 *        also holds the script)
	 */
	public BufferedReaderConnection(BufferedReader reader, boolean closeReader) {
		m_reader = reader;
		m_closeReader = closeReader;
	}

	public String read(long waitMillis) throws IOException {
		String line = m_reader.readLine();
		return line == null ? null : line + "\n";
	}

	public void write(String text) {
	}

	public void close() {
		if (m_closeReader) {
			try {
				m_reader.close();
			} catch (IOException e) {
			}
		}
	}
}
