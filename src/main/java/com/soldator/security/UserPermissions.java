package com.soldator.security;

import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;

import com.hp.nas.sql.PreparedStatement;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * What a user may do: what the roles of the user groups the user is in (RN_USER_GROUP_USER_MAP)
 * grant together.
 */
public class UserPermissions implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer m_userID;
	private List m_groups = new ArrayList();
	private ViewPermissions m_viewPermissions = new ViewPermissions();

	/**
	 * Reads the user's groups from the database, each group's permissions through the permission
	 * cache.
	 */
	public UserPermissions(Integer userID)
	{
		m_userID = userID;
		List groupIDs = selectIDs("SELECT UserGroupID FROM RN_USER_GROUP_USER_MAP WHERE UserID = ?", userID);
		for (Iterator it = groupIDs.iterator(); it.hasNext(); )
		{
			UserGroupPermissions group = PermissionCache.getUserGroupPermissions((Integer) it.next());
			m_groups.add(group);
			m_viewPermissions.addAll(group.getViewPermissions());
		}
	}

	public Integer getUserID()
	{
		return m_userID;
	}

	/**
	 * True when one of the user's groups holds the administrator role.
	 */
	public boolean isAdministrator()
	{
		for (Iterator it = m_groups.iterator(); it.hasNext(); )
		{
			if (((UserGroupPermissions) it.next()).isAdministrator())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * True when one of the user's groups sees the devices of every partition of every view.
	 */
	public boolean hasViewAllPermission()
	{
		return isAdministrator() || m_viewPermissions.hasUnlimitedGroup();
	}

	/**
	 * The partitions the user's groups may see, by group and view.
	 */
	public ViewPermissions getViewPermissions()
	{
		return m_viewPermissions;
	}

	/**
	 * True when one of the user's groups may run the permission matrix action of this name.
	 */
	boolean hasCommandPermission(String actionName)
	{
		for (Iterator it = m_groups.iterator(); it.hasNext(); )
		{
			if (((UserGroupPermissions) it.next()).hasCommandPermission(actionName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * True when one of the user's groups may modify the devices of one of the device groups.
	 */
	boolean hasModifyDevicePermission(Collection deviceGroupIDs)
	{
		for (Iterator it = m_groups.iterator(); it.hasNext(); )
		{
			if (((UserGroupPermissions) it.next()).hasModifyDevicePermission(deviceGroupIDs))
			{
				return true;
			}
		}
		return false;
	}

	boolean hasScriptPermission(String scriptName)
	{
		for (Iterator it = m_groups.iterator(); it.hasNext(); )
		{
			if (((UserGroupPermissions) it.next()).hasScriptPermission(scriptName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs a query with one parameter (an Integer or a String) and returns the Integers of its
	 * first column.
	 */
	static List selectIDs(String sql, Object parameter)
	{
		List ids = new ArrayList();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new PreparedStatement(conn, sql);
			if (parameter instanceof Integer)
			{
				stmt.setInt(1, ((Integer) parameter).intValue());
			}
			else
			{
				stmt.setString(1, (String) parameter);
			}
			rs = stmt.executeQuery();
			while (rs.next())
			{
				ids.add(Integer.valueOf(rs.getInt(1)));
			}
		}
		catch (SQLException e)
		{
			throw new RenditionUncheckedException(Message.get("security/read_error", e.getMessage()), e);
		}
		finally
		{
			DatabaseConnectionFactory.closeConnection(conn, stmt, rs, null);
		}
		return ids;
	}
}
