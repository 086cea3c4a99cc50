package com.soldator.distributed;

import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.persistence.CoreVO;
import com.soldator.appserver.persistence.SiteVO;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.config.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The cores (servers) of this install and its sites, from RN_CORE and RN_SITE. This server is
 * the core whose ID is the setting distributed/core_id (1 when unset); the others are its peers.
 */
public class CoreManager {
	/** The realm of a site that names none. */
	public static final String DEFAULT_REALM = "Default Realm";

	private static final String CORE_COLUMNS = "CoreID, Name, DatabaseIdentifier, CoreHostname, CoreRMIPort, "
		+ "DatabaseHostname, DatabasePort, IsMasterDef, TimezoneOffset, Status, ReplicationAdminUser, "
		+ "ReplicationPassword, Comments, LastModifiedDate, RealmName";
	private static final String SITE_COLUMNS = "SiteID, Name, OwningCoreID, ManagingCoreID, Comments, RealmName, "
		+ "DeviceGroupID, LastModifiedDate";

	private static final CoreManager s_instance = new CoreManager();

	public static CoreManager getInstance() {
		return s_instance;
	}

	private CoreManager() {
	}

	/**
	 * Returns this server's core.
	 */
	public CoreVO getLocalCoreVO() {
		Integer id = new Integer(Config.getConfig().get("distributed/core_id", 1));
		List<CoreVO> cores = listCores(" WHERE CoreID = ?", id);
		if (cores.isEmpty()) {
			throw new RenditionUncheckedException(Message.get("distributed/no_core", id));
		}
		return cores.get(0);
	}

	/**
	 * Returns every core, in the order of their IDs.
	 */
	public List<CoreVO> getAllCores() {
		return listCores("");
	}

	/**
	 * Returns the active cores other than the given one (a core is active in any state it can
	 * be in, see CoreStatus; a state this server does not know counts as inactive).
	 */
	public List<CoreVO> getMMActivePeerCores(CoreVO localCore) {
		List<CoreVO> peers = new ArrayList<CoreVO>();
		for (CoreVO core : getAllCores()) {
			if (!core.getCoreID().equals(localCore.getCoreID()) && core.getCoreStatus() != null) {
				peers.add(core);
			}
		}
		return peers;
	}

	public SiteVO getSiteVOFromSiteID(Integer siteID) {
		return lookupSite("SiteID", siteID);
	}

	public SiteVO getSiteVOFromSiteName(String siteName) {
		return lookupSite("Name", siteName);
	}

	/**
	 * Returns the site whose partition is the device group.
	 */
	public SiteVO getSiteVOFromGroupID(Integer deviceGroupID) {
		return lookupSite("DeviceGroupID", deviceGroupID);
	}

	/**
	 * Returns the realm of the site, "Default Realm" when it names none.
	 */
	public String getCanonicalRealmName(SiteVO site) {
		return canonical(site.getRealmName());
	}

	/**
	 * Returns every site, in the order of their IDs.
	 */
	public List<SiteVO> getAllSites() {
		return listSites("");
	}

	/**
	 * Returns the sites in the realm.
	 */
	public List<SiteVO> getSiteIDsFromRealmName(String realmName) {
		List<SiteVO> sites = new ArrayList<SiteVO>();
		for (SiteVO site : listSites("")) {
			if (canonical(site.getRealmName()).equals(canonical(realmName))) {
				sites.add(site);
			}
		}
		return sites;
	}

	private static String canonical(String realmName) {
		return realmName == null || realmName.trim().length() == 0 ? DEFAULT_REALM : realmName.trim();
	}

	/**
	 * @throws RenditionUncheckedException when there is no such site
	 */
	private SiteVO lookupSite(String column, Object value) {
		List<SiteVO> sites = listSites(" WHERE " + column + " = ?", value);
		if (sites.isEmpty()) {
			throw new RenditionUncheckedException(Message.get("distributed/no_site", value));
		}
		return sites.get(0);
	}

	private List<SiteVO> listSites(String where, Object... values) {
		return RenditionSessionBean.query(this, "SELECT " + SITE_COLUMNS + " FROM RN_SITE" + where + " ORDER BY SiteID",
			rs -> {
				SiteVO site = new SiteVO();
				site.setSiteID(ValueObjectSQLUtil.getNullableInt(rs, 1));
				site.setName(rs.getString(2));
				site.setOwningCoreID(ValueObjectSQLUtil.getNullableInt(rs, 3));
				site.setManagingCoreID(ValueObjectSQLUtil.getNullableInt(rs, 4));
				site.setComments(rs.getString(5));
				site.setRealmName(rs.getString(6));
				site.setDeviceGroupID(ValueObjectSQLUtil.getNullableInt(rs, 7));
				site.setLastModifiedDate(rs.getTimestamp(8));
				return site;
			}, values);
	}

	private List<CoreVO> listCores(String where, Object... values) {
		return RenditionSessionBean.query(this, "SELECT " + CORE_COLUMNS + " FROM RN_CORE" + where + " ORDER BY CoreID",
			rs -> {
				CoreVO core = new CoreVO();
				core.setCoreID(ValueObjectSQLUtil.getNullableInt(rs, 1));
				core.setName(rs.getString(2));
				core.setDatabaseIdentifier(rs.getString(3));
				core.setCoreHostname(rs.getString(4));
				core.setCoreRMIPort(ValueObjectSQLUtil.getNullableInt(rs, 5));
				core.setDatabaseHostname(rs.getString(6));
				core.setDatabasePort(ValueObjectSQLUtil.getNullableInt(rs, 7));
				core.setIsMasterDef(ValueObjectSQLUtil.getNullableShort(rs, 8));
				core.setTimezoneOffset(ValueObjectSQLUtil.getNullableInt(rs, 9));
				core.setStatus(rs.getString(10));
				core.setReplicationAdminUser(rs.getString(11));
				core.setReplicationPassword(rs.getString(12));
				core.setComments(rs.getString(13));
				core.setLastModifiedDate(rs.getTimestamp(14));
				core.setRealmName(rs.getString(15));
				return core;
			}, values);
	}
}
