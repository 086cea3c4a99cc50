package com.soldator.security;

import com.soldator.appserver.DeviceGroupManagementLocal;
import com.soldator.appserver.EJBHomeFactory;
import com.soldator.appserver.persistence.UserVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.cli.Argument;
import com.soldator.cli.Command;
import com.soldator.cli.ParseResult;
import com.soldator.service.ApprovalManager;
import com.soldator.util.Constants;
import com.soldator.util.Message;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Static facade over the web, CLI and general checkers. Overloads that take userPrivLevel ignore
 * it and dispatch exactly as the overloads without it do.
 */
public class Permission
{
	/**
	 * Shares the "System/Permissions" log with PermissionCache and PermissionMatrix.
	 */
	private static final LogPrinter	sLog;

    /**
     * The Distribution Administration Command required to modify device groups
     */
    public static final String ADMINISTER_DEVICE_GROUPS = "Administer Device Groups";

    /**
     * Constant defining the permission required to create a script from an existing template 
     */
    public static final String CREATE_SCRIPT_FROM_TEMPLATE = "Manage Command Script";    
    
    /**
     * The permission required to create, modify or delete templates 
     */
    public static final String MANAGE_TEMPLATE = "Manage Template";
    
    /**
     * The Basic Command required to modify a Device
     */    
    public static final String EDIT_DEVICE = "Edit Device";

    /**
     * The Basic Command required to modify a Task
     */
    public static final String EDIT_TASK = "Edit Task";

    /**
     * The Basic Command required to delete a Device
     */
	public static final String DELETE_DEVICE = "Delete Device";

    /**
     * The Distribution Administration Command required to view the entire contents of a device configuration
     */    
	public static final String VIEW_FULL_DEVICE_CONFIGURATION = "View Full Device Configuration";

    /**
     * The Distribution Administration Command required to view a masked version of the device configuration
     */    
	public static final String VIEW_MASKED_DEVICE_CONFIGURATION = "View Device Configuration";

    /**
     * A special Distribution Administration Command required to set the Edit Configuration Tasks Permission Capability.
     * Used when Configuration - Or - Policy is turned off
     */    
	public static final String MANAGE_CONFIGURATION_CONFIGURATION = "Manage Configuration Policy";
	
    /**
     * The Basic Command required to activate or deactivate a Device
     */        
    public static final String ACTIVATE_DEVICE = "Activate/Deactivate Device";

    /**
     * The Distribution Administration Command required to modify the user role of another user
     */
	public static final String MANAGE_USER_ROLE = "Manage User Role";
	
    /**
     * The Distribution Administration Command required to reset the Changed By property of a device
     */
	public static final String RESET_CONFIGURATION_ATTRIBUTOR = "Edit Config [Changed By] User";

	/**
	 * The permission required for users to start value objects regardless
	 * of how many approvals may be required if workflow is enabled.
	 */
	public static final String OVERRIDE_WORKFLOW_APPROVALS = "Override Workflow Approvals";

	public static final String ADMINISTER_USERS = "Administer Users";

	public static final String ADMINISTER_USER_GROUPS = "Administer User Groups";

	static
	{
	    sLog = Log.getLog("System/Permissions");
	}

    /**
     * Called by web applications to check the permissiong for a privileged 
     * operation.
     * 
     * @param resourceName String
     * @param userID Integer
     * @param userPrivLevel Short
     * @param request HttpServletRequest
     * @throws PermissionException 
     */
    public static void checkPermission(String resourceName, Integer userID, 
    								   Short userPrivLevel, HttpServletRequest request)
            			    throws PermissionException
	{
	    // userPrivLevel is not passed on; the web checker decides from the user ID and the request
	    // alone.
	    WebChecker.checkPermission(resourceName, userID, request);
	}
    
    /**
     * Called by web applications to check the permissiong for a privileged 
     * operation.
     * 
     * @param resourceName String
     * @param request HttpServletRequest
     * @throws PermissionException 
     */
    public static void checkPermission(String resourceName,
                                       HttpServletRequest request)
            throws PermissionException
    {
        WebChecker.checkPermission(resourceName, request);
    }

    /**
     * Some Java objects cause permission conditions which must be 
     * evaluated by inspecting the given object.
     * 
     * @param resourceName String
     * @param userID Integer
     * @param input Map
     * @throws PermissionException 
     */
    public static void checkPermission(String resourceName, Integer userID, Map input)
            			    throws PermissionException
	{
	    // Throws PermissionException when denied; hasPermission is the boolean form that does not
	    // throw.
	    Checker.checkPermission(resourceName, userID, input);
	}

    /**
     * Some Java objects cause permission conditions which must be 
     * evaluated by inspecting the given object.
     * 
     * @param resourceName String
     * @param userID Integer
     * @param input Map
     * @param returnMessage StringBuffer
     * @return boolean
     */
    public static boolean hasPermission(String resourceName, 
    								    Integer userID, 
            			        		Map input,
	               						StringBuffer returnMessage)
	{
	    // Dispatches to WebChecker rather than Checker, even though no request is involved.
	    return WebChecker.hasPermission(resourceName, userID, input, returnMessage);
	}
    
    public static boolean hasPermission(String resourceName, HttpServletRequest request)
    {
        return WebChecker.hasPermission(resourceName, request);
    }

    public static boolean hasPermission(String resourceName, 
                                        HttpServletRequest request,
                                        StringBuffer returnMessage)
    {
        return WebChecker.hasPermission(resourceName, request, returnMessage);
    }
    
    public static boolean hasPermission(String resourceName, Integer userID, 
			                            Short userPrivLevel, HttpServletRequest request)
	{
        // userPrivLevel is dropped here, as in the throwing overload.
        return WebChecker.hasPermission(resourceName, userID, request);
	}

    public static boolean hasPermission(String resourceName, 
    								    Integer userID, 
								        Integer deviceID)
    {
	    return Checker.hasPermission(resourceName, userID, deviceID);
    }
    
    /**
     * Called to determine if a user can view or modify other
     * objects, i.e. devices and compliance settings
     * @param resourceName
     * @param userID
     * @return
     */
    public static boolean hasPermissionForOtherObjects(String resourceName, Integer userID)
    {
        return Checker.hasPermissionForOtherObjects(resourceName, userID);
    }

    /**
     * Compares a single argument to the permissions definitions.
     * 
     * @param memberName String
     * @param userID Integer
     * @param argument Argument
     * @throws PermissionException 
     */
	public static void checkPermission(String memberName, 
								   	   Integer userID, 
			    					   Short userPrivLevel,
			    					   Command command,
			    					   Argument argument) 
			    		     throws PermissionException
	{
	    // userPrivLevel is not forwarded to the CLI checker.
	    CLIChecker.checkPermission(memberName, userID, command, argument);
	}
	
	/**
	 * Dispatches to an internal checker that checks a single argument
	 * against the permissions definitions.
	 * 
	 * @param memberName String
	 * @param userID Integer
	 * @param argument Argument
	 * 
	 * @return boolean
	 */
	public static boolean hasPermission(String memberName, 
				   	                    Integer userID, 
				    					Short userPrivLevel,
					    				Command command,
				    					Argument argument)
	{
	    return CLIChecker.hasPermission(memberName, userID, command, argument);
	}
	
	public static boolean hasModifyDevicePermission(String memberName, Integer userID, Integer deviceID)
	{
	    // The checker result is computed first and then handed to ApprovalManager, which returns
	    // the final answer. Approval handling therefore sees the checker's decision and can keep
	    // or change it; swapping the order would drop that input.
	    boolean approved = Checker.hasModifyDevicePermission(memberName, userID, deviceID);
	    approved = ApprovalManager.hasModifyDevicePermission(memberName, userID, deviceID, approved);
	    return approved;
	}
	public static boolean hasModifyDevicePermission(String memberName, Integer userID,
												    Short userPrivLevel, Integer deviceID)
	{
	    // Same two-step sequence as the overload above; userPrivLevel is unused.
	    boolean approved = Checker.hasModifyDevicePermission(memberName, userID, deviceID);
	    approved = ApprovalManager.hasModifyDevicePermission(memberName, userID, deviceID, approved);
	    return approved;
	}
	
	public static boolean hasScriptPermission(Integer userID, String scriptName)
	{
	    // ApprovalManager receives the checker result and its return value is the final answer.
	    boolean approved = Checker.hasScriptPermission(userID, scriptName);
	    approved = ApprovalManager.hasScriptPermission(userID, scriptName, approved);
	    return approved;
	}
	
	/**
	 * Checks whether the user may modify devices of the given device group.
	 * The checker's result is passed on to the approval manager.
	 * 
	 * @param memberName String
	 * @param userID Integer
	 * @param deviceGroupID Integer
	 * 
	 * @return boolean
	 */
	public static boolean hasGroupModifyDevicePermission(String memberName, 
			 		   				   		   				 Integer userID, 
 	                                                     Integer deviceGroupID)
	{
	    boolean approved = Checker.hasGroupModifyDevicePermission(memberName, userID, deviceGroupID);
	    approved = ApprovalManager.hasGroupModifyDevicePermission(memberName, userID, deviceGroupID, approved);
	    return approved;
	}
	
	public static boolean hasGroupModifyDevicePermission(String memberName, 
                                                         Integer userID, 
                                                         Short userPrivLevel,
                                                         Integer deviceGroupID)
	{
	    // Same as the overload without userPrivLevel, which is ignored here.
	    boolean approved = Checker.hasGroupModifyDevicePermission(memberName, userID, deviceGroupID);
	    approved = ApprovalManager.hasGroupModifyDevicePermission(memberName, userID, deviceGroupID, approved);
	    return approved;
	}
	
	public static void checkRegularPermission(String memberName, Integer userID)
			                    throws PermissionException
	{
	    Checker.checkRegularPermission(memberName, userID);
	}
	
	public static boolean hasRegularPermission(String memberName, Integer userID)
	{
	    return Checker.hasRegularPermission(memberName, userID);
	}
	
	/**
	 * Re-reads the permission matrix.
	 */
	public synchronized static void reload()
	{
	    PermissionMatrix.readPermissions();
	}
	
    /**
     * All-or-nothing: a user who passes the "GROUP_" + task check gets every device group,
     * otherwise an empty list. It is never filtered per group.
     */
    @SuppressWarnings("rawtypes")
	public static Collection getGroupsPermitted(Integer userid, String task) throws Exception
    {
        if (sLog.atTrace())
        {
            sLog.trace(Permission.class, "entering getGroupsPermitted");
            sLog.trace(Permission.class, "userid="+userid+" task="+task);
        }
        
        DeviceGroupManagementLocal dm = EJBHomeFactory.getInstance().getDeviceGroupMgmt();
        Collection groups = new ArrayList();
        // The resource name is the task prefixed with "GROUP_"; for example, task "Edit" checks
        // "GROUP_Edit". Any result above zero means denied, and zero means permitted.
        int result = Checker.checkRegularPermissionInternal("GROUP_"+task, userid);
        if (result > 0)
        {
            // no permission
            return groups;
        }
        // permission PERMITTED
        groups = dm.listAllDeviceGroups(false, false, false);
        return groups;
    }

    /**
     * Returns if the user is an administrator or not.
     * 
     * @return
     */
    public static boolean isAdministrator(Integer uid)
    {
        // The default admin ID is accepted without touching the permission cache.
        if (Constants.DEFAULT_ADMIN_USERID.equals(uid))
        {
            return true;
        }
        
        UserPermissions up = PermissionCache.getUserPermissions(uid);
        // A null from the cache is treated as not an administrator.
        return (up != null && up.isAdministrator());
    }

    /**
     * True only for "mod task" whose arguments are all from id, host, approve and reject. For
     * example, "mod task id=5 approve" is true, while adding any other argument makes it false.
     */
    public static boolean isWorkflowCommand(ParseResult pr)
    {
        if (!"mod task".equals(pr.getCommandString()))
        {
            return false;
        }
        
        String[] workflowArgs = { "id", "host", "approve", "reject" };
        
        // The removals act directly on the key set of the ParseResult's argument map. If that set
        // is backed by the map, the entries are removed from the parse result itself, so callers
        // should not rely on the arguments afterwards.
        Set args = pr.getArgumentMap().keySet();
        for(int i = 0; i < workflowArgs.length; i++)
        {
            args.remove(workflowArgs[i]);
        }
        
        // A bare "mod task" with no arguments also counts as a workflow command.
        return (args.size() == 0);
    }
    
    /**
     * Utility method to check if a given user group has view permission 
     * to access the given user. Also checks if a user has permission to view User groups.
     * If the user does not have permission, throws a ValueObjectError.
     * @param user
     * @param userGroups
     * @param currentViewPermission
     * @throws ValueObjectError
     */
    @SuppressWarnings("rawtypes")
    public static void checkViewPermissionForUserGroup(UserVO user, Collection userGroups, Integer excludedUserGroupID,
    		                                           boolean currentViewPermission, boolean currentCommandPermission) 
                throws ValueObjectError
    {
        boolean hasViewPermission = currentViewPermission;
        boolean canSeePrivateUser = currentCommandPermission;
        
        Iterator git = userGroups.iterator();
        while(git.hasNext())
        {
            Integer userGroupID = (Integer)git.next();
            
            if (userGroupID.equals(excludedUserGroupID))
            {
            	continue;
            }
            
            // Membership in the administrator or all-sites group grants view access on its own,
            // with no partition check.
            if (Constants.ADMINISTRATOR_USER_GROUP_ID.equals(userGroupID) ||
                    Constants.ALL_SITES_USERS_GROUP_ID.equals(userGroupID))
            {
               hasViewPermission = true;
            }
            else if (Constants.POWER_USER_GROUP_ID.equals(userGroupID) &&
                     !canSeePrivateUser)
            {
               canSeePrivateUser = true;   
            }
            
            if (!hasViewPermission)
            {
                try
                {
                    // A failing group is not fatal; the loop tries the next group, and only the
                    // final check decides.
                    checkViewPermissionForUserGroup(user, userGroupID);

                    hasViewPermission = true;
                }
                catch(ValueObjectError voe)
                {
                }
            }
            
            if (!canSeePrivateUser){
            	// The command check draws on the same group's permissions as the view check.
            	UserGroupPermissions ugp = PermissionCache.getUserGroupPermissions(userGroupID);
            	canSeePrivateUser = ugp.hasCommandPermission(Permission.ADMINISTER_USERS);
            }
            	
            
            // Stop early once both rights are found, which avoids further cache lookups.
            if (hasViewPermission && canSeePrivateUser)
            {
            	break;
            }
        }
        
        if (!(hasViewPermission && canSeePrivateUser))
        {
            throw new ValueObjectError(Message.get("msg/no_view_permission"));
        }
    }
    
    /**
     * Utility method to check if a given user group has view
     * permission to access the given user. If the user does
     * not have permission, throws a ValueObjectError.
     * @param user
     * @param userGroupID
     * @throws ValueObjectError
     */
    private static void checkViewPermissionForUserGroup(UserVO user, Integer userGroupID) 
                throws ValueObjectError
    {
        UserGroupPermissions userGroupPerms = PermissionCache.getUserGroupPermissions(userGroupID);
        ViewPermissions viewPerms = userGroupPerms.getViewPermissions();
        
    	ViewablePartitions[] viewablePartitions = viewPerms.getViewPermissionsFromGroup(userGroupID);
    	    	
        if ((viewablePartitions == null) ||
            !hasViewPermission(user.getDeviceGroup1ID(), viewablePartitions[1]) ||
            !hasViewPermission(user.getDeviceGroup2ID(), viewablePartitions[2]) ||
            !hasViewPermission(user.getDeviceGroup3ID(), viewablePartitions[3]))
        {
            throw new ValueObjectError(Message.get("msg/no_view_permission"));
        }
    }
    
    /**
     * Utility method to see if the user group can view the given partition.
     * @param partitionID
     * @param viewablePartitions
     * @return
     */
    private static boolean hasViewPermission(Integer partitionID, ViewablePartitions viewablePartitions)
    {
        boolean hasViewPermission = true;
        
        if(partitionID != null)
        {
            hasViewPermission = viewablePartitions.isEmpty() ||
            				    viewablePartitions.canViewAllPartitions() ||
                                viewablePartitions.getGrantedPartitionIDs().contains(partitionID);                    	         
        }
        
        return hasViewPermission;
    }
}
