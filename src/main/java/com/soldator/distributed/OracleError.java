/*
 * Holds one failed replicated call, identified by transaction ID and call number, with its own
 * retry countdown and optional column details. A static initializer parses the configured retry
 * schedule (default "1,1,2") into a shared template. Each constructor copies that template, so
 * OracleMonitor.check can count down m_retrySteps and advance m_retryIndex per error without
 * touching it. A static map, filled through setTableColumns and read through getTableColumns,
 * keeps column name lists per table for all instances.
 */
package com.soldator.distributed;

import com.soldator.util.Message;
import com.soldator.util.config.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

public class OracleError {

    public String m_transactionID;
    public int    m_callNo;
    public String m_packageName;
    public String m_procName;
    public int    m_argCount;
    
    public String  m_source;
    public String  m_destination;
    public Date    m_startTime;
    public boolean m_isDeleted;
    public String  m_status;
    public int     m_retryIndex;
    public int[]   m_retrySteps;

    public short   m_isUpdateDeleteConflict;
    
    public String  m_pkWhereClause;
    
    public boolean m_hasDetails;
    public ArrayList m_columnNames;
    public ArrayList m_originalValues;
    public ArrayList m_newValues;
    public ArrayList m_currentValues;

    /**
     * Number of steps in the schedule; OracleMonitor.check marks an error "old" once its
     * m_retryIndex reaches this value.
     */
    static int s_retryCount;
    
    private static int[]   s_retrySteps;

    private static HashMap s_tableColumnNames;
    
    static {
    	// Each comma-separated token becomes one step; a token that is not an integer makes new
    	// Integer throw, which fails class initialization.
    	String s = Config.getConfig().get("distributed/error_retry_steps", "1,1,2");
    	StringTokenizer st = new StringTokenizer(s, ",");
    	int count = 0;
    	ArrayList al = new ArrayList();
    	while (st.hasMoreTokens()) {
    		String intString = st.nextToken();
    		count++;
    		al.add(new Integer(intString));
    	}
    	Integer[] intArr = (Integer[])al.toArray(new Integer[0]);
    	
    	s_retrySteps = new int[count];
    	for (int iloop = 0 ; iloop < count ; iloop++) {
    		s_retrySteps[iloop] = intArr[iloop].intValue();
    	}
        
    	s_retryCount = count;

        s_tableColumnNames = new HashMap();
    }
    
    public OracleError(String transactionID,
                       int    callNo,
                       String packageName,
                       String procName,
                       int    argCount,
                       String source,
                       String destination)
    {
        m_transactionID = transactionID;
        m_callNo        = callNo;
        m_packageName   = packageName;
        m_procName      = procName;
        m_argCount      = argCount;
        m_source        = source;
        m_destination   = destination;
        
        m_isDeleted = false;
        // OracleMonitor.check moves a new error to "to_retry", then to "old" when its steps run
        // out, then to "alert_sent" once it has been reported.
        m_status    = "new";
        
        m_retryIndex = 0;
        // Copied element by element so that counting down this error's steps leaves s_retrySteps
        // unchanged for errors created later.
        m_retrySteps = new int[s_retryCount];
        
        for (int iloop = 0 ; iloop < s_retryCount ; iloop++) {
            m_retrySteps[iloop] = s_retrySteps[iloop];
        }
        
        m_isUpdateDeleteConflict = -1;
    }

    @Override
    public String toString() {
        return "TransactionID: " + m_transactionID +
               " CallNo: " + m_callNo +
               " PackageName: " + m_packageName +
               " ProcName: " + m_procName +
               " Arg Count: " + m_argCount +
               " IsDeleted: " + m_isDeleted +
               " Source: " + m_source +
               " Destination: " + m_destination +
               " Status: " + m_status +
               " RetryIndex: " + m_retryIndex;
    }

    public String eventFormat() {
        // Drops the first four characters of the procedure name, so "REP_INSERT" is reported as
        // "INSERT"; a name shorter than four characters makes substring throw.
        String txnName = m_procName.substring(4);
        return Message.get("distributed/transaction_error",
                           m_transactionID, new Integer(m_callNo),
                           m_packageName, txnName, CoreManager.getInstance().getLocalCoreVO().getCoreHostname(),
                           m_source, m_destination);
    }
    
    public boolean isDeleteProc() {
        return m_procName.equals("REP_DELETE");
    }
    
    public boolean isInsertProc() {
        return m_procName.equals("REP_INSERT");
    }
    
    public boolean isUpdateProc() {
        return m_procName.equals("REP_UPDATE");
    }
    
    static public void setTableColumns(String tableName, ArrayList columnNames) {
        s_tableColumnNames.put(tableName, columnNames);
    }
    
    /**
     * Returns null for a table never passed to setTableColumns.
     */
    static public ArrayList getTableColumns(String tableName) {
        return (ArrayList)s_tableColumnNames.get(tableName);
    }
}
