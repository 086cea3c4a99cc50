package com.soldator.distributed;

import java.util.List;

import javax.naming.InitialContext;

/**
 * An update that one core sends to its peer cores (see RemoteUpdateThread.broadcast).
 */
public interface RemoteUpdater {
	/**
	 * Sends the update to the peer core whose naming the context reaches.
	 */
	void sendUpdate(InitialContext ctx) throws Exception;

	/**
	 * Returns the states of the cores the update may be sent to.
	 */
	List<CoreStatus> validFor();
}
