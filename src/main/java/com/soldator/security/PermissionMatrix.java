/*
 * Loads permission definitions from an XML resource named Matrix, found beside this class, into
 * one list and two lookup maps shared by every caller. The static initializer loads it when the
 * class loads, and readPermissions, which Permission.reload calls, clears and refills the same
 * collections. Lookups go by entry name or by resource name, and getActionByName tries the entry
 * name first. Each PermissionEntry takes its fields from the element's attributes through
 * XMLElement2VO; its letters, resources and dependencies then come from the element.
 */
package com.soldator.security;

import com.soldator.export.ValueObjectTransformer;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;
import com.soldator.util.xml.XMLDocument;
import com.soldator.util.xml.XMLElement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * PermissionMatrix class.
 */
public class PermissionMatrix
{
	protected static LogPrinter authLog;

	/**
	 * actions keeps entries in file order; nameLookup maps entry name to entry; resourceLookup
	 * maps each resource text to the entry that lists it, so a resource listed under two entries
	 * resolves to the later one.
	 */
	private static List actions;
	private static HashMap nameLookup;
	private static HashMap resourceLookup;
	
	static
	{
	    authLog = Log.getLog("System/Permissions");
	    
		actions = new ArrayList();
	    nameLookup = new HashMap();
	    resourceLookup = new HashMap();
        readPermissions();
	}
    
    /**
     * initializes permission matrix.
     */
    public static void readPermissions()
    {
        init();
    }
        
    public static PermissionEntry getActionByResourceName(String resourceName)
	{
        // The name is trimmed by Checker.trimResourceName first, so a lookup hits only when the
        // trimmed form equals a resource text as stored from the file.
        resourceName = Checker.trimResourceName(resourceName);
        
		PermissionEntry p = (PermissionEntry)resourceLookup.get(resourceName);
		if (authLog.atTrace())
			authLog.trace(PermissionMatrix.class, "Get action by resource name : " + resourceName + ", found: " + (p!=null));
		return p;
	}
	
	public static PermissionEntry getActionByCommandName(String commandName)
	{
		PermissionEntry p = (PermissionEntry)nameLookup.get(commandName);
		if (authLog.atTrace())
			authLog.trace(PermissionMatrix.class, "Get action by commandName: " + commandName + ", found: " + (p!=null));
		return p;
	}
	
	public static PermissionEntry getActionByName(String name)
	{
	    // A string that is both an entry name and a resource name resolves to the entry with that
	    // name.
	    PermissionEntry p =  getActionByCommandName(name);
	    if (p==null)
			p =  getActionByResourceName(name);
	    return p;
	}
	
	public static List getDefinedCommands()
	{
		// Returns the live list without reloading, so it can be empty after a failed load.
		return actions;
	}
	
	public static List getPermissionActions()
	{
		// init clears the list before parsing, so an empty list means the last load did not
		// finish, and this retries it.
		if (actions.size()==0)
			init();
		return actions;
	}

	private static void init()
	{
		XMLDocument doc = null;
		XMLElement root=null;
		// Clearing first means readers during the loop see a partial set, and a failure leaves all
		// three collections empty.
		actions.clear();
		nameLookup.clear();
		resourceLookup.clear();

		try
		{
			InputStream ins = PermissionMatrix.class.getResourceAsStream("Matrix");
			doc = new XMLDocument(ins);
			root  = doc.getCoreElement();
				
			List itemElements = root.getSubelements("PermissionEntry");
			// A missing or empty entry list is an error rather than an empty matrix.
			if (itemElements==null || itemElements.size()==0)
				throw new RenditionUncheckedException("No commands defined");
				
			for (int i=0; i<itemElements.size(); i++)
			{
				XMLElement fe = (XMLElement)itemElements.get(i);
				PermissionEntry f = new PermissionEntry();
				ValueObjectTransformer.XMLElement2VO(fe, f);
				// permission letters: M = mdp, S = sp, O = op
				String mso = "";
				// Letters are added in fixed M, S, O order by the mere presence of each attribute;
				// an entry with mdp and op but no sp gets "MO".
				if (fe.getAttribute("mdp")!=null)
					mso+="M";
				if (fe.getAttribute("sp")!=null)
					mso+="S";
				if (fe.getAttribute("op")!=null)
					mso+="O";
				f.permLetter = mso;
				List resources = new ArrayList(10);
				List optionElements = fe.getSubelements("resource");
				// add to resourceName to PermissionEntry name lookup
				if (optionElements!=null && optionElements.size()>0)
				{
					for (int k=0; k<optionElements.size(); k++)
					{
						XMLElement tmp = (XMLElement)optionElements.get(k);
						String r = tmp.getText(true);
						// Blank resource texts are skipped, and f.resources is only assigned when
						// resource elements exist.
						if (r!=null && r.length()>0)
						{
							resources.add(r);
							resourceLookup.put(r,f);
						}
					}
					f.resources = resources;
				}
				List depends = new ArrayList(10);
				optionElements = fe.getSubelements("depends");
				if (optionElements!=null && optionElements.size()>0)
				{
					for (int k=0; k<optionElements.size(); k++)
					{
						XMLElement tmp = (XMLElement)optionElements.get(k);
						String r = tmp.getText(true);
						if (r!=null && r.length()>0)
						{
							depends.add(r);
						}
					}
					f.setDependencies(depends);
				}

				//add to list
				actions.add(f);
				// A repeated name replaces the earlier entry here, though both stay in actions.
				nameLookup.put(f.getName(), f);
				if (authLog.atTrace())
					authLog.trace(PermissionMatrix.class, "Load action def: " + f);
			}
			return;
		}
		catch (RuntimeException re)
		{
			// Runtime exceptions, such as the one for an empty file, pass through unchanged;
			// checked ones are wrapped.
			throw re;
		}
		catch (Exception e)
		{
			throw new RenditionUncheckedException("Exception in ResourceMaster()", e);
		}
	}
}
