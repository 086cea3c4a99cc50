/*
 * Local view of the site bean: lookups of one site by ID, partition group or name, each failing
 * with ValueObjectError when the site is not found, and the list of sites the principal may see.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.SiteVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.util.List;

/**
 * Local Interface Declaration
 */
public interface SiteManagementLocal
	extends javax.ejb.EJBLocalObject
{
	public SiteVO lookupSiteByID(Integer siteID) throws ValueObjectError;

	public SiteVO lookupSiteByDeviceGroupID(Integer deviceGroupID) throws ValueObjectError;

	public SiteVO lookupSiteBySiteName(String siteName) throws ValueObjectError;

	public List<SiteVO> listPartitionsInSiteView() throws ValueObjectError;
}
