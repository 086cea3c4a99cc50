package com.soldator.appserver;

import com.hp.nas.sql.PreparedStatement;
import com.soldator.appserver.persistence.CoreVO;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.UserVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.connect.SimpleAuthenticator;
import com.soldator.distributed.CoreManager;
import com.soldator.service.permits.PermitException;
import com.soldator.service.permits.PermitInfo;
import com.soldator.service.permits.PermitManager;
import com.soldator.util.Constants;
import com.soldator.util.Message;
import com.soldator.util.PasswordHash;
import com.soldator.util.StringUtils;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Signs users in and out. A user signs in with the password of the user table (RN_USER, hashed as
 * util.PasswordHash does), or, when the setting authentication/external/type names an external
 * sign-in (SimpleAuthenticator.getAuthenticator()), with the password that service accepts; when
 * that service can't be reached, a user whose AllowFailover is set signs in with the local
 * password. A disabled account (Status 1), a locked-out one, and a password that must be changed
 * or is older than security/password_expiration_days days (0: never) are refused with the
 * account messages. The licence limits how many users may be signed in at once: the count of
 * logins it allows (PermitManager on the master core, else the master's licence through
 * PermitInfo); without a licence nobody signs in. A user holds one seat for all his sessions
 * until he signs out of each (logout).
 */
public class ConnectEJB extends RenditionSessionBean {

	private static final LogPrinter sLog = Log.getLog("System/Authenticate");

	/** The users signed in (lower-case name), each with the sources of his sessions. */
	private static final Map<String,Set<String>> s_signedIn = new HashMap<String,Set<String>>();

	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * @param client the host name of the client, for the external sign-in
	 * @param clientIP the address of the client, for the external sign-in
	 * @param hostName the server the client asked for (logged)
	 * @param source the kind of client: "ScriptingInterface" (command-line client), "API", "Web"
	 * @param authenticateOnly check the password, the account and the licence only: no seat is
	 *        taken
	 */
	public ConnectResult extendedLogin(String userName, String password, String client, String clientIP,
		String hostName, String source, boolean authenticateOnly) {
		UserVO user;
		try {
			user = getUserMgmt().lookupUserByUserName(userName);
		} catch (ValueObjectError e) {
			user = null;
		}
		String error = user == null ? Message.get("login/invalid") : authenticate(user, password, client, clientIP, source);
		if (error == null) {
			error = takeSeat(user, source, authenticateOnly);
		}
		if (error != null) {
			sLog.info(this, "Login refused: " + StringUtils.logUsername(userName) + " from " + client + " ("
				+ source + ") to " + hostName + ": " + error);
			return new ConnectResult(error);
		}
		if (!authenticateOnly) {
			setLastLoginDate(user.getUserID());
			sLog.info(this, "Login: " + StringUtils.logUsername(userName) + " from " + client + " (" + source + ")");
		}
		return new ConnectResult(user.getUserID().intValue(),
			user.getPrivilegeLevel() == null ? 0 : user.getPrivilegeLevel().intValue());
	}

	/**
	 * Ends the user's session of that source; his seat is free when he has none left.
	 */
	public void logout(String userName, String source) {
		if (userName == null) {
			return;
		}
		synchronized (s_signedIn) {
			Set<String> sources = s_signedIn.get(userName.toLowerCase());
			if (sources != null) {
				sources.remove(source);
				if (sources.isEmpty()) {
					s_signedIn.remove(userName.toLowerCase());
				}
			}
		}
		sLog.info(this, "Logout: " + StringUtils.logUsername(userName) + " (" + source + ")");
	}

	/**
	 * Checks the password and the account: null when the user may sign in, else why not (a user
	 * of the web pages may reset his password there, the others are sent to them).
	 */
	private String authenticate(UserVO user, String password, String client, String clientIP, String source) {
		boolean local = true;
		SimpleAuthenticator authenticator = SimpleAuthenticator.getAuthenticator();
		if (authenticator != null) {
			int result = authenticator.auth(user.getUserName(), password, client, clientIP);
			if (result == SimpleAuthenticator.RESULT_AUTH_ERROR) {
				return Message.get("login/invalid");
			}
			if (result == SimpleAuthenticator.RESULT_CONNECT_ERROR && !Constants.TRUE.equals(user.getAllowFailover())) {
				return Message.get("login/external_unreachable");
			}
			local = result != SimpleAuthenticator.RESULT_OK;
		}
		if (local) {
			String hash = PasswordHash.hashPassword(password);
			if (hash == null || hash.length() == 0 || !hash.equals(user.getUserPassword())) {
				return Message.get("login/invalid");
			}
		}
		if (Constants.TRUE.equals(user.getStatus())) {
			return Message.MSG_SECURITY_AccountIsDisabled;
		}
		int options = user.getPasswordOption() == null ? 0 : user.getPasswordOption().intValue();
		if ((options & UserVO.ACCOUNT_IS_LOCKED_OUT) != 0) {
			return Message.MSG_SECURITY_AccountIsLockedOut;
		}
		int maxAge = Config.getConfig().get("security/password_expiration_days", 0);
		boolean expired = local && maxAge > 0 && (options & UserVO.PASSWORD_NEVER_EXPIRES) == 0
			&& user.getPasswordLastModifiedDate() != null
			&& System.currentTimeMillis() - user.getPasswordLastModifiedDate().getTime() > maxAge * DAY;
		if (expired || (options & UserVO.USER_MUST_CHANGE_PASSWORD_AT_NEXT_LOGON) != 0) {
			return "Web".equals(source) ? Message.MSG_SECURITY_YourPasswordHasExpiredPleaseResetYourPassword
				: Message.MSG_SECURITY_YourPasswordHasExpiredPleaseResetYourPasswordViaWebUI;
		}
		return null;
	}

	/**
	 * Gives the user a seat for a session of the source: null when the licence allows it, else
	 * why not.
	 *
	 * @param checkOnly only check that the licence would allow it
	 */
	private String takeSeat(UserVO user, String source, boolean checkOnly) {
		int allowed;
		try {
			allowed = getLoginsAllowed();
		} catch (PermitException e) {
			sLog.error(this, "No licence: " + e.getMessage());
			return Message.get("login/no_license", e.getMessage());
		}
		synchronized (s_signedIn) {
			String key = user.getUserName().toLowerCase();
			Set<String> sources = s_signedIn.get(key);
			if (sources == null && s_signedIn.size() >= allowed) {
				return Message.get("login/limit", new Integer(allowed));
			}
			if (!checkOnly) {
				if (sources == null) {
					sources = new HashSet<String>();
					s_signedIn.put(key, sources);
				}
				sources.add(source);
			}
		}
		return null;
	}

	/**
	 * The count of users the licence lets sign in at once: this core's licence on the master
	 * core, else the master's.
	 */
	private static int getLoginsAllowed() throws PermitException {
		CoreVO core = CoreManager.getInstance().getLocalCoreVO();
		if (core.getIsMasterDef() != null && core.getIsMasterDef().intValue() != 0) {
			return PermitManager.getInstance().getLoginsAllowed();
		}
		PermitInfo info = new PermitInfo();
		if (!info.resolveLicense()) {
			throw new PermitException(Message.get("login/no_master_license"));
		}
		return info.getAllowed();
	}

	private void setLastLoginDate(Integer userID) {
		Connection conn = null;
		PreparedStatement stmt = null;
		Exception tmpEx = null;
		try {
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new PreparedStatement(conn, "UPDATE RN_USER SET LastLoginDate = ? WHERE UserID = ?");
			stmt.getPreparedStatement().setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			stmt.setInt(2, userID.intValue());
			stmt.executeUpdate();
		} catch (SQLException e) {
			tmpEx = e;
			sLog.error(this, "Cannot note the login of user " + userID, e);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpEx);
		}
	}
}
