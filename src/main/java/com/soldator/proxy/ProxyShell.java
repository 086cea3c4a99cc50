package com.soldator.proxy;

import com.soldator.access.cli.ICLIConnection;
import com.soldator.access.cli.StreamConnection;
import com.soldator.appserver.CLIProcessing;
import com.soldator.appserver.DeviceManagement;
import com.soldator.appserver.InterceptorLogManagement;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.InterceptorLogVO;
import com.soldator.appserver.persistence.UserVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.cli.CLIResult;
import com.soldator.cli.Messages;
import com.soldator.connect.SessionFactory;
import com.soldator.security.TCPrincipal;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.service.ApprovalManager;
import com.soldator.util.ExceptionSupport;
import com.soldator.util.Message;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import dtw.telnetd.net.Connection;

import java.io.IOException;
import java.util.Date;

/**
 * The interactive session of the proxy, which users reach (over SSH: SshShell) to work on the
 * server and on the devices through it, as the user they signed in as. At its prompt:
 * <ul>
 * <li><tt>telnet IP [PORT]</tt> or <tt>ssh [USER@]IP [PORT]</tt> connects to the device of that
 * primary IP address (one the user may see, and the approver, when one is set, lets him reach)
 * and passes what the user types to the device and what the device sends to the user, until the
 * device closes the connection or the user types Ctrl-]. The session is logged through the bean
 * InterceptorLogManagement (who, which device, when, the protocol, what the device sent, how it
 * ended), with each line the user typed; a line typed when the device has asked for a password
 * is logged as stars. A device that can't be reached is logged as a failed session.</li>
 * <li><tt>exit</tt> or <tt>quit</tt> ends the session.</li>
 * <li>Any other line is a command of the server's command table, which the CLIProcessing bean
 * runs for the user.</li>
 * </ul>
 * The beans are reached through SessionFactory (setting connect/AppServerURL). The subclass does
 * the I/O of the user's connection.
 */
public abstract class ProxyShell implements Runnable {

	private static final LogPrinter sLog = Log.getLog("Feature/Proxy");

	/** Ctrl-]: closes the device connection. */
	private static final int ESCAPE = 0x1d;

	/** How long a read of the device waits (ms) before it looks whether the session ended. */
	private static final long DEVICE_WAIT = 200;

	private static final String MASKED = "********";

	protected ConnectionState m_connectionState;

	protected int m_width = 80;

	protected int m_height = 24;

	private volatile boolean m_ended;

	/** A character read but not used yet, or -1. */
	private int m_pushedBack = -1;

	/** The prompt was written by the device's reader when the device closed the connection. */
	private volatile boolean m_promptWritten;

	private volatile DeviceSession m_deviceSession;

	private CLIProcessing m_cli;

	private DeviceManagement m_deviceMgmt;

	private InterceptorLogManagement m_interceptorLog;

	public void setConnectionState(ConnectionState state) {
		m_connectionState = state;
	}

	/**
	 * The telnet connection of the user, for a shell reached over telnet.
	 */
	protected abstract Connection getConnection();

	public abstract void write(String str);

	protected abstract void write(char c);

	protected abstract void setAutoflushing(boolean value);

	/**
	 * @return the next character the user typed, -1 when the connection has ended
	 */
	protected abstract int read();

	protected abstract void flush();

	/**
	 * Closes the connection of the user.
	 */
	protected abstract void close();

	/**
	 * Runs the session until the user ends it or the connection ends.
	 */
	public void run() {
		UserVO user = m_connectionState.m_userVO;
		TCSecurityAssociation.setPrincipal(new TCPrincipal(user.getUserID(), user.getUserName()));
		sLog.info(this, "Proxy session of " + user.getUserName() + " (" + m_connectionState.m_type + ") started");
		try {
			write(Message.get("proxy/welcome") + "\r\n");
			while (!m_ended) {
				if (!m_promptWritten) {
					writePrompt();
				}
				m_promptWritten = false;
				String line = readLine(true);
				if (line == null) {
					break;
				}
				line = line.trim();
				try {
					if (line.length() > 0 && !execute(line)) {
						break;
					}
				} catch (Exception e) {
					sLog.error(this, "Proxy line of " + user.getUserName() + " failed: " + line, e);
					writeLines(Message.get("msg/cli/error_talk_to_server", ExceptionSupport.getRootMessage(e)));
				}
			}
		} catch (Exception e) {
			sLog.error(this, "Proxy session of " + user.getUserName() + " failed", e);
		} finally {
			sLog.info(this, "Proxy session of " + user.getUserName() + " ended");
			end();
			TCSecurityAssociation.removePrincipal();
		}
	}

	/**
	 * Ends the session: its device connection, then the user's connection.
	 */
	public void end() {
		if (m_ended) {
			return;
		}
		m_ended = true;
		DeviceSession device = m_deviceSession;
		if (device != null) {
			device.end(false);
		}
		close();
	}

	/**
	 * Runs a line of the user.
	 *
	 * @return false when the session ends
	 */
	private boolean execute(String line) throws Exception {
		UserVO user = m_connectionState.m_userVO;
		String[] words = line.split("\\s+");
		String command = words[0].toLowerCase();
		sLog.info(this, user.getUserName() + ": " + line);
		if (command.equals("exit") || command.equals("quit")) {
			return false;
		}
		if (command.equals("telnet") || command.equals("ssh")) {
			if (words.length < 2 || words.length > 3 || (words.length == 3 && !words[2].matches("\\d{1,5}"))) {
				writeLines(Message.get("proxy/usage"));
			} else {
				connect(command, words[1], words.length == 3 ? Integer.parseInt(words[2]) : command.equals("ssh") ? 22 : 23);
			}
			return true;
		}
		if (m_cli == null) {
			m_cli = (CLIProcessing) SessionFactory.getInstance().getSessionBean("CLIProcessing");
		}
		CLIResult result = m_cli.processCLI(line, user.getPrivilegeLevel() == null ? 0
			: user.getPrivilegeLevel().intValue(), user.getUserID().intValue());
		if (Messages.USER_DELETED.equals(result.m_result)) {
			writeLines(Messages.DISCONNECT_DELETED_USER);
			return false;
		}
		writeLines(result.m_result);
		return true;
	}

	/**
	 * Connects to the device of the address, logs the session and relays it.
	 *
	 * @param protocol telnet or ssh
	 * @param target the device's address, for ssh with the user name before an "@"
	 */
	private void connect(String protocol, String target, int port) throws Exception {
		UserVO user = m_connectionState.m_userVO;
		int at = protocol.equals("ssh") ? target.lastIndexOf('@') : -1;
		String ip = target.substring(at + 1);
		String deviceUser = at > 0 ? target.substring(0, at) : null;
		if (m_deviceMgmt == null) {
			m_deviceMgmt = (DeviceManagement) SessionFactory.getInstance().getSessionBean("DeviceManagement");
		}
		DeviceVO device;
		try {
			device = m_deviceMgmt.lookupDeviceByIp(ip);
		} catch (ValueObjectError e) {
			writeLines(e.getMessage());
			return;
		}
		if (!ApprovalManager.approveInterceptorSessionLogin(user.getUserID(), device.getDeviceID(), true)) {
			writeLines(Message.get("proxy/not_approved", ip));
			return;
		}
		String password = null;
		if (protocol.equals("ssh")) {
			if (deviceUser == null) {
				write(Message.get("proxy/username") + " ");
				deviceUser = readLine(true);
			}
			write(Message.get("proxy/password") + " ");
			password = deviceUser == null ? null : readLine(false);
			if (password == null) {
				return;
			}
		}
		if (m_interceptorLog == null) {
			m_interceptorLog = (InterceptorLogManagement) SessionFactory.getInstance().getSessionBean(
				"InterceptorLogManagement");
		}
		InterceptorLogVO log = new InterceptorLogVO();
		log.setDeviceID(device.getDeviceID());
		log.setUserID(user.getUserID());
		log.setStartDate(new Date());
		log.setSessionType(protocol);
		log.setStatus(InterceptorLogVO.STATUS_OPEN);
		Integer logID = m_interceptorLog.addInterceptorLog(log);
		sLog.info(this, user.getUserName() + " connects to " + ip + ":" + port + " (" + protocol + "), session " + logID);
		ICLIConnection connection;
		int timeout = Config.getConfig().get("proxy/connect_timeout", 30) * 1000;
		try {
			connection = protocol.equals("ssh") ? StreamConnection.ssh(ip, port, deviceUser, password, timeout)
				: StreamConnection.telnet(ip, port, timeout);
		} catch (Exception e) {
			String error = Message.get("proxy/connect_failed", ip, ExceptionSupport.getRootMessage(e));
			writeLines(error);
			m_interceptorLog.endInterceptorLog(logID, InterceptorLogVO.STATUS_FAILED, error);
			return;
		}
		writeLines(Message.get("proxy/connected", ip, protocol));
		DeviceSession session = new DeviceSession(connection, logID, ip);
		m_deviceSession = session;
		try {
			session.relay();
		} finally {
			session.end(false);
			m_deviceSession = null;
		}
	}

	/**
	 * A connection to a device and its log: a thread passes what the device sends to the user,
	 * the session's thread what the user types to the device.
	 */
	private class DeviceSession implements Runnable {
		private final ICLIConnection m_connection;
		private final Integer m_logID;
		private final String m_ip;
		private final StringBuilder m_transcript = new StringBuilder();
		private boolean m_closed;
		/** The session's thread waits for the user's next key. */
		private boolean m_waiting;

		DeviceSession(ICLIConnection connection, Integer logID, String ip) {
			m_connection = connection;
			m_logID = logID;
			m_ip = ip;
		}

		/**
		 * Passes what the user types to the device, logging each line, until either side ends.
		 */
		void relay() throws IOException {
			Thread reader = new Thread(this, "proxy device " + m_ip);
			reader.setDaemon(true);
			reader.start();
			StringBuilder line = new StringBuilder();
			while (true) {
				synchronized (this) {
					if (m_closed) {
						return;
					}
					m_waiting = true;
				}
				int c = read();
				synchronized (this) {
					m_waiting = false;
					if (m_closed) {
						// the device is gone: the key is the user's next line's
						m_pushedBack = c;
						return;
					}
				}
				if (c < 0 || c == ESCAPE) {
					return;
				}
				// asked before the key reaches the device, whose answer to it may come at once
				boolean password = (c == '\r' || c == '\n') && askedForPassword();
				m_connection.write(String.valueOf((char) c));
				if (c == '\r' || c == '\n') {
					if (password || line.length() > 0) {
						m_interceptorLog.addInterceptorLogCommand(m_logID, password ? MASKED : line.toString());
					}
					line.setLength(0);
				} else if (c == 8 || c == 127) {
					line.setLength(Math.max(0, line.length() - 1));
				} else if (c >= 32) {
					line.append((char) c);
				}
			}
		}

		/**
		 * Reads the device until it closes the connection or the session ends.
		 */
		public void run() {
			try {
				String text;
				while ((text = m_connection.read(DEVICE_WAIT)) != null && !isClosed()) {
					if (text.length() > 0) {
						synchronized (this) {
							m_transcript.append(text);
						}
						write(text);
					}
				}
			} catch (IOException e) {
				sLog.debug(ProxyShell.this, "Reading " + m_ip + " failed", e);
			}
			end(true);
		}

		private synchronized boolean isClosed() {
			return m_closed;
		}

		/**
		 * Whether the device's last output asks for a password.
		 */
		private synchronized boolean askedForPassword() {
			return m_transcript.toString().trim().toLowerCase().endsWith("password:");
		}

		/**
		 * Closes the connection and the session's log, once.
		 *
		 * @param byDevice the device has closed the connection: while the session's thread waits
		 *        for a key, the prompt is written here
		 */
		synchronized void end(boolean byDevice) {
			if (m_closed) {
				return;
			}
			m_closed = true;
			boolean prompt = byDevice && m_waiting && !m_ended;
			m_promptWritten = prompt;
			m_connection.close();
			writeLines("\r\n" + Message.get("proxy/closed", m_ip));
			try {
				m_interceptorLog.endInterceptorLog(m_logID, InterceptorLogVO.STATUS_CLOSED, m_transcript.toString());
			} catch (Exception e) {
				sLog.error(ProxyShell.this, "Cannot end the log of session " + m_logID, e);
			}
			sLog.info(ProxyShell.this, "Session " + m_logID + " on " + m_ip + " ended");
			if (prompt) {
				writePrompt();
			}
		}
	}

	private void writePrompt() {
		write(Message.get("proxy/prompt", m_connectionState.m_userVO.getUserName()) + " ");
	}

	/**
	 * Writes text with terminal line ends, and a line end after it.
	 */
	private void writeLines(String text) {
		write(text.replace("\r\n", "\n").replace("\n", "\r\n") + "\r\n");
	}

	/**
	 * Reads a line the user types, echoing it when asked: backspace deletes, Ctrl-C drops the
	 * line.
	 *
	 * @return the line, null when the connection has ended or the user typed Ctrl-D on an empty
	 *         line
	 */
	private String readLine(boolean echo) {
		StringBuilder line = new StringBuilder();
		while (true) {
			int c = m_pushedBack >= 0 ? m_pushedBack : read();
			m_pushedBack = -1;
			if (c < 0 || (c == 4 && line.length() == 0)) {
				return null;
			}
			if (c == '\r' || c == '\n') {
				write("\r\n");
				return line.toString();
			}
			if (c == 3) {
				write("^C\r\n");
				return "";
			}
			if (c == 8 || c == 127) {
				if (line.length() > 0) {
					line.setLength(line.length() - 1);
					if (echo) {
						write("\b \b");
					}
				}
			} else if (c >= 32) {
				line.append((char) c);
				if (echo) {
					write((char) c);
				}
			}
		}
	}
}
