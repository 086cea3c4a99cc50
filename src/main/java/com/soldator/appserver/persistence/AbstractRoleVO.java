package com.soldator.appserver.persistence;

import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Role value object whose granted resources are kept as one string of values each followed by
 * SEPARATOR, with one more SEPARATOR at the front.
 */
public abstract class AbstractRoleVO extends BaseVO
{
    public static final char SEPARATOR = '|';
        
    public static final String  ACTION_TYPE = "COMMAND";
    public static final String  MDP_TYPE = "MDP";
    public static final String  SCRIPT_TYPE = "SCRIPT";
    public static final String  VIEW_TYPE = "VIEW";

    /**
     * The un-localized names of the role types, for the static name lookups below.
     */
    private static HashMap roleNameMap;
    static
    {
        roleNameMap = new HashMap();
        roleNameMap.put(ACTION_TYPE, "Command Permission");
        roleNameMap.put(MDP_TYPE, "Modify Device Permission");
        roleNameMap.put(SCRIPT_TYPE, "Script Permission");
        roleNameMap.put(VIEW_TYPE, "View Partition Permission");
    }
        
    /**
     * No argument-constructor.  Creates an <code>AbstractRoleVO</code> with all
     * its member variables set to their default (i.e. <code>null</code>)
     * values.
     */
    public AbstractRoleVO()
    {
    }

    private Integer containingUserGroupID; 
    
    /**
     * Sets the ID of the User Group containing this ACL Entry.
     * @param containingUserGroupID - the ID to set.
     */
    public void setContainingUserGroupID(Integer containingUserGroupID)
    {
        this.containingUserGroupID = containingUserGroupID;
    }

    /**
     * @return Returns the containingUserGroupID.
     */
    public Integer getContainingUserGroupID()
    {
        return containingUserGroupID;
    }
                
    /**
     * Get the set of automation resources associated with this role.
     * The kind of resources returned depends on the role type.
     * <ul>                 
     * <li>For role type &quot;COMMAND&quot;, a <code>Collection</code>  
     * of <code>String</code>s corresponding to automation action names is 
     * returned.</li>
     * <li>For role type &quot;MDP&quot;, a <code>Collection</code> of <code>
     * Integer</code>s corresponding to instrument property IDs is returned.</li>
     * <li>For role type &quot;SCRIPT&quot;, a <code>Collection</code> of <code>
     * String</code>s is returned.</li>
     * <li>For role type &quot;VIEW&quot;, a <code>Collection</code> of <code>
     * Integer</code>s corresponding to partition IDs is returned.  Note, 
     * however, that it is better to use <code>getViewPartitionIDs</code> 
     * for these role types.</li>
     * </ul>                
     * @return the set of automation resources associated with this role.
     */
    public Collection getResourceCollection() {
        // MDP and VIEW roles hold numeric IDs, so they are parsed to Integers; every other type is
        // returned as Strings.
        if (AbstractRoleVO.MDP_TYPE.equals(getRoleType()) || 
                AbstractRoleVO.VIEW_TYPE.equals(getRoleType()))
            return unmarshal(getGrantedResources(), true);
        
        return unmarshal(getGrantedResources(), false);
    }
        
    /**
     * @param c - the collection of granted resources.
     */
    public void setResourceCollection(Collection c)
    {       
        setGrantedResources(marshal(c));
    }
    
    /**
     * @return the viewID.  This method should only be called if the role is of
     * type <code>VIEW_TYPE</code>.
     */
    public Integer getViewID()
    {
        // This method can only be called if the type is VIEW type
        if (!AbstractRoleVO.VIEW_TYPE.equals(getRoleType())) {
            throw new RuntimeException(Message.get("msg/not_view_type_role"));
        }                               
        
        // For a VIEW role the first stored element is the view ID; an empty resource string gives
        // null.
        List res = (List) unmarshal(getGrantedResources(), true);
        if (res.size() > 0) {
            return (Integer) res.get(0);
        }
        
        return null;
    }
            
    /**
     * @return the viewPartitionIDs, or an empty <code>Collection</code>
     * if none were set.
     */
    public Collection getViewPartitionIDs() 
    {
        // This method can only be called if the type is VIEW type
        if (!AbstractRoleVO.VIEW_TYPE.equals(getRoleType())) {
            throw new RuntimeException(Message.get("msg/not_view_type_role"));
        }               
        
        List res = (List) unmarshal(getGrantedResources(), true);
        if (res.size() > 0) {
            // Drops the leading view ID so only partition IDs are left; this relies on unmarshal
            // returning a fresh list each call.
            res.remove(0);
        }
        
        return res;
    }


    /**
     * Sets the viewID and viewPartitionIDs fields, but also sets the roleType
     * to AbstractRoleVO.VIEW_TYPE.  This method should only be used to configure 
     * role VOs with role type <code>VIEW_TYPE</code>.
     * @param viewID - the viewID to set.
     * @param partitionIDs - the partitionIDs to set.
     */
    public void setViewPartitions(Integer viewID, Collection partitionIDs)
    {
        // Sets the type first so the view getters accept this role afterwards.
        setRoleType(AbstractRoleVO.VIEW_TYPE);

        // Builds the view ID followed by the marshalled partitions, so viewID 5 with partitions
        // [9, 12] gives "|5|9|12|"; with no partitions it gives "|5".
        StringBuffer sb = new StringBuffer();
        
        // Add the view ID first.
        sb.append(SEPARATOR).append(viewID);
        
        // Now the partition IDs
        sb.append(marshal(partitionIDs));

        setGrantedResources(sb.toString());
    }
            
    /**
     * @return the roleType.
     */
    public abstract String getRoleType();

    /**
     * @param roleType - the roleType to set.
     */
    public abstract void setRoleType(String roleType);

    /**
     * @return Returns the grantedResources.
     */
    public abstract String getGrantedResources();

    /**
     * @param grantedResources - the grantedResources to set.
     */
    public abstract void setGrantedResources(String grantedResources);
    
    /**
     * Marshals the elements of the given <code>Collection</code> into
     * a string that can be supplied as the value of the grantedResources
     * property.
     * @param c - the <code>Collection</code> to marshal.
     * @return the elements of c, marshaled into a <code>String</code>.
     */
    public static String marshal(Collection c)
    {   
        // A null or empty collection marshals to "", which unmarshal turns back into an empty
        // list.
        if (c == null || c.size() == 0) {
            return "";
        }
        
        StringBuffer sb = new StringBuffer();                   
        sb.append(SEPARATOR);

        Iterator it = c.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            // Elements are trimmed, and a null element throws NullPointerException; a value that
            // contains SEPARATOR would split into extra tokens on reading.
            sb.append(o.toString().trim()).append(SEPARATOR);
        }
        
        return sb.toString();
    }

    /**
     * Reads and returns a collection of values from a grantedResources string.
     * The resulting collection may be interpreted to have semantic 
     * content depending upon the value of the role's roleType field.
     * @param str - the grantedResources value to parse.
     * @param interpretAsIDs - if <code>true</code>, the elements in the result 
     * <code>Collection</code> will be <code>Integer</code>s, otherwise 
     * they will be <code>String</code>s.
     * @return the Collection described above.
     */
    public static Collection unmarshal(String str, boolean interpretAsIDs)
    {
        // Always returns a new, modifiable list, even for null or empty input.
        Collection col = new ArrayList(100);
        
        if (str == null || str.length() == 0) {
            return col;
        }

        StringTokenizer st = new StringTokenizer(str, Character.toString(SEPARATOR));
        
        String token = null;
        try {
            while (st.hasMoreTokens()) {
                token = st.nextToken().trim();
                
                // Skips blank tokens, so spaces between separators do not produce empty entries.
                if (token.length() == 0) {
                    continue;
                } if (interpretAsIDs) {
                    col.add(new Integer(token));
                } else {
                    col.add(token);
                }
            }
        } catch (NumberFormatException nfe) {
            // A token that is not a number, when IDs are expected, becomes an unchecked exception
            // naming both that token and the whole string.
            throw new RenditionUncheckedException(Message.get("msg/invalid_role_string", token, str));
        }
        return col;
    }
        
    /**
     * @return the un-localized role type name for this Role Instance.
     */
    public String getRoleTypeName() {
        return getRoleTypeName(getRoleType());
    }
    
    /**
     * @return the localized role type name for this Role Instance.
     */
    public String getLocalizedRoleTypeName() {
        return getLocalizedRoleTypeName(getRoleType());
    }
    
    /**
     * @return the un-localized role type name using the role type <code>roleType</code>.
     */
    public static String getRoleTypeName(String roleType) {
        return (String) roleNameMap.get(roleType);
    }
    
    /**
     * @return the localized role type name using the role type <code>roleType</code>.
     */
    public static String getLocalizedRoleTypeName(String roleType) {
        String roleTypeName = (String) roleNameMap.get(roleType);
        // An unknown role type gives a null name, so the lookup key ends in "null".
        return Message.get("role/type/"+roleTypeName);
    }
    
    /**
     * @return The localized role name for a particular role ID and role name. Note
     * that if the role name is a built-in system role, the localized name
     * will be returned.
     */
    public static String getLocalizedRoleName(Integer roleID, String roleName) {
        // IDs up to 7 are the built-in roles
        if (roleID.intValue() <= 7) {
            // Built-in role names get a localized name when one exists and fall back to the stored
            // name otherwise; a null roleID throws NullPointerException.
            return Message.getd("role/name/"+roleName, roleName);
        } 
        return roleName;
    }
}
