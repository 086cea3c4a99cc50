package com.soldator.client.testbed;

import com.soldator.driver.data.DeviceCompositeData;
import com.soldator.driver.data.DeviceDataScriptUpdater;
import com.soldator.driver.data.DeviceDataUpdater;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.log.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ComparatorTestbed
 * 
 * This class is used for testing the data comparision mechanisim.
 * An inital dataset is collected from the device,
 * then after a configurable amount of time another is collected and compared.
 *
 * Options:
 *
 *  deviceid = the device id to use (optional, defaults to 0)
 *  delay    = seconds to wait between the two collections (optional, defaults to 10)
 *  updater  = RawData_Updater, or the name of a script updater
 *  updater.script = script name overriding the updater's default (optional)
 *  model    = model name (model comparison is not supported yet)
 *  Access.* = access variables
 */

public class ComparatorTestbed extends Testbed {

  /**
   * Exceptions here are reported as failures, unlike AccessTestbed. System.exit in finally ends
   * the JVM even when run succeeds, which stops any leftover non-daemon threads.
   */
  public static void main(String args[]) {
    ComparatorTestbed program = new ComparatorTestbed();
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

    // Instantiate device data and set its timestamp to the current date / time
    Log.getLog("Test/Testbed").info(null, "Testbed: Instantiating data");

    int deviceID = 0;
    String deviceIDStr = (String) m_variables.get("deviceid");
    if(deviceIDStr != null) {
      try {
        // A non-numeric deviceid is logged and the default 0 is kept instead of aborting.
        deviceID = Integer.parseInt(deviceIDStr);
      } catch (NumberFormatException nfe) {
        Log.getLog("Test/Testbed").debug(this, "Got non-numeric deviceid: " + deviceIDStr);
      }
    }

    // Two snapshots are collected with the same settings; the sleep between them lets device
    // values change.
    DeviceCompositeData originalData = runOnce(deviceID, "Original");

    int delay = 10;
    String delayStr = (String) m_variables.get("delay");
    if(delayStr != null) {
      try {
        delay = Integer.parseInt(delayStr);
      } catch (NumberFormatException nfe) {
        Log.getLog("Test/Testbed").debug(this, "Got non-numeric delay: " + delayStr);
      }
    }

    Log.getLog("Test/Testbed").debug(this, "Delaying " + delay + " seconds.");
    System.out.println("Delaying " + delay + " seconds.");
    // The delay is in seconds, so 10 becomes 10000 ms. A negative value makes Thread.sleep throw
    // IllegalArgumentException.
    Thread.sleep(delay * 1000);

    DeviceCompositeData compareData = runOnce(deviceID, "Comparison");
    Log.getLog("Test/Testbed").trace(this, "Original data:\n----\n" + originalData + "\n----\n\n");
    Log.getLog("Test/Testbed").trace(this, "Comparison data:\n----\n" + compareData + "\n----\n\n");
    // Both change flags are cleared first so that getDataChanged afterwards reflects only this
    // comparison.
    originalData.setDataChanged(false);
    compareData.setDataChanged(false);
    originalData.checkIfChanged(compareData);

    System.out.println("Comparison result: "
                       + (originalData.getDataChanged() ? "DATA DIFFERS" : "data unchanged"));
  }

  private DeviceCompositeData runOnce(int deviceId, String title) {
    // Instantiate device data and set its timestamp to the current date / time
    Date timeStamp = Calendar.getInstance().getTime();

    // The driver name comes from a JVM system property and may be null if -DTestbedDriverName is
    // not given.
    String driverName = java.lang.System.getProperty("TestbedDriverName");
    // get a blank data object
    DeviceCompositeData compositeData = new DeviceCompositeData(deviceId, timeStamp, driverName,
      true);

    Log.getLog("Test/Testbed").info(null, "Testbed: (" + title + ") Initializing access data");

    Map defaultAccessVars = new HashMap();
    Iterator variableIterator = m_variables.keySet().iterator();
    while(variableIterator.hasNext()) {
      String key = (String) variableIterator.next();
      // Keys starting with "Access." are copied with the 7-character prefix removed, so
      // "Access.host" becomes "host".
      if(key.indexOf("Access.") == 0) {
        defaultAccessVars.put(key.substring(7), m_variables.get(key));
      }
    }
    Log.getLog("Test/Testbed").debug(null,
      "Testbed: (" + title + ") found access variables " + defaultAccessVars);

    // set access details
    if(defaultAccessVars.size() > 0) {
      DeviceDataUpdater accessUpdater = compositeData.getUpdater("access");
      Map accessVars = new HashMap();
      // The access updater takes a map keyed by an index, and the single set of access variables
      // goes under key 0.
      accessVars.put(new Integer(0), defaultAccessVars);

      accessUpdater.updateData(accessVars);
    }

    // grab data from device
    String updater = (String) m_variables.get("updater");
    // Only the exact value "RawData_Updater" selects raw reading. Any other value is used as an
    // updater name.
    if(updater != null && updater.equals("RawData_Updater")) {
      Log.getLog("Test/Testbed").info(null, "Testbed: (" + title + ") Reading from device");
      DeviceDataUpdater rawDataUpdater = compositeData.getUpdater("RawDataUpdater");
      rawDataUpdater.updateData(m_updaterVariables);
    } else {
      // Let device data execute a "script updater"
      if(updater == null) {
        // Without an updater, either branch throws, so model comparison never runs.
        String model = (String) m_variables.get("model");

        // evaluate if model name is supplied
        if(model == null) {
          throw new RenditionUncheckedException("No updater or model supplied");
        }
        throw new RenditionUncheckedException("No support for model comparison yet");
      }

      Log.getLog("Test/Testbed").info(null,
        "Testbed: (" + title + ") Running ScriptUpdater: " + updater);

      DeviceDataUpdater scriptUpdater = compositeData.getUpdater(updater);
      if(scriptUpdater instanceof DeviceDataScriptUpdater) {
        String updaterScriptName = (String) m_variables.get("updater.script");

        // if given, set the script name to override the default
        if(updaterScriptName != null) {
          ((DeviceDataScriptUpdater) scriptUpdater).setScriptName(updaterScriptName);
        }
      }

      scriptUpdater.updateData(m_updaterVariables);

      if(scriptUpdater instanceof DeviceDataScriptUpdater) {
        String modelName = (String) m_variables.get("model_name");
        String modelTag = (String) m_variables.get("model_tag");

        ((DeviceDataScriptUpdater) scriptUpdater).pushOutputToModelText(modelName, modelTag);
      }
    }

    // close any access connections that were opened above
    // this must be done, otherwise connections are left open!
    try {
      // Closing is wrapped so that checked exceptions leave this method as unchecked ones.
      compositeData.getDeviceAccess().closeConnection();
    } catch (Exception e) {
      throw new RenditionUncheckedException(e);
    }

    return compositeData;
  }
}
