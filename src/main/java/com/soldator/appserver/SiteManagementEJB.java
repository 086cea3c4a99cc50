/*
 * Looks up and lists sites through the CoreManager singleton and filters them by the principal's
 * view permissions. The lookups turn any RenditionUncheckedException from CoreManager into a
 * not-found ValueObjectError that carries the key searched for.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.SiteVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.distributed.CoreManager;
import com.soldator.security.PermissionCache;
import com.soldator.security.UserPermissions;
import com.soldator.util.RenditionUncheckedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The sites (RN_SITE, read through CoreManager). Each site's partition is a device group of the
 * site view (view 1).
 */
public class SiteManagementEJB extends RenditionSessionBean {

	/**
	 * Passed to the view permissions to get the partition IDs the principal may see in the site
	 * view.
	 */
	private static final int SITE_VIEW_ID = 1;

	public SiteVO lookupSiteByID(Integer siteID) throws ValueObjectError {
		try {
			return CoreManager.getInstance().getSiteVOFromSiteID(siteID);
		} catch (RenditionUncheckedException e) {
			throw new ValueObjectError("Site", "not found", siteID);
		}
	}

	/**
	 * Returns the site whose partition the device group is.
	 */
	public SiteVO lookupSiteByDeviceGroupID(Integer deviceGroupID) throws ValueObjectError {
		try {
			return CoreManager.getInstance().getSiteVOFromGroupID(deviceGroupID);
		} catch (RenditionUncheckedException e) {
			throw new ValueObjectError("Site", "not found", "partition " + deviceGroupID);
		}
	}

	public SiteVO lookupSiteBySiteName(String siteName) throws ValueObjectError {
		try {
			return CoreManager.getInstance().getSiteVOFromSiteName(siteName);
		} catch (RenditionUncheckedException e) {
			throw new ValueObjectError("Site", "not found", siteName);
		}
	}

	/**
	 * Returns the sites whose partitions the principal may see.
	 */
	public List<SiteVO> listPartitionsInSiteView() throws ValueObjectError {
		UserPermissions permissions = PermissionCache.getUserPermissions(getPrincipalUserID());
		// A view-all permission leaves viewable null, which the loop treats as no filter.
		Collection viewable = permissions.hasViewAllPermission() ? null
			: permissions.getViewPermissions().getPartitionIDs(SITE_VIEW_ID);
		List<SiteVO> sites = new ArrayList<SiteVO>();
		for (SiteVO site : CoreManager.getInstance().getAllSites()) {
			// A site is kept when its device group ID is among the permitted ones. For example,
			// with permitted IDs {7}, the sites of groups 7 and 9 give only the first. An empty
			// set of permitted IDs gives no site, and the sites keep the order of getAllSites().
			if (viewable == null || viewable.contains(site.getDeviceGroupID())) {
				sites.add(site);
			}
		}
		return sites;
	}
}
