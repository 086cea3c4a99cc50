package com.soldator.appserver;

import com.soldator.appserver.persistence.CustomScriptVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.util.List;

/**
 * Local interface of the CustomScriptManagement bean: the command scripts (custom actions) and
 * the drivers each is for.
 */
public interface CustomScriptManagementLocal
	extends javax.ejb.EJBLocalObject
{
	/**
	 * @return every command script, by name
	 */
	public List<CustomScriptVO> listAllCustomScripts();

	public CustomScriptVO lookupCustomScriptByID(int customScriptID)
		throws ValueObjectError;

	/**
	 * @return the task types the scripts name, each once, sorted
	 */
	public List<String> listAllTaskTypes();

	/**
	 * @return the names of the drivers the script is for, sorted
	 */
	public List<String> lookupDriverNames(int customScriptID)
		throws ValueObjectError;
}
