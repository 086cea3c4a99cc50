/*
 * Unchecked exception that records why a permission check failed: a numeric type code, plus either
 * the PermissionEntry that was checked or a raw resource object. getMessage is overridden to
 * return getDescription, which turns the type code and the operation name into a catalogue
 * message.
 */
package com.soldator.security;

import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;

/**
 * PermissionException class.
 */
public class PermissionException extends RenditionUncheckedException
{

	/**
	 * Failure codes stored in type. NO_PRIVILEGE and DENIED share 7, and NO_MDP_AT_ALL and MDP
	 * share 11, so a switch on the type cannot tell the members of each pair apart.
	 */
	public static final int OK = 0;
	public static final int NO_PRIVILEGE = 7;
	public static final int DENIED = 7;
	public static final int NO_DEVICE_MCP = 1;
	public static final int NO_DEVICE_GROUP_MCP = 2;
	public static final int PERMISSION_NOT_DEFINED = 3;
	public static final int NO_TASK_PERMISSION = 4;
	public static final int NOT_OWNER = 5;
	public static final int NO_LOGIN = 6;
	public static final int NO_SCRIPT_PERMISSION = 9;
	public static final int NO_MDP_AT_ALL = 11;
	public static final int NO_SCRIPT_PERMISSION_AT_ALL = 12;
	public static final int MDP = 11;
	public static final int NO_USERID = 13;
	public static final int NO_CHECKER_DEFINED = 10;

	/**
	 * Negative codes sit apart from the failure codes above; getDescription has no case for them,
	 * so they get the default text.
	 */
	public static final int MCP_PERMISSION_REQUIRED = -5;
	public static final int OWNERSHIP_REQUIRED = -4;
	public static final int CUSTOM_CHECK_REQUIRED = -6;
	public static final int SCRIPT_PERMISSION_REQUIRED = -7;
	
    private PermissionEntry permissionEntry;
    private int type;
    
    private Object resource;

	/**
	 * Constructor for PermissionException.
	 */
	public PermissionException()
	{
		super();
	}

	public PermissionException(Exception t)
	{
		super(t);
	}
	public PermissionException(String m)
	{
		super(m);
	}
	public PermissionException(int type)
	{
		super();
		this.type = type;
	}

    public Object getResource()
    {
        return resource;
    }
    
    public void setResource(Object newResource)
    {
        resource = newResource;
    }
	
	public void setPermissionEntry(PermissionEntry permissionEntry){
		this.permissionEntry = permissionEntry;
	}
	
	public PermissionEntry getPermissionEntry(){
		return permissionEntry;	
	}
	
	public void setType(int type){
		this.type = type;	
	}
	
	public int getType(){
		return type;	
	}
	public String getMessage(){
		return getDescription();
	}
	
	public String getDescription(){
		// The operation name comes from the entry when one is set, otherwise from the resource,
		// and either is passed through Message.getd before it goes into the message.
		Object op = (permissionEntry==null)? getResource(): permissionEntry.name;
		if (op != null) op = Message.getd(op.toString());

		// The default text is the generic no-privilege message, but a non-blank message given to
		// the constructor replaces it.
		String detail = Message.get("auth/no_privilege", op);
		String message = super.getMessage();
		if (message!=null && !message.trim().equals("")){
		  detail = message;
		}
		// A type with its own case overrides both the default and the constructor message; for
		// example type NOT_OWNER (5) yields auth/not_owner_of_resource, while NO_TASK_PERMISSION
		// (4), or 0 from the no-argument constructor, has no case and keeps the constructor
		// message or the generic text.
		switch(getType()) {
			case PermissionException.NO_DEVICE_MCP:
				detail = Message.get("auth/no_device_permission", op);
				break;
			case PermissionException.PERMISSION_NOT_DEFINED:
				detail = Message.get("auth/resource_undefined", op);
				break;
			case PermissionException.NOT_OWNER:
				detail = Message.get("auth/not_owner_of_resource", op);
				break;
			case PermissionException.NO_LOGIN:
				detail = Message.get("auth/no_login", op);
				break;
			case PermissionException.DENIED:
				detail = Message.get("auth/no_privilege", op);
				break;
			case PermissionException.NO_DEVICE_GROUP_MCP:
				detail = Message.get("auth/no_group_permission", op);
				break;
            case PermissionException.NO_SCRIPT_PERMISSION:
                detail = Message.get("auth/no_script_permission", op);
                break;
            case PermissionException.NO_MDP_AT_ALL:
            	detail = Message.get("auth/no_mdp_at_all", op);
            	break;
            case PermissionException.NO_SCRIPT_PERMISSION_AT_ALL:
            	detail = Message.get("auth/no_script_permission_at_all", op);
            	break;
		}
		return detail;
	}
}
