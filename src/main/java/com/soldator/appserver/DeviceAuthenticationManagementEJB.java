/*
 * Stores the credentials used to reach devices in RN_DEVICE_AUTHENTICATION, either tied to one
 * device or as defaults whose DeviceID is null. Both kinds of add go through insert, which fills
 * defaults via withDefaults, takes a fresh key and writes the row. Modify and delete evict the
 * cached entry for the key before their SQL runs. A lookup by ID reads the cache first and stores
 * what the database returns. Listing methods always query the table.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceAuthenticationVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.distributed.cache.DistributedCacheFactory;
import com.soldator.util.Message;

import java.util.Collection;
import java.util.List;

/**
 * The credentials devices are reached with (RN_DEVICE_AUTHENTICATION): those of a device, and
 * the defaults, which have no device. A credential kept by ID is cached (DEVICE_AUTHVO_REGION).
 */
public class DeviceAuthenticationManagementEJB extends RenditionSessionBean {

	/**
	 * The column order must match the eight placeholders in insert and the result indexes 1 to 8
	 * read in queryAuths, so a new column means changing all three.
	 */
	private static final String COLUMNS = "DeviceAuthID, DeviceID, LocalUserName, AccessVariables, ConnectionMethods, "
		+ "ReadCommunityString, WriteCommunityString, ChangeUserID";

	/**
	 * Adds credentials of the device the value object names.
	 */
	public DeviceAuthenticationVO addDeviceAuthentication(DeviceAuthenticationVO deviceAuth) throws ValueObjectError {
		// A null result from the device lookup rejects the add before any key is taken.
		if (getDeviceMgmt().lookupDeviceByID(deviceAuth.getDeviceID(), true) == null) {
			throw new ValueObjectError(Message.get("appserver/devicedata/no_device", "DeviceAuthentication"));
		}
		// insert assigns DeviceAuthID and may set ChangeUserID, so an ID given by the caller is
		// replaced.
		return insert(new DeviceAuthenticationVO(deviceAuth));
	}

	/**
	 * Adds default credentials, tried for any device.
	 */
	public DeviceAuthenticationVO addDefaultDeviceAuthentication(DeviceAuthenticationVO deviceAuth) {
		DeviceAuthenticationVO auth = new DeviceAuthenticationVO(deviceAuth);
		// A null DeviceID makes the row a default, which is how
		// listAllDefaultDeviceAuthentications finds it (DeviceID IS NULL).
		auth.setDeviceID(null);
		return insert(auth);
	}

	/**
	 * Stores the credentials as given; a local user name not given is stored as none ("").
	 */
	public DeviceAuthenticationVO modifyDeviceAuthentication(DeviceAuthenticationVO deviceAuth) throws ValueObjectError {
		// Unlike the add methods, there is no device check here: DeviceID is written as given, so
		// null turns the credential into a default.
		DeviceAuthenticationVO auth = withDefaults(new DeviceAuthenticationVO(deviceAuth));
		// Evicting first means a later lookup by ID reloads the row instead of the stale cached
		// one; eviction happens even when no row matches.
		DistributedCacheFactory.getDeviceAuthenticationVOCache().removeFromCacheByKey(auth.getDeviceAuthID());
		int count = update(null, "UPDATE RN_DEVICE_AUTHENTICATION SET DeviceID = ?, LocalUserName = ?, AccessVariables = ?, "
			+ "ConnectionMethods = ?, ReadCommunityString = ?, WriteCommunityString = ?, ChangeUserID = ? "
			+ "WHERE DeviceAuthID = ?", auth.getDeviceID(), auth.getLocalUserName(), auth.getAccessVariables(),
			auth.getConnectionMethods(), auth.getReadCommunityString(), auth.getWriteCommunityString(),
			auth.getChangeUserID(), auth.getDeviceAuthID());
		// Zero rows updated means no row has this DeviceAuthID.
		if (count == 0) {
			throw new ValueObjectError("DeviceAuthentication", "not found", auth.getDeviceAuthID());
		}
		return auth;
	}

	/**
	 * @return false when there are no such credentials
	 */
	public boolean removeDeviceAuthentication(DeviceAuthenticationVO deviceAuth) {
		// delete returns the affected row count, so a result above zero means the row existed.
		return delete(deviceAuth.getDeviceAuthID()) > 0;
	}

	public void removeRecordPhysically(Integer deviceAuthID) throws ValueObjectError {
		// This is the same delete as removeDeviceAuthentication, but a missing row throws instead
		// of returning false.
		if (delete(deviceAuthID) == 0) {
			throw new ValueObjectError("DeviceAuthentication", "not found", deviceAuthID);
		}
	}

	public DeviceAuthenticationVO lookupDeviceAuthenticationByID(Integer deviceAuthID) throws ValueObjectError {
		// A cache hit returns without touching the database; on a miss the first queried row is
		// cached under the requested ID.
		DeviceAuthenticationVO auth = DistributedCacheFactory.getDeviceAuthenticationVOCache().getFromCache(deviceAuthID);
		if (auth == null) {
			List found = queryAuths("DeviceAuthID = ?", deviceAuthID);
			if (found.isEmpty()) {
				// Nothing is cached for a missing ID, so each later lookup of it queries again.
				throw new ValueObjectError("DeviceAuthentication", "not found", deviceAuthID);
			}
			auth = (DeviceAuthenticationVO) found.get(0);
			DistributedCacheFactory.getDeviceAuthenticationVOCache().storeInCache(deviceAuthID, auth);
		}
		return auth;
	}

	public Collection listDeviceAuthenticationsByDeviceID(Integer deviceID) {
		return queryAuths("DeviceID = ?", deviceID);
	}

	public Collection listAllDefaultDeviceAuthentications() {
		return queryAuths("DeviceID IS NULL");
	}

	private DeviceAuthenticationVO insert(DeviceAuthenticationVO auth) {
		withDefaults(auth);
		// Any ID already on the object is overwritten by the next value of the
		// "DeviceAuthentication" counter.
		auth.setDeviceAuthID(KeyIncrementorFactory.getNextInteger("DeviceAuthentication"));
		// Inserted rows are not put in the cache; the first lookup by ID loads them.
		update(null, "INSERT INTO RN_DEVICE_AUTHENTICATION (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
			auth.getDeviceAuthID(), auth.getDeviceID(), auth.getLocalUserName(), auth.getAccessVariables(),
			auth.getConnectionMethods(), auth.getReadCommunityString(), auth.getWriteCommunityString(),
			auth.getChangeUserID());
		return auth;
	}

	/**
	 * Credentials without a local user name have none (""); a change is the caller's unless it
	 * names its user.
	 */
	private DeviceAuthenticationVO withDefaults(DeviceAuthenticationVO auth) {
		// Only null becomes the empty string; a name already set is kept.
		if (auth.getLocalUserName() == null) {
			auth.setLocalUserName("");
		}
		if (auth.getChangeUserID() == null) {
			// ChangeUserID falls back to the principal of the current call.
			auth.setChangeUserID(getPrincipalUserID());
		}
		return auth;
	}

	private int delete(Integer deviceAuthID) {
		// Both remove methods evict here before the delete runs.
		DistributedCacheFactory.getDeviceAuthenticationVOCache().removeFromCacheByKey(deviceAuthID);
		return update(null, "DELETE FROM RN_DEVICE_AUTHENTICATION WHERE DeviceAuthID = ?", deviceAuthID);
	}

	private List<DeviceAuthenticationVO> queryAuths(String where, Object... values) {
		// The where fragment is joined into the SQL text, while the values are bound to its ?
		// marks in order; rows come back ordered by DeviceAuthID.
		return query("SELECT " + COLUMNS + " FROM RN_DEVICE_AUTHENTICATION WHERE " + where + " ORDER BY DeviceAuthID",
			rs -> {
				DeviceAuthenticationVO auth = new DeviceAuthenticationVO();
				auth.setDeviceAuthID(ValueObjectSQLUtil.getNullableInt(rs, 1));
				// A default credential reads back with a null DeviceID.
				auth.setDeviceID(ValueObjectSQLUtil.getNullableInt(rs, 2));
				auth.setLocalUserName(rs.getString(3));
				auth.setAccessVariables(rs.getString(4));
				auth.setConnectionMethods(rs.getString(5));
				auth.setReadCommunityString(rs.getString(6));
				auth.setWriteCommunityString(rs.getString(7));
				auth.setChangeUserID(ValueObjectSQLUtil.getNullableInt(rs, 8));
				return auth;
			}, values);
	}
}
