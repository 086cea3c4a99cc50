/*
 * Holds one permission definition: its name, description, permission letters, resource names and
 * dependency names, which PermissionMatrix fills in from the matrix XML. getLocalizedName first
 * maps three names through a static table to other message keys, then looks the key up with
 * Message.getd.
 */
package com.soldator.security;

import com.soldator.util.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionEntry
{	
	/**
	 * name is the key under which PermissionMatrix indexes the entry, and getName and getOperation
	 * both return it.
	 */
	public String name;
	public String description;
	/**
	 * Holds some of the letters M, S and O in that order, set by PermissionMatrix from the mdp, sp
	 * and op attributes; the four-argument constructor stores whatever it is given.
	 */
	public String permLetter;
	public List resources;
	private List dependencies;

	public String localizedName;

	/**
	 * Name-to-message-key table, filled once by the static block below; a name not in it is looked
	 * up unchanged.
	 */
	static Map entryNameMap;

	public PermissionEntry()
	{
		super();
	}
	
	public PermissionEntry(String n, String desc, String permLetter, List res)
	{
		name = n;
		description = desc;
		this.permLetter = permLetter;
		resources = res;
	}
	
	public String getOperation()
	{
		return name;
	}
	
	public String getPermissionLetter()
	{
		return permLetter;
	}
	
	public String getName()
	{
		return name;
	}
	public void setName(String n)
	{
		name = n;
	}
	
	public String getDesc()
	{
		return description;
	}
	
	public void setDesc(String d)
	{
		description = d;
	}

	public List getDependencies()
	{
		return dependencies;
	}

	public void setDependencies(List dependencies)
	{
		this.dependencies = dependencies;
	}
	
	public String getLocalizedName()
	{
		String entryName = name;
        
        // For example "Reload Device Task" becomes the key "Reboot Device Task" before the lookup,
        // and the key is also passed as the second argument to Message.getd.
        if (entryNameMap.containsKey(entryName))
        {
           entryName = (String) entryNameMap.get(entryName);
        }
        
		return Message.getd(entryName, entryName);
	}
	
	public String toString()
	{
		return "PermissionEntry: name="+name+", permLetter="+permLetter+", resources="+resources+", depends="+dependencies;
	}

	static
	{
		entryNameMap = new HashMap(3);
        entryNameMap.put("Delete Software Compliance", "Delete Software Level");
        entryNameMap.put("Manage Software Compliance", "Manage Software Level");
        entryNameMap.put("Reload Device Task", "Reboot Device Task"); 
	}
}
