package com.soldator.appserver;

import com.soldator.appserver.persistence.CoreVO;
import com.soldator.distributed.CoreManager;
import com.soldator.service.permits.PermitInfo;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

/**
 * The server's settings for the Java API (configGet), and its licence for the other cores: the
 * master core hands out the logins its licence allows (pullLicense), and a core that is not the
 * master keeps what the master pushes (pushLicense) for when the master can't be reached.
 */
public class AdminEJB extends RenditionSessionBean {

	private static final LogPrinter sLog = Log.getLog("System/Licensing");

	public String configGet(String name, String defaultValue) {
		return Config.getConfig().get(name, defaultValue);
	}

	/**
	 * @return this core's licence data, encrypted as PermitInfo.toString() makes it
	 */
	public String pullLicense() {
		return PermitInfo.getLocalPermitInfo().toString();
	}

	/**
	 * Keeps the master's licence data on this core; the master core keeps its own licence.
	 */
	public void pushLicense(PermitInfo permitInfo) {
		CoreVO core = CoreManager.getInstance().getLocalCoreVO();
		if (core.getIsMasterDef() != null && core.getIsMasterDef().intValue() != 0) {
			sLog.error(this, "Licence data pushed to the master core ignored");
			return;
		}
		try {
			permitInfo.persist(permitInfo.toString());
		} catch (Exception e) {
			throw new RenditionUncheckedException(e);
		}
	}
}
