/*
 * Maps a container-managed role entity to and from the serializable RoleVO. The container supplies
 * the abstract field accessors declared at the end. getData reads all nine fields through them
 * into a fresh RoleVO, and setData writes them back; both turn failures into EJBException.
 * Lifecycle callbacks pass straight to RoleEJB, and RoleLocal exposes the same data and field
 * methods to local callers.
 */
package com.soldator.appserver.persistence;

import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * Abstract because the persistent field accessors below are abstract; under container-managed
 * persistence the EJB container implements them at deployment.
 */
public abstract class RoleCMP extends RoleEJB implements EntityBean {

	public RoleCMP()
	{
	}

    public RoleVO getData()
    {
        RoleVO dataHolder = null;
        try {
            // Any RuntimeException from a container getter is rethrown as EJBException, and the
            // partly filled value object is never returned.
            dataHolder = new RoleVO();
            dataHolder.setRoleID( getRoleID() );
            dataHolder.setRoleName( getRoleName() );
            dataHolder.setRoleType(getRoleType());
            dataHolder.setGrantedResources(getGrantedResources());
            dataHolder.setComments( getComments() );
            dataHolder.setDescription(getDescription());
            dataHolder.setRequired(getRequired());
            dataHolder.setAssociatedUserGroupID(getAssociatedUserGroupID());
            dataHolder.setLastModifiedDate(getLastModifiedDate());
        } catch ( java.lang.RuntimeException e ) {
            throw new EJBException(e);
        }
        // Each call returns a new RoleVO, so changes a caller makes to it reach the entity only
        // when passed back through setData.
        return dataHolder;
    }

    /**
     * Copies all nine fields from the value object, roleID only while unset, in that order. A null
     * dataHolder fails on the first getter and reaches the caller as an EJBException.
     */
    public void setData( RoleVO dataHolder )
    {
        try {
            // A non-null roleID is the entity's key and is left as it is; only a bean whose roleID
            // is still null takes the value object's ID.
            if ( getRoleID() == null ) {
                setRoleID( dataHolder.getRoleID() );
            }
            setRoleName( dataHolder.getRoleName() );
            setRoleType(dataHolder.getRoleType());
            setGrantedResources(dataHolder.getGrantedResources());
            setComments( dataHolder.getComments() );
            setDescription(dataHolder.getDescription());
            setRequired(dataHolder.getRequired());
            setAssociatedUserGroupID(dataHolder.getAssociatedUserGroupID());
            setLastModifiedDate(dataHolder.getLastModifiedDate());
        } catch ( java.lang.Exception e ) {
            throw new EJBException(e);
        }
    }

    //-------------------------------------------------------------------------
    //
    // EJB related methods.
    //
    //-------------------------------------------------------------------------

    public void ejbLoad()
    {
        // Each lifecycle callback in this group delegates unchanged to RoleEJB and adds no work of
        // its own.
        super.ejbLoad();
    }

    public void ejbStore()
    {
        super.ejbStore();
    }

    public void ejbActivate()
    {
        super.ejbActivate();
    }

    public void ejbPassivate()
    {
        super.ejbPassivate();
    }

    public void setEntityContext(EntityContext ctx)
    {
        super.setEntityContext(ctx);
    }

    public void unsetEntityContext()
    {
        super.unsetEntityContext();
    }

    public void ejbRemove() throws RemoveException
    {
        super.ejbRemove();
    }

    /**
     * Persistent fields: the container implements each getter and setter pair, and getData and
     * setData reach the stored state only through them.
     */
    public abstract Integer getRoleID();

    public abstract void setRoleID( Integer roleID );

    public abstract String getRoleName();

    public abstract void setRoleName( String roleName );

	public abstract String getRoleType();

	public abstract void setRoleType( String roleType );

	public abstract String getGrantedResources();

	public abstract void setGrantedResources( String grantedResources );

    public abstract String getComments();

    public abstract void setComments( String comment );

    public abstract String getDescription();

    public abstract void setDescription( String description );

	public abstract Integer getRequired();

	public abstract void setRequired( Integer required );

    public abstract Integer getAssociatedUserGroupID();

    public abstract void setAssociatedUserGroupID( Integer associatedUserGroupID );

	public abstract Date getLastModifiedDate();

	public abstract void setLastModifiedDate(Date newDate);

}
