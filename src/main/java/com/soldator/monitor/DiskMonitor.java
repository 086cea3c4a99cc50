package com.soldator.monitor;

import com.soldator.util.RenditionUtil;
import com.soldator.util.config.Config;

import java.io.File;

/**
 * Checks the free space of the disk that holds the install directory (the setting install/dir):
 * low when less than monitor/DiskMonitor/min_free_mb megabytes (1024) are free for the server.
 */
public class DiskMonitor implements IMonitor {
	private static final long MB = 1024 * 1024;

	public String getDescription() {
		return "Free disk space of the install directory";
	}

	/**
	 * The directory, the disk's total and free space and the verdict; the same text whether
	 * detailed or not.
	 */
	public DiagnosticResult getDiagnostics(boolean detailed) {
		File dir = new File(RenditionUtil.getServerInstallDir()).getAbsoluteFile();
		StringBuffer sb = new StringBuffer();
		sb.append("Directory: ").append(dir).append("\n");
		if (!dir.isDirectory()) {
			sb.append("Status: the directory does not exist\n");
			return new DiagnosticResult(sb.toString());
		}
		long total = dir.getTotalSpace() / MB;
		long free = dir.getUsableSpace() / MB;
		long minimum = Config.getConfig().get("monitor/DiskMonitor/min_free_mb", 1024);
		sb.append("Total space: ").append(total).append(" MB\n");
		sb.append("Free space: ").append(free).append(" MB\n");
		if (free < minimum) {
			sb.append("Status: low, less than ").append(minimum).append(" MB free\n");
		} else {
			sb.append("Status: OK\n");
		}
		return new DiagnosticResult(sb.toString());
	}
}
