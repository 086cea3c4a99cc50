package com.soldator.client.testbed;

import com.soldator.driver.access.AccessException;
import com.soldator.driver.access.AccessResult;
import com.soldator.driver.access.Fragment;
import com.soldator.driver.access.Script;
import com.soldator.driver.access.ScriptFragment;
import com.soldator.driver.access.ScriptParser;
import com.soldator.driver.data.DeviceAccess;
import com.soldator.util.log.Log;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * AccessTestbed
 *  
 * This runs a simple test of the Access infrastructure.
 * Without a test case file, the following parameters are used:
 *
 *  accessmode = the access mode to run (exec or debug) (optional)
 *  accesssend = what CLI command to send (optional)
 *  accessprompt = what prompt to expect to get as a response (optional)
 */

public class AccessTestbed extends Testbed {

  /**
   * Entry point. Any exception escaping run is reported as an unexpected result rather than a
   * failure, and the stack trace follows the completion line.
   */
  public static void main(String args[]) {
    try {
      AccessTestbed program = new AccessTestbed();
      program.run(args);
    } catch (Exception e) {
      System.out.println(TEST_COMPLETE_MESSAGE + UNEXPECTED_RESULT_MESSAGE);
      e.printStackTrace();
    }
  }

  private void run(String[] args) throws Exception {
    setRequiresTestCaseFile(false);
    setTestCaseFileOptional(true);
    initialize(args);

    /*
       a "dumpAsHex" variable set to "true" indicates that the result will be
       output as a hex dump.
    */
    boolean hexDump = false;
    if("true".equals(m_variables.get("dumpAsHex"))) {
      hexDump = true;
    }
    
    // if no test case file name, build a script fragment map manually
    Map scriptFragmentMap = null;
    // An empty file name is treated the same as none, so the built-in test case is used in both
    // cases.
    if((m_testCaseFileName == null)
       || (m_testCaseFileName.length() == 0))
    {
      // use "exec" mode unless another mode is specified
      String mode = (String) m_variables.get("accessmode");
      if(mode == null) {
        mode = "exec";
      }

      // use "\r\n" unless something else is specified
      String send = (String) m_variables.get("accesssend");
      if(send == null) {
        // The backslashes are escaped for Java only, so the script text holds the four characters
        // \r\n inside the send string for the script parser to read.
        send = "\\r\\n";
      }

      // use the mode's prompt variable if not specified
      String prompt = (String) m_variables.get("accessprompt");
      if(prompt == null) {
        // Builds a variable reference such as "$exec_prompt" for the default mode, which the
        // script resolves from the variables set below.
        prompt = "$" + mode + "_prompt";
      }
      
      // manually create a <testcase> text block
      final String defaultTestCase = ("<testcase>\n "
                                   + "<command name=\"testcase\" method=\"CLI\">\n  "
                                   + "<require-mode>" + mode + "</require-mode>\n"
                                   + "  <script>\n" + "   send \"" + send + "\"\n"
                                   + "   expect " + prompt + "\n" + "  </script>\n"
                                   + " </command>\n" + "</testcase>\n");
      // The generated XML is read from memory; "default_test.xml" is only the name handed to the
      // parser alongside the stream.
      ByteArrayInputStream bais = new ByteArrayInputStream(defaultTestCase.getBytes());
      scriptFragmentMap = new ScriptParser().readFragments(bais, "default_test.xml");
    } else {
      // use the test case file instead
      scriptFragmentMap = new ScriptParser().readFragments(m_testCaseFileName);
    }

    // retrieve the script fragment for the test case
    Fragment frag = (Fragment) scriptFragmentMap.get("testcase");
    // Both the generated text and a supplied file must define a command named "testcase"; any
    // other command names in the file are ignored.
    if(frag == null) {
      throw new RuntimeException("invalid test case xml: 'testcase' command script not found.");
    }
    ScriptFragment testCaseScriptFragment = new ScriptFragment(frag);
    Log.getLog("Test/Testbed").info(this, "Testbed: retrieved 'testcase' script fragment");
    Log.getLog("Test/Testbed").debug(this, "Testbed: 'testcase' script fragment calls for "
                                         + "method: " + testCaseScriptFragment.getAccessProtocol());

    // construct a minimal script
    List frags = new Vector();
    frags.add(testCaseScriptFragment);
    Script testCaseScript = new Script(frags);

    // pass in variables to the test case scripts
    testCaseScript.setVariables(m_variables);
    Log.getLog("Test/Testbed").debug(this, "Testbed: variables set for test case");

    try {
      AccessResult result = null;
      // A timeout or a null result counts as failure. On a null result there is no error text
      // to print.
      DeviceAccess da = new DeviceAccess(0);
      result = da.execute(testCaseScript);

      // the result of a script execution
      if(result == null || result.getTimeout()) {
        System.out.println(TEST_COMPLETE_MESSAGE + FAILURE_RESULT_MESSAGE);
        if(result != null) {
          System.out.println(result.getError());
        }
      } else if (result.getExecCount() == 0) {
        System.out.println(TEST_COMPLETE_MESSAGE + UNEXPECTED_RESULT_MESSAGE);
        System.out.println("Bypass all scripts and return nothing.  Possible cause " +
             "is that access protocol is not specified.");
      } else {
        System.out.println(TEST_COMPLETE_MESSAGE + SUCCESS_RESULT_MESSAGE);
        String resultStr = result.toString();
        if(hexDump) {
          resultStr = dumpWithHex(resultStr);
        }
        System.out.println(resultStr);
      }
    } catch (AccessException ae) {
      System.out.println(TEST_COMPLETE_MESSAGE + FAILURE_RESULT_MESSAGE);
      System.out.println(ae.getMessage());
      Log.getLog("Test/Testbed").debug(this, "Testbed: failure exception", ae);
    }
  }
}
