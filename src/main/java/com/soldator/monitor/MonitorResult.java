package com.soldator.monitor;

import java.io.Serializable;

/**
 * The last result of a monitor that the monitor service runs (the service
 * "rendition:service=MonitorDaemon" gives them by monitor class name).
 */
public class MonitorResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The text of the result. */
	public String m_result;
}
