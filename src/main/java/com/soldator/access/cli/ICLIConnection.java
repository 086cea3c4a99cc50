package com.soldator.access.cli;

import java.io.IOException;

/**
 * A text connection to a device's command line, as the Expect engine drives it.
 */
public interface ICLIConnection {
	/**
	 * Returns the text the device sent within the wait: "" when none came, null once the device
	 * has closed the connection.
	 */
	String read(long waitMillis) throws IOException;

	/**
	 * Sends text to the device.
	 */
	void write(String text) throws IOException;

	/**
	 * Closes the connection.
	 */
	void close();
}
