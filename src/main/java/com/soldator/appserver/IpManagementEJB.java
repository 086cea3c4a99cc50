package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.IpVO;
import com.soldator.appserver.persistence.SiteVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.distributed.CoreManager;
import com.soldator.service.IpAction;
import com.soldator.util.Validator;
import com.soldator.util.ip.IPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The addresses of the devices (RN_IP): the primary one (IpAction.PRIMARY) and the secondary
 * ones, the NAT address, the console address with its port and the TFTP server.
 */
public class IpManagementEJB extends RenditionSessionBean {

	private static final String IP_COLUMNS = "IpID, DeviceID, IpValue, IpType, RealmName";

	/** The addresses, in order, through which a device is reached. */
	private static final List<Short> CONNECTION_PATH = Arrays.asList(IpAction.PRIMARY, IpAction.NAT, IpAction.CONSOLE);

	private static final RowReader<IpVO> s_ipReader = rs -> {
		IpVO ip = new IpVO();
		ip.setIpID(ValueObjectSQLUtil.getNullableInt(rs, 1));
		ip.setDeviceID(ValueObjectSQLUtil.getNullableInt(rs, 2));
		ip.setIpValue(rs.getString(3));
		ip.setIpType(ValueObjectSQLUtil.getNullableShort(rs, 4));
		ip.setRealmName(rs.getString(5));
		return ip;
	};

	/**
	 * Returns the device with its secondary addresses loaded: the NAT address, the console
	 * address and port, the TFTP server, and their realms.
	 */
	public DeviceVO loadSecondaryIps(final DeviceVO device) {
		query("SELECT IpValue, IpType, RealmName, Port FROM RN_IP WHERE DeviceID = ? AND IpType IN (?, ?, ?)", rs -> {
			Short type = ValueObjectSQLUtil.getNullableShort(rs, 2);
			if (IpAction.NAT.equals(type)) {
				device.setNATIPAddress(rs.getString(1));
				device.setNATRealmName(rs.getString(3));
			} else if (IpAction.CONSOLE.equals(type)) {
				device.setConsoleIPAddress(rs.getString(1));
				device.setConsoleRealmName(rs.getString(3));
				device.setConsolePort(ValueObjectSQLUtil.getNullableInt(rs, 4));
			} else {
				device.setTFTPServerIPAddress(rs.getString(1));
			}
			return type;
		}, device.getDeviceID(), IpAction.NAT, IpAction.CONSOLE, IpAction.TFTP_SERVER);
		device.setLoadedSecondaryIps(true);
		return device;
	}

	/**
	 * Stores the primary and/or the secondary addresses of the device in place of the ones it
	 * had; an address the device has none of is not stored. The primary address is in the realm
	 * of the device's site.
	 */
	public void storeIps(DeviceVO device, boolean primary, boolean secondary) throws ValueObjectError {
		Integer deviceID = device.getDeviceID();
		if (primary) {
			update(null, "DELETE FROM RN_IP WHERE DeviceID = ? AND IpType = ?", deviceID, IpAction.PRIMARY);
			String realm = null;
			if (device.getSiteID() != null) {
				SiteVO site = CoreManager.getInstance().getSiteVOFromSiteID(device.getSiteID());
				realm = site.getRealmName();
			}
			insert(deviceID, device.getPrimaryIPAddress(), IpAction.PRIMARY, realm, null);
		}
		if (secondary) {
			update(null, "DELETE FROM RN_IP WHERE DeviceID = ? AND IpType IN (?, ?, ?)", deviceID,
				IpAction.NAT, IpAction.CONSOLE, IpAction.TFTP_SERVER);
			insert(deviceID, device.getNATIPAddress(), IpAction.NAT, device.getNATRealmName(), null);
			insert(deviceID, device.getConsoleIPAddress(), IpAction.CONSOLE, device.getConsoleRealmName(),
				device.getConsolePort());
			insert(deviceID, device.getTFTPServerIPAddress(), IpAction.TFTP_SERVER, null, null);
		}
	}

	private void insert(Integer deviceID, String ip, Short type, String realm, Integer port) {
		if (Validator.isBlankOrNull(ip)) {
			return;
		}
		update(null, "INSERT INTO RN_IP (IpID, DeviceID, IpValue, IpType, RealmName, Port) VALUES (?, ?, ?, ?, ?, ?)",
			KeyIncrementorFactory.getNextInteger("Ip"), deviceID, IPUtils.normalize(ip), type, realm, port);
	}

	/**
	 * Returns the addresses with the value, of devices the principal may see when useView is set;
	 * NAT addresses only when includeNat is set.
	 */
	public Collection<IpVO> listIpsByValue(String ipValue, boolean useView, boolean includeNat) {
		String sql = "SELECT " + IP_COLUMNS + " FROM RN_IP WHERE IpValue = ?";
		if (!includeNat) {
			sql += " AND IpType != " + IpAction.NAT;
		}
		if (useView) {
			sql += " AND " + getViewClause("RN_IP", null, getPrincipalUserID());
		}
		return query(sql, s_ipReader, IPUtils.normalize(ipValue));
	}

	/**
	 * Returns the addresses through which the device is reached: its primary address, then its
	 * NAT address, then its console.
	 */
	public Collection<IpVO> listConnectionPathIpsByDeviceID(Integer deviceID) {
		List<IpVO> path = new ArrayList<IpVO>();
		List<IpVO> ips = query("SELECT " + IP_COLUMNS + " FROM RN_IP WHERE DeviceID = ?", s_ipReader, deviceID);
		for (Short type : CONNECTION_PATH) {
			for (IpVO ip : ips) {
				if (type.equals(ip.getIpType())) {
					path.add(ip);
				}
			}
		}
		return path;
	}
}
