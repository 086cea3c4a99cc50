package com.soldator.client.testbed;

import com.soldator.driver.data.DeviceCompositeData;
import com.soldator.driver.data.DeviceDataParser;
import com.soldator.driver.data.DeviceDataScriptUpdater;
import com.soldator.driver.data.DeviceDataUpdater;
import com.soldator.util.log.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * DataTestbed
 * 
 * This class is used for testing the DeviceData mechanism.
 * For its options, it accepts the common Testbed {@link Testbed properties},
 * but also the following:
 *
 *  deviceid = the device id to use (optional, defaults to 0)
 *  rawdata_updater = true to read raw data from the device
 *  script_updater = the script updater to run
 *  script_updater.script = script name overriding the updater's default
 *  use_script_data = true to pass the script updater output to the parser
 *  parser_tag = the parser to run
 *  parser_script = the model text to use for the parser
 *  parser_output = file to write the parse results to
 *  parser_comparison = the expected parse result
 *  Access.* = access variables
 *  ScriptUpdater.* = script updater variables
 */

public class DataTestbed extends Testbed {

  /**
   * Exceptions count as failures, and System.exit in finally always ends the JVM.
   */
  public static void main(String args[]) {
    DataTestbed program = new DataTestbed();
    try {
      program.run(args);
    } catch (Exception e) {
      System.out.println(TEST_COMPLETE_MESSAGE + FAILURE_RESULT_MESSAGE);
      e.printStackTrace();
    } finally {
      System.exit(0);
    }
  }

  public void run(String[] args) throws Exception {
    boolean succeed = true;
    initialize(args);

    /*
     * a "dumpAsHex" variable set to "true" indicates that the result will be
     * output as a hex dump.
     */
    boolean hexDump = false;
    if("true".equals(m_variables.get("dumpAsHex"))) {
      hexDump = true;
    }

    // Instantiate device data and set its timestamp to the current date / time
    Log.getLog("Test/Testbed").info(null, "Testbed: Instantiating data");
    Date timeStamp = Calendar.getInstance().getTime();

    int deviceID = 0;
    String deviceIDStr = (String) m_variables.get("deviceid");
    if(deviceIDStr != null) {
      try {
        deviceID = Integer.parseInt(deviceIDStr);
      } catch (NumberFormatException nfe) {
        Log.getLog("Test/Testbed").debug(this, "Got non-numeric deviceid: " + deviceIDStr);
      }
    }

    // get a blank data object
    DeviceCompositeData compositeData = new DeviceCompositeData(deviceID, timeStamp, true);

    Log.getLog("Test/Testbed").info(null, "Testbed: Initializing access data");

    Map defaultAccessVars = new HashMap();
    Iterator variableIterator = m_variables.keySet().iterator();
    while(variableIterator.hasNext()) {
      String key = (String) variableIterator.next();
      if(key.indexOf("Access.") == 0) {
        // "Access." is 7 characters, so "Access.user" is stored as "user".
        defaultAccessVars.put(key.substring(7), m_variables.get(key));
      }
    }
    Log.getLog("Test/Testbed").debug(null, "Testbed: found access variables " + defaultAccessVars);

    // set access details
    if(defaultAccessVars.size() > 0) {
      DeviceDataUpdater accessUpdater = compositeData.getUpdater("access");
      Map accessVars = new HashMap();
      accessVars.put(new Integer(0), defaultAccessVars);

      accessUpdater.updateData(accessVars);
      // Access variables are also merged into the updater variables so the raw data updater
      // receives them too.
      m_updaterVariables.putAll(defaultAccessVars);
    }

    // grab data from device
    String read = (String) m_variables.get("rawdata_updater");
    // Raw reading and the script updater are independent, so both can run in one invocation.
    if(read != null && read.equals("true")) {
      Log.getLog("Test/Testbed").info(null, "Testbed: Reading from device");
      DeviceDataUpdater rawDataUpdater = compositeData.getUpdater("RawDataUpdater");
      rawDataUpdater.updateData(m_updaterVariables);
    }

    // Let device data execute a "script updater"
    String updaterType = (String) m_variables.get("script_updater");

    Map scriptData = null;

    // do we invoke a scriptupdater to run a data.xml "script?"
    if(updaterType != null) {
      Log.getLog("Test/Testbed").info(null, "Testbed: Running ScriptUpdater: " + updaterType);

      DeviceDataUpdater scriptUpdater = compositeData.getUpdater(updaterType);
      if(scriptUpdater instanceof DeviceDataScriptUpdater) {
        String updaterScriptName = (String) m_variables.get("script_updater.script");

        // if given, set the script name to override the default
        if(updaterScriptName != null) {
          ((DeviceDataScriptUpdater) scriptUpdater).setScriptName(updaterScriptName);
        }
      }

      // find the scriptupdater variables
      Map updaterVars = new HashMap();
      Iterator updaterVariableIterator = m_variables.keySet().iterator();
      while(updaterVariableIterator.hasNext()) {
        String key = (String) updaterVariableIterator.next();
        if(key.indexOf("ScriptUpdater.") == 0) {
          // "ScriptUpdater." is 14 characters, so "ScriptUpdater.x" is stored as "x".
          updaterVars.put(key.substring(14), m_variables.get(key));
        }
      }
      Log.getLog("Test/Testbed").debug(null,
        "Testbed: found ScriptUpdater variables " + updaterVars);

      // run the updater
      scriptUpdater.updateData(updaterVars);

      // check if we are to use data from within the update operation (such as "lookup")
      if("true".equals((String) m_variables.get("use_script_data"))) {
        // scriptData stays null unless use_script_data is "true", and then the parser reads from
        // the composite data.
        scriptData = scriptUpdater.getOutput();
      }
    }

    // close any access connections that were opened above
    // this must be done, otherwise connections are left open!
    compositeData.getDeviceAccess().closeConnection();

    // run the parser on the latest contents of the data
    String parserTag = (String) m_variables.get("parser_tag");
    String result = "";
    String expected = (String) m_variables.get("parser_comparison");
    if(parserTag != null) {
      Log.getLog("Test/Testbed").info(null, "Testbed: Running parser: " + parserTag);

      if(parserTag.equals("fast_lookup")) {
        // The fast lookup parser needs its data filled from the latest collected values before it
        // is created.
        compositeData.getFastLookupData().populateWithLatest();
      }

      // retrieve name of the model text to use for the parser
      String parserScript = (String) m_variables.get("parser_script");

      // An empty parser_script is treated as absent.
      if((parserScript != null) && (parserScript.length() == 0)) {
        parserScript = null;
      }

      DeviceDataParser parser = compositeData.getParser(parserTag, parserScript,
        scriptData);

      // write parsed properties to output
      Log.getLog("Test/Testbed").debug(null, "Testbed: Displaying parsed data");

      StringBuffer resultBuffer = new StringBuffer();
      Iterator iter = parser.getPropertySet().keySet().iterator();
      while(iter.hasNext()) {
        String key = iter.next().toString();
        Object value = parser.getPropertySet().get(key);
        String valueStr = "";

        if(value == null) {
          valueStr = "(null)";
        } else {
          valueStr = value.toString();

          // Arrays print as "{ a, b }" instead of the identity string from Object.toString.
          if(value instanceof Object[]) {
            StringBuffer sb = new StringBuffer("{ ");
            for(int i = 0; i < ((Object[]) value).length; i++) {
              sb.append(((Object[]) value)[i]);
              if(i < ((Object[]) value).length - 1) {
                sb.append(", ");
              }
            }
            sb.append(" }");

            valueStr = sb.toString();
          }
        }

        Log.getLog("Test/Testbed").debug(null, "Testbed: " + key + " = " + valueStr);
        // No newline is added after valueStr, so each value runs straight into the next header
        // line.
        resultBuffer.append("=============== " + key + " ============\n" + valueStr);
      }
      resultBuffer.append("===============  DONE  ================\n");

      // output parse results, if selected
      String parserOutput = (String) m_variables.get("parser_output");
      if(parserOutput != null) {
        File file = new File(parserOutput);
        // The file is overwritten on every run. If write throws, close is never reached.
        FileWriter writer = new FileWriter(file);
        writer.write(resultBuffer.toString());
        writer.close();
      }
      
      result = resultBuffer.toString();
      // Passing requires an exact string match with parser_comparison, including header lines and
      // spacing. With no expected value the run always succeeds.
      if(result.length() == 0 && expected != null) {
        succeed = false;
      } 
      else 
      if(expected != null && !result.equals(expected)) {
        succeed = false;
      }
    }
    
    // clear any cached parsers
    compositeData.clearCachedParsers();
    
    System.out.print(TEST_COMPLETE_MESSAGE);
    if (succeed) {
      System.out.println(SUCCESS_RESULT_MESSAGE);
    } 
    else {
      System.out.println(FAILURE_RESULT_MESSAGE);
    }
    if(hexDump) {
      result = dumpWithHex(result);
    }
    System.out.println("Got: \n" + result);
    if(expected != null) System.out.println("Expected: " + expected);
  }
}
