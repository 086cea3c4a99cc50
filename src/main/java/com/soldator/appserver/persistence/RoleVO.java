/*
 * Serializable value object that carries the nine persistent fields of a role between the entity
 * bean and its clients. RoleCMP.getData fills it, or the field-by-field or copy constructor does,
 * and RoleCMP.setData reads it back. equals and hashCode both use all nine fields with null-safe
 * comparison, so two holders are equal exactly when every field matches. toString prints the same
 * nine fields.
 */
package com.soldator.appserver.persistence;

import java.io.Serializable;
import java.util.Date;

public class RoleVO extends AbstractRoleVO
    implements Serializable
{

    /**
     * Primary key of the role; getPrimaryKey returns this same value.
     */
    private java.lang.Integer roleID;

    private java.lang.String roleName;

	private java.lang.String roleType;

	private java.lang.String grantedResources;

    private java.lang.String comments;

	private java.lang.String description;

	private java.lang.Integer required;

	/**
	 * Held by reference: the setter and both copying constructors store the caller's Date object
	 * itself, so later changes to that Date show through here.
	 */
	private java.util.Date lastModifiedDate;

	private java.lang.Integer associatedUserGroupID;

    /**
     * Constructor for RoleVO.
     */

    public RoleVO() {
        // Leaves every field null; callers fill it through the setters, as RoleCMP.getData does.
        super();
    }

    /**
     * Constructor for RoleVO.
     */
    public RoleVO( java.lang.Integer roleID,
				   java.lang.String roleName,
				   java.lang.String roleType,
				   java.lang.String grantedResources,
				   java.lang.String comments,
				   java.lang.String description,
				   java.lang.Integer required,
				   java.lang.Integer associatedUserGroupID,
				   Date lastModifiedDate) {

        // Arguments are stored as given, nulls included. The last two parameters come in the order
        // associatedUserGroupID then lastModifiedDate, unlike the field declarations.
        super();
        setRoleID( roleID );
        setRoleName( roleName );
		setRoleType( roleType );
		setGrantedResources( grantedResources );
        setComments( comments );
		setDescription( description );
		setRequired( required );
		setAssociatedUserGroupID( associatedUserGroupID );
		setLastModifiedDate(lastModifiedDate);
    }


    /**
     * Copy constructor for RoleVO.
     * Constructs a new RoleVO using an existing RoleVO.
     */
    public RoleVO( RoleVO otherData )  {
        // Copies each field reference from otherData, so the same Date object ends up shared by
        // both holders. A null otherData throws NullPointerException at the first getter.
        super();
        setRoleID( otherData.getRoleID() );
        setRoleName( otherData.getRoleName() );
		setRoleType( otherData.getRoleType() );
		setGrantedResources( otherData.getGrantedResources() );
        setComments( otherData.getComments() );
		setDescription( otherData.getDescription() );
		setRequired( otherData.getRequired() );
		setAssociatedUserGroupID( otherData.getAssociatedUserGroupID() );
		setLastModifiedDate(otherData.getLastModifiedDate());
    }


    /**
    * Returns the RoleID.
    */
    public java.lang.Integer getPrimaryKey() {
        // Same Integer as getRoleID, the key type that RoleLocalHome.findByPrimaryKey takes.
        return getRoleID();
    }

    /**
     * Returns the RoleID.
     */
    public java.lang.Integer getRoleID() {
        return roleID;
    }


    /**
     * Sets the RoleID.
     */
    public void setRoleID(java.lang.Integer roleID) {
        // None of the setters validate anything; any value, null included, is stored as passed.
        this.roleID = roleID;
    }


    /**
     * Returns the RoleName.
     */
    public java.lang.String getRoleName() {
        return roleName;
    }


    /**
     * Sets the RoleName.
     */
    public void setRoleName(java.lang.String roleName) {
        this.roleName = roleName;
    }

	/**
     * Returns the RoleType.
     */
	public java.lang.String getRoleType() {
		return roleType;
	}


	/**
	 * Sets the RoleType.
	 */
	public void setRoleType(java.lang.String roleType) {
		this.roleType = roleType;
	}


	/**
     * Returns the GrantedResources.
     */
	public java.lang.String getGrantedResources() {
		return grantedResources;
	}


	/**
	 * Sets the GrantedResources.
	 */
	public void setGrantedResources(java.lang.String grantedResources) {
		this.grantedResources = grantedResources;
	}

    /**
     * Returns the Comments.
     */
    public java.lang.String getComments() {
        return comments;
    }


    /**
     * Sets the Comments.
     */
    public void setComments(java.lang.String comments) {
        this.comments = comments;
    }

	/**
     * Returns the Description.
     */
	public java.lang.String getDescription() {
		return description;
	}


	/**
	 * Sets the Description.
	 */
	public void setDescription(java.lang.String description) {
		this.description = description;
	}

	/**
     * Returns the Required.
     */
	public java.lang.Integer getRequired() {
		return required;
	}

	/**
	 * Sets the Required.
	 */
	public void setRequired(java.lang.Integer required) {
		this.required = required;
	}


	/**
	 * Returns the AssociatedUserGroup ID.
	 */
	public java.lang.Integer getAssociatedUserGroupID() {
		return associatedUserGroupID;
	}


	/**
	 * Sets the AssociatedUserGroup ID.
	 */
	public void setAssociatedUserGroupID(java.lang.Integer associatedUserGroupID) {
		this.associatedUserGroupID = associatedUserGroupID;
	}

	/**
     * Returns the LastModifiedDate.
     */
    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }


	/**
	 * Sets the LastModifiedDate.
	 */
	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public String toString()
	{
		// Builds one brace-wrapped line of name=value pairs separated by single spaces, with null
		// fields printed as null, for example {roleID=5 roleName=admin roleType=null ...}.
		StringBuffer str = new StringBuffer( "{" );
		str.append( "roleID=" + getRoleID() + " " +
					"roleName=" + getRoleName() + " " +
					"roleType=" + getRoleType() + " " +
					"grantedResources=" + getGrantedResources() + " " +
					"comments=" + getComments() + " " +
					"description=" + getDescription() + " " +
					"required=" + getRequired() + " " +
					"associatedUserGroupID=" + getAssociatedUserGroupID() + " " +
					"lastModifiedDate=" + getLastModifiedDate()
					);
		str.append('}');

		return(str.toString());
	}

	public boolean equals( Object pOther )
	{
       // Anything that is not a RoleVO, null included, gives false. An instance of a subclass can
       // still compare equal if its nine fields match.
       if( pOther instanceof RoleVO )
       {
           RoleVO lTest = (RoleVO) pOther;
           // lEquals starts true and each field check ANDs into it, so after the first mismatch
           // the remaining equals calls are skipped by short-circuit, though the null tests still
           // run.
           boolean lEquals = true;

           // For each field, a null here matches only a null in the other object, and a non-null
           // value uses its own equals, so null against non-null is unequal whichever side holds
           // the null.
           if( this.roleID == null )
           {
               lEquals = lEquals && ( lTest.roleID == null );
           }
           else
           {
               lEquals = lEquals && ( this.roleID.equals( lTest.roleID ) );
           }
           if( this.roleName == null )
           {
               lEquals = lEquals && ( lTest.roleName == null );
           }
           else
           {
               lEquals = lEquals && ( this.roleName.equals( lTest.roleName ) );
           }

           if( this.roleType == null )
           {
               lEquals = lEquals && ( lTest.roleType == null );
           }
           else
           {
               lEquals = lEquals && ( this.roleType.equals( lTest.roleType ) );
           }

           if( this.grantedResources == null )
           {
               lEquals = lEquals && ( lTest.grantedResources == null );
           }
           else
           {
               lEquals = lEquals && ( this.grantedResources.equals( lTest.grantedResources ) );
           }

           if( this.comments == null )
           {
               lEquals = lEquals && ( lTest.comments == null );
           }
           else
           {
               lEquals = lEquals && ( this.comments.equals( lTest.comments ) );
           }

           if( this.description == null )
           {
               lEquals = lEquals && ( lTest.description == null );
           }
           else
           {
               lEquals = lEquals && ( this.description.equals( lTest.description ) );
           }

           if( this.required == null )
           {
               lEquals = lEquals && ( lTest.required == null );
           }
           else
           {
               lEquals = lEquals && ( this.required.equals( lTest.required ) );
           }

           if( this.associatedUserGroupID == null )
           {
               lEquals = lEquals && ( lTest.associatedUserGroupID == null );
           }
           else
           {
               lEquals = lEquals && ( this.associatedUserGroupID.equals( lTest.associatedUserGroupID ) );
           }

           if( this.lastModifiedDate == null )
           {
               lEquals = lEquals && ( lTest.lastModifiedDate == null );
           }
           else
           {
               // Date.equals compares millisecond time values, so two distinct Date objects for
               // the same instant count as equal.
               lEquals = lEquals && ( this.lastModifiedDate.equals( lTest.lastModifiedDate ) );
           }

           return lEquals;
       }
       else
       {
           return false;
       }
	}

	public int hashCode() {
		// Folds the same nine fields as equals: it starts at 17, multiplies by 37 before adding
		// each field's hash, and counts a null as 0, so equal holders get equal codes. For
		// example, roleID 1 gives 17*37+1 = 630 after the first step, followed by eight more
		// multiplications by 37 that wrap around int.
		int result = 17;

		result = 37 * result + ((roleID != null) ? roleID.hashCode() : 0 );
		result = 37 * result + ((roleName != null) ? roleName.hashCode() : 0 );
		result = 37 * result + ((roleType != null) ? roleType.hashCode() : 0 );
		result = 37 * result + ((grantedResources != null) ? grantedResources.hashCode() : 0 );
		result = 37 * result + ((comments != null) ? comments.hashCode() : 0 );
		result = 37 * result + ((description != null) ? description.hashCode() : 0 );
		result = 37 * result + ((required != null) ? required.hashCode() : 0 );
		result = 37 * result + ((associatedUserGroupID != null) ? associatedUserGroupID.hashCode() : 0 );
		result = 37 * result + ((lastModifiedDate != null) ? lastModifiedDate.hashCode() : 0 );

		return(result);
	}
}
