/*
 * Carries a license summary to a remote core. sendUpdate looks up the Admin home in the naming
 * context it is given, creates a bean, and pushes the stored PermitInfo. validFor limits delivery
 * to cores in the two active running states.
 */
package com.soldator.distributed;

import com.soldator.appserver.Admin;
import com.soldator.appserver.AdminHome;
import com.soldator.service.permits.PermitInfo;

import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;

public class LicenseUpdater implements RemoteUpdater {

	/** contains the amount of license data */
	private PermitInfo mPermitInfo = null;

	public LicenseUpdater(PermitInfo permitInfo) {
		mPermitInfo = permitInfo;
	}
	
	public void sendUpdate(InitialContext ctx) throws Exception {
		AdminHome ah = (AdminHome) ctx.lookup("Admin");
		Admin admin = ah.create();
		// The PermitInfo passed to the constructor is sent as it is, without being rebuilt.
		admin.pushLicense(mPermitInfo);
	}

	public String toString() {
		return "LicenseUpdater";
	}
	
	/**
	 * I can be sent to ACTIVE_RUNNING and ACTIVE_RUNNING_NOTASKS cores only.
	 */
	public List<CoreStatus> validFor() {
		List<CoreStatus> states = new ArrayList<CoreStatus>();
		states.add(CoreStatus.ActiveRunning);
		states.add(CoreStatus.ActiveRunningNotasks);
		return states;
	}
}
