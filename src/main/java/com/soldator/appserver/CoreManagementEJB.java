package com.soldator.appserver;

import com.soldator.distributed.CoreManager;

import java.util.List;

/**
 * The cores (servers) of the install, the rows of RN_CORE (distributed.CoreManager reads them).
 */
public class CoreManagementEJB extends RenditionSessionBean {

	public List listAllCores() {
		return CoreManager.getInstance().getAllCores();
	}
}
