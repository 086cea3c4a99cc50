/*
 * Runs a fixed series of device, user, session-log and task commands against a management server
 * and prints what comes back. Each method makes its own Session, opens it with only a username and
 * password, runs one or more command strings through exec and closes it in a finally block. With
 * no URL given, open takes the server from the config key "connect/AppServerURL", or
 * "localhost:1099" if that key is unset. Commands answer either as text through getText or as rows
 * through getResultSet, and rows are read by column name.
 */
package com.soldator.api.examples;

import com.soldator.api.Result;
import com.soldator.api.Session;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Date;

/**
 * Each method opens its own session with the default server URL and closes it at the end, also
 * when an exception comes in between.
 */
public class Example1 {
    /**
     * s_ip is only pasted into command text as the -ip or target argument; it never selects the
     * server that open connects to.
     */
    public static String s_username = "@FILL_USERNAME_HERE@";
    public static String s_password = "@FILL_PASSWORD_HERE@";
    public static String s_ip = "@FILL_IP_HERE@";

    public static void main(String[] argv) throws Exception {
        Example1 example = new Example1();
        example.run();
    }

    /**
     * The steps run strictly in this order and nothing here catches exceptions, so an exception
     * from open, exec or a ResultSet read ends the whole run and skips every later step.
     */
    public void run() throws Exception {
        //Get recent device information
        getRecentDeviceChangeInfo(s_ip);
        //Get diagnostics information
        getRecentDeviceDiagnostics(s_ip);
        //Get User information
        getUserData(s_username);
        //Get device information
        getDeviceData(s_ip);
        //Get Session related logs
        getSessionLogs(s_ip);
        //Add Events
        addEvent(s_ip);
        //Schedule Tasks
        scheduleTask(s_ip);
        //Get column metadata of session logs
        getSessionLogs1(s_ip);
        //Get device information
        getDeviceInformation(s_ip);
    }

    // recent configuration information
    public void getRecentDeviceChangeInfo(String ip) throws Exception {

        // open sits before the try, so if it throws, the finally block is never reached and close,
        // with its server logout, is not attempted.
        Session s = new Session();
        s.open(s_username,s_password);
        try {

        String command = "show device config -ip " + ip;
        System.out.println(command);

        // exec throws only on a closed session or empty input; a command that fails on the server
        // comes back as a Result with status "GEN_FAILURE" instead of an exception.
        Result result = s.exec(command);
        String config = result.getText();
        System.out.println("Latest config is " + "\n" + config);

        command = "show latest access -ip " + ip;
        System.out.println(command);
        result = s.exec(command);
        ResultSet access = result.getResultSet();
       System.out.println("AccessLog: "+ access);
        // Only the first row is read, so any further access rows are ignored.
        if ( access.next() ) {
            access.getInt("DeviceAccessLogID");
            int userId = access.getInt("CreateUserID");
            int externalChangeReq = access.getInt("ExternalChangeRequestID");
            System.out.println("CreateUserID: "+ userId);
            System.out.println("External Change Request: "+ externalChangeReq);
        }
        else {
           System.out.println("No result");
        }

        command = "show device latest diff -ip " + ip;
        System.out.println(command);
        result = s.exec(command);
        String diff = result.getText();
        System.out.println("Last Diff: " + "\n" + diff);
        } finally {
            s.close();
        }
    }

    public void getRecentDeviceDiagnostics(String ip) throws Exception {
        Session s = new Session();
        s.open(s_username,s_password);
        try {

        String command = "list routing -ip " + ip;
        System.out.println(command);

        Result result = s.exec(command);

        ResultSet diagns = result.getResultSet();
        int id = 0;
        // id ends up holding the last row's DeviceDataID; with rows 12 and then 17 it is 17, and
        // "show routing -id 17" follows.
        while ( diagns.next() ) {
            id = diagns.getInt("DeviceDataID");
            Date date = diagns.getTimestamp("CreateDate");
            System.out.println("configId: "+ id);
            System.out.println("createDate: "+ date);
        }

        // id stays 0 when the listing returned no rows, which skips the show command.
        if (id != 0) {
            command = "show routing -id " + id;
            System.out.println(command);
            result = s.exec(command);
            String rout = result.getText();
            System.out.println("Recent Routing is " + "\n" + rout);
        }

        command = "list ospfneighbor -ip " + ip;
        System.out.println(command);

        result = s.exec(command);
        diagns = result.getResultSet();
        // Reset so a routing id from the block above cannot trigger the ospfneighbor show when
        // this listing is empty.
        id = 0;
        System.out.println("Result: ");
        while ( diagns.next() ) {
            id = diagns.getInt("DeviceDataID");
            Date date = diagns.getTimestamp("CreateDate");
            System.out.println("configId: "+ id);
            System.out.println("createDate: "+ date);
        }

        if ( id != 0 ) {
            command = "show ospfneighbor -id " + id;
            System.out.println(command);
            result = s.exec(command);
            String diagn = result.getText();
            System.out.println("Result of show ospfneighbor: " + "\n" + diagn);
        }

        command = "show basicip -ip " + ip;
        System.out.println(command);
        result = s.exec(command);

        String diagn = result.getText();
        System.out.println("Result of show basicip: " + "\n" + diagn);

        command = "show int -ip " + ip;
        System.out.println(command);
        result = s.exec(command);
        // This is the only step that checks getSucceeded, so the show int text is printed only
        // when the command worked.
        if ( result.getSucceeded() ) {
            diagn = result.getText();
            System.out.println("Result of show int: " + "\n" + diagn);
        }
        } finally {
            s.close();
        }
    }

    public void getUserData(String userName) throws Exception {
        Session s = new Session();
        s.open(s_username,s_password);
        try {

        String command = "show user -u " + userName;
        System.out.println(command);
        Result result = s.exec(command);

        ResultSet user = result.getResultSet();
        // A single user is expected, so only the first row is printed.
        if ( user.next() ) {
            System.out.println("UserID:" + user.getInt("UserID"));
            System.out.println("FirstName:" + user.getString("FirstName"));
            System.out.println("LastName:" + user.getString("LastName"));
            System.out.println("EmailAddress:" + user.getString("EmailAddress"));
            System.out.println("CreateDate:" + user.getTimestamp("CreateDate"));
        }
        else {
           System.out.println("No result");
        }
        } finally {
            s.close();
        }
    }

    public void getDeviceData(String ip) throws Exception {
        Session s = new Session();
        s.open(s_username,s_password);
        try {

        String command = "show device -ip  " + ip;
        System.out.println(command);
        Result result = s.exec(command);

        ResultSet device = result.getResultSet();
        // Only the first matching device row is printed.
        if ( device.next() ) {
            System.out.println("DeviceID:" + device.getInt("DeviceID"));
            System.out.println("Primary IP Address:" + device.getString("PrimaryIPAddress"));
            System.out.println("DNS HostName:" + device.getString("HostName"));
            System.out.println("Device type:" + device.getString("DeviceType"));
            System.out.println("Vendor:" + device.getString("Vendor"));
            System.out.println("Comments:" + device.getString("Comments"));
            System.out.println("MostRecentConfigID:" + device.getInt("MostRecentConfigID"));
        }
        else {
           System.out.println("No result");
        }
        } finally {
            s.close();
        }
    }

    public void getSessionLogs(String ip) throws Exception {

         Session s = new Session();
         s.open(s_username,s_password);
        try {

         String command = "list session -ip  " + ip;
         System.out.println(command);
         Result result = s.exec(command);

        ResultSet logs = result.getResultSet();
        System.out.println("There are " + logs.getFetchSize() + " logs for device " + ip);

        int id = 0;
        // As with the diagnostics loops, id keeps the InterceptorLogID of the last row listed.
        while ( logs.next() ) {
            id = logs.getInt("InterceptorLogID");
            System.out.println("InterceptorLogID:" + id);
        }

        if ( id == 0 ) {
           System.out.println("No result");
          // Returning inside the try still runs the finally block, so the session is closed on
          // this path too.
          return;
        }

        // Both the show session and show session commands calls use the one id picked from the
        // listing above.
        command = "show session -id  " + id;
        System.out.println(command);
        result = s.exec(command);
        ResultSet log = result.getResultSet();

        if ( log.next() ) {
            System.out.println("StartDate: " + log.getTimestamp("StartDate"));
            System.out.println("EndDate: " + log.getTimestamp("EndDate"));
            System.out.println("UserID:" + log.getInt("UserID"));
            System.out.println("SessionType:" + log.getString("SessionType"));
            System.out.println("SessionData:" + log.getString("SessionData"));
            System.out.println("Status:" + log.getShort("Status"));
        }
        else {
           System.out.println("No result");
        }

        command = "show session commands -id  " + id;
        System.out.println(command);
        result = s.exec(command);
        String logCommands = result.getText();
        System.out.println("Commands for log:" + id );
        System.out.println(logCommands);
        } finally {
            s.close();
        }
    }

    public void addEvent(String ip) throws Exception {
         Session s = new Session();
         s.open(s_username,s_password);
        try {

         String command = "add system message -ip  " + ip + " -message \"api event message\"";
         System.out.println(command);
         // The returned Result is not looked at, so a failed command prints nothing beyond the
         // echoed command line.
         s.exec(command);
        } finally {
            s.close();
        }
    }

    public void scheduleTask(String ip) throws Exception {
         Session s = new Session();
         s.open(s_username,s_password);
        try {

         String command = "get snapshot -ip  " + ip ;
         System.out.println(command);
         // As in addEvent, the Result is ignored and only the command text is printed.
         s.exec(command);
        } finally {
            s.close();
        }
    }

    public void getSessionLogs1(String ip) throws Exception {

         Session s = new Session();
         s.open(s_username,s_password);
        try {

         String command = "list session -ip  " + ip;
         System.out.println(command);
         Result result = s.exec(command);

        ResultSet logs = result.getResultSet();
        // Only the column metadata is read, so no row of the listing is fetched.
        ResultSetMetaData metaData = logs.getMetaData();
        int size = metaData.getColumnCount();
        System.out.println("There are " + size + " columns in Interception Session");
        // JDBC column indexes start at 1, hence the loop from 1 to size inclusive.
        for ( int i = 1; i <= size; i++ ) {
            System.out.println( "Column [" + metaData.getColumnLabel(i) + "] of type [" + metaData.getColumnClassName(i) + "]");
        }
        } finally {
            s.close();
        }
    }

    public void getDeviceInformation(String ip) throws Exception {
        Session s = new Session();
        s.open(s_username,s_password);
        try {

        String command = "list deviceinfo -ip " + ip;
        System.out.println(command);

        Result result = s.exec(command);
        ResultSet set = result.getResultSet();
        // This prints the ResultSet object itself, not its rows; the next command prints the text
        // form.
        System.out.println("Result: " + "\n" + set);

        command = "show deviceinfo -ip " + ip;
        System.out.println(command);

        result = s.exec(command);
        String str = result.getText();
        System.out.println("Result: " + "\n" + str);
        } finally {
            s.close();
        }
    }
}
