package com.soldator.distributed;

import com.soldator.appserver.persistence.CoreVO;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Sends an update to the peer cores, in a thread of its own so that the caller does not wait on
 * the network. Each active peer core (CoreManager) whose state the update is valid for is reached
 * through the naming at its host and RMI port; a peer that can't be reached is tried again up to
 * distributed/update_retry_count times, distributed/update_delay seconds apart. With no peer
 * nothing is sent.
 */
public class RemoteUpdateThread extends Thread {
	private static final LogPrinter s_log = Log.getLog("System/Distributed");

	private final RemoteUpdater m_updater;

	/**
	 * Starts sending the update to the peer cores.
	 */
	public static void broadcast(RemoteUpdater updater) {
		new RemoteUpdateThread(updater).start();
	}

	private RemoteUpdateThread(RemoteUpdater updater) {
		super("RemoteUpdateThread " + updater);
		m_updater = updater;
		setDaemon(true);
	}

	public void run() {
		List<CoreVO> peers;
		try {
			peers = CoreManager.getInstance().getMMActivePeerCores(CoreManager.getInstance().getLocalCoreVO());
		} catch (RuntimeException e) {
			s_log.error(this, "Could not list the peer cores for " + m_updater, e);
			return;
		}
		List<CoreStatus> valid = m_updater.validFor();
		for (CoreVO core : peers) {
			if (valid.contains(core.getCoreStatus())) {
				send(core);
			}
		}
	}

	private void send(CoreVO core) {
		String url = core.getCoreHostname() + ":" + core.getCoreRMIPort();
		int retryCount = Config.getConfig().get("distributed/update_retry_count", 5);
		int delay = Config.getConfig().get("distributed/update_delay", 3);
		for (int i = 1; i <= retryCount; i++) {
			try {
				Hashtable<String,String> env = new Hashtable<String,String>();
				env.put(Context.PROVIDER_URL, url);
				env.put(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
				env.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
				InitialContext ctx = new InitialContext(env);
				try {
					m_updater.sendUpdate(ctx);
				} finally {
					ctx.close();
				}
				if (s_log.atDebug()) {
					s_log.debug(this, "Sent " + m_updater + " to core " + core.getCoreID() + " at " + url);
				}
				return;
			} catch (Exception e) {
				s_log.error(this, "Could not send " + m_updater + " to core " + core.getCoreID() + " at " + url
					+ " (attempt " + i + " of " + retryCount + ")", e);
			}
			if (i < retryCount) {
				try {
					Thread.sleep(delay * 1000L);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
