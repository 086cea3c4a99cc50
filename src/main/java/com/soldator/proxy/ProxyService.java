package com.soldator.proxy;

import com.maverick.sshd.SessionChannel;
import com.maverick.sshd.SshContext;
import com.maverick.sshd.SshDaemon;
import com.maverick.sshd.platform.AuthenticationProvider;
import com.soldator.appserver.ConnectResult;
import com.soldator.appserver.EJBHomeFactory;
import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.persistence.UserVO;
import com.soldator.crypto.FIPS140Mode;
import com.soldator.util.RenditionUtil;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * The SSH side of the proxy, a service of the application server (META-INF/proxy-service.xml).
 * It starts the SSH server on the address proxy/ssh/address (127.0.0.1) and the port
 * proxy/ssh/port (0: no proxy), with the host key of the file proxy/ssh/host_key (in install/dir
 * when relative; made on the first start) and the ciphers and MACs FIPS mode allows. Users sign
 * in with their user name and password through the Connect bean, as the source "Proxy": the
 * external sign-in, the account rules and the licence apply as to every login, and the refusal
 * is shown to the client. A signed-in session holds a seat of the licence until it ends. A shell
 * channel runs the proxy session (SshShell); SFTP and SCP reach the flat file system of the
 * directory TFTP/Path (SshFileSystemProvider), which the service makes when it is missing.
 */
public class ProxyService implements ProxyServiceMBean {

	private static final LogPrinter sLog = Log.getLog("Feature/Proxy");

	/** The source of the proxy's logins. */
	private static final String SOURCE = "Proxy";

	private SshDaemon m_daemon;

	public void start() throws Exception {
		Config config = Config.getConfig();
		int port = config.get("proxy/ssh/port", 0);
		if (port == 0) {
			sLog.info(this, "The SSH proxy is off (proxy/ssh/port is 0)");
			return;
		}
		String tftpPath = config.get("TFTP/Path", null);
		if (tftpPath != null) {
			new File(tftpPath).mkdirs();
		}
		File hostKey = new File(config.get("proxy/ssh/host_key", "proxy_host_key.ser"));
		if (!hostKey.isAbsolute()) {
			hostKey = new File(RenditionUtil.getServerInstallDir(), hostKey.getPath());
		}
		SshContext context = new SshContext();
		FIPS140Mode.setupSSHD(context);
		String address = config.get("proxy/ssh/address", "127.0.0.1");
		context.setAuthenticationProvider(new Authentication(address));
		context.setFileSystemProvider(SshFileSystemProvider.class);
		context.setShellFactory(ProxyService::runShell);
		m_daemon = new SshDaemon(context);
		m_daemon.start(address, port, hostKey.toPath());
		sLog.info(this, "SSH proxy listening on " + address + ":" + port);
	}

	public void stop() throws Exception {
		if (m_daemon != null) {
			ProxyShellRegistry.getInstance().endAll();
			m_daemon.stop();
			m_daemon = null;
		}
	}

	/**
	 * Runs the proxy session of a shell channel, for the user its SSH session signed in as.
	 */
	private static void runShell(SessionChannel channel, int width, int height, InputStream in, OutputStream out)
		throws Exception {
		String userName = AuthenticationProvider.getUsername(channel.getSessionIdentifier());
		UserVO user = RenditionSessionBean.getUserMgmt().lookupUserByUserName(userName);
		new SshShell(user, width, height, in, out, channel).run();
	}

	/**
	 * Signs SSH users in and out through the Connect bean.
	 */
	private static class Authentication extends AuthenticationProvider {

		/** The address the clients reach, for the log of the logins. */
		private final String m_address;

		Authentication(String address) {
			m_address = address;
		}

		/**
		 * The users of this server have no groups of a file system: none.
		 */
		public String getGroup(byte[] sessionid) {
			return null;
		}

		protected String logon(byte[] sessionid, String username, String password, SocketAddress client) {
			String host = null;
			String ip = null;
			if (client instanceof InetSocketAddress) {
				host = ((InetSocketAddress) client).getHostString();
				ip = ((InetSocketAddress) client).getAddress().getHostAddress();
			}
			ConnectResult result = EJBHomeFactory.getInstance().getConnect().extendedLogin(username, password, host,
				ip, m_address, SOURCE, false);
			return result.isSuccessful() ? null : result.getLoginErrorMsg();
		}

		protected void logoff(byte[] sessionid, String username) {
			EJBHomeFactory.getInstance().getConnect().logout(username, SOURCE);
		}
	}
}
