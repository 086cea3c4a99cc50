/*
 * Builds two kinds of output for support use: lists of log file paths selected by age, and a
 * plain-text report describing the running server. getLogFileNames and getSystemInfo go through a
 * lazily created shared instance; because the class keeps only static fields, every instance
 * behaves the same. getAllLogNames reads directories and prefixes from Config on each call, then
 * passes them to one of two getLogNames variants. The first variant selects by the date in the
 * file name suffix, which buildPattern turns into a SimpleDateFormat pattern; the second selects
 * by file modification time. The report joins getSystemInformation with getExtendedSystemInfo,
 * which runs external commands through capture and toCommandArray.
 */
package com.soldator.util.log;

import com.hp.nas.schedule.ThreadUtil;
import com.soldator.appserver.EventManagementLocal;
import com.soldator.appserver.RenditionSessionBean;
import com.soldator.appserver.SatelliteManagementLocal;
import com.soldator.appserver.persistence.CoreVO;
import com.soldator.appserver.persistence.SatelliteVO;
import com.soldator.monitor.BaseServerMonitor;
import com.soldator.monitor.DatabaseMonitor;
import com.soldator.monitor.DiagnosticResult;
import com.soldator.monitor.DiskMonitor;
import com.soldator.monitor.IMonitor;
import com.soldator.monitor.MonitorResult;
import com.soldator.product.ProductInfo;
import com.soldator.service.DriverInfo;
import com.soldator.service.DriverManager;
import com.soldator.service.MBeanManager;
import com.soldator.service.permits.PermitException;
import com.soldator.service.permits.PermitManager;
import com.soldator.util.FileUtils;
import com.soldator.util.Message;
import com.soldator.util.RenditionUtil;
import com.soldator.util.StreamToListGobbler;
import com.soldator.util.config.Config;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Utility class to collect the names of the server's log files and to gather system information.
 */
public class LogUtil
{
    /**
     * Category for the trace and error messages of the name-selection code; each trace message is
     * built only after atTrace() returns true, so no strings are concatenated while tracing is
     * off.
     */
    private static LogPrinter sLogUtilLog = Log.getLog("System/Log");

    protected static LogPrinter s_databaseLog = Log.getLog("System/DB");

    /**
     * One instance
     */
    private static LogUtil s_logUtil;

    private static final String DEFAULT_LOG_FILE_NAME = "tc.log";

    public static final String DEFAULT_SYSLOG_NAME = "log/syslog";

    private static final String DEFAULT_SYSLOG_LOG_NAME = "log/syslog_tc.log";

    private static final String DEFAULT_LOG_DIRECTORY = "";

    private static final String DEFAULT_SERVER_LOG_DIRECTORY = "";

    private static final String DEFAULT_SERVER_LOG_FILE_NAME = "server.log";

    public static final String DEFAULT_SERVER_BOOT_LOG_FILE_NAME = "boot.log";

    private static final String DEFAULT_LOG_NAME_SUFFIX_PATTERN = "%M-%D-%Y";

    /**
     * Evaluated once, when the class is loaded, from the "install/dir" setting plus server/log; a
     * later change to that setting does not affect this value, nor the TFTP and FTP defaults
     * copied from it below.
     */
    private static final String DEFAULT_JBOSS_LOG_DIRECTORY = Config.getConfig().get("install/dir", "")
            + File.separator + "server" + File.separator + "log";

    private static final String DEFAULT_JBOSS_LOG_FILE_NAME = "jboss_wrapper.log";

    private static final String DEFAULT_TFTP_LOG_DIRECTORY = DEFAULT_JBOSS_LOG_DIRECTORY;

    private static final String DEFAULT_TFTP_LOG_FILE_NAME = "tftp_wrapper.log";

    private static final String DEFAULT_FTP_LOG_DIRECTORY = DEFAULT_JBOSS_LOG_DIRECTORY;

    private static final String DEFAULT_FTP_LOG_FILE_NAME = "ftp_wrapper.log";

    /**
     * Returns the combined lists of every log source; diff is an age in hours, and before selects
     * recent files (true) or old files (false) for the sources whose names carry a date.
     */
    public static Collection<String> getLogFileNames(final int diff, final boolean before)
    {
        return getLogUtil().getAllLogNames(diff, before);
    }

    public static String getSystemInfo()
    {
        // The basic report comes first and the extended report is appended after it; both are
        // rebuilt on every call.
        return getLogUtil().getSystemInformation() + getLogUtil().getExtendedSystemInfo();
    }

    public static LogUtil getLogUtil()
    {
        // Created on first use and then reused; LogUtil holds no instance state, so the object
        // only serves as a receiver for the private instance methods.
        if(s_logUtil == null)
        {
            s_logUtil = new LogUtil();
        }
        return s_logUtil;
    }

    public static String getLogNamePattern()
    {
        String prefix = Config.getConfig().get("cleandebuglogs/prefix", DEFAULT_LOG_FILE_NAME);
        // With the defaults, prefix "tc.log" yields "file:/tc.log.%M-%D-%Y"; the %-codes are left
        // untranslated here.
        return getNamePattern(prefix);
    }

    public static String getSyslogLogNamePattern()
    {
        String syslog_prefix =
                Config.getConfig().get("cleandebuglogs/syslogprefix", DEFAULT_SYSLOG_LOG_NAME);
        // a custom prefix gets the default log file name appended
        if(!DEFAULT_SYSLOG_LOG_NAME.equals(syslog_prefix))
        {
            // Example: a configured prefix "log/custom" becomes "log/custom_tc.log" before the
            // pattern is built.
            syslog_prefix = syslog_prefix + '_' + DEFAULT_LOG_FILE_NAME;
        }
        return getNamePattern(syslog_prefix);
    }

    public static String getBootLogPath()
    {
        String directory =
                Config.getConfig().get("cleandebuglogs/appserverlog/directory",
                        DEFAULT_JBOSS_LOG_DIRECTORY);
        // Joined with '/' rather than File.separator, so the default gives the application server
        // log directory followed by "/boot.log".
        String bootLogPath = directory + '/' + DEFAULT_SERVER_BOOT_LOG_FILE_NAME;
        return bootLogPath;
    }

    private static String getNamePattern(final String prefix)
    {
        final String directory = Config.getConfig().get("cleandebuglogs/directory", DEFAULT_LOG_DIRECTORY);
        final String pattern =
                Config.getConfig().get("cleandebuglogs/pattern", DEFAULT_LOG_NAME_SUFFIX_PATTERN);

        // Example with the defaults: "file:" + "" + "/" + "tc.log" + "." + "%M-%D-%Y" gives
        // "file:/tc.log.%M-%D-%Y".
        final StringBuffer buf = new StringBuffer("file:");
        buf.append(directory).append("/").append(prefix).append(".").append(pattern);

        if(sLogUtilLog.atTrace())
        {
            sLogUtilLog.trace(null, "The name pattern for [" + prefix + "] is [" + buf + "].");
        }

        return (buf.toString());
    }

    /**
     * Gathers seven sources in a fixed order. The syslog, server, application server and SWIM logs
     * are chosen by the date in their suffix and obey before; the SWIM server, TFTP and FTP logs
     * are chosen by modification time and ignore before.
     */
    private Collection<String> getAllLogNames(final int diff, final boolean before)
    {
        String syslogLogDirectory =
                Config.getConfig().get("cleandebuglogs/directory", DEFAULT_LOG_DIRECTORY);
        // retrieve prefix from the configuration information
        String syslogPrefix =
                Config.getConfig().get("cleandebuglogs/syslogprefix", DEFAULT_LOG_FILE_NAME);
        if(sLogUtilLog.atTrace())
        {
            sLogUtilLog.trace(this, "The directory to contain TC syslog logs: "
                    + syslogLogDirectory);
        }
        // Dated-suffix variant: the prefix must start the file name, and the text after "prefix."
        // is parsed as a date.
        Collection<String> syslogLogNames = getLogNames(diff, before, syslogLogDirectory, syslogPrefix);

        String serverLogDirectory =
                Config.getConfig().get("cleandebuglogs/appserverlog/directory",
                        DEFAULT_SERVER_LOG_DIRECTORY);
        // retrieve prefix from the configuration information
        String serverLogPrefix =
                Config.getConfig().get("cleandebuglogs/appserverlog/name", DEFAULT_SERVER_LOG_FILE_NAME);
        if(sLogUtilLog.atTrace())
        {
            sLogUtilLog.trace(this, "The directory to contain TC server logs: " + serverLogDirectory);
        }
        Collection<String> serverLogNames = getLogNames(diff, before, serverLogDirectory, serverLogPrefix);

        String jbossLogDirectory =
                Config.getConfig().get("cleandebuglogs/jbosslog/directory", DEFAULT_JBOSS_LOG_DIRECTORY);
        // retrieve prefix from the configuration information
        String jbossLogPrefix =
                Config.getConfig().get("cleandebuglogs/jbosslog/name", DEFAULT_JBOSS_LOG_FILE_NAME);
        if(sLogUtilLog.atTrace())
        {
            sLogUtilLog.trace(this, "The directory to contain TC server logs: " + jbossLogDirectory);
        }
        Collection<String> jbossLogNames = getLogNames(diff, before, jbossLogDirectory, jbossLogPrefix);

        // SWIM logs, prefix taken from cleandebuglogs/swimprefix
        String swimLogDirectory =
                Config.getConfig().get("cleandebuglogs/directory", DEFAULT_LOG_DIRECTORY);
        // retrieve prefix from the configuration information
        String swimPrefix = Config.getConfig().get("cleandebuglogs/swimprefix", DEFAULT_LOG_FILE_NAME);
        if(sLogUtilLog.atTrace())
        {
            sLogUtilLog.trace(this, "The directory to contain TC SWIM logs: " + swimLogDirectory);
        }
        Collection<String> swimLogNames = getLogNames(diff, before, swimLogDirectory, swimPrefix);

        // SWIM server logs, directory taken from cleandebuglogs/swimlogdir
        String swimServerLogDirectory = Config.getConfig().get("cleandebuglogs/swimlogdir", "");
        // retrieve prefix from the configuration information
        String swimServerPrefix =
                Config.getConfig().get("cleandebuglogs/swimserverprefix", DEFAULT_LOG_FILE_NAME);
        if(sLogUtilLog.atTrace())
        {
            sLogUtilLog.trace(this, "The directory to contain SWIM server logs: "
                    + swimServerLogDirectory);
        }
        // Modification-time variant, which takes no before flag: any file whose name contains the
        // prefix and that changed within the last diff hours is kept.
        Collection<String> swimServerLogNames =
                getLogNames(diff, swimServerLogDirectory, swimServerPrefix);

        // tftp
        String tftpServerLogDirectory =
                Config.getConfig().get("cleandebuglogs/tftplogdir", DEFAULT_TFTP_LOG_DIRECTORY);
        // retrieve prefix from the configuration information
        String tftpServerPrefix =
                Config.getConfig().get("cleandebuglogs/tftpserverprefix", DEFAULT_TFTP_LOG_FILE_NAME);
        if(sLogUtilLog.atTrace())
        {
            sLogUtilLog.trace(this, "The directory to contain TFTP server logs: "
                    + tftpServerLogDirectory);
        }

        // ftp
        String ftpServerLogDirectory =
                Config.getConfig().get("cleandebuglogs/ftplogdir", DEFAULT_FTP_LOG_DIRECTORY);
        // retrieve prefix from the configuration information
        String ftpServerPrefix =
                Config.getConfig().get("cleandebuglogs/ftpserverprefix", DEFAULT_FTP_LOG_FILE_NAME);
        if(sLogUtilLog.atTrace())
        {
            sLogUtilLog.trace(this, "The directory to contain FTP server logs: "
                    + ftpServerLogDirectory);
        }

        Collection<String> tftpServerLogNames =
                getLogNames(diff, tftpServerLogDirectory, tftpServerPrefix);
        Collection<String> ftpServerLogNames =
                getLogNames(diff, ftpServerLogDirectory, ftpServerPrefix);
        // Plain concatenation with no duplicate removal; with the defaults, the syslog and SWIM
        // sources use the same directory and prefix, so a file matched by both appears twice.
        Collection<String> result = new ArrayList<String>();
        result.addAll(syslogLogNames);
        result.addAll(serverLogNames);
        result.addAll(jbossLogNames);
        result.addAll(swimLogNames);
        result.addAll(swimServerLogNames);
        result.addAll(tftpServerLogNames);
        result.addAll(ftpServerLogNames);

        return result;
    }

    /**
     * Returns the files in the directory whose name contains the prefix and which were modified within the last
     * diff hours.
     */
    private Collection<String> getLogNames(final int diff, final String directory, final String pref)
    {
        // Copied to a final local so the anonymous FilenameFilter below can read it.
        final String prefix = pref;

        final Collection<String> result = new ArrayList<String>();
        final File dir = new File(directory);
        if(!dir.isDirectory())
        {
            return (result);
        }
        File[] files = dir.listFiles(new FilenameFilter()
        {
            public boolean accept(File f, String name)
            {
                // Substring match, not a prefix match: with prefix "ftp_wrapper.log", a file
                // "old_ftp_wrapper.log.1" also passes.
                return (name.indexOf(prefix) != -1);
            }
        });

        // listFiles returns null if the directory cannot be read even when isDirectory was true;
        // that case is treated like an empty directory.
        if((files == null) || (files.length < 1))
        {
            return result;
        }

        final Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Example: diff 2 at 14:00 gives an earliest time of 12:00 the same day; diff 0 gives the
        // current instant, and a negative diff moves the cutoff into the future.
        cal.add(Calendar.HOUR, (-1 * diff));
        final Date earliest = cal.getTime();

        for(int i = 0; i < files.length; i++)
        {
            Date d = new Date(files[i].lastModified());
            // The bound is inclusive: a file modified exactly at earliest is kept.
            if((earliest.before(d)) || (earliest.compareTo(d) == 0))
            {
                String fullfilename = files[i].toString();
                result.add(fullfilename);
                if(sLogUtilLog.atTrace())
                {
                    sLogUtilLog.trace(this, "Adding: " + d);
                }
            }
        }

        return (result);
    }

    /**
     * Returns the files in the directory that start with the prefix and whose date suffix lies within (before=true)
     * or outside (before=false) the last diff hours. The current log named exactly as the prefix is always included.
     */
    private Collection<String> getLogNames(final int diff, final boolean before,
            final String directory, final String pref)
    {
        final String prefix = pref;
        // Read again on each call, so it always matches the suffix pattern that getNamePattern
        // publishes from the same key.
        final String pattern = Config.getConfig().get("cleandebuglogs/pattern", DEFAULT_LOG_NAME_SUFFIX_PATTERN);

        final Collection<String> result = new ArrayList<String>();
        final File dir = new File(directory);
        if(!dir.isDirectory())
        {
            return (result);
        }
        File[] files = dir.listFiles(new FilenameFilter()
        {
            public boolean accept(File f, String name)
            {
                return (name.indexOf(prefix) != -1);
            }
        });

        if((files == null) || (files.length < 1))
        {
            return result;
        }

        SimpleDateFormat sdf = null;
        try
        {
            // Example: the default "%M-%D-%Y" becomes "MM-dd-yyyy". A pattern SimpleDateFormat
            // rejects is logged and leaves sdf null, which turns off suffix parsing below.
            sdf = new SimpleDateFormat(buildPattern(pattern));
        }
        catch(IllegalArgumentException iae)
        {
            if(sLogUtilLog.atError())
            {
                sLogUtilLog.error(this, "Bad dateformat pattern for a log file: " + pattern);
            }
        }

        final Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.HOUR, (-1 * diff));
        Date earliest = cal.getTime();
        // A suffix names the start of the period its file covers, so the cutoff goes back to the
        // start of its own period: the file that holds the cutoff also holds later entries.
        if(sdf != null)
        {
            try
            {
                // Formatting and then reparsing drops every field the pattern lacks. With
                // "MM-dd-yyyy" and diff 24 at 15:30, earliest becomes midnight of the previous
                // day, so that day's file is still compared as in range.
                earliest = sdf.parse(sdf.format(earliest));
            }
            catch(ParseException pe)
            {
            }
        }

        if(sLogUtilLog.atTrace())
        {
            sLogUtilLog.trace(this, "Logs to be sent after: " + earliest);
        }

        int index = 0;
        Date d;
        for(int i = 0; i < files.length; i++)
        {
            String fullfilename = files[i].toString();
            String filename = files[i].getName();
            if(sLogUtilLog.atTrace())
            {
                sLogUtilLog.trace(this, "The file: " + filename + " The result: " + fullfilename);
            }
            // lastIndexOf is case-sensitive, so a name is processed only when its last occurrence
            // of the prefix is at position 0; a name that starts with the prefix and contains it
            // again later is ignored.
            index = filename.lastIndexOf(prefix);
            if(index != 0)
            {
                if(sLogUtilLog.atTrace())
                {
                    sLogUtilLog.trace(this, "Ignoring: " + filename);
                }
            }
            else if(filename.equalsIgnoreCase(prefix))
            {
                if(sLogUtilLog.atTrace())
                {
                    sLogUtilLog.trace(this, "Got current log: " + filename);
                }
                // A file named exactly as the prefix is the log currently being written; it is
                // added whatever before says, and no date is parsed for it.
                result.add(fullfilename);
            }
            else
            {
                try
                {
                    // point to next char beyond prefix
                    index = index + prefix.length();
                    // skip the dot that separates the prefix from the date suffix
                    index = index + 1;

                    // Example: prefix "tc.log" (length 6) at index 0 gives index 7, so
                    // "tc.log.<MM-dd-yyyy>" yields just the date text.
                    String subStr = filename.substring(index);
                    if(sLogUtilLog.atTrace())
                    {
                        sLogUtilLog.trace(this, "Parsing logfile suffix: " + subStr);
                    }
                    // sdf stays null when buildPattern gave an invalid pattern; such suffixes are
                    // skipped, and ParseException is the only exception caught here.
                    if(sdf == null)
                    {
                        continue;
                    }
                    // DateFormat.parse(String) reads from the start and stops once the pattern is
                    // satisfied, so a suffix with extra trailing text, such as a rotation counter,
                    // still parses; lenient parsing also accepts out-of-range fields by rolling
                    // them over.
                    d = sdf.parse(subStr);
                    if(sLogUtilLog.atTrace())
                    {
                        sLogUtilLog.trace(this, "Parsed logs timestamp: " + d);
                    }
                }
                catch(ParseException pe)
                {
                    if(sLogUtilLog.atDebug())
                    {
                        sLogUtilLog.debug(this, "ParseException during parsing at index: " + index
                                + " parsing filename: " + filename);
                    }
                    continue;
                }
                // With before=true the file is kept when its parsed date is at or after earliest;
                // with before=false, when it is at or before earliest.
                if(before)
                {
                    // Example with earliest at the previous midnight: before=true keeps
                    // yesterday's and today's files, while before=false keeps yesterday's and
                    // older; a file dated exactly earliest matches both.
                    if((earliest.before(d)) || (earliest.compareTo(d) == 0))
                    {
                        result.add(fullfilename);
                        if(sLogUtilLog.atTrace())
                        {
                            sLogUtilLog.trace(this, "Adding: " + d);
                        }
                    }
                }
                else
                {
                    if((earliest.after(d)) || (earliest.compareTo(d) == 0))
                    {
                        result.add(fullfilename);
                        if(sLogUtilLog.atTrace())
                        {
                            sLogUtilLog.trace(this, "Adding: " + d);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Converts a log name suffix pattern into a SimpleDateFormat pattern.
     * 
     * @param pattern
     *            the datetime pattern used to format the log name
     * @return pattern for details see SimpleDateFormat
     */
    private String buildPattern(final String pattern)
    {
        // A null pattern maps to an empty result without scanning anything.
        if(pattern == null)
        {
            return ("");
        }

        final StringBuffer name = new StringBuffer(pattern.length());
        final char[] s = pattern.toCharArray();

        for(int n = 0; n < s.length; n++)
        {
            final char c = s[n];
            int cs = 0;

            // A '%' is only a code when another character follows it; a trailing '%' falls through
            // to the else branch and is copied literally.
            if((c == '%') && ((n + 1) < s.length))
            {
                n++;
                cs = s[n];

                // Each code consumes two input characters and emits a SimpleDateFormat field:
                // Y→yyyy, y→yy, m→MMM (month name), M→MM, d→EEE (weekday name), D→dd, H→k (hour
                // 1–24).
                switch(cs)
                {
                case 'Y':
                    name.append("yyyy");
                    break;
                case 'y':
                    name.append("yy");
                    break;
                case 'm':
                    name.append("MMM");
                    break;
                case 'M':
                    name.append("MM");
                    break;
                case 'd':
                    name.append("EEE");
                    break;
                case 'D':
                    name.append("dd");
                    break;
                case 'H':
                    name.append("k");
                    break;

                // An unknown code letter is dropped along with its '%', so "%X" adds nothing to
                // the result.
                default:
                    // ignore
                }
            }
            else
            {
                // Literal characters, such as the '-' in "%M-%D-%Y", are passed through unquoted;
                // a letter here is therefore read by SimpleDateFormat as a field letter of its
                // own.
                name.append(c);
            }
        }
        if(sLogUtilLog.atTrace())
        {
            sLogUtilLog.trace(this, "Pattern to be parsed:[" + pattern + "] and result: ["
                    + name.toString() + "]");
        }

        return (name.toString());
    }

    private String getExtendedSystemInfo()
    {

        // Computed here, but nothing below reads isWindows; the toolbox check further down instead
        // looks for the error texts of both kinds of shell.
        String os = System.getProperty("os.name");
        boolean isWindows = false;
        if(os.toLowerCase().startsWith("win"))
        {
            isWindows = true;
        }

        // Flat array of pairs: each even index holds a command and the following odd index holds
        // the heading printed above its output.
        String[] cmds =
        {
                "java -jar sigar.jar sysinfo", "System Info", "java -jar sigar.jar free",
                "Memory Info", "java -jar sigar.jar cpuinfo", "CPU Info",
                "java -jar sigar.jar ps", "Running Process Info", "java -jar sigar.jar netstat",
                "Netstat Output",};

        StringBuffer sb = new StringBuffer();

        sb.append("\n\n\n=====================================\n");
        sb.append("Extended System Information\n\n");
        sb.append("=====================================\n");

        // Steps by two so that i always points at a command and i + 1 at its heading; the array
        // length must stay even.
        for(int i = 0; i < cmds.length; i += 2)
        {
            // run java commands with the server's bundled JRE
            String cmd = cmds[i];
            if(cmd.startsWith("java"))
            {
                // Example: "java -jar sigar.jar free" becomes "<install>/jre/bin/java -jar
                // sigar.jar free", so the server's own runtime runs the jar rather than whichever
                // java is on the PATH.
                cmd = RenditionUtil.getServerInstallDir() + File.separator + "jre" + File.separator
                        + "bin" + File.separator + cmd;
            }
            // capture returns null when the process cannot be started, and StringBuffer.append
            // then writes the text "null" into the section.
            String ret = capture(cmd);
            sb.append("\n===== " + cmds[i + 1] + " =====\n\n");
            sb.append(ret);
            sb.append("\n\n");
        }

        try
        {
            sb.append("\n==== Health Monitor / Old Gen Memory Stats ====\n\n");
            sb.append(getHealthMonitorResult());
            sb.append("\n\n");

            sb.append("\n===== VMWare Tools =====\n\n");
            String vmwareOutput = capture("vmware-toolbox");
            // indexOf(...) > 0 requires the message to appear after the first character; a null
            // result means the command could not be started at all.
            if((vmwareOutput == null) || (vmwareOutput.indexOf("is not recognized") > 0)
                    || (vmwareOutput.indexOf("command not found") > 0))
            {
                sb.append("VMWare tools not installed");
            }
            else
            {
                sb.append("VMWare tools is installed");
            }
            sb.append("\n");
            sb.append("vmware-toolbox output: " + vmwareOutput);

            sb.append("\n===== Interpreter Path =====\n\n");
            // Only slots 1 through 5 are checked; a slot is printed when its "scripting/langN"
            // value is non-empty, and its path is read from the matching "scripting/pathN".
            for(int i = 1; i <= 5; i++)
            {
                if(Config.getConfig().get("scripting/lang" + i, "").length() != 0)
                {
                    sb.append(Config.getConfig().get("scripting/lang" + i, ""));
                    sb.append(": ");
                    sb.append(Config.getConfig().get("scripting/path" + i, ""));
                    sb.append("\n");
                }
            }

            sb.append("\n===== Max Task Settings =====\n\n");
            sb.append("Max Concurrent Tasks: "
                    + Config.getConfig().get("scheduler/max_concurrent_tasks", "")).append("\n");
            sb.append("Max Concurrent Group Tasks: "
                    + Config.getConfig().get("scheduler/max_concurrent_expensive_tasks", ""))
                    .append("\n");

            String jconf =
                    FileUtils.readFile(RenditionUtil.getServerInstallDir()
                            + "/server/ext/wrapper/conf/jboss_wrapper.conf");
            sb.append("\n===== jboss-wrapper.conf =====\n\n");
            sb.append(jconf);
            sb.append("\n\n");

            sb.append("\n===== DB-DS.xml =====\n\n");
            String dbxml =
                    FileUtils.readFile(RenditionUtil.getServerInstallDir()
                            + "/server/ext/jboss/server/default/deploy/db-ds.xml");
            // Removes XML comments before the file is added; because '.' does not match line
            // breaks by default, only comments that open and close on the same line are removed.
            dbxml = dbxml.replaceAll("<!--.*?-->", "");
            sb.append(dbxml);
            sb.append("\n\n");

            sb.append("\n===== Server Restart in last 45 days =====\n\n");
            EventManagementLocal mEventMgr = RenditionSessionBean.getEventMgmt();
            Date now = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            // Counts "Server Startup" events from exactly 45 days before now; the printed line
            // reports only the count, not the events themselves.
            cal.add(Calendar.DATE, -45);
            Collection col =
                    mEventMgr.listEventsByEventType("Server Startup", cal.getTime(), null);
            sb.append(col.size() + " times\r\n\r\n");

            sb.append("\n===== Satellites =====\n\n");
            SatelliteManagementLocal mSateMgr = RenditionSessionBean.getSatelliteMgmt();
            col = mSateMgr.listAllSatellites();
            sb.append("Total satellites: " + col.size() + " \n\n");
            Iterator it = col.iterator();
            while(it.hasNext())
            {
                // listAllSatellites returns a raw Collection, so each element is cast; an element
                // of another type would throw and end the report at this point.
                SatelliteVO svo = (SatelliteVO)it.next();
                sb.append(" Name: " + svo.getSatelliteName() + ", Realm: " + svo.getRealmName()
                        + "\n");
            }

        }
        catch(Exception e)
        {
            // All sections from the health monitor onward share this one try block, so the first
            // exception skips every later section; the text gathered so far is still returned.
            e.printStackTrace();
        }
        return sb.toString();

    }

    @SuppressWarnings("unchecked")
    private String getHealthMonitorResult()
    {
        String monitorClassName = "com.soldator.monitor.HealthMonitor";
        try
        {
            // Standard name for the monitor daemons
            MBeanManager.getMBeanManager()
                    .invoke("rendition:service=MonitorDaemon", "runMonitor",
                            new Object[]
                            {monitorClassName}, new String[]
                            {"java.lang.String"});
            Map resultMap =
                    (Map)MBeanManager.getMBeanManager().invoke("rendition:service=MonitorDaemon",
                            "results", new Object[0], new String[0]);
            MonitorResult monitorResult = null;
            if(resultMap != null)
            {
                // The results map is keyed by the monitor's class name, which is why the same
                // string is used both to run the monitor and to look up its entry.
                monitorResult = (com.soldator.monitor.MonitorResult)resultMap.get(monitorClassName);
            }
            String name = monitorClassName;
            String status = "Unknown";
            String result = "";
            String diags = "";
            if(monitorResult != null)
            {
                result = monitorResult.m_result.trim();
            }

            // INSTANTIATE MONITOR & GET DIAGS
            Class clazz = Class.forName(monitorClassName);
            // A second, fresh instance is created through reflection to obtain diagnostics; the
            // full diagnostics (true) are appended after the stored result, separated by a blank
            // line.
            IMonitor imon = (IMonitor)clazz.newInstance();
            name = imon.getDescription();
            DiagnosticResult dr = imon.getDiagnostics(true);
            if(dr != null)
            {
                diags = dr.m_result;
            }
            return result + "\n\n" + diags;
        }
        catch(Exception e)
        {
            Log.getLog("System/Monitor").error(this, "Exception getting health monitor results.", e);
            // Any failure along this path, including reflection and MBean errors, is logged and
            // replaced by this fixed text, so the report continues.
            return "Failed to get health monitor results, please ensure you have enabled Health Monitor";
        }
    }

    @SuppressWarnings("unchecked")
    private static String capture(String command)
    {
        StringBuffer results = new StringBuffer(); // : command results
        Process p = null;
        // The current thread's name is the key ThreadUtil uses for the interrupt checks that come
        // before the process is started.
        String threadName = Thread.currentThread().getName();
        // Make sure this thread isn't interrupted
        ThreadUtil.getThreadUtil().checkInterrupted(threadName);
        ThreadUtil.getThreadUtil().setInterruptible(threadName);
        try
        {
            // run the command from the sigar library directory
            String startDirPath = RenditionUtil.getServerInstallDir();
            // The working directory is the bundled sigar library folder, so a relative "sigar.jar"
            // in the commands is resolved against that folder.
            File startDir = new File(startDirPath + "/client/hyperic-sigar-1.6.5/sigar-bin/lib");
            // The command is split into an argument array instead of a single string, so an
            // install directory that contains spaces stays one argument.
            p = Runtime.getRuntime().exec(toCommandArray(command), null, startDir);
        }
        catch(IOException e)
        {
            Log.getLog("System").debug(null, "Exception running " + command, e);
            //
            // Couldn't execute process
            //
            String errorMessage = e.getMessage();
            results.append(Message.get("apprunner/commanderror", errorMessage));
            // Returns null rather than the error text; the message appended to results just above
            // is discarded.
            return null;
        }
        Vector stdioLines = new Vector();
        // Both gobblers write into one shared Vector (which is synchronized), so stdout and stderr
        // lines are interleaved in the order they arrive.
        StreamToListGobbler outStream = new StreamToListGobbler(p.getInputStream(), stdioLines);
        StreamToListGobbler errStream = new StreamToListGobbler(p.getErrorStream(), stdioLines);
        outStream.start();
        errStream.start();

        // Joining both readers before waitFor ensures both pipes are fully drained; a process
        // blocked on a full pipe buffer would otherwise never exit.
        try
        {
            // Wait for output to be exhausted
            outStream.join();
            errStream.join();
        }
        catch(InterruptedException e)
        {
            // If this thread is interrupted while waiting, the child process is destroyed, and any
            // lines already collected are still returned.
            p.destroy();
        }

        int resultCode = 1;
        try
        {
            // The exit code is recorded here only; the method returns the collected output
            // whatever the code is.
            resultCode = p.waitFor();
        }
        catch(InterruptedException e)
        {
            Log.getLog("System").debug(null,
                    "Unexpected InterruptedException running " + command + " - ignored");
            resultCode = -1;
            p.destroy();
        }
        //
        // Copy the lines
        //
        for(int i = 0; i < stdioLines.size(); i++)
        {
            // Every line, including the last one, ends with "\n".
            results.append(stdioLines.get(i)).append("\n");
        }
        return results.toString();
    }

    private static String[] toCommandArray(String command)
    {
        String installDir = RenditionUtil.getServerInstallDir();
        String prefix = "";
        String rest = command;
        // Example: with the install directory "/opt/srv app", the command "/opt/srv
        // app/jre/bin/java -jar sigar.jar ps" splits into rest "/jre/bin/java -jar sigar.jar ps".
        if((installDir != null) && (installDir.length() > 0) && command.startsWith(installDir))
        {
            prefix = installDir;
            rest = command.substring(installDir.length());
        }
        // Splits on whitespace only, so an argument that contains spaces cannot be expressed in
        // the command string.
        StringTokenizer st = new StringTokenizer(rest);
        String[] args = new String[st.countTokens()];
        for(int i = 0; i < args.length; i++)
        {
            args[i] = st.nextToken();
        }
        if(args.length > 0)
        {
            // Putting the prefix back onto the first token gives, in the example, ["/opt/srv
            // app/jre/bin/java", "-jar", "sigar.jar", "ps"]; a command with no tokens returns an
            // empty array.
            args[0] = prefix + args[0];
        }
        return args;
    }

    private String getNaCore()
    {
        DateFormat df = new SimpleDateFormat("MM.dd.yyyy HH:mm:ss");
        List<CoreVO> coreList = RenditionSessionBean.getCoreMgmt().listAllCores();
        // Sorts the list returned by listAllCores in place, using the natural order of CoreVO, so
        // cores are printed in a stable order.
        Collections.sort(coreList);
        // check for "Single Core", is length of the list == 1?
        int coreListSize = coreList.size();
        // build up content for return

        StringBuffer sb = new StringBuffer();
        sb.append("\n\nSummary of NA Cores:\n\n");
        // Exactly one core prints only the single-core line; any other count, zero included,
        // prints the count followed by a detail block for each core.
        if(coreListSize == 1)
        {
            sb.append("Single Core System\n\n");
        }
        else
        {
            sb.append("Number of Cores: " + coreList.size() + "\n\n");
            for(CoreVO coreVO : coreList)
            {
                sb.append("Id:" + coreVO.getCoreID().toString() + "\n");
                sb.append("Name: " + coreVO.getName() + "\n");
                sb.append("Hostname: " + coreVO.getCoreHostname() + "\n");
                sb.append("Status: " + coreVO.getCoreStatus().toLocalizedString() + "\n");
                // Uses the fixed 24-hour "MM.dd.yyyy HH:mm:ss" layout in the server's default time
                // zone.
                sb.append("Last Modified Date: " + df.format(coreVO.getLastModifiedDate()) + "\n");
                sb.append("RMI Port: " + coreVO.getCoreRMIPort() + "\n");
                sb.append("DB Hostname : " + coreVO.getDatabaseHostname() + "\n");
                sb.append("DB Port: " + coreVO.getDatabasePort() + "\n");
                sb.append("DB Identifier: " + coreVO.getDatabaseIdentifier() + "\n");
                sb.append("Timezone Offset: " + coreVO.getTimezoneOffset() + "\n\n");
            }
        }
        return sb.toString();
    }

    private String getSystemInformation()
    {
        // Sections appear in a fixed order: product version, system properties, JVM memory,
        // license, cores, drivers, database, disk and threads.
        StringBuffer result = new StringBuffer(1024);

        result.append(ProductInfo.getLongVersionForCLI());

        Properties p = System.getProperties();
        result.append("\nSystem Properties:\n\n");
        Enumeration e = p.propertyNames();
        while(e.hasMoreElements())
        {
            String next = (String)e.nextElement();
            result.append("\n").append(next).append(": ").append(p.getProperty(next));
        }

        result.append("\n\nJVM System Memory:\n\n");
        Runtime run = Runtime.getRuntime();
        result.append("Free Memory: [").append(run.freeMemory()).append("] bytes\n");
        result.append("Total Memory: [").append(run.totalMemory()).append("] bytes\n");
        result.append("Maximum Memory: [").append(run.maxMemory()).append("] bytes\n");
        result.append("Available Processors: [").append(run.availableProcessors()).append("]\n\n");

        result.append("License: \n\n");
        try
        {
            // Each row returned by getInfo is written one element per line; a PermitException
            // replaces the whole license section with its message, and the report carries on.
            String[][] lines = PermitManager.getInstance().getInfo();
            for(int i = 0; i < lines.length; i++)
            {
                String[] line = lines[i];
                for(int j = 0; j < line.length; j++)
                {
                    result.append(line[j]).append("\n");
                }
            }
        }
        catch(PermitException pe)
        {
            result.append("Error gathering license information: ").append(pe.getMessage()).append(
                    "\n\n");
        }

        // Get information about the cores
        String naCore = this.getNaCore();

        // Unlike the license section, a failure while listing cores is not caught here and
        // propagates to the caller.
        result.append("\n" + naCore + "\n");

        List allDrivers = DriverManager.getDriverManager().getAllDriverNames();
        // "JavascriptBaseDriver" is added after the names reported by DriverManager, so it is
        // always listed last.
        allDrivers.add("JavascriptBaseDriver");
        Iterator iter = allDrivers.iterator();
        result.append("\nDrivers: \n\n");
        while(iter.hasNext())
        {
            String dname = (String)iter.next();
            if(dname.startsWith("---"))
            {
                // Names starting with "---" are written as they are, without looking up any driver
                // info.
                result.append(dname).append("\n");
            }
            else
            {
                try
                {
                    DriverInfo di = DriverManager.getDriverManager().getDriverInfo(dname);
                    result.append(di.getDescription()).append("(name=").append(di.getName()).append(
                            " build=");
                    result.append(di.getBuild()).append(" cert=").append(
                            di.getCertificationStatus());
                    result.append(" author=").append(di.getSettings().getSetting("author", ""));
                    result.append(")");
                    result.append("\n");
                }
                catch(Exception e1)
                {
                    // A driver whose info cannot be read is left out of the list; the exception is
                    // logged only when debug output is enabled for "System/EatException".
                    if(Log.getLog("System/EatException").atDebug())
                    {
                        Log.getLog("System/EatException").debug(this, "Error gettign driver info",
                                e1);
                    }
                }
            }
        }

        DatabaseMonitor m = new DatabaseMonitor();
        // Both the database and disk monitors are created fresh and asked for their brief
        // diagnostics (false); each result is appended through toString().
        DiagnosticResult dr = m.getDiagnostics(false);

        result.append("Database Information: \n\n");
        result.append(dr.toString());

        DiskMonitor diskm = new DiskMonitor();
        DiagnosticResult dr2 = diskm.getDiagnostics(false);

        result.append("Disk Information: \n\n");
        result.append(dr2.toString());

        BaseServerMonitor basem = new BaseServerMonitor();
        // The thread listing comes from a new BaseServerMonitor and closes the report;
        // getSystemInfo then appends the extended information after it.
        String threadNames = basem.getThreadNames();
        result.append("Threads: \n\n");
        result.append(threadNames);

        return result.toString();
    }

}
