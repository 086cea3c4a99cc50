package com.soldator.monitor;

/**
 * A check of one part of the server (the database, the disk, ...). A monitor is made with its
 * no-argument constructor, so it can be made from its class name.
 */
public interface IMonitor {
	/**
	 * @return what the monitor checks, in a few words
	 */
	String getDescription();

	/**
	 * Runs the check now.
	 *
	 * @param detailed whether to add what the check found beyond its measurements, where the
	 *            monitor has more to tell
	 * @return the measurements and the verdict, as text
	 */
	DiagnosticResult getDiagnostics(boolean detailed);
}
