/*
 * Starts the application server in a separate JVM through ServerProcess with a temporary config
 * directory, then drives it through the CLIProcessing and DeviceManagement session beans and
 * checks the database rows, task log files, SNMP traps and server output that result. startServer
 * seeds device 901011 and writes tasks.rcx before it launches the server, so the server reads
 * those settings at startup. An SNMP4J listener on TRAP_PORT puts every PDU it receives into
 * s_traps, and traps() drains that queue by event text. The CLEANUP statements run both before and
 * after the class, so a rerun starts without the rows an earlier run left behind.
 */
package com.soldator.service;

import static com.soldator.ServerProcess.sql;
import static com.soldator.ServerProcess.sqlValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.soldator.ServerProcess;
import com.soldator.api.Result;
import com.soldator.api.examples.Example3;
import com.soldator.appserver.CLIProcessing;
import com.soldator.appserver.DeviceManagement;
import com.soldator.appserver.persistence.EventVO;
import com.soldator.connect.SessionFactory;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.service.snmp.RNGlobalTrap;
import com.soldator.util.config.Config;

/**
 * Tasks and events on the server as the README starts it, in its own JVM on 127.0.0.1, with a
 * config of its own: the scheduler, the task logs, two SNMP trap receivers (v1 and v2c) on this
 * test's port, and the dynamic-group bean's trace.
 */
public class TasksAndEventsServerTest {
	/**
	 * The naming port is passed to the child JVM as jnp.port and also set as connect/AppServerURL,
	 * so the bean lookups in this JVM reach that server.
	 */
	private static final String PORT = "22471";
	private static final int TRAP_PORT = 22462;
	/**
	 * The enterprise, the trap OID and every varbind checked below are addressed under this
	 * prefix.
	 */
	private static final String RN_TC = "1.3.6.1.4.1.12721.2.1.1";
	/**
	 * These statements cover the seeded device, tasks that match either its DeviceID or the feed
	 * tag, its events, and the three compliance task ids that aComplianceCheck inserts.
	 */
	private static final String[] CLEANUP = { "DELETE FROM RN_DEVICE WHERE DeviceID = 901011",
		"DELETE FROM RN_SCHEDULE_TASK WHERE DeviceID = 901011 OR TaskData = 'feed-901011'",
		"DELETE FROM RN_EVENT WHERE EventDeviceID = 901011",
		"DELETE FROM RN_SCHEDULE_TASK WHERE ScheduleTaskID IN (901012, 901013, 901014)" };
	private static ServerProcess s_server;
	private static File s_config;
	private static Snmp s_receiver;
	/**
	 * The receiver thread adds to this queue, and traps() polls it; a PDU whose text does not
	 * match is taken off and dropped.
	 */
	private static final LinkedBlockingQueue<PDU> s_traps = new LinkedBlockingQueue<PDU>();

	@BeforeClass
	public static void startServer() throws Exception {
		// Deleting first stops a row left by an aborted run from colliding with the INSERT's
		// DeviceID.
		sql(CLEANUP);
		sql("INSERT INTO RN_DEVICE (DeviceID, PrimaryIPAddress, HostName, ManagementStatus, SiteID, DeviceGroup1ID)"
			+ " VALUES (901011, '127.0.10.11', 'r1011', 0, 1, 1)");
		s_config = Files.createTempDirectory("tasks").toFile();
		// The @-delimited block is one multi-line value with three trap lines: a v1 line with
		// Tasks in its sixth field, a v2c line with 3 in its fifth field, and a second v2c line
		// marked disabled; the trap test expects only two traps from them.
		Files.write(new File(s_config, "tasks.rcx").toPath(), ("scheduler/poll_interval: 2\n"
			+ "tasklog/directory: " + s_config + "/tasklog/\n"
			+ "log/Feature/DeviceGroup/Dynamic/level: 0\n"
			+ "snmp/traps/global@\n"
			+ "1:public:127.0.0.1:" + TRAP_PORT + "::Tasks:enable\n"
			+ "2:public:127.0.0.1:" + TRAP_PORT + ":3::true\n"
			+ "2:public:127.0.0.1:" + TRAP_PORT + ":3::disabled\n"
			+ "@\n").getBytes());
		// The receiver is bound before the server starts, so no trap the server sends is missed.
		s_receiver = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + TRAP_PORT)));
		s_receiver.addCommandResponder((CommandResponderEvent e) -> s_traps.add(e.getPDU()));
		s_receiver.listen();

		s_server = ServerProcess.server("-Dconfig.path=" + s_config + File.pathSeparator + "target/classes",
			"-Djnp.port=" + PORT, "-Djnp.rmiPort=22470");
		// This sets the URL in this JVM's Config, and SessionFactory reads it for every
		// getSessionBean call below.
		Config.getConfig().set("connect/AppServerURL", "127.0.0.1:" + PORT);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// The server is stopped before its temporary files are deleted, because it writes task
		// logs into s_config.
		s_server.stop();
		s_receiver.close();
		sql(CLEANUP);
		// listFiles returns null when the tasklog directory was never created, and the loop
		// condition guards against that.
		File[] logs = new File(s_config, "tasklog").listFiles();
		for (int i = 0; logs != null && i < logs.length; i++) {
			logs[i].delete();
		}
		// File.delete removes only an empty directory, so the log files go first, then tasklog,
		// the rcx file and the temporary directory.
		new File(s_config, "tasklog").delete();
		new File(s_config, "tasks.rcx").delete();
		s_config.delete();
	}

	@Test
	public void tasksAreScheduledListedAndRunWithTheirLog() throws Exception {
		CLIProcessing cli = (CLIProcessing) SessionFactory.getInstance().getSessionBean("CLIProcessing");
		assertEquals("200 OK: Config retrieval task queued.", cli.processCLI("get snapshot -ip 127.0.10.11", 0, 1).m_result);
		// the snapshot task's class is not in this program: it stays pending and says so
		String result = waitFor("SELECT Result FROM RN_SCHEDULE_TASK WHERE DeviceID = 901011");
		assertEquals("This server holds no task com.soldator.dib.DeviceDataSnapshotTask; the task stays pending"
			+ " until it does.", result);

		// Example3 prints the task list that exec gives it
		Result list = cli.processThinAPI("list task", 0, 1);
		// The Result's toString serves as the failure message.
		assertTrue(list.toString(), list.getSucceeded());
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Example3.printResultSet writes to System.out, so output is captured here and restored in
		// finally even when printing throws.
		System.setOut(new PrintStream(printed, true));
		try {
			Example3.printResultSet(null, "list task", list.getResultSet());
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// Each field prints as name, two tabs, value; the snapshot task that is still pending
		// shows Status 1.
		assertTrue(text, text.contains("DeviceID:\t\t901011\n"));
		assertTrue(text, text.contains("TaskName:\t\tTake Snapshot\n"));
		assertTrue(text, text.contains("Status:\t\t1\n"));

		// the cleanup after an import, scheduled through DeviceManagement, runs with its task log
		DeviceManagement dm = (DeviceManagement) SessionFactory.getInstance().getSessionBean("DeviceManagement");
		TCSecurityAssociation.setDefaultPrincipal();
		dm.scheduleCleanupDevices("feed-901011", 1);
		// Status 3 is the finished state; with a 2 s scheduler poll the task is picked up well
		// within waitFor's 20 s.
		String id = waitFor("SELECT ScheduleTaskID FROM RN_SCHEDULE_TASK WHERE TaskData = 'feed-901011' AND Status = 3");
		assertEquals("The devices not seen for a while were cleaned after the import (feed source: feed-901011).",
			sqlValue("SELECT Result FROM RN_SCHEDULE_TASK WHERE ScheduleTaskID = " + id));
		// The log name is the task name, "task", the id and ".task.log", inside the tasklog
		// directory set in tasks.rcx.
		File log = new File(s_config, "tasklog/Clean Devices after Import task " + id + ".task.log");
		String logText = new String(Files.readAllBytes(log.toPath()));
		assertTrue(logText, logText.startsWith("Clean Devices after Import task " + id + " started at "));
		// The line carries the category, the thread named after the task id, a level and the
		// bean's message, so logging by DeviceManagementEJB during the task ends up in this file.
		assertTrue(logText, logText.contains("{device/management} [Thread-TaskID-" + id + "] 10 DeviceManagementEJB:"
			+ " Config notInImportDaysNum is: 45"));
		assertTrue(logText, logText.endsWith("Clean Devices after Import task " + id + " ended: Succeeded.\n"));
	}

	@Test
	public void aSystemMessageIsStoredAndSentAsV1AndV2cTraps() throws Exception {
		CLIProcessing cli = (CLIProcessing) SessionFactory.getInstance().getSessionBean("CLIProcessing");
		assertEquals("200 OK:", cli.processCLI("add system message -ip 127.0.10.11 -message \"cabling checked\"", 0, 1).m_result);
		// CONCAT_WS joins the four columns with '|', so one sqlValue call checks type, text, user
		// 1 and class 2.
		assertEquals("System Message|cabling checked|1|2", sqlValue("SELECT CONCAT_WS('|', EventType, EventText,"
			+ " EventUserID, EventClass) FROM RN_EVENT WHERE EventDeviceID = 901011 AND EventText = 'cabling checked'"));

		List<PDU> traps = traps("cabling checked", 2);
		assertEquals("the enabled lines only", 2, traps.size());
		// The two traps can arrive in either order, so the v1 one is picked by its PDU class.
		PDU v1 = traps.get(0) instanceof PDUv1 ? traps.get(0) : traps.get(1);
		PDU v2 = traps.get(0) instanceof PDUv1 ? traps.get(1) : traps.get(0);
		assertTrue(v1 instanceof PDUv1);
		// A v1 trap names the event in its enterprise field, while a v2c trap carries it in the
		// snmpTrapOID varbind, checked below.
		assertEquals(RN_TC + ".1.10", ((PDUv1) v1).getEnterprise().toString());
		assertEquals(PDU.TRAP, v2.getType());
		Map<String,String> v1Values = values(v1);
		Map<String,String> v2Values = values(v2);
		assertEquals(RN_TC + ".1.10", v2Values.get(SnmpConstants.snmpTrapOID.toString()));
		for (Map<String,String> values : new Map[] { v1Values, v2Values }) {
			assertEquals("System Message", values.get(RN_TC + ".2.13"));
			assertEquals("cabling checked", values.get(RN_TC + ".2.14"));
			assertEquals("4", values.get(RN_TC + ".2.17"));
			assertEquals("127.0.10.11", values.get(RN_TC + ".2.18"));
			assertEquals("admin", values.get(RN_TC + ".2.19"));
		}
		// These two varbinds follow the config lines: .2.16 takes the v1 line's sixth field
		// (Tasks) and is absent for v2c, whose sixth field is empty; .2.15 is the v2c line's fifth
		// field 3, while the v1 line's empty fifth field yields 7.
		assertEquals("Tasks", v1Values.get(RN_TC + ".2.16"));
		assertEquals("7", v1Values.get(RN_TC + ".2.15"));
		assertNull(v2Values.get(RN_TC + ".2.16"));
		assertEquals("3", v2Values.get(RN_TC + ".2.15"));
	}

	@Test
	public void anEventOfADeviceReachesTheDynamicGroupBeanThroughTheQueue() throws Exception {
		CLIProcessing cli = (CLIProcessing) SessionFactory.getInstance().getSessionBean("CLIProcessing");
		cli.processCLI("add system message -ip 127.0.10.11 -message \"queued\"", 0, 1);
		// The event reaches the bean asynchronously, so the server's output is polled every 100 ms
		// for up to 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!s_server.output().contains("eventDeviceID=901011 eventType=System Message")
			&& System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		// (?s) lets .* span lines, and the regex pins the user and device ids in the message the
		// bean logs.
		assertTrue(s_server.output(), s_server.output().matches("(?s).*DynamicGroupChangeEventListnerMDB: Received message:"
			+ " \\{eventID=\\d+ eventUserID=1 eventDeviceID=901011 eventType=System Message .*"));
	}

	@Test
	public void aComplianceCheckShowsTheViolatedPoliciesAndRules() throws Exception {
		String check = "'com.soldator.service.policymanager.CheckConfigPolicyComplianceTask', 'Check Compliance', 3, ";
		// Each marker is a control character, an escaped newline and the same character again;
		// begin, field, section and end use CHAR(4), CHAR(1), CHAR(2) and CHAR(6).
		String begin = "CONCAT('checked ', CHAR(4), '\\n', CHAR(4)";
		String field = ", CHAR(1), '\\n', CHAR(1), ";
		String section = ", CHAR(2), '\\n', CHAR(2)";
		String end = ", CHAR(6), '\\n', CHAR(6)";
		// Row 901012 has a Version7FormatFlag header and two policy sections, 901013 has header 6,
		// one section and text after the end marker, and 901014 has header 6 and no sections; all
		// three have Status 3.
		sql("INSERT INTO RN_SCHEDULE_TASK (ScheduleTaskID, DeviceID, TaskType, TaskName, Status, Result) VALUES"
			+ " (901012, 901012, " + check + begin + ", 'Version7FormatFlag'" + section + ", '1'" + field + "'No telnet'"
			+ field + "'71'" + field + "'11'" + field + "'telnet off'" + field + "'12'" + field + "'ssh on'" + section
			+ section + ", '2'" + field + "'Banner'" + field + "'72'" + field + "'21'" + field + "'banner set'" + section
			+ end + ")),"
			+ " (901013, 901013, " + check + begin + ", '6'" + section + ", '1'" + field + "'No telnet'" + field + "'73'"
			+ field + "'11'" + field + "'telnet off'" + section + end + ", ' (old format)')),"
			+ " (901014, 901014, " + check + begin + ", '6'" + end + "))");
		CLIProcessing cli = (CLIProcessing) SessionFactory.getInstance().getSessionBean("CLIProcessing");
		String shown = cli.processCLI("show task -id 901012", 0, 1).m_result;
		// show task turns Status 3 into Succeeded and turns each section into a line with the
		// policy name and its rule names.
		assertTrue(shown, shown.contains("\nStatus: Succeeded\n"));
		assertTrue(shown, shown.contains("\nResult: checked The task completed. Configuration is out of compliance with"
			+ " the following:\n Policy: No telnet; Rules: telnet off, ssh on\n Policy: Banner; Rules: banner set"));
		// Text after the end marker is appended after the last rule.
		assertTrue(cli.processCLI("show task -id 901013", 0, 1).m_result.endsWith("\nResult: checked The task completed."
			+ " Configuration is out of compliance with the following:\n Policy: No telnet; Rules: telnet off (old format)"));
		// A result with no sections gives the in-compliance sentence instead.
		assertTrue(cli.processCLI("show task -id 901014", 0, 1).m_result.endsWith("\nResult: checked The task completed."
			+ " The configuration is in compliance with all Configuration Policies."));
		String list = cli.processCLI("list task", 0, 1).m_result;
		assertTrue(list, list.matches("(?s).*\\| 901014 +\\| Check Compliance +\\| 901014 +\\| Succeeded .*"));
	}

	@Test
	public void noTrapIsSentWhileTrapsAreDisabled() throws Exception {
		// The trap targets are narrowed to one enabled v2c line, then sending is switched off
		// globally, so the only thing stopping the trap is the send flag.
		Config.getConfig().set("snmp/traps/global", "2:public:127.0.0.1:" + TRAP_PORT + ":3::enable");
		Config.getConfig().set("snmp/traps/send/enabled", "false");
		EventVO event = new EventVO();
		event.setEventType("Disabled");
		event.setEventText("not sent");
		event.setEventDate(new java.util.Date());
		// RNGlobalTrap.send runs in this test's JVM, so it reads the Config values set just above.
		RNGlobalTrap.send(event);
		// Because a count of 1 is never reached, traps() waits the full 10 s and collects nothing.
		assertEquals(0, traps("not sent", 1).size());
	}

	/**
	 * The traps of the event with the text that arrive until there are the count, or 10 s have
	 * passed, and 1 s more.
	 */
	private static List<PDU> traps(String text, int count) throws Exception {
		List<PDU> traps = new ArrayList<PDU>();
		long end = System.currentTimeMillis() + 10000;
		// now is re-read on each pass, so poll waits no longer than the time left before end.
		for (long now = 0; (now = System.currentTimeMillis()) < end;) {
			PDU trap = s_traps.poll(end - now, TimeUnit.MILLISECONDS);
			// Only PDUs whose text varbind matches are added; add returns true, so the size check
			// runs after each match.
			if (trap != null && text.equals(values(trap).get(RN_TC + ".2.14")) && traps.add(trap) && traps.size() == count) {
				// Once the count is reached the deadline is pulled in to 1 s from now, so an
				// unexpected extra trap still arrives and shows up in the size. For example, two
				// traps by 3 s end the wait at about 4 s instead of 10 s; min keeps end from ever
				// moving later.
				end = Math.min(end, System.currentTimeMillis() + 1000);
			}
		}
		return traps;
	}

	private static Map<String,String> values(PDU pdu) {
		Map<String,String> values = new HashMap<String,String>();
		for (VariableBinding vb : pdu.getVariableBindings()) {
			// Both OIDs and values are compared as strings, and a repeated OID keeps its last
			// value.
			values.put(vb.getOid().toString(), vb.getVariable().toString());
		}
		return values;
	}

	/**
	 * The value of the query once it has a row, waiting up to 20 s for it.
	 */
	private static String waitFor(String sql) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		String value;
		// sqlValue is polled every 200 ms until it returns a row or 20 s pass.
		while ((value = sqlValue(sql)) == null && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		// A timeout fails the test with the query in the message rather than returning null.
		assertTrue("nothing for " + sql, value != null);
		return value;
	}
}
