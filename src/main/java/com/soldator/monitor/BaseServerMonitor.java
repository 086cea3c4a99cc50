package com.soldator.monitor;

import java.util.Map;
import java.util.TreeMap;

/**
 * What every server monitor can tell about the server's JVM.
 */
public class BaseServerMonitor {
	/**
	 * @return the live threads of this JVM, one a line, sorted by name: the name, its state and
	 *         whether it is a daemon
	 */
	public String getThreadNames() {
		Map<String,String> lines = new TreeMap<String,String>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			lines.put(thread.getName() + "#" + thread.getId(), thread.getName() + " (" + thread.getState()
				+ (thread.isDaemon() ? ", daemon" : "") + ")\n");
		}
		StringBuffer sb = new StringBuffer();
		for (String line : lines.values()) {
			sb.append(line);
		}
		return sb.toString();
	}
}
