package com.soldator.client.testbed;

import com.soldator.driver.discovery.Device;

import java.util.Map;

/**
 * DiscoveryTestbed
 * 
 * Using the Device.discoverDriver method, this class will try to determine
 * which driver a particular device is using. The following options can be set:
 *
 *  host = host to discover
 *  model = the model name to start from (optional)
 *  username = the device username
 *  password = the device password
 *  rocommstr = the device read-only community string
 *  protocol.SNMP = true to use SNMP
 *  protocol.CLI = true to use CLI
 */

public class DiscoveryTestbed extends Testbed {

  /**
   * System.exit in finally ends the JVM even on success, and the returned map is discarded.
   */
  public static void main(String args[]) {
    try {
      DiscoveryTestbed program = new DiscoveryTestbed();
      program.run(args);
    } catch (Exception e) {
      System.out.println(TEST_COMPLETE_MESSAGE + UNEXPECTED_RESULT_MESSAGE);
      e.printStackTrace();
    } finally {
      System.exit(0);
    }
  }

  public Map run(String[] args) {
    setRequiresTestCaseFile(false);
    setRequiresDriver(false);
    // Defaults are set before initialize so that values from the command line replace them.
    m_variables.put("model", "Unknown");
    m_variables.put("username", "testuser");
    m_variables.put("password", "<password>");
    m_variables.put("rocommstr", "public");

    initialize(args);
    String host = (String) m_variables.get("host");
    String username = (String) m_variables.get("username");
    String password = (String) m_variables.get("password");
    String rocommstr = (String) m_variables.get("rocommstr");
    String start = (String) m_variables.get("model");

    // print some output, without revealing the password
    System.out.println("Discovering driver "
                       + "for host '"
                       + host
                       + "' "
                       + "with username '"
                       + username
                       + "', "
                       + "password '"
                       + (password == null ? null : "********")
                       + "', and "
                       + "read-only comm. str. '"
                       + rocommstr + "'");
    // discover driver
    Map results = null;
    try {
      results = DiscoveryTestbed.findDriver(host, username, password, rocommstr, start, m_variables);
    } catch (RuntimeException e) {
      e.printStackTrace();
      // The trace is printed here, and the exception is rethrown so main also reports an
      // unexpected result.
      throw e;
    }
    return results;
  }

  private static Map findDriver(String host, String username, String password,
                                    String rocommstr, String start, Map additionalVars) {
    // discover driver
    Map results = null;
    // Each protocol flag is true only when its variable is exactly "true", so with neither set
    // both are false.
    results = Device.discoverDriver(host, start, rocommstr, username, password,
                                             additionalVars,
                                             ((additionalVars!=null) && "true".equals(additionalVars.get("protocol.SNMP")) ? true : false), 
                                             ((additionalVars!=null) && "true".equals(additionalVars.get("protocol.CLI")) ? true : false));
    
    // if not found
    if (results == null) {
      System.out.println(TEST_COMPLETE_MESSAGE + FAILURE_RESULT_MESSAGE);
      System.out.println("Driver not found");
    }

    // if found
    else {
      // extract results
      String actualDevice = (String) results.get("BaseModelName");
      String actualDriver = (String) results.get("DriverName");

      // print result
      System.out.println(TEST_COMPLETE_MESSAGE + SUCCESS_RESULT_MESSAGE);
      System.out.println("Device=" + actualDevice);
      System.out.println("Driver=" + actualDriver);
    }
    
    // return results
    return results;
  }
}
