package com.soldator.proxy;

import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The open proxy sessions of this server, so that they can be ended when the proxy stops.
 */
public class ProxyShellRegistry {

	private static final LogPrinter sLog = Log.getLog("Feature/Proxy");

	private static final ProxyShellRegistry s_instance = new ProxyShellRegistry();

	private final Set<ProxyShell> m_shells = new LinkedHashSet<ProxyShell>();

	private ProxyShellRegistry() {
	}

	public static ProxyShellRegistry getInstance() {
		return s_instance;
	}

	public synchronized void addSshShell(SshShell shell) {
		m_shells.add(shell);
		if (sLog.atDebug()) sLog.debug(this, m_shells.size() + " proxy sessions open");
	}

	public synchronized void removeShell(ProxyShell shell) {
		m_shells.remove(shell);
	}

	/**
	 * Ends every open session.
	 */
	public void endAll() {
		List<ProxyShell> shells;
		synchronized (this) {
			shells = new ArrayList<ProxyShell>(m_shells);
		}
		for (ProxyShell shell : shells) {
			shell.end();
		}
	}
}
