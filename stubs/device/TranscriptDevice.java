package device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

/**
 * Stand-in for a network device, since none can be had here: a telnet and an SSH server on
 * 127.0.0.1 that answer the way the device of a transcript file does. The transcript gives the
 * device's accounts and the output of each command:<pre>
 * # comment
 * &#64;hostname router1           the prompt is "router1&gt;", "router1#" once enabled
 * &#64;user admin secret          user name and password (telnet asks for them; SSH checks them)
 * &#64;enable secret              password of "enable"
 * &#64;command show version       the lines up to the next &#64; line are the command's output
 * ...
 * </pre>
 * "enable", "disable", "terminal length 0" and "exit" act as on a device; other commands
 * answer "% Unknown command". Run: <code>device.TranscriptDevice -transcript FILE [-telnet
 * PORT] [-ssh PORT]</code>; it prints "ready" when it listens.
 */
public class TranscriptDevice {
	private String m_hostname = "device";
	private String m_user = "";
	private String m_password = "";
	private String m_enablePassword = "";
	private final Map<String,String> m_commands = new LinkedHashMap<String,String>();

	public TranscriptDevice(String transcriptFile) throws IOException {
		String command = null;
		StringBuilder output = new StringBuilder();
		for (String line : Files.readAllLines(Paths.get(transcriptFile), StandardCharsets.UTF_8)) {
			if (line.startsWith("@") || line.startsWith("#")) {
				if (command != null) {
					m_commands.put(command, output.toString());
					command = null;
				}
				if (line.startsWith("#")) {
					continue;
				}
				String[] words = line.substring(1).split("\\s+", 2);
				String value = words.length > 1 ? words[1].trim() : "";
				if (words[0].equals("hostname")) {
					m_hostname = value;
				} else if (words[0].equals("user")) {
					m_user = value.split("\\s+")[0];
					m_password = value.substring(m_user.length()).trim();
				} else if (words[0].equals("enable")) {
					m_enablePassword = value;
				} else if (words[0].equals("command")) {
					command = value;
					output.setLength(0);
				}
			} else if (command != null) {
				output.append(line).append("\r\n");
			}
		}
		if (command != null) {
			m_commands.put(command, output.toString());
		}
	}

	public static void main(String[] args) throws Exception {
		String transcript = null;
		int telnetPort = 0;
		int sshPort = 0;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("-transcript")) {
				transcript = args[i + 1];
			} else if (args[i].equals("-telnet")) {
				telnetPort = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("-ssh")) {
				sshPort = Integer.parseInt(args[i + 1]);
			}
		}
		if (transcript == null || (telnetPort == 0 && sshPort == 0)) {
			System.out.println("Usage: TranscriptDevice -transcript FILE [-telnet PORT] [-ssh PORT]");
			return;
		}
		TranscriptDevice device = new TranscriptDevice(transcript);
		if (sshPort != 0) {
			device.startSsh(sshPort);
		}
		if (telnetPort != 0) {
			device.startTelnet(telnetPort);
		}
		System.out.println("ready");
	}

	private void startTelnet(int port) throws IOException {
		final ServerSocket server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
		new Thread("telnet") {
			public void run() {
				while (true) {
					try {
						final Socket socket = server.accept();
						new Thread(() -> {
							try (Socket s = socket) {
								session(s.getInputStream(), s.getOutputStream(), true);
							} catch (IOException e) {
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}.start();
	}

	private void startSsh(int port) throws IOException {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(port);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((user, password, session) -> m_user.equals(user) && m_password.equals(password));
		sshd.setShellFactory(channel -> new Command() {
			private InputStream m_in;
			private OutputStream m_out;
			private ExitCallback m_exit;

			public void setInputStream(InputStream in) {
				m_in = in;
			}

			public void setOutputStream(OutputStream out) {
				m_out = out;
			}

			public void setErrorStream(OutputStream err) {
			}

			public void setExitCallback(ExitCallback exit) {
				m_exit = exit;
			}

			public void start(ChannelSession channel, Environment env) {
				new Thread(() -> {
					try {
						session(m_in, m_out, false);
					} catch (IOException e) {
					}
					m_exit.onExit(0);
				}).start();
			}

			public void destroy(ChannelSession channel) {
			}
		});
		sshd.start();
	}

	/**
	 * Talks to one client: the login when asked, then commands until "exit".
	 */
	void session(InputStream in, OutputStream out, boolean login) throws IOException {
		if (login) {
			int tries = 0;
			while (true) {
				write(out, "\r\nUser Access Verification\r\n\r\nUsername: ");
				String user = readLine(in, out, true);
				write(out, "Password: ");
				String password = readLine(in, out, false);
				if (user == null || password == null) {
					return;
				}
				if (user.equals(m_user) && password.equals(m_password)) {
					break;
				}
				write(out, "% Login invalid\r\n");
				if (++tries == 3) {
					return;
				}
			}
		}
		boolean enabled = false;
		while (true) {
			write(out, "\r\n" + m_hostname + (enabled ? "#" : ">"));
			String command = readLine(in, out, true);
			if (command == null || command.equals("exit") || command.equals("logout")) {
				return;
			}
			if (command.equals("enable")) {
				write(out, "Password: ");
				String password = readLine(in, out, false);
				if (m_enablePassword.equals(password)) {
					enabled = true;
				} else {
					write(out, "% Access denied\r\n");
				}
			} else if (command.equals("disable")) {
				enabled = false;
			} else if (m_commands.containsKey(command)) {
				write(out, m_commands.get(command));
			} else if (!command.isEmpty() && !command.equals("terminal length 0")) {
				write(out, "% Unknown command: " + command + "\r\n");
			}
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	/**
	 * Reads a line up to CR or LF, leaving out telnet option sequences; echoes it when asked.
	 * Returns null at the end of the input.
	 */
	private static String readLine(InputStream in, OutputStream out, boolean echo) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0) {
			if (c == 255) {
				int command = in.read();
				if (command == 250) {
					while ((c = in.read()) >= 0 && c != 240) {
					}
				} else if (command >= 251) {
					in.read();
				}
			} else if (c == '\r' || c == '\n') {
				if (line.length() == 0 && c == '\n') {
					continue;
				}
				if (echo) {
					write(out, line + "\r\n");
				} else {
					write(out, "\r\n");
				}
				return line.toString().trim();
			} else if (c != 0) {
				line.append((char) c);
			}
		}
		return null;
	}
}
