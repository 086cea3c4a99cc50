/*
 * Exposes custom scripts, script task types, scripting languages and driver selections to callers,
 * reading through the custom script management bean and configuration. The two lookups by ID print
 * a ValueObjectError and return null instead of throwing it.
 */
package com.soldator.appserver.flex.controllers;

import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.persistence.CustomScriptVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.dib.CustomActionsModelManager;
import com.soldator.util.config.Config;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings("unchecked")
public class CommandScriptController {

  public Collection getScripts() {
    Collection scripts = RenditionSessionBean.getCustomScriptMgmt().listAllCustomScripts();
    return scripts;
  }

  public CustomScriptVO getScript(int customScriptID) {
    try {
      return RenditionSessionBean.getCustomScriptMgmt().lookupCustomScriptByID(customScriptID);
    } catch (ValueObjectError e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * The TreeSet merges configured task types with those already used by stored scripts. Duplicates
   * collapse, and the result comes back sorted in natural string order.
   */
  public Collection<String> getScriptTypes() {
    Set<String> scriptTypes = new TreeSet<String>();
    scriptTypes.addAll(Config.getConfig().getList("Scripts/TaskTypes"));
    scriptTypes.addAll(RenditionSessionBean.getCustomScriptMgmt().listAllTaskTypes());
    return scriptTypes;
  }

  public Collection<String> getLanguages() {
    return CustomActionsModelManager.getAdvancedScriptingLangs();
  }

  /**
   * Returns the names of the drivers linked to the given script, or null on lookup error.
   */
  public Collection<String> getSelectedDrivers(int customScriptID) {
    try {
      return RenditionSessionBean.getCustomScriptMgmt().lookupDriverNames(customScriptID);
    } catch (ValueObjectError e) {
      e.printStackTrace();
      return null;
    }
  }
}
