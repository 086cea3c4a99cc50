package com.soldator.security;

import com.soldator.appserver.persistence.AbstractRoleVO;
import com.soldator.appserver.persistence.RoleVO;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.util.Constants;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;

import com.hp.nas.sql.PreparedStatement;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * What the roles of one user group (RN_USER_GROUP_ROLE_MAP, RN_ROLE) grant: the administrator
 * role (Constants.ADMINISTRATOR_ROLE_ID) grants everything; a command role the permission matrix
 * actions it names; a modify device role modifying the devices of the device groups it names; a
 * script role running the scripts it names; a view partition role seeing the partitions it names
 * of its view.
 */
public class UserGroupPermissions implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final String SELECT_ROLES = "SELECT r.RoleID, r.RoleType, r.GrantedResources"
		+ " FROM RN_ROLE r, RN_USER_GROUP_ROLE_MAP m WHERE m.UserGroupID = ? AND r.RoleID = m.RoleID";

	private Integer m_userGroupID;
	private boolean m_administrator = false;
	private Set m_commands = new HashSet();
	private Set m_modifyDeviceGroupIDs = new HashSet();
	private Set m_scripts = new HashSet();
	private ViewPermissions m_viewPermissions;

	/**
	 * Reads the roles of the user group from the database.
	 */
	public UserGroupPermissions(Integer userGroupID)
	{
		m_userGroupID = userGroupID;
		ViewablePartitions[] views = new ViewablePartitions[ViewPermissions.VIEW_COUNT + 1];
		for (int i = 1; i < views.length; i++)
		{
			views[i] = new ViewablePartitions();
		}
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new PreparedStatement(conn, SELECT_ROLES);
			stmt.setInt(1, userGroupID.intValue());
			rs = stmt.executeQuery();
			while (rs.next())
			{
				RoleVO role = new RoleVO();
				role.setRoleID(Integer.valueOf(rs.getInt(1)));
				role.setRoleType(rs.getString(2));
				role.setGrantedResources(rs.getString(3));
				addRole(role, views);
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
		if (m_administrator)
		{
			for (int i = 1; i < views.length; i++)
			{
				views[i].setAllPartitions();
			}
		}
		m_viewPermissions = new ViewPermissions();
		m_viewPermissions.addGroup(userGroupID, views);
	}

	private void addRole(RoleVO role, ViewablePartitions[] views)
	{
		if (Constants.ADMINISTRATOR_ROLE_ID.equals(role.getRoleID()))
		{
			m_administrator = true;
		}
		else if (AbstractRoleVO.ACTION_TYPE.equals(role.getRoleType()))
		{
			m_commands.addAll(role.getResourceCollection());
		}
		else if (AbstractRoleVO.MDP_TYPE.equals(role.getRoleType()))
		{
			m_modifyDeviceGroupIDs.addAll(role.getResourceCollection());
		}
		else if (AbstractRoleVO.SCRIPT_TYPE.equals(role.getRoleType()))
		{
			m_scripts.addAll(role.getResourceCollection());
		}
		else if (AbstractRoleVO.VIEW_TYPE.equals(role.getRoleType()))
		{
			Integer viewID = role.getViewID();
			if (viewID != null && viewID.intValue() >= 1 && viewID.intValue() <= ViewPermissions.VIEW_COUNT)
			{
				ViewablePartitions partitions = views[viewID.intValue()];
				Set partitionIDs = new HashSet(role.getViewPartitionIDs());
				if (partitionIDs.isEmpty())
				{
					partitions.setAllPartitions();
				}
				partitions.getGrantedPartitionIDs().addAll(partitionIDs);
			}
		}
	}

	public Integer getUserGroupID()
	{
		return m_userGroupID;
	}

	public boolean isAdministrator()
	{
		return m_administrator;
	}

	/**
	 * True when the group may run the permission matrix action of this name.
	 */
	public boolean hasCommandPermission(String actionName)
	{
		return m_administrator || m_commands.contains(actionName);
	}

	/**
	 * True when the group may modify the devices of any of the device groups (Integers). The
	 * Inventory group holds every device.
	 */
	boolean hasModifyDevicePermission(Collection deviceGroupIDs)
	{
		if (m_administrator || m_modifyDeviceGroupIDs.contains(Constants.INVENTORY_GROUP_ID))
		{
			return true;
		}
		for (Iterator it = deviceGroupIDs.iterator(); it.hasNext(); )
		{
			if (m_modifyDeviceGroupIDs.contains(it.next()))
			{
				return true;
			}
		}
		return false;
	}

	boolean hasScriptPermission(String scriptName)
	{
		return m_administrator || m_scripts.contains(scriptName);
	}

	/**
	 * The partitions the group may see, by view.
	 */
	public ViewPermissions getViewPermissions()
	{
		return m_viewPermissions;
	}
}
