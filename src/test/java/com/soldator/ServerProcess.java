package com.soldator;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * For the tests: a program of this build in its own JVM on 127.0.0.1 (the server, org.jboss.Main,
 * or another), and the test database on 127.0.0.1.
 */
public class ServerProcess {
	/** The test database. */
	public static final String DB = "jdbc:mariadb://127.0.0.1:3306/nas?user=root";

	private final Process m_process;
	private final BufferedReader m_out;
	/** What the program printed once it was ready. */
	private final StringBuffer m_output = new StringBuffer();
	/** The ports it was started on by onFreePorts. */
	private int[] m_ports;

	/** The arguments of a program started on the given ports (it may write them to its settings). */
	public interface PortArgs {
		String[] of(int[] ports) throws IOException;
	}

	/**
	 * Starts the program on the build's classpath: the JVM's options, then the main class and its
	 * arguments.
	 */
	public ServerProcess(String... args) throws IOException {
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
			"-cp", "target/classes" + File.pathSeparator + "target/lib/*"));
		command.addAll(Arrays.asList(args));
		m_process = new ProcessBuilder(command).redirectErrorStream(true).start();
		m_out = new BufferedReader(new InputStreamReader(m_process.getInputStream()));
	}

	/**
	 * The server started with the JVM's options (system properties), once it is ready.
	 */
	public static ServerProcess server(String... options) throws IOException, InterruptedException {
		String[] args = Arrays.copyOf(options, options.length + 1);
		args[options.length] = "org.jboss.Main";
		return new ServerProcess(args).await("Server started");
	}

	/**
	 * The server on two new free ports, its naming port (port(0)) and its RMI port, with the
	 * JVM's options, once it is ready (see onFreePorts).
	 */
	public static ServerProcess serverOnFreePorts(String... options) throws IOException, InterruptedException {
		return onFreePorts(2, "Server started", ports -> {
			List<String> args = new ArrayList<String>(Arrays.asList(options));
			args.addAll(Arrays.asList("-Djnp.port=" + ports[0], "-Djnp.rmiPort=" + ports[1], "org.jboss.Main"));
			return args.toArray(new String[0]);
		});
	}

	/**
	 * Starts the program on new free ports and waits for its ready line. Another process may take
	 * a port before the program binds it: a program that ends saying a port is in use is started
	 * again on others.
	 */
	public static ServerProcess onFreePorts(int count, String ready, PortArgs args)
			throws IOException, InterruptedException {
		for (int attempt = 1;; attempt++) {
			int[] ports = new int[count];
			ServerSocket[] sockets = new ServerSocket[count];
			for (int i = 0; i < count; i++) {
				sockets[i] = new ServerSocket(0);
				ports[i] = sockets[i].getLocalPort();
			}
			for (ServerSocket socket : sockets) {
				socket.close();
			}
			ServerProcess program = new ServerProcess(args.of(ports));
			program.m_ports = ports;
			String ended = program.readUntil(ready);
			if (ended == null) {
				return program;
			}
			if (attempt == 5 || !ended.contains("in use")) {
				fail("the program ended before it was ready:\n" + ended);
			}
		}
	}

	/**
	 * The i-th port onFreePorts started the program on.
	 */
	public int port(int i) {
		return m_ports[i];
	}

	/**
	 * Waits for the program's line that starts with the text; what it prints after that is read
	 * on in a thread of its own. A program that ends before fails the test.
	 */
	public ServerProcess await(String ready) throws IOException, InterruptedException {
		String ended = readUntil(ready);
		if (ended != null) {
			fail("the program ended before it was ready:\n" + ended);
		}
		return this;
	}

	/**
	 * Reads up to the program's line that starts with the text, then on in a thread of its own.
	 *
	 * @return null, or what the program printed when it ended before that line
	 */
	private String readUntil(String ready) throws IOException, InterruptedException {
		StringBuilder before = new StringBuilder();
		String line;
		while ((line = m_out.readLine()) != null && !line.startsWith(ready)) {
			before.append(line).append('\n');
		}
		if (line == null) {
			stop();
			return before.toString();
		}
		Thread drain = new Thread(() -> {
			try {
				for (String l; (l = m_out.readLine()) != null;) {
					m_output.append(l).append('\n');
				}
			} catch (IOException closed) {
			}
		});
		drain.setDaemon(true);
		drain.start();
		return null;
	}

	/**
	 * What the program has printed since it was ready.
	 */
	public String output() {
		return m_output.toString();
	}

	/**
	 * Ends the program and waits until it has ended.
	 */
	public void stop() throws InterruptedException {
		m_process.destroy();
		m_process.waitFor();
	}

	/**
	 * A TCP port that is free now.
	 */
	public static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Runs the statements on the test database.
	 */
	public static void sql(String... sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection(DB); Statement stmt = conn.createStatement()) {
			for (String statement : sql) {
				stmt.executeUpdate(statement);
			}
		}
	}

	/**
	 * The first column of the query's first row (null without a row).
	 */
	public static String sqlValue(String sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection(DB); Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
