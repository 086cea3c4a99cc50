/*
 * Local home for role entities: it creates a role from six values and finds roles by key, by name,
 * by user group, by type or all at once, handing back RoleLocal references.
 */
package com.soldator.appserver.persistence;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface RoleLocalHome extends EJBLocalHome
{
    /**
     * COMP_NAME is the lookup path inside a component's environment; JNDI_NAME is the bare name.
     */
    public static final String COMP_NAME = "java:comp/env/ejb/RoleLocal";
    public static final String JNDI_NAME = "RoleLocal";

    /**
     * The required flag, associatedUserGroupID and lastModifiedDate are not creation arguments, so
     * they must be set afterwards, for example through setData.
     */
    public RoleLocal create(Integer roleID, String roleName, String roleType,
							String grantedResources, String comments, String description)
        throws CreateException;

    public Collection findAll() throws FinderException;

    public RoleLocal findByRoleName ( String roleName )
        throws FinderException;

	public Collection findByAssociatedUserGroupID(Integer associatedUserGroupID)
		throws FinderException;

	public Collection findByRoleType( String roleType ) throws FinderException;

	public RoleLocal findByPrimaryKey(Integer key) throws FinderException;

}
