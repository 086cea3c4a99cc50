package com.maverick.sshd;

import com.maverick.ssh.components.ComponentFactory;
import com.maverick.sshd.platform.AuthenticationProvider;
import com.maverick.sshd.platform.NativeFileSystemProvider;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Maverick SSH server's (commercial, not served) settings of the server: the
 * ciphers and MACs it offers in each direction, the sign-in of its users, the shell of a shell
 * channel and the file system class of SFTP and SCP (see SshDaemon).
 */
public class SshContext {
	private final ComponentFactory m_ciphersSC = new ComponentFactory("aes128-ctr", "aes256-ctr", "aes128-cbc", "3des-cbc");
	private final ComponentFactory m_ciphersCS = new ComponentFactory("aes128-ctr", "aes256-ctr", "aes128-cbc", "3des-cbc");
	private final ComponentFactory m_macsSC = new ComponentFactory("hmac-sha2-256", "hmac-sha1", "hmac-md5");
	private final ComponentFactory m_macsCS = new ComponentFactory("hmac-sha2-256", "hmac-sha1", "hmac-md5");
	private AuthenticationProvider m_authenticationProvider;
	private Class<? extends NativeFileSystemProvider> m_fileSystemProvider;
	private ShellFactory m_shellFactory;

	/**
	 * Runs the shell of a shell channel.
	 */
	public interface ShellFactory {
		/**
		 * Runs the shell until it ends; the channel closes then.
		 *
		 * @param width the columns of the client's terminal
		 * @param height its lines
		 */
		void runShell(SessionChannel channel, int width, int height, InputStream in, OutputStream out)
			throws Exception;
	}

	public ComponentFactory supportedCiphersSC() {
		return m_ciphersSC;
	}

	public ComponentFactory supportedCiphersCS() {
		return m_ciphersCS;
	}

	public ComponentFactory supportedMacsSC() {
		return m_macsSC;
	}

	public ComponentFactory supportedMacsCS() {
		return m_macsCS;
	}

	public AuthenticationProvider getAuthenticationProvider() {
		return m_authenticationProvider;
	}

	public void setAuthenticationProvider(AuthenticationProvider provider) {
		m_authenticationProvider = provider;
	}

	/**
	 * The class of the file system of SFTP and SCP: one is made (public no-argument constructor)
	 * for each session.
	 */
	public void setFileSystemProvider(Class<? extends NativeFileSystemProvider> provider) {
		m_fileSystemProvider = provider;
	}

	NativeFileSystemProvider newFileSystemProvider() throws ReflectiveOperationException {
		return m_fileSystemProvider.getDeclaredConstructor().newInstance();
	}

	public void setShellFactory(ShellFactory factory) {
		m_shellFactory = factory;
	}

	ShellFactory getShellFactory() {
		return m_shellFactory;
	}
}
