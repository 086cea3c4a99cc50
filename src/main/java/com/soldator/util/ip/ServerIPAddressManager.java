/*
 * Collects the host's usable addresses once, when the singleton is created, and picks a source
 * address for the server's own use or toward given target addresses. The TFTP and syslog paths
 * build candidate arrays from configuration, falling back to the server's own first IPv4 and IPv6
 * address, and cache them until configChanged clears them. Candidate and target strings are
 * resolved by stringToInet and passed to selectSourceIPAddress(InetAddress[], InetAddress[]). That
 * method returns the first candidate whose IP version matches a target, optionally confirmed by a
 * reachability probe, and otherwise falls back to a version match or the first candidate.
 */
package com.soldator.util.ip;

import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.StringUtils;
import com.soldator.util.config.Config;
import com.soldator.util.config.ConfigChangedListener;
import com.soldator.util.config.ConfigUtil;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Retrieve server's IP address
 */
public class ServerIPAddressManager implements ConfigChangedListener {

	/**
	 * Created on the first getInstance call; if the constructor throws, this stays null and the
	 * next call tries again.
	 */
	private static ServerIPAddressManager instance = null;

	/**
	 * Filled only by the constructor, in interface enumeration order; index 0 is the fallback
	 * address in several methods.
	 */
	private List addresses = new ArrayList(4);
	
	/**
	 * Read once at construction, so later config changes to the TTL or timeout are not seen;
	 * configChanged only resets the cached arrays.
	 */
	private int reachableCheckTTL = Config.getConfig().get("server/ip_selection_reachable_check_ttl", 8);
	private int reachableCheckTimeout = Config.getConfig().get("server/ip_selection_reachable_check_timeout", 500);
	
	private final static String[] EMPTY_STRING_ARRAY = new String[0];
	private final static InetAddress[] EMPTY_INET_ARRAY = new InetAddress[0];
	
	
	/**
	 * A null value means the array is rebuilt from configuration on the next lookup; configChanged
	 * sets these back to null.
	 */
	private InetAddress[] tftpAddresses;
	private InetAddress[] syslogAddresses;
	
	private LogPrinter iplog = Log.getLog("Feature/IPManagement");


	/**
	 * Returns the singleton ServerIPAddressManager
	 */
	public static ServerIPAddressManager getInstance() {
		if (instance == null) {
			instance = new ServerIPAddressManager();
			// Registration happens only after construction succeeds, so config changes reach the
			// instance that is actually returned.
			ConfigUtil.registerListener(instance);
		}
		return instance;
	}
	
	
	@Override
	public void configChanged() {
		tftpAddresses = null;
		syslogAddresses = null;
	}
	
	
	
	/**
	 * Enumerates every interface and keeps addresses that are not link-local, multicast, loopback
	 * or wildcard. A SocketException is logged and control falls through to the empty check, so
	 * the constructor either fails or leaves at least one address.
	 */
	ServerIPAddressManager() {
		try {
			for (Enumeration niEnum = NetworkInterface
					.getNetworkInterfaces(); niEnum != null
					&& niEnum.hasMoreElements();) {
				NetworkInterface ni = (NetworkInterface) niEnum.nextElement();
				for (Enumeration adEnum = ni
						.getInetAddresses(); adEnum != null
						&& adEnum.hasMoreElements();) {
					InetAddress addr = (InetAddress) adEnum.nextElement();
					if (addr.isLinkLocalAddress() || addr.isMulticastAddress()
							|| addr.isLoopbackAddress()
							|| addr.isAnyLocalAddress()) {
						if (iplog.atDebug()) {
							iplog.debug(this, "Skipping local ip: " + addr);
						}
						continue;
					}
					if (iplog.atDebug()) {
						iplog.debug(this, "Adding ip: " + addr);
					}
					addresses.add(addr);
				}
			}
		} catch (SocketException soe) {
			iplog.error(this, "Failed to get IP addresses");
		}

		if (addresses.size() == 0) {
			throw new RenditionUncheckedException("Server has no IP address assigned.");
		}
	}

	/**
	 * Get the server IP address by the preference
	 */
	public String getServerIPAddress() {
		if (addresses.size() == 0) {
			return null;
		}
		String ret = null;
		// getPerferredVersion yields 4 only when the preference is "ipv4"; any other value means
		// 6. If no address of that version exists, the first collected address is used.
		if (4 == getPerferredVersion()) {
			ret = getServerIPv4Address();
		} else {
			ret = getServerIPv6Address();
		}
		if (ret == null) {
			ret = ((InetAddress)addresses.get(0)).getHostAddress();
		}
		return stripScope(ret);
	}

	
	/**
	 * Drops a zone suffix, so "fe80::1%eth0" becomes "fe80::1". A string that starts with "%" is
	 * returned unchanged because pos must be above zero.
	 */
	private String stripScope(String ip) {
		int pos = ip.indexOf("%");
		if (pos > 0)  {
			return ip.substring(0, pos);
		} else {
			return ip;
		}
	}
	
	/**
	 * Get server IPv4 address
	 */
	public String getServerIPv4Address() {
		if (addresses.size() == 0) {
			return null;
		}
		for (int i = 0; i < addresses.size(); i++) {
			InetAddress ia = (InetAddress) addresses.get(i);
			if (ia instanceof Inet4Address) {
				return ia.getHostAddress();
			}
		}
		return null;
	}

	/**
	 * Get the server IPv6 address
	 */
	public String getServerIPv6Address() {
		if (addresses.size() == 0) {
			return null;
		}
		for (int i = 0; i < addresses.size(); i++) {
			InetAddress ia = (InetAddress) addresses.get(i);
			if (ia instanceof Inet6Address) {
				return stripScope(ia.getHostAddress());
			}
		}
		return null;
	}

	/**
	 * Get all server IP addresses
	 */
	public List getServerIPAddresses() {
		// Returns a new list, so callers can change it without touching the cached addresses.
		List ret = new ArrayList(addresses.size());
		ret.addAll(addresses);
		return ret;
	}
	
	
	
	private String[] combine(String ip4, String ip6) {
		String ip = "";
		if (ip4 == null) {
			ip = ip6;
		} else if (ip6 == null) {
			ip = ip4;
		} else {
			ip = ip4 + "," + ip6;
		}
		ArrayList ret = new ArrayList(2);
		StringTokenizer st = new StringTokenizer(ip, ",;");
		while (st.hasMoreTokens()) {
			ret.add(st.nextToken());
		}
		return (String[])ret.toArray(new String[0]);
	}
	
	
	/**
	 * Return the optimally source IP address that can (likely) communicate
	 * with the target
	 */
	public String getSyslogIPAddress(String[] candidates, String[] deviceIPs) {
		// Explicit candidates skip the cached syslog list entirely and go straight to string-based
		// selection.
		if (candidates != null) {
			return this.selectSourceIPAddress(candidates, deviceIPs);
		}
		if (syslogAddresses == null) {
			String server4 = Config.getConfig().get("syslog/ipv4_address", (String)null);
			String server6 = Config.getConfig().get("syslog/ipv6_address", (String)null);
			if (server4 == null || server4.trim().length() == 0) {
				server4 = this.getServerIPv4Address();
			}
			if (server6 == null || server6.trim().length() == 0) {
				server6 = this.getServerIPv6Address();
			}
			String[] strCandidates = this.combine(server4, server6);
			syslogAddresses = this.stringToInet(strCandidates);
			if (iplog.atDebug()) {
				iplog.debug(this, "Default TFTP server IPs: " + server4 + ",," + server6);
			}
		}
		
		InetAddress[] targets = this.stringToInet(deviceIPs);
		String ret = this.selectSourceIPAddress(syslogAddresses, targets);
		return ret;
	}

	/**
	 * Return the optimally source IP address that can (highly likely) communicate
	 * with the target
	 */
	public String getTFTPServerIPAddress() {
		return this.getTFTPServerIPAddress(null);
	}
	
	/**
	 * Return the optimally source IP address that can (highly likely) communicate
	 * with the target
	 */
	public String getTFTPServerIPAddress(String targetHost) {
		if (tftpAddresses == null) {
			String server4 = Config.getConfig().get("TFTP/Server", (String)null);
			String server6 = Config.getConfig().get("TFTP/Server/IPv6", (String)null);
			if (server4 == null || server4.trim().length() == 0) {
				server4 = this.getServerIPv4Address();
			}
			if (server6 == null || server6.trim().length() == 0) {
				server6 = this.getServerIPv6Address();
			}
			String[] strCandidates = this.combine(server4, server6);
			tftpAddresses = this.stringToInet(strCandidates);
			if (iplog.atDebug()) {
				iplog.debug(this, "Default TFTP server IPs: " + server4 + ",," + server6);
			}
		}
		
		// A null targetHost is skipped by stringToInet, which then returns null, so selection
		// falls into the no-target branch and picks by the preferred version.
		InetAddress[] targets = this.stringToInet(new String[] { targetHost });
		String ret = this.selectSourceIPAddress(tftpAddresses, targets);
		return ret;
	}
	
	
	/**
	 * Blank entries are skipped, and names that fail to resolve are logged and dropped.
	 * InetAddress.getByName may perform a DNS lookup for host names. The method returns null
	 * rather than an empty array when nothing resolves.
	 */
	private InetAddress[] stringToInet(String[] candidateIPs) {
		ArrayList t = new ArrayList(5);
		for (int i=0; candidateIPs != null && i<candidateIPs.length; i++) {
			if (candidateIPs[i] == null || candidateIPs[i].trim().length() == 0) {
				continue;
			}
			try {
				String ip = StringUtils.stripRealm(candidateIPs[i]);
				t.add(InetAddress.getByName(ip));
			} catch (UnknownHostException uhe) {
				iplog.error(this, "Invalid candidate IP address: " + candidateIPs[i]);
				continue;
			}
		}
		if (t.size() == 0) {
			return null;
		}
		return (InetAddress[])t.toArray(EMPTY_INET_ARRAY);
	}
	
	/**
	 * Return the optimally source IP address that can (likely) communicate
	 * with the target.
	 */
	public String selectSourceIPAddress(String[] targetIPs) {
		return this.selectSourceIPAddress(null, targetIPs);
	}
	
	/**
	 * Return the optimally source IP address that can (likely) communicate
	 * with the target.
	 * 
	 * @param candidateIPs
	 * @param targetIPs
	 * @return IP string
	 */
	public String selectSourceIPAddress(String[] candidateIPs, String[] targetIPs) {

		InetAddress[] c = this.stringToInet(candidateIPs);
		InetAddress[] t = this.stringToInet(targetIPs);
		return this.selectSourceIPAddress(c, t);	
	}
		
		
	
	/**
	 * Return the optimally source IP address that can (likely) communicate
	 * with the target.
	 * 
	 * @param candidates
	 * @param targets
	 * @return IP string
	 */
	public String selectSourceIPAddress(InetAddress[] candidates, InetAddress[] targets) {
		
		if (iplog.atDebug()) {
			iplog.debug(this, "selectSourceIPAddress called");
		}
		
		// Read on every call, so turning the probe on or off takes effect without rebuilding the
		// singleton.
		boolean doReachableCheck = Config.getConfig().get("server/ip_selection_reachable_check", false);

		InetAddress ret = null;
		boolean useMyIPs = false;
		// With no candidates, the server's own addresses are used, and useMyIPs records that for
		// the no-target case.
		if (candidates == null || candidates.length == 0) {
			candidates = (InetAddress[])this.getServerIPAddresses().toArray(new InetAddress[0]);
			useMyIPs = true;
		}
		// Without targets there is nothing to match. The server's own addresses go through
		// getServerIPAddress; otherwise the first candidate of the preferred version is used, or
		// else candidates[0].
		if (targets == null || targets.length == 0) {
			if (useMyIPs) {
				return this.getServerIPAddress();
			}
			ret = pickOneByVersion(candidates, getPerferredVersion());
			if (ret == null) {
				return stripScope(candidates[0].getHostAddress());
			}
			return stripScope(ret.getHostAddress());
		}
		
		// Set only when the reachability probe is on and a version-matching candidate fails it,
		// keeping the first such candidate.
		String ipWithMatchingVersion = null;
		for (int k=0; k<targets.length; k++) {
			InetAddress target = targets[k];
			if (target == null) {
				continue;
			}
			// The target's version is taken from its textual form with the zone stripped.
			short version = IPUtils.checkVersion(stripScope(target.getHostAddress()));
			boolean found = false;
			for (int i=0; i<candidates.length; i++) {
				InetAddress candi = candidates[i];
				if (candi == null) {
					continue;
				}
				if (iplog.atTrace()) {
					iplog.trace(this, "check source " + candi + " against target " + target);
				}
				if (4 == version && candi instanceof Inet4Address) {
					found = true;
				} else if (6 == version && candi instanceof Inet6Address) {
					found = true;	
				} 
				// The probe runs only when a local interface owns the candidate. A candidate that
				// belongs to no interface, such as a configured address, passes on the version
				// match alone.
				if (found && doReachableCheck) {
					try {
						NetworkInterface ni = NetworkInterface.getByInetAddress(candi);
						if (ni != null) {
							found = target.isReachable(ni, reachableCheckTTL, reachableCheckTimeout);
						}
						// Remember the first candidate with matching version as a fallback
						if (!found && ipWithMatchingVersion == null) {
							ipWithMatchingVersion = stripScope(candi.getHostAddress());
						}
					} catch (IOException ioe) {
						if (iplog.atDebug()) {
							iplog.debug(this, "Reachable check failed. Source: " + candi + " target: " + target, ioe);
						}
						found = false;
					}
				}
				if (found) {
					return stripScope(candi.getHostAddress());
				}
			}
		}
		
		// Targets were scanned in order and candidates within each target, so this is the earliest
		// candidate that matched a version but failed the probe.
		if (ipWithMatchingVersion != null) {
			// use the first candidate that has the same version as a target
			if (iplog.atDebug()) {
				iplog.debug(this, "Optimal selectSourceIPAddress failed, return 1st IP with matching version");
			}
			return ipWithMatchingVersion;
		} else {
			if (iplog.atDebug()) {
				iplog.debug(this, "Optimal selectSourceIPAddress failed, return 1st IP available");
			}
			// No candidate matched any target's version, so the first candidate is returned
			// whatever its version.
			return stripScope(candidates[0].getHostAddress());
		}
	}
	
	
	/**
	 * Returns null when no candidate has the preferred version; callers then fall back to the
	 * first candidate.
	 */
	private InetAddress pickOneByVersion(InetAddress[] candidates, short preferredVersion) {
		for (int i=0; i<candidates.length; i++) {
			InetAddress ia = candidates[i];
			if (4 == preferredVersion && ia instanceof  Inet4Address) {
				return ia;
			} else if (6 == preferredVersion && ia instanceof  Inet6Address) {
				return ia;
			}
		}
		return null;
	}
	
	/**
	 * Return the preferred IP version (4 or 6) from the configuration.
	 */
	public short getPerferredVersion() {
		// Defaults to "ipv4" when the key is absent; comparison ignores case.
		return ("ipv4".equalsIgnoreCase(Config.getConfig().get("server/ip_version_preference", "ipv4"))) ? (short) 4 : (short) 6;
	}


	/**
	 * Printing the list forces construction, so this shows which interface addresses survived the
	 * filtering.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println(ServerIPAddressManager.getInstance().getServerIPAddresses());
	}
}
