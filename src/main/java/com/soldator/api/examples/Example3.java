/*
 * Opens a session to a named host, runs one command and prints every row of the returned result
 * set, one labelled field per line. The inner try closes the session only once open has worked,
 * and the outer catch prints any RenditionAPIException from open or exec instead of letting it
 * leave main. printResultSet handles SQLException itself, so runCommands never sees it.
 */
package com.soldator.api.examples;

import com.soldator.api.RenditionAPIException;
import com.soldator.api.Result;
import com.soldator.api.Session;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

public class Example3 {
    private static String username = "@FILL_USERNAME_HERE@";
    private static String password = "@FILL_PASSWORD_HERE@";
    private static String hostname = "localhost";
    private static String commandToRun = "list task";

    public static void main(String[] args) throws Exception {
        System.out.println("Starting Example3");
        Session session = new Session();
        try {
            session.open(username, password, hostname);
            try {
                System.out.println("Session connectivity verified");
                runCommands(commandToRun, session);
            } finally {
                session.close();
            }
        } catch(RenditionAPIException e) {
            System.err.println(e);
        }
    }

    public static void runCommands(String command, Session s) throws Exception {
        Result result = s.exec(command);
        ResultSet set = result.getResultSet();
        printResultSet(s, command, set);
    }
    /**
     * Reads each column's name and Java class name once, then uses them for every row to choose
     * the matching getter.
     */
    public static void printResultSet(Session s, String command, ResultSet set) {
        try {
            ResultSetMetaData meta = set.getMetaData();
            int cols = meta.getColumnCount();
            System.out.println("Result set contains " + cols +" columns.");

            // Sized cols+1 so that index j lines up with the 1-based JDBC column number; slot 0 is
            // never used.
            String labels[] = new String[cols+1];
            String types[] = new String[cols+1];
            for (int j=1;j<=cols;j++){
                labels[j]=meta.getColumnName(j);
                types[j]=meta.getColumnClassName(j);
            }

            while (set.next()) {
                for (int k=1; k<=cols; k++) {
                    // Matching on class name fragments: "java.lang.String" holds "String" at index
                    // 10, so the check passes. A column whose class matches none of the four
                    // checks is left out of the output.
                    if (types[k].indexOf("String")>0){
                        String data = set.getString(labels[k]);
                        System.out.print(labels[k]+":\t\t");
                        System.out.println(data);
                    }
                    if (types[k].indexOf("lang.Integer")>0){
                        int value = set.getInt(labels[k]);
                        System.out.print(labels[k]+":\t\t");
                        System.out.println(value);
                    }
                    if (types[k].indexOf("util.Date")>0){
                        Timestamp stamp = set.getTimestamp(labels[k]);
                        System.out.print(labels[k]+":\t\t");
                        System.out.println(stamp);
                    }
                    if (types[k].indexOf("lang.Short")>0){
                        short smallint = set.getShort(labels[k]);
                        System.out.print(labels[k]+":\t\t");
                        System.out.println(smallint);
                    }
                }
                System.out.println("NEXT ROW\n");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
