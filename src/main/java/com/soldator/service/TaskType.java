package com.soldator.service;

import com.soldator.util.Message;
import com.soldator.util.config.Config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Task type definitions
 *
 * Each task has:
 *   1. values for name
 *   2. the task's 'full' type (fully-qualified java type) (eg "com.soldator.dib.DeviceDataSnapshotTask")
 *   3. the 'short' type that is used for backwards compatability and appears in scripts (eg "snapshot")
 *   4. presense in certain lists (see invocation methods)
 */
public class TaskType {

   public static final String Snapshot = "com.soldator.dib.DeviceDataSnapshotTask";
   public static final String DiscoverDriver = "com.soldator.service.DiscoveryOneDeviceOnlyTask";
   public static final String ICMP = "com.soldator.dib.ICMPTestTask";
   public static final String DeployPassword = "com.soldator.dib.PasswordTask";
   public static final String ImportDevice = "com.soldator.util.importing.ImportTask";
   public static final String ImportUser = "com.soldator.util.importing.ImportUserTask";
   public static final String ImportResourceIdentities = "com.soldator.util.importing.ImportResourceIdentitiesTask";
   public static final String CleanDevice = "com.soldator.service.CleanDevicesTask";
   public static final String DeployConfig = "com.soldator.dib.DeviceDataDeployTask";
   public static final String ResolveFQDN = "com.soldator.dib.ResolveFQDNTask";
   public static final String ConfigureSyslog = "com.soldator.dib.InstaSyslogTask";
   public static final String CommandScript = "com.soldator.dib.CustomActionsTask";
   public static final String RunDiagnostic = "com.soldator.dib.RunDiagnosticsTask";
   public static final String RunApp = "com.soldator.service.RunApplicationTask";
   public static final String DeployHotfix = "com.soldator.service.DeployHotfixTask";
   public static final String Synchronize = "com.soldator.dib.SynchronizeTask";
   public static final String EmailDigest = "com.soldator.service.EmailDigestTask";
   public static final String CleanLog = "com.soldator.service.CleanDebugLogsTask";
   public static final String DeploySoftware = "com.soldator.dib.DeploySoftwareTask";
   public static final String ImageCopy = "com.soldator.dib.ImageCopyTask";
   public static final String CCONav = "com.soldator.service.CCONavTask";
   public static final String SWIMDataCollector = "com.soldator.dib.SWIMDataCollectorTask";
   public static final String AddDeviceContext = "com.soldator.dib.DeviceContextTask";
   public static final String RemoveDeviceContext = "com.soldator.dib.DeviceContextRemoveTask";
   public static final String InstallSoftware = "com.soldator.dib.InstallSoftwareTask";
   public static final String EmailReport = "com.soldator.service.EmailReportTask";
   public static final String ImageUpdate = "com.soldator.dib.ImageUpdateTask";
   public static final String ReloadDevice = "com.soldator.dib.ReloadTask";
   public static final String PrepMemory = "com.soldator.dib.PrepMemTask";
   public static final String CheckPolicy = "com.soldator.service.policymanager.CheckConfigPolicyComplianceTask";
   public static final String SummaryReport = "com.soldator.service.SummaryReportGeneratorTask";
   public static final String Pruner = "com.soldator.pruner.PrunerTask";
   public static final String DeviceScript = "com.soldator.service.RunDeviceScriptTask";
   public static final String DeleteACL = "com.soldator.dib.DeleteACLTask";
   public static final String DetectNetworkDevices = "com.soldator.dib.AutoDiscoveryTask";
   public static final String ProvisionDevice = "com.soldator.dib.ProvisionDeviceTask";
   public static final String MultiStep = "com.soldator.service.MultiStepTask";
   public static final String Deduplication = "com.soldator.dib.autodiscovery.DeduplicationTask";
   public static final String DeployAgent = "com.soldator.service.DeployAgentTask";
   public static final String VlanEdit = "com.soldator.dib.VlanTask";
   public static final String NMAPPortScan = "com.soldator.dib.NMAPPortScanSpecialDiagnostic";


   /**
    * Keyed by fully-qualified type. The map is handed out directly by getAllTaskTypeNames, so
    * callers share this instance.
    */
   private static Map<String, String> friendlyNames = new HashMap<String, String>(38);
   private static Map<String, String> shortTypes;
   private static Map<String, String> taskTypeToShortType;

   static {
      // friendly names are also used as localization keys, so don't change them!
      friendlyNames.put(Snapshot, "Take Snapshot");
      friendlyNames.put(DiscoverDriver, "Discover Driver");
      friendlyNames.put(ICMP, "Run ICMP Test");
      friendlyNames.put(DeployPassword, "Deploy Passwords");
      friendlyNames.put(ImportDevice, "Import Devices");
      friendlyNames.put(ImportUser, "Import Users");
      friendlyNames.put(ImportResourceIdentities, "Import Resource Identities into Resource Identity Pool");
      friendlyNames.put(CleanDevice, "Clean Devices after Import");
      friendlyNames.put(DeployConfig, "Deploy Config");
      friendlyNames.put(ResolveFQDN, "Resolve FQDN");
      friendlyNames.put(ConfigureSyslog, "Configure Syslog");
      friendlyNames.put(CommandScript, "Run Command Script");
      friendlyNames.put(RunDiagnostic, "Run Diagnostics");
      friendlyNames.put(RunApp, "Run External Application");
      friendlyNames.put(Synchronize, "Synchronize Startup and Running");
      friendlyNames.put(EmailDigest, "Send Email Digest");
      friendlyNames.put(CleanLog, "Clean Debug Log Files");
      friendlyNames.put(DeploySoftware, "Update Device Software");
      friendlyNames.put(ImageCopy, "Backup Device Software");
      friendlyNames.put(CCONav, "Download Image from Cisco.com");
      friendlyNames.put(NMAPPortScan, "Port Scan");
      friendlyNames.put(SWIMDataCollector, "OS Analysis");
      friendlyNames.put(AddDeviceContext, "Add Device Context");
      friendlyNames.put(RemoveDeviceContext, "Remove Device Context");
      friendlyNames.put(InstallSoftware, "IOS XR Software");
      friendlyNames.put(EmailReport, "Email Report");
      friendlyNames.put(ImageUpdate, "Run Software Upload Script");
      friendlyNames.put(ReloadDevice, "Reboot Device");
      friendlyNames.put(PrepMemory, "Prepare Device Memory");
      friendlyNames.put(CheckPolicy, "Check Policy Compliance");
      friendlyNames.put(SummaryReport, "Generate Summary Reports");
      friendlyNames.put(Pruner, "Data Pruning");
      friendlyNames.put(DeviceScript, "Run Device Script");
      friendlyNames.put(MultiStep, "Multi-Task Project");
      friendlyNames.put(DeleteACL, "Delete ACLs");
      friendlyNames.put(DetectNetworkDevices, "Detect Network Devices");
      friendlyNames.put(Deduplication, "Deduplication");
      friendlyNames.put(DeployAgent, "Deploy Remote Agent");
      friendlyNames.put(ProvisionDevice, "Provision Device");
      friendlyNames.put(VlanEdit, "VLAN Task");
      friendlyNames.put(DeployHotfix, "Deploy Hotfix");
      // Not every task has a short type: ImportDevice does, but CleanDevice, EmailDigest,
      // CleanLog, ImageUpdate and PrepMemory have friendly names only, so getShortName returns
      // their full type unchanged.
      shortTypes = new HashMap<String, String>(32);
      taskTypeToShortType = new HashMap<String, String>(32);
      shortTypes.put("snapshot", Snapshot);
      shortTypes.put("icmp", ICMP);
      shortTypes.put("deployconfig", DeployConfig);
      shortTypes.put("deploysoftware", DeploySoftware);
      shortTypes.put("imagecopy", ImageCopy);
      shortTypes.put("cconav", CCONav);
      shortTypes.put("nmapportscan", NMAPPortScan);
      shortTypes.put("swimdatacollector", SWIMDataCollector);
      shortTypes.put("devicecontext", AddDeviceContext);
      shortTypes.put("devicecontextremove", RemoveDeviceContext);
      shortTypes.put("installsoftware", InstallSoftware);
      shortTypes.put("dns", ResolveFQDN);
      shortTypes.put("discover", DiscoverDriver);
      shortTypes.put("emailreport", EmailReport);
      shortTypes.put("password", DeployPassword);
      shortTypes.put("import", ImportDevice);
      shortTypes.put("importuser", ImportUser);
      shortTypes.put("importresourceids", ImportResourceIdentities);
      shortTypes.put("syslog", ConfigureSyslog);
      shortTypes.put("custom", CommandScript);
      shortTypes.put("diagnostic", RunDiagnostic);
      shortTypes.put("devicescript", DeviceScript);
      shortTypes.put("app", RunApp);
      shortTypes.put("deployhotfix", DeployHotfix);
      shortTypes.put("sync", Synchronize);
      shortTypes.put("config_policy", CheckPolicy);
      shortTypes.put("reload", ReloadDevice);
      // The key is spelled "prunner" and scripts look it up by that exact string, so renaming it
      // changes which code getShortName returns and breaks existing lookups.
      shortTypes.put("prunner", Pruner);
      shortTypes.put("summaryreport", SummaryReport);
      shortTypes.put("multi", MultiStep);
      shortTypes.put("deleteacl", DeleteACL);
      shortTypes.put("autodiscovery", DetectNetworkDevices);
      shortTypes.put("deduplication", Deduplication);
      shortTypes.put("deployagent", DeployAgent);
      shortTypes.put("provisiondevice", ProvisionDevice);
      shortTypes.put("devicevlan", VlanEdit);

      // Inverts shortTypes so a fully-qualified type maps back to its short code. Each type has
      // exactly one short code here, so no entry is overwritten; if a second code were added for
      // the same type, the survivor would depend on HashMap iteration order.
      for(Iterator<String> it = shortTypes.keySet().iterator();it.hasNext();) {
         String k = (String) it.next();
         taskTypeToShortType.put(shortTypes.get(k), k);
      }
   }


   // sets of type lists to satisy different needs
   private static int USER_TYPES = 0;
   /**
    * These values are compared only inside getTaskTypes; any other int returns the full list, the
    * same as USER_TYPES.
    */
   private static int MULTITASK_TYPES = 1;
   private static int EVENTRULE_TYPES = 2;

   // -------------------------------------------------------------------------
   /**
    * Return a Map of 'fully-qualified task types' keys and user-appropriate task names as values.
    * Do not modify the task name strings.
    */
   public static Map<String, String> getAllTaskTypeNames() {

      return friendlyNames;
   }//end getAllTaskTypeNames

   // -------------------------------------------------------------------------
   //returns the task type value if passed a short value for it
   public static String getTaskType(String code) {
      return shortTypes.get(code);
   }//end getTaskType()

   // -------------------------------------------------------------------------
   /**
    * Return the 'short task type' given its 'fully-qualified type'.
    * Returns `type` if no short type is found.
    */
   public static String getShortName(String type) {

      if (taskTypeToShortType.containsKey(type)) {
         return taskTypeToShortType.get(type);
      }

      return type;
   }//end getShortName()

   // -------------------------------------------------------------------------
   /**
    * Return the task name (in English), given its 'fully-qualified type'.
    * Returns `type` if no task name is found.
    */
   public static String getTaskName(String type) {
      if (friendlyNames.containsKey(type)) {
         return (String) friendlyNames.get(type);
      } else {
         return type;
      }

   }//end getTaskName

   // -------------------------------------------------------------------------
   /**
    * Return the localized task name, given its 'fully-qualified type'.
    * Falls back to the English task name if no translation is found.
    */
   public static String getLocalizedTaskName(String type) {

      // The English name doubles as the message key suffix, e.g. Snapshot looks up "task/name/Take
      // Snapshot" and falls back to "Take Snapshot"; an unknown type uses the type string itself
      // in both places.
      return Message.getd("task/name/" + TaskType.getTaskName(type), TaskType.getTaskName(type));
   }//end getLocalizedTaskName

   // -------------------------------------------------------------------------
   /**
    * Return the list of 'fully-qualified' tasks that can be added to a MultiStep task.
    */
   public static List<String> getMultiTaskTypes() {

      return TaskType.getTaskTypes(TaskType.MULTITASK_TYPES);
   }//end getMultiTaskTypes

   // -------------------------------------------------------------------------
   /**
    * Return the list of 'fully-qualified' tasks that can be used as a taskType
    * within the EventRule.
    */
   public static List<String> getEventRuleTypes() {
      return TaskType.getTaskTypes(TaskType.EVENTRULE_TYPES);
   }//end getEventRuleTypes

   // -------------------------------------------------------------------------
   /**
    * Return a sorted keys-value Map where:
    *   o keys are 'task names', and
    *   o values are 'fully qualified task types'.
    *
    * @param taskTypes - list of 'fully qualified task types'.
    */
   public static Map<String, String> getSortedNamesAndTaskTypes(List taskTypes) {

      // TreeMap orders entries by localized name. Two types with the same localized name collapse
      // into one entry, and the later type in the list wins.
      Map<String, String> namesAndTypes = new TreeMap<String, String>();

      // A null list yields an empty map rather than an error.
      if (taskTypes == null) {
         return namesAndTypes;
      }

      for (int idx = 0; idx < taskTypes.size(); idx++) {

         String taskType = (String) taskTypes.get(idx);

         namesAndTypes.put(TaskType.getLocalizedTaskName(taskType), taskType);
      }

      return namesAndTypes;
   }//end getSortedNamesAndTaskTypes

   // -------------------------------------------------------------------------
   /**
    * Return the list of 'fully-qualified' tasks that can be executed.
    */
   public static List<String> getUserTaskTypes() {
      return TaskType.getTaskTypes(TaskType.USER_TYPES);
   }//end getUserTaskTypes

   // -------------------------------------------------------------------------
   /**
    * Return the list of 'fully-qualified' task types depending on the type
    * of list selected.
    *
    * @param listType - valid values: {<code>USER_TYPES</code>,
    *                   <code>MULTITASK_TYPES</code>, <code>EVENTRULE_TYPES</code>}.
    */
   private static List<String> getTaskTypes(int listType) {

      // A fresh list is built on every call, so callers may modify the result. Removing entries
      // below relies on List.remove(Object), which drops only the first equal element; each type
      // is added once.
      ArrayList<String> typeList = new ArrayList<String>(28);

      typeList.add(CheckPolicy);
      typeList.add(ConfigureSyslog);
      typeList.add(Pruner);
      typeList.add(DeployPassword);
      typeList.add(DeployAgent);
      typeList.add(DiscoverDriver);
      typeList.add(EmailReport);
      typeList.add(SummaryReport);
      typeList.add(ImportDevice);
      typeList.add(ImportUser);
      typeList.add(ImportResourceIdentities);
      typeList.add(ReloadDevice);
      typeList.add(ResolveFQDN);
      typeList.add(CommandScript);
      typeList.add(RunDiagnostic);
      typeList.add(RunApp);
      typeList.add(DeployHotfix);
      typeList.add(ICMP);
      typeList.add(Snapshot);
      typeList.add(Synchronize);
      typeList.add(DeploySoftware);
      typeList.add(DeleteACL);
      typeList.add(DetectNetworkDevices);
      typeList.add(Deduplication);
      typeList.add(CCONav);
      typeList.add(SWIMDataCollector);
      typeList.add(AddDeviceContext);
      typeList.add(RemoveDeviceContext);
      typeList.add(InstallSoftware);
      typeList.add(ProvisionDevice);
      typeList.add(VlanEdit);
      typeList.add(ImageCopy);
      typeList.add(DeployConfig);
      typeList.add(NMAPPortScan);

      // USER_TYPES keeps every entry, including the device context, VLAN, image copy and deploy
      // config tasks that the other two lists remove.
      if (listType == TaskType.USER_TYPES) {

         // list includes all tasks.

      } else if (listType == TaskType.MULTITASK_TYPES) {

         //only valid tasks
         typeList.remove(TaskType.AddDeviceContext);
         typeList.remove(TaskType.RemoveDeviceContext);
         typeList.remove(TaskType.VlanEdit);
         typeList.remove(TaskType.ImageCopy);
         typeList.remove(TaskType.DeployConfig);
      } else if (listType == TaskType.EVENTRULE_TYPES) {
         //only valid tasks
         typeList.remove(TaskType.AddDeviceContext);
         typeList.remove(TaskType.RemoveDeviceContext);
         typeList.remove(TaskType.VlanEdit);
         typeList.remove(TaskType.ImageCopy);
         typeList.remove(TaskType.DeployConfig);
         // Event rules exclude everything multi-step tasks exclude, plus CCONav and
         // ProvisionDevice.
         typeList.remove(TaskType.CCONav);
         typeList.remove(TaskType.ProvisionDevice);
      }

      return typeList;
   }//end getTaskTypes

   /**
    * Orders full task types by their English friendly name.
    */
   public static class FriendlyNameComparitor implements Comparator<String> {

      @Override
      public int compare(String o1, String o2) {

         String friendly1 = (String) friendlyNames.get(o1);
         String friendly2 = (String) friendlyNames.get(o2);

         // A type with no friendly name compares equal to everything, so mixing such types into a
         // sort leaves an inconsistent ordering.
         if (friendly1 == null || friendly2 == null) {

            return 0;
         } else {
            return friendly1.compareTo(friendly2);
         }
      }

   }

   // -----------------------------------------------------------------------------------
   /**
    * Returns the list of task types that need to be considered when checking for device
    * reservation conflicts.
    */
   public static List<String> getDeviceReservationConflictTaskTypes() {

      // An empty configured list is treated as a missing option and fails hard instead of
      // disabling conflict checks.
      List<String> tasks = Config.getConfig().getList("reservation_conflict/task_list");

      if (tasks.size() == 0) {
         throw new RuntimeException("Config option reservation_conflict/task_list not found. Update your appserver.rcx file");
      }

      return tasks;
   }//end getDeviceReservationConflictTaskTypes

   // -------------------------------------------------------------------------
   /**
    * Return the list of 'fully-qualified' task types that are related to devices
    */
   public static List<String> getDeviceTaskTypes() {
      ArrayList<String> deviceTypeList = new ArrayList<String>(20);

      deviceTypeList.add(CheckPolicy);
      deviceTypeList.add(ConfigureSyslog);
      deviceTypeList.add(DeployPassword);
      deviceTypeList.add(DeployConfig);
      deviceTypeList.add(DiscoverDriver);
      deviceTypeList.add(ReloadDevice);
      deviceTypeList.add(CommandScript);
      deviceTypeList.add(RunDiagnostic);
      deviceTypeList.add(ICMP);
      deviceTypeList.add(Snapshot);
      deviceTypeList.add(Synchronize);
      deviceTypeList.add(DeploySoftware);
      deviceTypeList.add(ImageCopy);
      deviceTypeList.add(DeleteACL);
      deviceTypeList.add(SWIMDataCollector);
      deviceTypeList.add(AddDeviceContext);
      deviceTypeList.add(RemoveDeviceContext);
      deviceTypeList.add(InstallSoftware);
      deviceTypeList.add(ProvisionDevice);
      deviceTypeList.add(VlanEdit);
      deviceTypeList.add(NMAPPortScan);

      return deviceTypeList;
   }

   // returns a string that is the default value of whether to pre-task snapshot
   // or null if there isn't a value.
   public static String getDefaultPreTaskSnapshotValue(String taskType) {
      String result = null;

      // Throws NullPointerException on a null taskType. DeleteACL and the two deployment tasks
      // default to "true"; any other type reads a key named by its short code, or its full type
      // when it has none, and returns null if that key is unset.
      if (taskType.equals(TaskType.DeleteACL)) {

         //for deleteacl, the default is true
         result = Config.getConfig().get("DeviceInteraction/PreTaskSnapshots/DeleteACL", "true");
      } else if (taskType.equals(TaskType.DeployConfig) || taskType.equals(TaskType.ProvisionDevice)) {

         // for deployment tasks, the default is true
         result = Config.getConfig().get("DeviceInteraction/PreTaskSnapshots/Deployment", "true");
      } else {

         // otherwise use the per-task config value, or null if it doesn't exist
         result = Config.getConfig().get("DeviceInteraction/PreTaskSnapshots/" + TaskType.getShortName(taskType), null);
      }

      return result;
   }

   // similar to getDefaultPreTaskSnapshotValue except this gets
   // the default of whether to post-task snapshot
   public static String getDefaultPostTaskSnapshotValue(String taskType) {
      String result = null;

      // Three types have their own config keys and defaults. Every other type reads
      // "DeviceInteraction/PostTaskSnapshots/" plus its short name, which gives null when the key
      // is not set.
      if (taskType.equals(TaskType.CommandScript)) {

         result = Config.getConfig().get("DeviceInteraction/PostScriptSnapshots", "true");

      } else if (taskType.equals(TaskType.RunDiagnostic)) {

         result = Config.getConfig().get("RunDiagnosticsTask/TakeSnapshot", "false");

      } else if (taskType.equals(TaskType.Synchronize)) {

         result = Config.getConfig().get("DeviceInteraction/StartupRunning/SnapshotOnSynchronize", "false");

      } else {

         result = Config.getConfig().get("DeviceInteraction/PostTaskSnapshots/" + TaskType.getShortName(taskType), null);
      }

      return result;
   }

}//end class TaskType
