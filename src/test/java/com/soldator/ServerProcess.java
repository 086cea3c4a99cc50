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
	 * Waits for the program's line that starts with the text; what it prints after that is read
	 * on in a thread of its own. A program that ends before fails the test.
	 */
	public ServerProcess await(String ready) throws IOException, InterruptedException {
		StringBuilder before = new StringBuilder();
		String line;
		while ((line = m_out.readLine()) != null && !line.startsWith(ready)) {
			before.append(line).append('\n');
		}
		if (line == null) {
			stop();
			fail("the program ended before it was ready:\n" + before);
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
		return this;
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
