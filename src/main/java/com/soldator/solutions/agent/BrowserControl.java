package com.soldator.solutions.agent;

import com.soldator.util.Message;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Shows a web page in the desktop's web browser.
 */
public class BrowserControl {

	private BrowserControl() {
	}

	/**
	 * Opens the URL in the browser the desktop offers.
	 *
	 * @throws IOException saying so when this desktop has no browser to open it in, or the
	 *         browser could not be started
	 */
	public static void displayURL(String url) throws IOException, URISyntaxException {
		URI uri = new URI(url);
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			throw new IOException(Message.get("agent/no_browser", url));
		}
		Desktop.getDesktop().browse(uri);
	}
}
