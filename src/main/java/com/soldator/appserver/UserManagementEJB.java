package com.soldator.appserver;

import com.hp.nas.sql.PreparedStatement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.SecurIDTokenVO;
import com.soldator.appserver.persistence.UserVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;
import com.soldator.util.profile.UserProfile;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The users of the server (table RN_USER): looking them up by ID and name, and listing the ones
 * the signed-in user may see; their SecurID tokens (table RN_SECURID_TOKEN).
 */
public class UserManagementEJB extends RenditionSessionBean {

	private static final LogPrinter sLog = Log.getLog("User/Management");

	/** UserVO's setters by the lower-case name of their column. */
	private static final Map<String,Method> s_setters = new HashMap<String,Method>();

	private static final String UPDATE_TOKEN_SQL = "UPDATE RN_SECURID_TOKEN SET SecurIDUsername = ?, PIN = ?,"
		+ " Password = ?, LastModifiedDate = ? WHERE UserID = ? AND SerialNumber = ?";
	private static final String INSERT_TOKEN_SQL = "INSERT INTO RN_SECURID_TOKEN (SecurIDUsername, PIN, Password,"
		+ " LastModifiedDate, UserID, SerialNumber, SecurIDTokenID) VALUES (?, ?, ?, ?, ?, ?, ?)";

	static {
		Method[] methods = UserVO.class.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().startsWith("set") && methods[i].getParameterTypes().length == 1) {
				s_setters.put(methods[i].getName().substring(3).toLowerCase(), methods[i]);
			}
		}
	}

	public UserVO lookupUserByID(Integer userID) throws ValueObjectError {
		List<UserVO> users = select("SELECT * FROM RN_USER WHERE UserID = ?", userID);
		if (users.isEmpty()) {
			throw new ValueObjectError("User", "not found", userID);
		}
		return users.get(0);
	}

	/**
	 * A deleted user's row is gone, so includeDeleted finds no other users.
	 */
	public UserVO lookupUserByID(Integer userID, boolean includeDeleted) throws ValueObjectError {
		return lookupUserByID(userID);
	}

	public UserVO lookupUserByUserName(String userName) throws ValueObjectError {
		List<UserVO> users = select("SELECT * FROM RN_USER WHERE UserName = ?", userName);
		if (users.isEmpty()) {
			throw new ValueObjectError("User", "not found", userName);
		}
		return users.get(0);
	}

	/**
	 * Stores the SecurID token of a user in RN_SECURID_TOKEN: the user's token with the same serial
	 * number gets the token's SecurID user, PIN, password and date; without one the token is added
	 * under a new SecurIDTokenID.
	 */
	public void putSecurIDToken(SecurIDTokenVO token) {
		Connection conn = null;
		Exception tmpEx = null;
		try {
			conn = DatabaseConnectionFactory.getConnection();
			if (updateToken(conn, UPDATE_TOKEN_SQL, token, null) == 0) {
				updateToken(conn, INSERT_TOKEN_SQL, token, KeyIncrementorFactory.getNextInteger("SecurIDToken"));
			}
		} catch (SQLException e) {
			tmpEx = e;
			sLog.error(this, "Could not store the SecurID token " + token.getSerialNumber(), e);
			throw new RenditionUncheckedException(e);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, null, null, tmpEx);
		}
	}

	/**
	 * Runs the token's statement, with the new SecurIDTokenID when one is given.
	 */
	private static int updateToken(Connection conn, String sql, SecurIDTokenVO token, Integer id)
		throws SQLException {
		PreparedStatement stmt = new PreparedStatement(conn, sql);
		try {
			stmt.setString(1, token.getSecurIDUsername());
			stmt.setString(2, token.getPIN());
			stmt.setString(3, token.getPassword());
			ValueObjectSQLUtil.setTimestamp(4, stmt.getPreparedStatement(), token.getLastModifiedDate());
			stmt.setInt(5, token.getUserID().intValue());
			stmt.setString(6, token.getSerialNumber());
			if (id != null) {
				stmt.setInt(7, id.intValue());
			}
			return stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/**
	 * Returns the profile of a user: his rows of RN_USER_PROFILE (attribute name and value), e.g.
	 * clientHost, the host his desktop integration agent runs on.
	 */
	public UserProfile lookupUserProfileByUserID(Integer userID) {
		final Map<String,String> attributes = new HashMap<String,String>();
		query("SELECT AttributeName, AttributeValue FROM RN_USER_PROFILE WHERE UserID = ?", new RowReader<Object>() {
			public Object read(ResultSet rs) throws SQLException {
				return attributes.put(rs.getString(1), rs.getString(2));
			}
		}, userID);
		return new UserProfile(attributes);
	}

	/**
	 * @return the users the signed-in user may see, by user name
	 */
	public Collection listUsers() {
		return select("SELECT * FROM RN_USER u WHERE " + getViewClause("RN_USER", "u", getPrincipalUserID())
			+ " ORDER BY u.UserName");
	}

	/**
	 * The users of the query, which takes the values as its parameters.
	 */
	private List<UserVO> select(String sql, Object... values) {
		return query(sql, rs -> {
			UserVO user = new UserVO();
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				Method setter = s_setters.get(meta.getColumnLabel(i).toLowerCase());
				if (setter != null) {
					try {
						setter.invoke(user, getValue(rs, i, setter.getParameterTypes()[0]));
					} catch (ReflectiveOperationException e) {
						throw new RenditionUncheckedException(e);
					}
				}
			}
			return user;
		}, values);
	}

	private static Object getValue(ResultSet rs, int column, Class type) throws SQLException {
		if (type == Integer.class) {
			return ValueObjectSQLUtil.getNullableInt(rs, column);
		} else if (type == Short.class) {
			return ValueObjectSQLUtil.getNullableShort(rs, column);
		} else if (type == Date.class) {
			return rs.getTimestamp(column);
		}
		return rs.getString(column);
	}
}
