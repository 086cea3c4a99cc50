/*
 * Runs each testbed class as its own java process and checks its printed output. The device it
 * talks to is a TranscriptDevice process that startDevice launches on two ports, read back as
 * port(0) for telnet and port(1) for SSH, answering from the router1 transcript. testbed builds
 * the shared command line, naming the ExampleRouter driver and the test resource directories.
 * access builds the Access.* arguments that the data, comparator and model testbeds take, choosing
 * the port by protocol. One test instead calls StreamConnection.ssh in this JVM to check how FIPS
 * settings in Config limit the SSH algorithms.
 */
package com.soldator.client.testbed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jcraft.jsch.JSchException;
import com.soldator.ServerProcess;
import com.soldator.access.cli.StreamConnection;
import com.soldator.util.config.Config;

/**
 * The testbeds, each run through its main() in its own JVM against the device stand-in (a
 * telnet/SSH server on 127.0.0.1 answering from the sample router's transcript).
 */
public class TestbedTest {
	/**
	 * The child JVMs get the built classes and every jar under target/lib, joined with the
	 * platform's separator.
	 */
	private static final String CP = "target/classes" + File.pathSeparator + "target/lib/*";
	/**
	 * The children run on the same java as the JVM running the tests.
	 */
	private static final String JAVA = System.getProperty("java.home") + "/bin/java";
	private static ServerProcess s_device;
	private static int s_telnetPort;
	private static int s_sshPort;

	@BeforeClass
	public static void startDevice() throws Exception {
		// The lambda builds the device's arguments from the ports handed to it, so they are known
		// before the process starts.
		s_device = ServerProcess.onFreePorts(2, "ready", ports -> new String[] { "device.TranscriptDevice", "-transcript",
				"src/test/resources/device/router1.txt", "-telnet", "" + ports[0], "-ssh", "" + ports[1] });
		s_telnetPort = s_device.port(0);
		s_sshPort = s_device.port(1);
	}

	@AfterClass
	public static void stopDevice() throws Exception {
		s_device.stop();
	}

	private static String testbed(String name, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(JAVA, "-cp", CP,
				"com.soldator.client.testbed." + name, "-driver", "ExampleRouter", "-driver.dir",
				"src/test/resources/drivers", "-script.root", "src/test/resources/scripts"));
		command.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reading all output before waiting keeps the child from blocking on a full pipe; the wait
		// then has a 60-second limit and fails the test if the child hasn't exited.
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return out;
	}

	private static String[] access(String protocol, String password) {
		// The keys carry the Access. prefix these testbeds read, while AccessTestbed takes the
		// same settings without it.
		return new String[] { "Access.host=127.0.0.1", "Access.connect_protocol=" + protocol,
				"Access.port=" + (protocol.equals("ssh") ? s_sshPort : s_telnetPort), "Access.username=admin",
				"Access.password=" + password, "Access.enable_password=secret" };
	}

	@Test
	public void accessTestbedRunsACommandAndReportsAWrongPassword() throws Exception {
		// In Java source \\r is a backslash followed by r, so the testbed receives those two
		// characters after the command.
		String out = testbed("AccessTestbed", "host=127.0.0.1", "port=" + s_telnetPort, "username=admin",
				"password=secret", "accesssend=show version\\r");
		assertTrue(out, out.contains("Test complete: SUCCESS") && out.contains("ExOS router software, Version 4.1(2)"));
		// A wrong password over telnet reports the device's refusal; over SSH the failure carries
		// JSch's "Auth fail".
		out = testbed("AccessTestbed", "host=127.0.0.1", "port=" + s_telnetPort, "username=admin", "password=wrong");
		assertTrue(out, out.contains("Test complete: FAILURE\nThe device refused the user name or password"));
		out = testbed("AccessTestbed", "host=127.0.0.1", "port=" + s_sshPort, "connect_protocol=ssh",
				"username=admin", "password=wrong");
		assertTrue(out, out.contains("Test complete: FAILURE\nLogin to 127.0.0.1 failed: Auth fail"));
	}

	@Test
	public void fipsModeTrimsTheDeviceSshConnectionsCiphers() throws Exception {
		// FIPS mode limits this JVM's SSH connections to the listed cipher and MAC; with only
		// 3des-cbc, JSch and the device share no cipher and negotiation fails.
		Config.getConfig().set("crypto/fips/enabled", "true");
		Config.getConfig().set("crypto/fips/cipher_list", "3des-cbc");
		Config.getConfig().set("crypto/fips/mac_list", "hmac-sha2-256");
		try {
			StreamConnection.ssh("127.0.0.1", s_sshPort, "admin", "secret", 10000).close();
			fail("the device took a cipher FIPS mode leaves out");
		} catch (JSchException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Algorithm negotiation fail"));
		} finally {
			// Reset in finally so that the next connect, which aes256-ctr lets succeed, runs even
			// when the assertion fails.
			Config.getConfig().set("crypto/fips/cipher_list", "aes256-ctr");
		}
		StreamConnection.ssh("127.0.0.1", s_sshPort, "admin", "secret", 10000).close();
		Config.getConfig().set("crypto/fips/enabled", "false");
	}

	@Test
	public void discoveryTestbedFindsTheDriverAndModel() throws Exception {
		String out = testbed("DiscoveryTestbed", "host=127.0.0.1", "port=" + s_sshPort, "connect_protocol=ssh",
				"username=admin", "password=secret", "protocol.CLI=true");
		// Discovery over SSH must print the model EX 1000 and the driver ExampleRouter after the
		// success line.
		assertTrue(out, out.contains("Test complete: SUCCESS\nDevice=EX 1000\nDriver=ExampleRouter"));
	}

	@Test
	public void dataTestbedParsesTheSnapshot() throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList(access("telnet", "secret")));
		args.addAll(Arrays.asList("rawdata_updater=true", "parser_tag=DeviceInformation_1_0_0_Parser"));
		String out = testbed("DataTestbed", args.toArray(new String[0]));
		assertTrue(out, out.contains("Test complete: SUCCESS"));
		// Each parsed field prints under a ===== name ===== heading, and a list prints in braces.
		assertTrue(out, out.contains("=============== hostname ============\nrouter1"));
		assertTrue(out, out.contains("=============== interfaces ============\n{ Ethernet0, Ethernet1 }"));
	}

	@Test
	public void comparatorTestbedFindsTwoSnapshotsAlike() throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList(access("ssh", "secret")));
		args.addAll(Arrays.asList("updater=RawData_Updater", "delay=0"));
		String out = testbed("ComparatorTestbed", args.toArray(new String[0]));
		// Two snapshots taken from the same transcript compare as unchanged.
		assertTrue(out, out.contains("Comparison result: data unchanged"));
	}

	@Test
	public void modelTestbedChecksTheModelRead() throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList(access("telnet", "secret")));
		// Each indexed pair is an element path with its expected value, and paths count from 0
		// while tests count from 1. interfaces.1.name is the second interface, Ethernet1, so test
		// 3 fails and the whole run reports FAILURE while tests 1 and 2 pass.
		args.addAll(Arrays.asList("model=DeviceInformation", "getElementName[0]=hostname", "getElementValue[0]=router1",
				"getElementName[1]=interfaces.0.address", "getElementValue[1]=192.0.2.1",
				"getElementName[2]=interfaces.1.name", "getElementValue[2]=Ethernet9"));
		String out = testbed("ModelTestbed", args.toArray(new String[0]));
		assertTrue(out, out.contains("Test complete: FAILURE\ntest 1 (hostname): Passed"));
		assertTrue(out, out.contains("test 2 (interfaces.0.address): Passed"));
		assertTrue(out, out.contains("test 3 (interfaces.1.name): Failed\n\tExpected: Ethernet9\n\tReceived: Ethernet1"));
	}
}
