/*
 * Returns the partitions shown in the site view from site management; on a ValueObjectError it
 * prints the stack trace and returns null instead of throwing.
 */
package com.soldator.appserver.flex.controllers;

import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.persistence.SiteVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.util.List;

/**
 * Controller for managing partitions
 */
public class PartitionController {

	
	public List<SiteVO> getSitePartitions() {
		try {
			return RenditionSessionBean.getSiteMgmt().listPartitionsInSiteView();
		} catch (ValueObjectError e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
}
