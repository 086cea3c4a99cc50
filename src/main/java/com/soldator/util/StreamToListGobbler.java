package com.soldator.util;

import com.soldator.util.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Reads the lines of a stream (e.g. the output of a process) on a thread of its own, so that the
 * process never blocks on a full pipe, and adds each line to a list as it comes. Two gobblers may
 * share one list when the list is synchronized (a Vector).
 */
public class StreamToListGobbler extends Thread {
	private final InputStream m_in;
	private final List m_lines;

	public StreamToListGobbler(InputStream in, List lines) {
		m_in = in;
		m_lines = lines;
	}

	/**
	 * Adds the lines until the stream ends, then closes it.
	 */
	@Override
	public void run() {
		BufferedReader reader = new BufferedReader(new InputStreamReader(m_in));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				m_lines.add(line);
			}
		} catch (IOException e) {
			Log.getLog("System").debug(this, "Stopped reading a stream: " + e);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				// nothing more to read
			}
		}
	}
}
