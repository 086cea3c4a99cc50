/*
 * Builds and keeps a registry of command metadata for the CLI, one CommandInfo per command, and
 * prints it as .cfg-style properties or as a YAML-like .rcx block. The constructor registers each
 * instance in the static cmdhash under its underscore name, reads help text and option lists from
 * Config under "help/<cli name>/", and, when the command returns a class ending in "VO", records
 * that class's field names and types through reflection. The static helpers then list the
 * registered commands, the known VOs and the recorded missing result types, each sorted by key.
 * Instances must be built before any lookup or listing can find them.
 */
package com.soldator.cli;

import com.soldator.util.StringUtils;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Command information class used to read the config file
 * and determine the command descriptions, and later to help the
 * command interpreter
 */
public class CommandInfo
{
   // All commands that we know, indexed by command name with underscores
   private static HashMap<String,CommandInfo> cmdhash = new HashMap<String,CommandInfo>();

   // Debug, keep track of commands with missing information and
   //        value object types used by api. Same Key the command name expanded
   private static HashMap missing_result_types = new HashMap();

   // List of all VO's used as command result types, hash values contain the
   // blank separated names of the fields declared by the VO.
   private static HashMap<String,String> known_vo = new HashMap<String,String>();

   /**
    * Source of the return class, options, bean and method names, argument list and success/failure
    * codes that the show methods print.
    */
   public Command cmd;             // Command object (from parser)

   /**
    * Derived from cmd_name by replacing each space with an underscore, e.g. "list device" becomes
    * "list_device"; this is the key used in cmdhash.
    */
   public String api_name;         // Command name corresponding to api/CommandName.java
   public String cmd_name;         // Command name as seen by CLI user for example with spaces

   // command status and help screens
   public String name_text;
   public String description_text;
   public List   options;
   public List   usage;
   public List   arguments;
   public List   examples;
   public List   required_options;
   
   /**
    * Field name to Java type name for the returned VO and its qualifying superclasses; stays null
    * unless a VO with at least one declared field was loaded.
    */
   public HashMap<String, String> vofields;

   // Class name used for collection results
   public String collection_result;
   public boolean guessed_result_type;



// VOAsString : Returns the VO from the Name as a blank separated list
                                                                                           
   private static String VOAsString(String name)
   {
      String ret = new String("");
      try {
         String fullClassName = null;
         // IntegerVO and StringVO are loaded from the api package; any other name is looked up in
         // the persistence package.
         if (name.equals("IntegerVO") || name.equals("StringVO"))
            fullClassName = "com.soldator.api."+name;
         else
            fullClassName = "com.soldator.appserver.persistence."+name;
         
         Class thisClass = Class.forName(fullClassName);
         Field[] fields = thisClass.getDeclaredFields();
         if (fields.length>0) {
            for (int i=0;i<fields.length;i++) {
               Field field = fields[i];
               field.setAccessible(true);
               String fname = field.getName();
               String ftype = field.getType().getName();
               // Each declared field name is followed by a blank, so fields a and b give "a b ".
               ret = ret + fname + " ";
            }
         }
      } catch (Exception ex) {
         // On any failure the error is printed and the text built so far is returned, which is
         // empty when the class cannot be loaded.
         System.err.println("***** ERROR ****"+ex);
      }

      return(ret);
   }

   
   

// showCommand, shows a single command by name

   public static CommandInfo showCommand(String name,PrintWriter fd)
   {
      // The name must be the underscore form used as the cmdhash key, not the CLI form with
      // spaces.
      CommandInfo ci = (CommandInfo)cmdhash.get(name);
      ci.show(fd);
      return(ci);
   }
   
   
// ShowKnownVO, shows all the know value objects
                                                                                           
   public static void ShowKnownVO(PrintWriter fd)
   {
      Set set = known_vo.keySet();
      ArrayList al= new ArrayList();
      al.addAll(set);
      // Sorting makes the output order independent of the hash order.
      Collections.sort(al);
                                                                                           
      Iterator iter = al.iterator();
      while (iter.hasNext()) {
         String vo = (String)iter.next();
         String v= (String)known_vo.get(vo);

         fd.println("vo."+vo+": "+v);
      }
   }

   public static void show_missing_collection_result_types(PrintWriter fd)
   {
      Set set = missing_result_types.keySet();
      ArrayList al= new ArrayList();
      al.addAll(set);
      Collections.sort(al);
      
      Iterator iter = al.iterator();
      // The banner is printed only when at least one entry exists, so an empty map produces no
      // output.
      if (iter.hasNext()) {
      	fd.println("#");
      	fd.println("# ------ MISSING Collection Result Types -----");
      	fd.println("#");
      	fd.println("");
      }
      while (iter.hasNext()) {
         String name = (String)iter.next();
         String txt = (String)missing_result_types.get(name);
         fd.println("#");
         fd.println("# Command: "+name);
         fd.println("#    "+txt);
         fd.println("#");
      }
   }
   
   
   
   
   /**
    * Both codes come straight from the parsed Command.
    */
   public String SuccessCode() { return(cmd.getSuccessCode()); }
   public String FailureCode() { return(cmd.getFailureCode()); }
   
   
// -------- Helper for writing .rcx files here

   private static String rcxFix(String txt)
   {
      // Carriage returns are dropped and line feeds and tabs become markers, so "a\r\nb\tc"
      // becomes "a[:LF:]b[:TAB:]c" and the value fits on one line.
      txt = txt.replaceAll("\r","");
      txt = txt.replaceAll("\n","[:LF:]");
      txt = txt.replaceAll("\t","[:TAB:]");
      return(txt);
   }

   private static String rcxList(int indent,List l)
   {
      Iterator iter = (l==null ? new ArrayList() : l).iterator();
      // Wraps the items between "@" lines, each indented, e.g. indent 2 with ["x","y"] gives "@\n
      // x\n  y\n@"; a null or empty list gives "@\n@".
      String res = "@\n";
      boolean printed=false;
      while (iter.hasNext()) {
         printed=true;
         String add = (String)iter.next();
         add = rcxFix(add);
         for (int i=0;i<indent;i++) { res = res+ " "; }
         res = res + add + "\n";
      }
      res = res + "@";
      return(res);
   }

   private static String rcxText(String txt)
   {
      if (txt==null) txt = "";
      String newtxt = rcxFix(txt);
      // Builds a here-text that callers append right after the key, e.g. "hi" gives " <<
      // [:END_OF_TEXT:]\nhi\n[:END_OF_TEXT:]"; empty or null text gives the two markers with no
      // line between them.
      txt = " << [:END_OF_TEXT:]\n"+newtxt;
      if (newtxt.length()>0) { txt = txt+ "\n"; }
      txt = txt + "[:END_OF_TEXT:]";
      return(txt);
   }

// show : Shows metadata information for each command

   public CommandInfo show(PrintWriter fd, String style)
   {
      // Only "cfg" selects the properties form; null or any other style falls back to YAML.
      if (style!=null&&style.equals("cfg"))
         return(show_cfg(fd));
      else
         return(show_yaml(fd));
   }

   public CommandInfo show(PrintWriter fd)
   {
      return(show_cfg(fd));
   }

   private static String prop(String prefix,String ext,String txt)
   {
      String res = prefix +"."+ ext;
      // The block form is chosen by whether ext, not txt, contains a newline; otherwise the result
      // is "prefix.ext: txt", e.g. ("a","b","c") gives "a.b: c".
      if (ext.indexOf("\n")>=0) {
         res = res + " << [:TEXT:]\n";
         res = res + txt;
         if (!txt.endsWith("\n"))res = res + "\n";
         res = res + "[:TEXT:]";
      } else {
         res = res + ": "+txt;
      }
      return(res);
   }

   private static boolean ListElHasNewline(List l)
   {
      // An empty list returns false.
      Iterator iter = l.iterator();
      while (iter.hasNext()) {
         String txt = (String)iter.next();
         if (txt.indexOf("\n")>=0)
            return(true);
      }
      return(false);
   }

   private static String prop(String prefix,String ext,List l)
   {
      Iterator iter = l.iterator();
      String res = "";
      while (iter.hasNext()) {
         String txt = (String)iter.next();
         // Each item's newlines are escaped as the two characters backslash and n, and the items
         // are joined one property per line.
         txt = txt.replace("\n","\\n");
         if (res.length()!=0 && !res.endsWith("\n"))
            res = res + "\n";
         res = res + prop(prefix,ext,txt);
      }
      return(res);
   }

   

   public CommandInfo show_cfg(PrintWriter fd)
   {
      fd.println("\n#\n");
      String res = cmd.getReturnClassName();
      // A command without a return class is shown as STATUS, and ModelVO is shown as String.
      if (res==null) res = "STATUS";
      if (res.equals("ModelVO")) res="String";
      String opts = cmd.getOptions().getHelpString();
      String customTable = cmd.getCustomTableName();
      // Null custom table and argument list are printed as empty values rather than "null".
      if(customTable == null)
      {
      	customTable = "";
      }
      
      String argList = cmd.getArgumentList();
      if(argList == null)
      	argList = "";
      
      fd.println("name: "+api_name);
      fd.println("success: "+SuccessCode());
      fd.println("failure: "+FailureCode());
      fd.println("returntype: "+res);
      fd.println("SessionBeanName: "+cmd.getSessionBeanName());
      fd.println("MethodBeanName: "+cmd.getMethodName());
      fd.println("ArgumentList: "+ argList);
      fd.println("CustomTableName: "+ customTable);
      fd.println("OptionHelp: "+opts);
      
      if(vofields != null)
      {	
      	fd.print("vofields: ");
      	// Only the field names are printed here, blank-separated; the types follow on the
      	// vofields-types line.
      	fd.println(StringUtils.unite(vofields.keySet(),' '));
      }
     
      // Required Options
      
      Map mapRequired = cmd.getOptions().getRequiredOptions();
      Map mapOptional = cmd.getOptions().getOptionalOptions();
      
      Boolean requireIP = false;
      
      if(null != mapRequired)
      {
      	fd.print("required: ");
      	
      	for (Iterator i = mapRequired.keySet().iterator(); i.hasNext();) 
      	{
             String key = (String)i.next();
             Options.OptionItem oi =(Options.OptionItem)mapRequired.get(key);
            
             // A required "ip" option of type IP or String is held back from the required line and
             // only remembered, so that the optional line can offer it together with host, fqdn
             // and deviceid.
             if(key.equalsIgnoreCase("ip") && 
             			   (oi.m_type.equalsIgnoreCase("IP") || oi.m_type.equalsIgnoreCase("String")))
             {
             	requireIP = true;
             	continue;
             }
             
             // Literal options are left out of the required line.
             if(oi.m_literal)
             	continue;
             
             fd.print(key + ":" + oi.m_type + " ");
             
         }
      	fd.println("");
      }
      
      Boolean optionalIP = false;
      Boolean optionalHost = false;
      Boolean optionalFQDN = false;
      Boolean optionalDEVICEID = false;
      if(null != mapOptional)
      {
      	fd.print("optional: ");
      	for (Iterator i = mapOptional.keySet().iterator(); i.hasNext();) 
      	{
             String key = (String)i.next();
             fd.print(key + ":" + ((Options.OptionItem)mapOptional.get(key)).m_type + " ");
             
             if(key.equalsIgnoreCase("ip"))
            	 optionalIP = true;
             
             if(key.equalsIgnoreCase("host"))
              	 optionalHost = true;
             
             if(key.equalsIgnoreCase("fqdn"))
              	 optionalFQDN = true;
             
             if(key.equalsIgnoreCase("deviceid"))
             	 optionalDEVICEID = true;
         }
      	
      	// Example: required {ip:IP, name:String} and optional {host:String} print "required:
      	// name:String " and "optional: host:String ip:IP fqdn:String deviceid:Integer ", the last
      	// three only if not already listed. These additions are made only when an optional map
      	// exists and the command is not add_device.
      	if((requireIP ||optionalIP) && 
      		 !api_name.equalsIgnoreCase("add_device")	)
      	{
      		if(!optionalIP)
      			fd.print("ip:IP ");
      		
      		if(!optionalHost)
      			fd.print("host:String ");
      		
      		if(!optionalFQDN)
      			fd.print("fqdn:String ");
      		
      		// deviceid is not added for list_device and list_device_id.
      		if(!optionalDEVICEID && 
  				   !(api_name.equalsIgnoreCase("list_device") || 
  					  api_name.equalsIgnoreCase("list_device_id")))
      			fd.print("deviceid:Integer ");
      	}
      	
      	fd.println("");
      }
      
      if(null != vofields)
      {
      	fd.print("vofields-types: ");
      	for (Iterator<String> i = vofields.keySet().iterator(); i.hasNext();) 
      	{
             String key = i.next();
             fd.print(key + ":" + vofields.get(key) + " ");
         }
      	fd.println("");
      }
      return(this);
   }
   

   public CommandInfo show_yaml(PrintWriter fd)
   {
      String res = cmd.getReturnClassName();
      // Unlike show_cfg, a missing return class is printed as "null".
      if (res==null) res = "null";
      String opts = cmd.getOptions().getHelpString();
      
      fd.println("");
      fd.println("CMD-"+api_name);
      fd.println(" api_name:     "+api_name);
      fd.println(" cli_name:     "+cmd_name);
      fd.println(" name_text"+rcxText(name_text));
      fd.println(" description"+rcxText(description_text));
      fd.println(" success_code: "+SuccessCode());
      fd.println(" failure_code: "+FailureCode());
      fd.println(" return_type:  "+res);
      fd.println(" argumentlist: "+cmd.getArgumentList());
      fd.println(" sessionbean:  "+cmd.getSessionBeanName());
      fd.println(" method:       "+cmd.getMethodName());
      fd.println(" options:      "+opts);
      // A config list that failed to load and was left null is written as an empty list.
      fd.println(" rcx_options"+rcxList(2,options));
      fd.println(" rcx_req_opts"+rcxList(2,required_options));
      fd.println(" rcx_usage"+rcxList(2,usage));
      fd.println(" rcx_arguments"+rcxList(2,arguments));
      fd.println(" rcx_examples"+rcxList(2,examples));
      return(this);
   }

// Constructor is generated from config file
// One CommandInfo instance per command found in config file...

   public CommandInfo(Command cmd,String cmd_name)
   {
      this.cmd = cmd;
      this.cmd_name = cmd_name;
      String res = cmd.getReturnClassName();
      vofields=null;

      // A second command with the same underscore name replaces the earlier entry in cmdhash.
      api_name = cmd_name.replaceAll(" ","_");
      // Registration happens before any config read, so the instance is listed even when its help
      // entries are missing.
      cmdhash.put(api_name,this);

      guessed_result_type = false;

      // E.g. cmd_name "list device" reads keys such as "help/list device/name/text".
      String cfg_prefix = "help/" + cmd_name + "/";
      // A missing name text leaves name_text null and is logged only when debug is enabled for
      // System/EatException.
      try{ name_text = Config.getConfig().getRequiredString(cfg_prefix+"name/text"); }
      catch(Exception ex) {
      	if(Log.getLog("System/EatException").atDebug())
	      	Log.getLog("System/EatException").debug(this,"Error getting required config string",ex);
      }

      try {
      description_text = Config.getConfig().getRequiredString(cfg_prefix+"description/text"); }
      catch(Exception ex){}


      // Any text up to the first colon is dropped, so "prefix:NameVO" is handled as "NameVO", both
      // here and in the field walk below.
      if (res!=null&&res.endsWith("VO")) {
         int colon = res.indexOf(":");
         if (colon>-1) res = res.substring(colon+1);
         Object kv = known_vo.get(res);
         // Each VO is described only once, by the first command that returns it.
         if (kv==null) {
            known_vo.put(res,VOAsString(res));
         }
      }

      try { options = Config.getConfig().getList(cfg_prefix+"description/options"); }
      catch (Exception ex) {
         System.out.println(" *** ERROR *** "+ex);
      }
      try { required_options = Config.getConfig().getList(cfg_prefix+"description/options/required"); }
      catch (Exception ex) {
         System.out.println(" *** ERROR *** "+ex);
      }

      try { usage = Config.getConfig().getList(cfg_prefix+"description/options/usage"); }
      catch (Exception ex) {
         System.out.println(" *** ERROR *** "+ex);
      }

      try { arguments = Config.getConfig().getList(cfg_prefix+"description/options/arguments"); }
      catch (Exception ex) {
         System.out.println(" *** ERROR *** "+ex);
      }

      try { examples = Config.getConfig().getList(cfg_prefix+"examples"); }
      catch (Exception ex) {
         System.out.println(" *** ERROR *** "+ex);
      }

      
      try {
	      // Collects instance fields starting at the VO class and moving up through its
	      // superclasses.
	      if (res!=null && res.endsWith("VO"))
	      {	      
	         String fullClassName = null;
	         if (res.equals("IntegerVO") || res.equals("StringVO"))
	            fullClassName = "com.soldator.api."+res;
	         else
	            fullClassName = "com.soldator.appserver.persistence."+res; 
	         
	         // Collect the instance fields of the VO and its superclasses up to BaseVO
	         Class thisClass = Class.forName(fullClassName);
	         while(0 != 1)
	         {
	        	 // The loop continues through persistence classes other than BaseVO and through
	        	 // api classes; it breaks at the first class outside these, so BaseVO's own fields
	        	 // are never collected.
	        	 if(	 
	        		    null != thisClass &&
	        			(thisClass.getName().startsWith("com.soldator.appserver.persistence") && 
	        					!thisClass.getName().equals("com.soldator.appserver.persistence.BaseVO")) 
	        			||
	        			thisClass.getName().startsWith("com.soldator.api"))
	        	 {
	        		Field[] fields = thisClass.getDeclaredFields();
		            if(0 != fields.length)
		            {
		               if(null == vofields)
		            	   vofields = new HashMap<String,String>();
		               for (int i=0;i<fields.length;i++) 
		               {
		                  Field field = fields[i];
		                  field.setAccessible(true);
		                  String name = field.getName();
		                  String type = field.getType().getName();
		                  
		                  // Static fields and names beginning with "__" are skipped.
		                  if(Modifier.isStatic(field.getModifiers()) || name.startsWith("__"))
		                	  continue;
		                  
		                  // Subclass fields are stored first, so a field name declared again in a
		                  // superclass ends up with the superclass's type.
		                  vofields.put(name, type);
		               }
		            }
		            
		            thisClass = thisClass.getSuperclass();
	        	 }
	        	 else
	         		 break;
	         };
	      }
	      
   	  
       } 
       catch (Exception ex) { ex.printStackTrace(); }
      
      
   }
   
   
   
// addnew : To Add a new command info object to the map.

   public static CommandInfo addnew(Command cmd,String cmd_name) {
      // Registration in cmdhash is a side effect of the constructor.
      CommandInfo nci = new CommandInfo(cmd,cmd_name);
      return(nci);
   }

   public static ArrayList<String> commandlist() {
      // Returns a sorted copy of the underscore names; changing it does not change the registry.
      Set<String> set = cmdhash.keySet();
      ArrayList<String> al= new ArrayList<String>();
      al.addAll(set);
      Collections.sort(al);
      return(al);
      
      
   }
   
   
}
