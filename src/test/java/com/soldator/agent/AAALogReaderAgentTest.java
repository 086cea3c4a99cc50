/*
 * Runs the AAA log reader's main() in a thread against a server started in its own JVM with event
 * logging turned up, and checks the change data the server writes to RN_DEVICE for two devices
 * inserted for the test. The agent is configured through Config keys that name the CSV log, its
 * columns and its start and stop texts. The test appends lines once the agent is running and polls
 * the database for the result. A second test starts the agent in a separate JVM without its
 * settings and checks its exit status and message. Both devices are deleted before and after, so a
 * rerun starts clean.
 */
package com.soldator.agent;

import static com.soldator.ServerProcess.sql;
import static com.soldator.ServerProcess.sqlValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.soldator.ServerProcess;
import com.soldator.util.config.Config;

/**
 * The AAA log reader as its main() runs it, against the server in its own JVM on 127.0.0.1: the
 * lines added to the log reach the ChangeDetection bean, which keeps them as the devices' change
 * data and raises an event.
 */
public class AAALogReaderAgentTest {
	/**
	 * The server's naming port; the agent finds the server through connect/AppServerURL set to
	 * this port.
	 */
	private static final String PORT = "21699";
	private static final String CLEANUP = "DELETE FROM RN_DEVICE WHERE DeviceID IN (901611, 901612)";
	private static ServerProcess s_server;
	private static File s_dir;

	@BeforeClass
	public static void startServer() throws Exception {
		sql(CLEANUP, "INSERT INTO RN_DEVICE (DeviceID, PrimaryIPAddress, HostName, ManagementStatus, ExcludeFromPoll,"
			+ " SiteID, DeviceGroup1ID) VALUES (901611, '127.0.16.11', 'r1611', 0, 0, 1, 1),"
			+ " (901612, '127.0.16.12', 'r1612', 0, 0, 1, 1)");
		s_dir = Files.createTempDirectory("aaa").toFile();
		// the server logs its events
		Files.write(new File(s_dir, "server.rcx").toPath(), "log/System/Event/level: 10\n".getBytes());
		s_server = ServerProcess.server("-Djnp.port=" + PORT, "-Djnp.rmiPort=21698",
			"-Dconfig.path=" + s_dir + File.pathSeparator + "target/classes");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		s_server.stop();
		sql(CLEANUP);
		for (File f : s_dir.listFiles()) {
			f.delete();
		}
		s_dir.delete();
	}

	@Test
	public void aStartAndStopGiveOneChangeAndALoneStartIsReportedAfterItsTimeout() throws Exception {
		Config config = Config.getConfig();
		config.set("connect/AppServerURL", "127.0.0.1:" + PORT);
		config.set("AAALogReader/LogFile/Directory", s_dir.getPath() + File.separator);
		config.set("AAALogReader/LogFile/FileName", "aaa.csv");
		config.set("AAALogReader/LogFile/RollsOver", "false");
		config.set("AAALogReader/LogFile/RollOverFrequency", "daily");
		config.set("AAALogReader/NameColumnNumber", "2");
		config.set("AAALogReader/IPColumnNumber", "3");
		config.set("AAALogReader/StartStopColumnNumber", "4");
		config.set("AAALogReader/StartText", "start");
		config.set("AAALogReader/StopText", "stop");
		config.set("AAALogReader/SleepTime", "1");
		config.set("AAALogReader/StartTimeout", "3");
		File log = new File(s_dir, "aaa.csv");
		// there before the agent starts: not reported
		Files.write(log.toPath(), "2026-01-02 10:00:00,olduser,127.0.16.11,start\n".getBytes());

		Thread agent = new Thread(() -> AAALogReaderAgent.main(new String[0]));
		agent.start();
		// The agent gets time to start and reach the end of the existing log, so only the lines
		// appended next are new to it.
		Thread.sleep(1500);
		// 901611 gets a start and then a quoted, upper-case STOP, which has to match the stop text
		// "stop". A malformed line follows that must not stop the reading, then a lone start for
		// 901612.
		append(log, "2026-01-02 10:01:00,admin,127.0.16.11,start\n\"2026-01-02 10:02:00\",\"admin\",\"127.0.16.11\",\"STOP\"\n"
			+ "malformed\n2026-01-02 10:03:00,jdoe,127.0.16.12,start\n");
		long appended = System.currentTimeMillis();

		String change = waitForChangeData(901611);
		// waitForChangeData for 901612 waits up to 15 s. If it returns null, reported is 0 and the
		// difference turns negative, so the assertion fails. With StartTimeout 3, the lone start
		// must not be reported until at least 3000 ms after the append.
		long reported = waitForChangeData(901612) == null ? 0 : System.currentTimeMillis();
		assertTrue("the lone start was reported after " + (reported - appended) + " ms", reported - appended >= 3000);
		// stopAgent ends main's loop, so join returns and the agent's thread does not outlive the
		// test.
		AAALogReaderAgent.stopAgent();
		agent.join();

		// one change for the start and stop (nothing for the line of before), by the server's admin
		String[] lines = sqlValue("SELECT ChangeEventData FROM RN_DEVICE WHERE DeviceID = 901611").split("\n");
		assertEquals(change, 1, lines.length);
		JSONObject data = new JSONObject(lines[0]);
		assertEquals("AAA", data.getString("agentType"));
		assertEquals(1, data.getInt("userID"));
		// the start after the malformed line, by a user this server doesn't have
		assertTrue(new JSONObject(sqlValue("SELECT ChangeEventData FROM RN_DEVICE WHERE DeviceID = 901612"))
			.isNull("userID"));
		assertTrue(s_server.output(), s_server.output().contains(
			"Device Change Detected: device 901611, user 1: The AAA agent at "));
	}

	@Test
	public void anUnsetRequiredSettingEndsMainWithItsMessage() throws Exception {
		// The agent runs in its own process with only the files on config.path, so the
		// NameColumnNumber set in this JVM is missing there. The test can also read its exit
		// status and its output.
		Process agent = new ProcessBuilder("java", "-Dconfig.path=" + s_dir + File.pathSeparator + "target/classes",
			"-cp", "target/classes:target/lib/*", "com.soldator.agent.AAALogReaderAgent").redirectErrorStream(true).start();
		String output = new String(agent.getInputStream().readAllBytes());
		// main is expected to end with status 255 and to print the missing option's name.
		assertEquals(output, 255, agent.waitFor());
		assertTrue(output, output.contains("Could not create agent. - com.soldator.util.config.OptionNotFoundException: "
			+ "Required configuration option not found: AAALogReader/NameColumnNumber"));
	}

	private static void append(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(), StandardOpenOption.APPEND);
	}

	/**
	 * The change data of the device, once it has some (null after 15 s without).
	 */
	private static String waitForChangeData(int deviceID) throws Exception {
		// 150 polls 100 ms apart give the 15 s limit.
		for (int i = 0; i < 150; i++) {
			String data = sqlValue("SELECT ChangeEventData FROM RN_DEVICE WHERE DeviceID = " + deviceID);
			if (data != null) {
				return data;
			}
			Thread.sleep(100);
		}
		return null;
	}
}
