package com.soldator.security;

import java.io.Serializable;

/**
 * The permissions of one user, as PermissionCache keeps them in the user permission cache.
 */
public class UserPermissions implements Serializable
{
    private final Integer m_userID;

    public UserPermissions(Integer userID)
    {
        m_userID = userID;
    }

    public Integer getUserID()
    {
        return m_userID;
    }
}
