/*
 * Starts the JBoss server inside this test's JVM with an install directory of temporary files,
 * then checks two LogUtil reports: the log file names inside or before a window of hours, and the
 * system information text. Setup inserts the test's own rows and writes log files dated both by
 * name and by modification time. It puts the install directory ahead of the shipped config
 * directory, then waits until the server prints its startup line. The fixed-ID rows are deleted
 * before setup and after the class, so an earlier run that stopped early leaves no duplicates
 * behind.
 */
package com.soldator.util.log;

import static com.soldator.ServerProcess.sql;
import static com.soldator.ServerProcess.sqlValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldator.product.ProductInfo;
import com.soldator.util.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The support information of a started server: this test's JVM is the server (org.jboss.Main on
 * 127.0.0.1:23191, started in it), with an install directory of its own that holds the log files
 * and the host's files LogUtil reads, and its own rows: two "Server Startup" events and a
 * satellite.
 */
public class LogUtilServerTest {
	/**
	 * One day in milliseconds, used both to age files and to build dated names.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/**
	 * Deletes only the test's fixed IDs, so other rows in these tables stay.
	 */
	private static final String[] CLEANUP = { "DELETE FROM RN_EVENT WHERE EventID IN (901481, 901482)",
		"DELETE FROM RN_SATELLITE WHERE SatelliteID = 901481" };
	private static File s_install;

	/**
	 * Writes text to a path under the install directory, creating its parents, and sets the
	 * modification time age milliseconds into the past; e.g. age 20*DAY makes the file twenty days
	 * old by time.
	 */
	private static File file(String path, String text, long age) throws Exception {
		File file = new File(s_install, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		file.setLastModified(System.currentTimeMillis() - age);
		return file;
	}

	private static String day(long age) {
		// Gives the date in month-day-year form, the same order as %M-%D-%Y in the log name; age 0
		// gives today's suffix.
		return new SimpleDateFormat("MM-dd-yyyy").format(new Date(System.currentTimeMillis() - age));
	}

	@BeforeClass
	public static void startServer() throws Exception {
		sql(CLEANUP);
		// One startup one day ago and one fifty days ago, so only the first falls inside the
		// 45-day window of the report.
		sql("INSERT INTO RN_EVENT (EventID, EventType, EventDate) VALUES (901481, 'Server Startup', NOW() - INTERVAL 1 DAY),"
			+ " (901482, 'Server Startup', NOW() - INTERVAL 50 DAY)",
			"INSERT INTO RN_SATELLITE (SatelliteID, SatelliteName, SatelliteRealmID, Status) VALUES (901481, 'sat-481', 3, 1)");
		s_install = Files.createTempDirectory("install").toFile();
		// the server's own log System/Log (LogUtil's) is today's tc.log of cleandebuglogs/directory
		file("support.rcx", "install/dir: " + s_install + "\n"
			+ "cleandebuglogs/directory: " + s_install + "/logs\n"
			+ "cleandebuglogs/swimprefix: swim.log\n"
			+ "log/System/Log: file:" + s_install + "/logs/tc.log.%M-%D-%Y\n"
			+ "log/System/Log/level: 0\n"
			+ "driver/dir: src/test/resources/drivers\n"
			+ "monitor/DiskMonitor/min_free_mb: 1000000000\n", 0);
		file("logs/tc.log", "", 0);
		// Old by both name and time, so it belongs only to the earlier list.
		file("logs/tc.log." + day(20 * DAY), "", 20 * DAY);
		file("server/log/jboss_wrapper.log", "", 0);
		file("server/log/jboss_wrapper.log." + day(0), "", 0);
		file("server/log/jboss_wrapper.log." + day(20 * DAY), "", 20 * DAY);
		file("server/log/jboss_wrapper.log." + day(2 * DAY), "", 2 * DAY);
		file("server/log/tftp_wrapper.log", "", 0);
		file("server/log/ftp_wrapper.log", "", 20 * DAY);
		file("server/ext/wrapper/conf/jboss_wrapper.conf", "wrapper.java.maxmemory=512\n", 0);
		// The expected text has <datasources/> straight after the heading, so the report prints
		// this file without its XML comment.
		file("server/ext/jboss/server/default/deploy/db-ds.xml", "<!-- the pool --><datasources/>\n", 0);
		String shipped = new File(Config.class.getClassLoader().getResource("appserver.rcx").toURI()).getParent();
		System.setProperty(Config.CONFIG_PATH_PROPERTY, s_install + File.pathSeparator + shipped);
		// Fixed naming ports make the startup line's address known in advance; jnp.port is also
		// expected among the printed system properties.
		System.setProperty("jnp.port", "23191");
		System.setProperty("jnp.rmiPort", "23190");

		// the server prints "Server started" when it is ready
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Sends each byte on to the real System.out and into printed; both sides lock printed,
		// because the server thread writes it while this thread reads it.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				synchronized (printed) {
					printed.write(b);
				}
			}
		}, true));
		Thread server = new Thread(() -> {
			try {
				org.jboss.Main.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "server");
		// A daemon thread, so the running server does not keep the JVM alive after the tests.
		server.setDaemon(true);
		server.start();
		// Polls every 100 ms for up to 60 seconds; once the line is seen, System.out is restored
		// so later output stops going into the buffer.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			synchronized (printed) {
				if (printed.toString().contains("Server started on 127.0.0.1:23191")) {
					System.setOut(out);
					return;
				}
			}
			Thread.sleep(100);
		}
		// The message carries everything printed so far, to show how far startup got.
		throw new AssertionError("the server did not start: " + printed);
	}

	@AfterClass
	public static void removeRows() throws Exception {
		sql(CLEANUP);
	}

	/**
	 * Expected paths under the install directory, sorted like the results so the order files are
	 * listed in does not matter.
	 */
	private static List<String> sorted(String... names) {
		List<String> list = new ArrayList<String>();
		for (String name : names) {
			list.add(new File(s_install, name).getPath());
		}
		Collections.sort(list);
		return list;
	}

	@Test
	public void listsTheLogFilesOfTheLastOrEarlierHours() throws Exception {
		// true asks for the files of the last 48 hours; the undated current logs are in this list
		// and in the earlier one.
		List<String> recent = new ArrayList<String>(LogUtil.getLogFileNames(48, true));
		Collections.sort(recent);
		// tftp_wrapper.log twice: the FTP logs are the names that hold ftp_wrapper.log
		// the file of two days ago also holds entries of the last 48 hours
		assertEquals(sorted("logs/tc.log", "logs/tc.log." + day(0), "server/log/jboss_wrapper.log",
			"server/log/jboss_wrapper.log." + day(0), "server/log/jboss_wrapper.log." + day(2 * DAY),
			"server/log/tftp_wrapper.log", "server/log/tftp_wrapper.log"), recent);
		// The server's own logging created today's dated file, which holds this config line.
		assertTrue(new String(Files.readAllBytes(new File(s_install, "logs/tc.log." + day(0)).toPath()))
			.contains("The directory to contain TC syslog logs: " + s_install + "/logs"));

		// false asks for files from before the window, such as those twenty days old.
		List<String> earlier = new ArrayList<String>(LogUtil.getLogFileNames(48, false));
		Collections.sort(earlier);
		assertEquals(sorted("logs/tc.log", "logs/tc.log." + day(20 * DAY), "server/log/jboss_wrapper.log",
			"server/log/jboss_wrapper.log." + day(20 * DAY), "server/log/jboss_wrapper.log." + day(2 * DAY),
			"server/log/tftp_wrapper.log", "server/log/tftp_wrapper.log"), earlier);
	}

	@Test
	public void printsTheSystemInformation() throws Exception {
		// Counted in the database, so the expected figure includes any other startups in the
		// window; the one-day-old row makes it at least 1.
		int startups = Integer.parseInt(sqlValue("SELECT COUNT(*) FROM RN_EVENT WHERE EventType = 'Server Startup'"
			+ " AND EventDate >= NOW() - INTERVAL 45 DAY"));
		String info = LogUtil.getSystemInfo();
		String[] parts = {ProductInfo.getLongVersionForCLI() + "\nSystem Properties:\n\n", "\njnp.port: 23191\n",
			"Available Processors: [" + Runtime.getRuntime().availableProcessors() + "]\n\n",
			"License: \n\nError gathering license information: No licence is installed (" + s_install
				+ "/ncm_ds.lic is missing).\n\n",
			"Summary of NA Cores:\n\nSingle Core System\n\n",
			"\nDrivers: \n\n--- ExamplePack ---\n"
				+ "Example Networks ExOS router(name=ExampleRouter build=12 cert=Certified author=)\n"
				+ "Example Networks ExOS switch(name=ExampleSwitch build=null cert=null author=)\n"
				+ "Database Information: \n\nDatabase: MariaDB ",
			"URL: jdbc:mariadb://127.0.0.1", "User: root", "Cores: 1\nStatus: OK (",
			"Disk Information: \n\nDirectory: " + s_install + "\nTotal space: ",
			"Status: low, less than 1000000000 MB free\n\nThreads: \n\n", "main (RUNNABLE)\n",
			"===== System Info =====\n\nnull\n\n", "===== Netstat Output =====\n\nnull\n\n",
			"Failed to get health monitor results, please ensure you have enabled Health Monitor",
			"VMWare tools not installed\nvmware-toolbox output: null",
			"===== jboss-wrapper.conf =====\n\nwrapper.java.maxmemory=512\n",
			"===== DB-DS.xml =====\n\n<datasources/>\n",
			"===== Server Restart in last 45 days =====\n\n" + startups + " times",
			"Total satellites: ", " Name: sat-481, Realm: unknown\n"};
		// Each part must be found after the end of the previous match, so order is checked as well
		// as presence; a miss reports the offset and the whole text.
		int at = 0;
		for (String part : parts) {
			int found = info.indexOf(part, at);
			assertTrue("[" + part + "] after " + at + " in:\n" + info, found >= at);
			at = found + part.length();
		}
		assertTrue(startups >= 1);
	}
}
