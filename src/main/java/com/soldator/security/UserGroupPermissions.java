package com.soldator.security;

import java.io.Serializable;

/**
 * The permissions of one user group, as PermissionCache keeps them in the user group permission
 * cache.
 */
public class UserGroupPermissions implements Serializable
{
    private final Integer m_userGroupID;

    public UserGroupPermissions(Integer userGroupID)
    {
        m_userGroupID = userGroupID;
    }

    public Integer getUserGroupID()
    {
        return m_userGroupID;
    }
}
