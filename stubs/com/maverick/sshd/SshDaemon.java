package com.maverick.sshd;

import com.maverick.sshd.platform.NativeFileSystemProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.sshd.common.SshConstants;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.session.SessionListener;
import org.apache.sshd.common.util.buffer.Buffer;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.password.UserAuthPasswordFactory;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.server.subsystem.SubsystemFactory;

/**
 * Stand-in for the Maverick SSH server (commercial, not served). Apache MINA SSHD does the SSH
 * protocol; this class sets it up from an SshContext:
 * <ul>
 * <li>it listens on an address and port, with the host key of a file (made on first start);</li>
 * <li>it offers the context's ciphers and MACs (its server-to-client lists, which FIPS mode may
 * have trimmed);</li>
 * <li>users sign in with a password, which the context's AuthenticationProvider checks; a refusal
 * is sent to the client as the banner of the sign-in, before the failure;</li>
 * <li>a shell channel runs the context's shell;</li>
 * <li>the "sftp" subsystem (SftpSubsystem) and the "scp -t" and "scp -f" commands (ScpCommand)
 * work on a file system of the context's NativeFileSystemProvider class, one for each channel.</li>
 * </ul>
 */
public class SshDaemon {
	static final Logger s_log = Logger.getLogger(SshDaemon.class.getName());

	private final SshContext m_context;
	private SshServer m_server;

	public SshDaemon(SshContext context) {
		m_context = context;
	}

	public synchronized void start(String host, int port, Path hostKeyFile) throws IOException {
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost(host);
		server.setPort(port);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(hostKeyFile));
		server.setCipherFactoriesNameList(m_context.supportedCiphersSC().list(""));
		server.setMacFactoriesNameList(m_context.supportedMacsSC().list(""));
		server.setUserAuthFactories(Collections.singletonList(UserAuthPasswordFactory.INSTANCE));
		server.setPasswordAuthenticator(this::authenticate);
		server.setShellFactory(channel -> new ChannelCommand(m_context, "SSH shell") {
			protected void run(Environment env) throws Exception {
				m_context.getShellFactory().runShell(m_channel, number(env, Environment.ENV_COLUMNS, 80),
					number(env, Environment.ENV_LINES, 24), m_in, m_out);
			}
		});
		server.setSubsystemFactories(Collections.singletonList(new SubsystemFactory() {
			public String getName() {
				return "sftp";
			}

			public Command createSubsystem(ChannelSession channel) {
				return new SftpSubsystem(m_context);
			}
		}));
		server.setCommandFactory((channel, command) -> {
			if (command.trim().startsWith("scp ")) {
				return new ScpCommand(m_context, command);
			}
			throw new IOException("Unsupported command: " + command);
		});
		server.addSessionListener(new SessionListener() {
			public void sessionClosed(Session session) {
				if (session.getSessionId() != null) {
					m_context.getAuthenticationProvider().sessionClosed(session.getSessionId());
				}
			}
		});
		server.start();
		m_server = server;
	}

	public synchronized void stop() throws IOException {
		if (m_server != null) {
			m_server.stop();
			m_server = null;
		}
	}

	private boolean authenticate(String username, String password, ServerSession session) {
		String refusal = m_context.getAuthenticationProvider().authenticate(session.getSessionId(), username,
			password, session.getClientAddress());
		if (refusal == null) {
			return true;
		}
		try {
			Buffer banner = session.createBuffer(SshConstants.SSH_MSG_USERAUTH_BANNER);
			banner.putString(refusal + "\r\n");
			banner.putString("");
			session.writePacket(banner);
		} catch (IOException e) {
			s_log.log(Level.FINE, "Cannot send the banner", e);
		}
		return false;
	}

	private static int number(Environment env, String name, int defaultValue) {
		try {
			return Integer.parseInt(env.getEnv().get(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * What runs on a session channel, in a thread of its own; the channel closes when it ends.
	 */
	abstract static class ChannelCommand implements Command {
		protected final SshContext m_context;
		private final String m_name;
		protected InputStream m_in;
		protected OutputStream m_out;
		private ExitCallback m_exit;
		protected SessionChannel m_channel;

		ChannelCommand(SshContext context, String name) {
			m_context = context;
			m_name = name;
		}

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
			m_channel = new SessionChannel(channel.getSession().getSessionId(), m_exit);
			Thread thread = new Thread(() -> {
				try {
					run(env);
				} catch (Exception e) {
					s_log.log(Level.WARNING, m_name + " failed", e);
				} finally {
					m_channel.close();
				}
			}, m_name);
			thread.setDaemon(true);
			thread.start();
		}

		public void destroy(ChannelSession channel) {
		}

		/**
		 * A file system of the context's class for this channel.
		 */
		protected NativeFileSystemProvider openFileSystem(String protocol) throws Exception {
			NativeFileSystemProvider fs = m_context.newFileSystemProvider();
			fs.init(m_channel.getSessionIdentifier(), m_channel, m_context, protocol);
			return fs;
		}

		protected abstract void run(Environment env) throws Exception;
	}
}
