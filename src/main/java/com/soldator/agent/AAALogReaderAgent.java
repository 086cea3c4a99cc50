package com.soldator.agent;

import com.soldator.appserver.ChangeDetection;
import com.soldator.connect.DistributedComponent;
import com.soldator.connect.SessionFactory;
import com.soldator.util.config.Config;
import com.soldator.util.config.OptionNotFoundException;
import com.soldator.util.log.Log;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * The <code>AAALogReaderAgent</code> is an agent that parses and reads
 * an AAA log and determines whether a user logged in or out of the AAA
 * system.
 */

public class AAALogReaderAgent extends DistributedComponent 
                               implements Runnable {
 
  private int m_nameColumnNumber = Config.getConfig().getRequiredInt(
    "AAALogReader/NameColumnNumber");
  private int m_ipColumnNumber = Config.getConfig().getRequiredInt(
    "AAALogReader/IPColumnNumber");
  private int m_startStopColumnNumber = Config.getConfig().getRequiredInt(
    "AAALogReader/StartStopColumnNumber");
  private String m_startText = Config.getConfig().getRequiredString(
    "AAALogReader/StartText");
  private String m_stopText = Config.getConfig().getRequiredString(
    "AAALogReader/StopText");
  private int m_sleepTime = Config.getConfig().getRequiredInt(
    "AAALogReader/SleepTime");
  private int m_startTimeout = Config.getConfig().getRequiredInt(
    "AAALogReader/StartTimeout");

  private String m_directory;
  private String m_fileNameBase;
  private String m_fileNameExtension;
  private boolean m_rollsOver;
  private String m_rollOverFrequency;
  private Calendar m_currentCalendar;
  private volatile boolean m_isRunning;
  private static AAALogReaderAgent s_aaaLogReaderAgent;
  private static Thread s_agentThread;
  private static String s_agentIP;

  private static final String FILE_SEPARATOR = 
    System.getProperty("file.separator");

  private static final AAALogData[] AAA_LOG_DATA_0 = new AAALogData[0];

  /*
   * A data structure that holds all info about a particular log file entry.
   */
  private class AAALogData {
    private String m_name;
    private String m_ipAddress;
    private boolean m_isStart = false;
    private boolean m_isStop = false;
    private Calendar m_timeStamp;

    private AAALogData(String name, String address, String type, 
      String startText, String stopText) {
      m_name = name;
      m_ipAddress = address;
      // Type is matched case-insensitively. If it matches neither text, both flags are false and
      // the entry is ignored.
      if (type.equalsIgnoreCase(startText)) {
        m_isStart = true;
      }

      if (type.equalsIgnoreCase(stopText)) {
        m_isStop = true;
      }

      // The time is when this line was read, not any timestamp written in the log line.
      m_timeStamp = Calendar.getInstance();
    }

    private boolean isStart() {
      return m_isStart;
    }

    private boolean isStop() {
      return m_isStop;
    }

  }


  /**
   * The <code>main</code> method.
   *
   * @param args String[] Command-line arguments.
   */
  public static void main(String[] args) {
    //Create an object to handle the AAALogReaderAgent functionality
    try {
      try {
        // If the local address cannot be found, s_agentIP stays null and events are sent without a
        // reporting agent IP.
        s_agentIP = InetAddress.getLocalHost().getHostAddress();
      } catch (Exception e) {
      }

      s_aaaLogReaderAgent = new AAALogReaderAgent();
    } catch (Exception e) {
      Log.getLog("External/AAALogReader").fatal(null,
             "Could not create agent.", e);
      System.exit(-1);
    }
    
    s_agentThread = new Thread(s_aaaLogReaderAgent);
    s_agentThread.start();
    
    try {
      s_agentThread.join();
    } catch (InterruptedException ie) {
      Log.getLog("External/AAALogReader").fatal(null,
        "Agent thread was interrupted.");
      return;
    } finally {
      // Runs on every exit from join, including normal completion after stopAgent.
      Log.getLog("External/AAALogReader").fatal(null,
             "Agent thread died.");
    }
  }


  /**
   * A way to stop the Agent:
   */
  public static void stopAgent() throws InterruptedException {
    // The loop only checks this flag between passes, so join can wait up to one sleep interval.
    s_aaaLogReaderAgent.setIsRunning(false);
    s_agentThread.join();
  }

  /**
   * We have a hashmap that keeps track of the start time stamps.
   * Every time a stop time stamp is encountered, asynchronously,
   * we remove the start time stamp from the internal hashmap and
   * add the stop time stamp to the return hashmap.
   * Once the return hashmap has data, we make a call to into the 
   * ChangeDetection session bean to register each entry of the 
   * return hashmap. After each file processing,
   * we check to see if the file has rolled over, and if so, we 
   * start again.
   *
   * To start, the agent seeks to the end of the file and continues to
   * process new lines from there on.
   */
  public void run() {
    m_isRunning = true;

    /*
     * This hashmap keeps track of log in information. If a join entry is
     * encountered, the information is placed in this hashmap. If 
     * a user logs out, the entry is removed from this hashmap and the
     * logout is added to the 'resultsMap' variable.
     *
     * The key is the user name + ':' + 'ip address'.
     */
    HashMap startMap = new HashMap();

    /*
     * This hashmap contains the information that is relayed to the 
     * AppServer.
     */
    HashMap resultsMap = new HashMap();

    /*
     * The current file name that the agent is reading.
     */
    String fileName = getFileName();

    /*
     * The line number of the previous file before previous to sleep for
     * sleepTime.
     */
    LineNumberReader lineReader = null;
    int lineNumber = 0;
    boolean firstRead = true;
    boolean shouldSeek = true;

    while (m_isRunning) {
      try {
        /*
         * Open the file.
         */
        lineReader = openFile(fileName);
        if (lineReader != null) {
          // Do a seek on the line number here if needed. This occurs only 
          // on the first pass though.
          if (firstRead) {
            firstRead = false;

            // Pick up any new lines added to the file after the 
            // agent starts.
            if (shouldSeek) {
              // On the first pass only, skip everything already in the file so that only lines
              // added after startup are reported. If the file was missing at startup, shouldSeek
              // is false and the whole file is read once it appears.
              lineNumber = seekEndOfFile(lineReader);
            } // else we don't wanna seek
          } else {
            // Read lines in:
            boolean gotLine = seekLine(lineReader, lineNumber);
            // Reopen the file
            if (gotLine == false) {
              closeFile(lineReader);
              // The file is reopened from the start because seekLine has already consumed the
              // reader.
              lineReader = openFile(fileName);

              //Process all lines in this file.
              lineNumber = 0;
              if (lineReader == null) {
                continue;
              }
            }
          }

          String input = null;
          while((input = lineReader.readLine()) != null) {
            lineNumber++;
            Log.getLog("External/AAALogReader").trace(this,
              "Line: " + input);

            AAALogData ld = processLine(input);
            if (ld == null) {
              // A line with too few columns stops this pass early. lineNumber already counts it,
              // so the next pass starts after it.
              break;
            }

            String key = buildKey(ld);
            if (ld.isStart()) {
              // If its a start time stamp, store it
              // in the startMap. This will help 
              // pick up additional start time stamps
              // for a particular user/deviceID combo.
              startMap.put(key, ld);
            } else if (ld.isStop()) {
              // If its a stop time stamp, place this
              // AAALogData entry in the resultsMap. And also,
              // remove any start time entry from the startMap
              // cause we no longer need it.
              resultsMap.put(key, ld);
              // A stop replaces any pending start for the same name:ip key, so only the latest
              // event per key is sent.
              startMap.remove(key);
            }
          }

          // Close the file
          closeFile(lineReader);

          // Here we look to see if there are any start logons that have not received their
          // respective stop logon within the timeout specified by m_startTimeout(seconds).
          // Typically, a user starts a session but they simply leave the device and walk away
          // wihtout stopping their sessions. We still need to capture this session event.
          Collection col = startMap.values();
          long currentTime = Calendar.getInstance().getTime().getTime();
          Iterator iter = col.iterator();
          while (iter.hasNext()) {
            AAALogData ld = (AAALogData) iter.next();
            long loginTime = ld.m_timeStamp.getTime().getTime();
            // A start with no stop after m_startTimeout seconds is reported anyway. Example: 300
            // gives 300000 ms.
            if ((currentTime - loginTime) >= (m_startTimeout * 1000L)) {
              String key = buildKey(ld);

              // Place the result map into the results hash map. And then, since we no longer
              // need it to keep track of, we remove it from the start hash map.
              resultsMap.put(key, ld);
              iter.remove();
            }
          }


          if (resultsMap.size() > 0) {
            sendResults(resultsMap);
            // Cleared only after a successful send; if sendResults throws, the entries stay and
            // are sent again next pass.
            resultsMap.clear();
          }
        } else {
          // Once the file has been missing, the first read never seeks, so its existing lines are
          // processed.
          shouldSeek = false;
          Log.getLog("External/AAALogReader").info(this,
            "Could not find file: " + fileName);
        }

        // Check to see if the file has rolled over. If it has, reset the line
        // number and file name.
        if (m_rollsOver) {
          // Only a calendar change moves to a new file name; lineNumber restarts at 0 so the new
          // file is read from the top.
          boolean check = hasRolledOver();
          if (check) {
            fileName = getFileName();
            lineNumber = 0;
          }
        }

        try {
          // Sleep time is configured in seconds. An interrupt only cuts the sleep short; the loop
          // ends only when m_isRunning is false.
          Thread.sleep(m_sleepTime * 1000L);
        } catch (InterruptedException ie) {
          Log.getLog("External/AAALogReader").info(this, 
              "Agent thread was interrupted.");
        }

      } catch (Exception e) {
        // Catching everything keeps one bad pass from ending the agent thread.
        Log.getLog("External/AAALogReader").error(
                    this, "Agent main loop exception.", e);
      }
    }
  }

  /**
   * Set's whether the agent is running or not.
   *
   * @param isRunning boolean
   */
  public void setIsRunning(boolean isRunning) {
    m_isRunning = isRunning;
  }

  /**
   * Returns whether the agent is running.
   *
   * @return boolean
   */
  public boolean getIsRunning() {
    return m_isRunning;
  }


  /**
   * Open the filename.
   *
   * @param fileName String containing the filename to open.
   * @return a LineNumberReader value. Null if the file does not exist.
   * @exception IOException if an error occurs
   */
  private LineNumberReader openFile(String fileName) throws IOException {
    LineNumberReader lineReader = null;
    File file = new File(fileName);

    if (file.exists()) {
      lineReader = new LineNumberReader(new FileReader(file));
    }

    return lineReader;
  }

  /**
   * Closes a file.
   *
   * @param lineReader a line number reader. If null, method returns. 
   * @exception IOException if an error occurs
   */
  private void closeFile(LineNumberReader lineReader) throws IOException {
    if (lineReader != null) {
      lineReader.close();
    }
  }

  /**
   * Seek to the end of the file.
   *
   * @param lineReader a LineNumberReader.
   * @return an int containing the line number after seeking the end
   *         of the file, or the last line number in the file.
   * @exception IOException if an error occurs
   */
  private int seekEndOfFile(LineNumberReader lineReader) throws IOException {
    String input = null;
    int lineNumber = 0;

    while((input = lineReader.readLine()) != null) {
      lineNumber++;
    }

    return lineNumber;
  }

  /**
   * Seek to a specified line number in the file.
   *
   * @param lineReader a LineNumberReader.
   * @param lineNumber an int specifying the line 
   *        number you want to seek to in the file.
   * @return a boolean indicating whether a line
   *         was read.
   * @exception IOException if an error occurs
   */
  private boolean seekLine(LineNumberReader lineReader, int lineNumber) 
    throws IOException {
    boolean returnValue = true;

    String input = null;
    // Re-reads and throws away lineNumber lines. Returns false if the file has fewer lines than
    // that.
    for (int lineCount = 0; lineCount < lineNumber; lineCount++) {
      input = lineReader.readLine();
      if (input == null) {
        returnValue = false;
        break;
      }
    }

    return returnValue;
  }


  /**
   * Returns a boolean indicating whether the file has rolled over.
   *
   * @return a boolean specifying whether the file has rolled over
   */
  private boolean hasRolledOver() {
    boolean returnValue = false;
    Calendar cal = Calendar.getInstance();

    // The frequencies that these files roll over are daily, weekly,
    // and monthly. Make note that Calendar.MILLISECOND diffs don't
    // really work here..
    if (m_rollOverFrequency.equals("daily")) {
      // Compares only the field, so a change to the same value a year later (for example day 5 to
      // day 5) is not seen; the loop checks far more often than that.
      int newDay = cal.get(Calendar.DAY_OF_YEAR);
      int oldDay = m_currentCalendar.get(Calendar.DAY_OF_YEAR);
      if (newDay != oldDay) {
        returnValue = true;
        m_currentCalendar = cal;
      }
    } else if (m_rollOverFrequency.equals("weekly")) {
      int newWeek = cal.get(Calendar.WEEK_OF_YEAR);
      int oldWeek = m_currentCalendar.get(Calendar.WEEK_OF_YEAR);
      if (newWeek != oldWeek) {
        returnValue = true;
        m_currentCalendar = cal;
      }
    } else if (m_rollOverFrequency.equals("monthly")) {
      int newMonth = cal.get(Calendar.MONTH);
      int oldMonth = m_currentCalendar.get(Calendar.MONTH);
      if (newMonth != oldMonth) {
        returnValue = true;
        m_currentCalendar = cal;
      }
    }

    return returnValue;
  }


  /**
   * Returns the filename to be parsed based on whether it needs to 
   * be rolled over and on the specific date format passed in. The 
   * filename passed in can simply be just that, a filename, or a filename
   * with special characters: ${SimpleDataFormat}, where the SimpleDataFormat
   * has already been specified and you just want the current file name.
   *
   * @return a String containing a fully qualified file name and path.
   *         If the filename does not contain the proper "${}" characters
   *         within it, then a simple filename is returned.
   */
  private String getFileName() {
    String returnValue = null;

    // A "${pattern}" in the name base is replaced by the current date in SimpleDateFormat form.
    // Example: "aaa${yyyyMMdd}" with extension ".log" gives dir/aaa20240101.log.
    int startIndex = m_fileNameBase.indexOf("${");
    int endIndex = m_fileNameBase.indexOf("}");

    // Needs an opening "${" before a "}". Otherwise the base is used as it stands.
    if (startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex && 
        startIndex + 2 != m_fileNameBase.length()) {
      // If you have come in here, you know you should return a
      // filename with the current date tacked on to it. We do this in
      // order to roll over logs by hour, day, week, etc.

      String dateString = m_fileNameBase.substring(startIndex+2, endIndex);
      SimpleDateFormat sdf = new SimpleDateFormat(dateString);
      Date d = new Date();
      
      StringBuffer sb = new StringBuffer();
      sb = sdf.format(d, sb, new FieldPosition(DateFormat.YEAR_FIELD));
      returnValue = m_directory + FILE_SEPARATOR + 
                    m_fileNameBase.substring(0, startIndex) + sb.toString();
      // Keeps any text after the closing brace, placed before the extension.
      if (m_fileNameBase.length() > endIndex+1) {
        returnValue += m_fileNameBase.substring(endIndex+1);
      }

      returnValue += m_fileNameExtension;
    } else {
      returnValue = m_directory + FILE_SEPARATOR + m_fileNameBase + 
        m_fileNameExtension;
    }

    Log.getLog("External/AAALogReader").debug(this, "FILENAME: " + returnValue);

    return returnValue;
  }


  private void sendResults(HashMap results) throws Exception { 
    Collection col = results.values();

    Iterator iter = results.values().iterator();
    while (iter.hasNext()) {
      AAALogData ld = (AAALogData)iter.next();

      String sTmp = "NAME: " + ld.m_name + 
        " IP ADDRESS: " + ld.m_ipAddress +
        " START: " + ld.isStart() + " STOP: " + ld.isStop();
      Log.getLog("External/AAALogReader").debug(this, sTmp);
    }
    

    AAALogData[] data = (AAALogData[])col.toArray(AAA_LOG_DATA_0);
    // Each event carries the user's device IP, this agent's IP, type "AAA", the logged time, the
    // user name and the sleep time in seconds.
    ChangeEventData[] events = new ChangeEventData[data.length];
    for (int iloop = 0; iloop < data.length; iloop++) {
      events[iloop] = new ChangeEventData(
        data[iloop].m_ipAddress,
        s_agentIP,
        "AAA",
        data[iloop].m_timeStamp,
        data[iloop].m_name,
        null,
        new Integer(m_sleepTime));
    }

    // Now send the events to the AppServer:
    ChangeDetection cd = (ChangeDetection) SessionFactory.getInstance().
      getSessionBean("ChangeDetection");
    cd.processMultipleChangeEvents(events);
    // The session factory is reset after each send, so every batch gets a fresh bean lookup.
    SessionFactory.reset();
  }


  	/**
	 * Creates and initializes a new <code>AAALogReaderAgent</code>
	 * object. 
	 *
	 * @throws OptionNotFoundException if a required option is missing
	 */
	public AAALogReaderAgent() 
		throws OptionNotFoundException
	{
    // Strip off the trailing slash, if need be for the directory.
    String tmp = Config.getConfig().getRequiredString(
      "AAALogReader/LogFile/Directory");

    // A trailing separator is stripped because getFileName always adds one. An empty Directory
    // value throws StringIndexOutOfBoundsException.
    char trailingChar = tmp.charAt(tmp.length() - 1);
    if (trailingChar == FILE_SEPARATOR.charAt(0)) {
      tmp = tmp.substring(0, tmp.length() - 1);
    }
    m_directory = tmp;

    // Extract filename base and extension:
    String tmpFileName = 
      Config.getConfig().getRequiredString("AAALogReader/LogFile/FileName");

    // The extension is split at the last dot so a "${...}" pattern in the base is replaced without
    // touching it. Example: "aaa.log" gives "aaa" and ".log".
    int index = tmpFileName.lastIndexOf(".");
    if (index < 0) {
      m_fileNameBase = tmpFileName;
      m_fileNameExtension = "";
    } else {
      m_fileNameBase = tmpFileName.substring(0, index);
      m_fileNameExtension = tmpFileName.substring(index);
    }

    // Get whether the data rolls over, and if so, 
    // at what frequency(daily, weekly, or montly).
    m_rollsOver = Config.getConfig().getRequiredBoolean(
      "AAALogReader/LogFile/RollsOver");
    // Lower-cased because hasRolledOver compares against "daily", "weekly" and "monthly". Any
    // other value means no rollover is ever found.
    m_rollOverFrequency = Config.getConfig().getRequiredString(
      "AAALogReader/LogFile/RollOverFrequency").toLowerCase();
    m_currentCalendar = Calendar.getInstance();
	}


  /**
   * Builds the key needed to store the AAALogData object into a HashMap.
   *
   * @param ld AAALogData object having the event data to build
   *           the key from.
   * @return String containing the key
   */
  private String buildKey(AAALogData ld) {
    // Name plus IP, so the same user on two devices is tracked as two sessions.
    return ld.m_name + ":" + ld.m_ipAddress;
  }


  /**
   * Processes a line of data and returns a AAALogData object with the 
   * information relating to the data.
   *
   * @param input String containing the line to process.
   * @return a AAALogData object with information relating to the data
   *         passed in. Null, if the data could not be processed.
   */
  private AAALogData processLine(String input) {
    // Make sure we have space between all the commas.
    input = input.replaceAll(",", ", ");

    AAALogData returnValue = null;

    StringTokenizer st = new StringTokenizer(input, ",");
    ArrayList al = new ArrayList();
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      al.add(token.trim());
    }
    int size = al.size();

    boolean gotColumns = true;
    // Column numbers in the config count from 1, hence the -1 when indexing.
    if (!(size >= m_nameColumnNumber && size >= m_ipColumnNumber && 
          size >= m_startStopColumnNumber)) {
      gotColumns = false;
    } else {
      String name = removeEnclosingQuotes((String)al.get(
        m_nameColumnNumber - 1));

      String ip = removeEnclosingQuotes((String)al.get(m_ipColumnNumber - 1));
      String type = removeEnclosingQuotes((String)al.get(
        m_startStopColumnNumber - 1));
      returnValue = new AAALogData(name, ip, type, m_startText, m_stopText);
    }

    return returnValue;
  }


  /**
   * Removes enclosing quotes surrounding the String specified.
   *
   * @param input String to remove quotes from.
   * @return String with quotes removed.
   */
  private String removeEnclosingQuotes(String input) {
    String returnValue = null;
    if (input != null && input.length() >= 2) {
      char begin = input.charAt(0);
      char end = input.charAt(input.length() - 1);

      // Strips one pair of quotes only when both ends have one. A lone quote or a string under two
      // characters is returned unchanged.
      if (begin == '"' && end == '"') {
        returnValue = input.substring(1, input.length() - 1);
      } else {
        returnValue = input;
      }
    } else {
      returnValue = input;
    }

    return returnValue;
  }
}
