/*
 * Local client view of a role entity. It gives in-process callers whole-record access through
 * getData and setData with RoleVO, plus a getter and setter for each persistent field that RoleCMP
 * declares.
 */
package com.soldator.appserver.persistence;

import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface RoleLocal extends EJBLocalObject
{
    public RoleVO getData();

    public void setData(RoleVO dataHolder);

    public Integer getRoleID();

    public String getRoleName();

	public String getRoleType();

	public String getGrantedResources();

    /**
     * Exposes the key setter directly, whereas RoleCMP.setData leaves a non-null roleID unchanged.
     */
    public void setRoleID( Integer roleID );

    public void setRoleName( String roleName );

	public void setRoleType( String roleType );

	public void setGrantedResources( String grantedResources );

    public String getComments();

    public void setComments( String comment );

	public String getDescription();

	public void setDescription( String description );

	public Integer getRequired();

	public void setRequired( Integer required );

	public Integer getAssociatedUserGroupID();

	public void setAssociatedUserGroupID( Integer associatedUserGroupID );

	public void setLastModifiedDate( Date lastModifiedDate );

	public Date getLastModifiedDate();
}
