/*
 * Runs the periodic health check for Oracle replication, records the outcome as StatusItems and
 * raises system events through EventManager. check first reports the local core and the RMI link.
 * When replication is enabled it then examines scheduled jobs, replication errors, uniqueness
 * conflicts and deferred transaction and LOB counts, in that order, each section appending one or
 * two items. Alert state is kept on the OracleJob, OracleError and conflict objects obtained from
 * OracleManager, so repeated checks can avoid resending alerts and can report when a job recovers.
 * The class has one eagerly created instance, returned by getInstance.
 */
package com.soldator.distributed;

import com.soldator.appserver.persistence.CoreVO;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.EventVO;
import com.soldator.service.EventClass;
import com.soldator.service.EventManager;
import com.soldator.util.Message;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OracleMonitor extends ReplicationMonitor {

    private static OracleMonitor s_instance;
    
    static {
    	Log.getLog("System/Distributed").trace(OracleMonitor.class, "[OracleMonitor static block] loaded!");
        // Created when the class loads, so getInstance never returns null once the class is
        // initialized.
        s_instance = new OracleMonitor();
    }
    
    public static OracleMonitor getInstance() {
        return s_instance;
    }
    
    private OracleMonitor() {
    }

    @Override
    public synchronized void check() {
        if (m_distributedLog.atDebug()) {
            m_distributedLog.debug(this, "starting check()");
        }
        
        StatusItem si;
        
        // A fresh list on each run, so items from an earlier check are never mixed in; it holds
        // only the sections this run reached.
        m_statusArray = new ArrayList();
        
        String status;
        String details;
        
        Date checkDate = new Date();
        
        Connection connRepadmin = null;
        Connection connPool = null;
        
        // If replication is disabled the method returns after the RMI item, and the finally block
        // then finds both connections null, so the status list holds just two items.
        try {
        	// check local core
        	si = checkLocalCore();
        	si.m_lastCheckedDate = checkDate;
        	m_statusArray.add(si);
                                
        	// check RMI connection
        	si = checkRMI();
        	si.m_lastCheckedDate = checkDate;
        	m_statusArray.add(si);

            // check if replication is enabled - if not, don't do other checks
            if (!Config.getConfig().get("distributed/replication_enabled", true))
                return;

            // check scheduled jobs
            connRepadmin = OracleManager.getInstance().getReplicationConnection();

            Collection values = OracleManager.getInstance().getScheduledJobs();
            Iterator   jobIter = values.iterator();
            
            // Status and details accumulate over every job and every missing core, so one failure
            // anywhere marks the whole Scheduled Jobs item as Error.
            status = "Okay";
            details = null;

            // Retrieve the stalled time (in seconds) from the configuration and convert it to milliseconds
            long currentTime = System.currentTimeMillis();
            // Seconds converted to milliseconds; with the default 300, a job whose current run
            // started 400 seconds ago is reported as stalled.
            int stalledJobInterval = Config.getConfig().get("distributed/stalled_job_interval", 300 /* 5 minutes */) * 1000;
            
            CoreVO localCore = CoreManager.getInstance().getLocalCoreVO();
            // Peer cores that should each have a push job; matched cores are removed below, so
            // whatever remains afterwards has no push job pointing at it.
            List activeCores = CoreManager.getInstance().getMMActivePeerCores(localCore);
            OracleJob j;
            while (jobIter.hasNext()) {
                j = (OracleJob)jobIter.next();
                
                String dest = j.getDestination();
                
                if (dest != null) {
                    for (int iloop = 0 ; iloop < activeCores.size() ; iloop++) {
                        CoreVO cvo = (CoreVO)activeCores.get(iloop);
                        String sid = cvo.getDatabaseIdentifier();
                        
                        m_distributedLog.trace(this, "Missing jobs check: Comparing sid: " +
                                sid + " to dest: " + dest);
                        
                        // Matches when either identifier contains the other, ignoring case, so SID
                        // ORCL matches destination orcl.world; only the first matching core is
                        // removed per job.
                        if (sid != null &&
                            (sid.toLowerCase().indexOf(dest.toLowerCase()) >= 0 ||
                             dest.toLowerCase().indexOf(sid.toLowerCase()) >= 0))
                        {
                            activeCores.remove(cvo);
                            break;
                        }
                    }
                }

                // check interval for stalled jobs
                boolean jobStalled = false;  // indicates job has stalled out
                // Only a job with a current start time can be stalled; a null m_thisDate skips the
                // test.
                if (j.m_thisDate != null) {
                    long jobTime = j.m_thisDate.getTime();
                    if ((currentTime-jobTime) > stalledJobInterval) {
                        m_distributedLog.error(this, "Stalled job time difference: " +
                                (currentTime-jobTime) + "ms, allowed interval: " +
                                stalledJobInterval + "ms");
                        jobStalled = true;
                    }
                    
                } 
                
                // retry job if broken
                boolean restartSucceeded = false;
                // Only broken jobs whose text mentions push or purge are restarted; a failed or
                // throwing retry leaves restartSucceeded false, so the job counts as failing.
                if (j.m_broken.equals("Y") &&
                	(j.m_what.toLowerCase().indexOf("push") >= 0 || j.m_what.toLowerCase().indexOf("purge") >= 0 ))
                {
                    try {
                         restartSucceeded = OracleManager.getInstance().retryJob(j.m_job);
                    } catch (Exception e) {
                        m_distributedLog.error(this,"Error retrying job", e);
                    }
                } 
                
                // Healthy means not stalled and either unbroken or restarted now; a recovery event
                // goes out only if a failure alert was sent earlier, after which the job is marked
                // old.
                if (!jobStalled && (restartSucceeded || j.m_broken.equals("N"))) {
                    if (j.m_status.equals("alert_sent")) {
                        sendJobSuccessEvent(j);
                        j.m_status = "old";
                    }
                    
                } else {
                    status = "Error";
                    
                    details = (details == null ? "" : details) + formatJobEventText(j, false, jobStalled);
                    details = details + "\n----------------------\n";
                                
                    // A broken job alerts once until it recovers, while a stalled job alerts on
                    // every check because the stalled test ignores m_status.
                    if ((j.m_broken.equals("Y") && j.m_status.equals("alert_sent") == false) || jobStalled) {
                        sendJobFailureEvent(j, jobStalled);
                        j.m_status = "alert_sent";
                    }
                }
            }
            
            // Each core left in the list had no push job whose destination matched its SID, so it
            // gets a missing-job detail and event on every check.
            for (int iloop = 0 ; iloop < activeCores.size() ; iloop++) {
                CoreVO cvo = (CoreVO)activeCores.get(iloop);

                status = "Error";
                
                details = (details == null ? "" : details) + formatMissingJobEventText(cvo);
                details = details + "\n----------------------\n";

                sendMissingJobEvent(cvo);
            }

            si = new StatusItem(Message.get("html/label/Scheduled Jobs"), status,
                                checkDate, details);
            m_statusArray.add(si);

            // check errors
            List errors = OracleManager.getInstance().getErrors(false);
            
            connPool = DatabaseConnectionFactory.getConnection();
        	
            String deleteTransactionID = "";
            
            // Only the last deleted transaction ID is remembered, so later errors of that
            // transaction are marked deleted without their own conflict test until a different
            // transaction is deleted.
            int esize = errors.size();
            OracleError e;
            for (int iloop = 0 ; iloop < esize ; iloop++) {
                e = (OracleError)errors.get(iloop);
                
                if (e.m_transactionID.equals(deleteTransactionID)) {
                    if (m_distributedLog.atTrace()) {
                        m_distributedLog.trace(this, "Skipping delete of error: " + e);
                    }

                    e.m_isDeleted = true;
                    continue;
                }
                
                // An error found to be an update/delete conflict is handed to deleteError, and the
                // rest of its transaction is then skipped by the test above.
                boolean isDelete = OracleManager.getInstance().isUpdateDeleteConflict(e);
                if (isDelete) {
                    OracleManager.getInstance().deleteError(e);
                    
                    deleteTransactionID = e.m_transactionID;
                }
            }
            
            ArrayList errorsNoDelete = new ArrayList();
            HashMap currentKeys = new HashMap();
            
            // Second pass drops errors flagged m_isDeleted and keys the rest by transaction ID
            // joined with call number, e.g. T1 and 3 give T13.
            for (int iloop = 0 ; iloop < errors.size() ; iloop++) {
                e = (OracleError)errors.get(iloop);
                if (e.m_isDeleted) continue;
                
                errorsNoDelete.add(e);
                currentKeys.put(e.m_transactionID + e.m_callNo, "GOTIT");
            }
            // Hands OracleManager the keys of the errors still present in this check.
            OracleManager.getInstance().removeErrors(currentKeys);
            
            ArrayList alertErrors = new ArrayList();
            
            status = "Okay";

            if (errorsNoDelete.size() > 0) status = "Error";
            
            StringBuffer detailsBuffer = new StringBuffer(1000);
            // At most detailLimit errors are written into the details; with the default 200 and
            // 350 errors, 200 entries appear followed by a note carrying 350. Status and retry
            // handling below still cover every error.
            int detailLimit = Config.getConfig().get("distributed/detail_count_limit", 200);
            int detailCount = 0;

            int size = errorsNoDelete.size();
            for (int iloop = 0 ; iloop < size ; iloop++) {
                e = (OracleError)errorsNoDelete.get(iloop);

                if (detailCount < detailLimit) {
                    detailCount++;
                    detailsBuffer.append(e.eventFormat());
                    detailsBuffer.append("\n----------------------\n");
                    // Added exactly once, when the entry count reaches the limit, which also
                    // happens when there are exactly detailLimit errors.
                    if (detailCount == detailLimit) {
                        detailsBuffer.append(Message.get("distributed/error_details_truncated", new Integer(size)));
                    }
                }
                
                // Each check moves an error one step: new becomes to_retry, to_retry counts down
                // its current step and retries at zero, and old is collected for alerting. With
                // the default steps 1,1,2 and the same object seen each time, counting its first
                // check as one, an error retries on checks two, three and five, turns old on six
                // and is alerted on seven.
                if (e.m_status.equals("new")) {
                    e.m_status = "to_retry";
                    
                } else if (e.m_status.equals("to_retry")) {
                    
                    // Checked before decrementing so m_retryIndex never indexes past the end of
                    // m_retrySteps.
                    if (e.m_retryIndex == OracleError.s_retryCount) {
                        e.m_status = "old";
                    } else if (--e.m_retrySteps[e.m_retryIndex] == 0) {
                        e.m_retryIndex++;
                        OracleManager.getInstance().retryError(e);
                    }
                    
                } else if (e.m_status.equals("old")) {
                    alertErrors.add(e);
                }
            }
            // Also moves every collected error to alert_sent, which no branch above handles, so
            // each error is alerted only once.
            sendErrorEvent(alertErrors);
            
            si = new StatusItem(Message.get("html/label/Error Transactions"), status,
                                checkDate, detailsBuffer.toString());
            m_statusArray.add(si);
            
            // check conflicts
            ArrayList conflicts = OracleManager.getInstance().getConflicts(null);
            
            status = "Okay";
            StringBuffer detailsText = new StringBuffer(100);
            
            if (conflicts.size() > 0) {
                CoreVO thisCore = CoreManager.getInstance().getLocalCoreVO();
                
                status = "Error";
                boolean sendEvent = false;
                StringBuffer eventText = new StringBuffer(100);
                OracleConflict conflict;
                // Tracks the highest conflict ID in this read, for the updateConflicts call after
                // the event.
                int maxID = -1;
                
                for (int iloop = 0 ; iloop < conflicts.size() ; iloop++) {
                    conflict = (OracleConflict)conflicts.get(iloop);

                    if (conflict.m_replConflictID > maxID)
                        maxID = conflict.m_replConflictID;
                    
                    String text = Message.get("distributed/uniqueness_conflict",
                                              thisCore.getCoreHostname(), conflict.m_objectName, conflict.m_value);
                
                    // Every conflict appears in the details, but only those still new go into the
                    // event text, and the event is sent only if at least one is new.
                    if (conflict.m_status.equals("new")) {
                        sendEvent = true;
                        eventText.append(text);
                        eventText.append("\n-----------------------\n");
                    }
                    detailsText.append(text);
                    detailsText.append("\n-----------------------\n");
                }
                
                if (sendEvent == true) {
                    eventText.append(Message.get("distributed/uniqueness_conflict_footer"));
                    
                    EventVO event = new EventVO();
                    event.setEventType("Distributed System - Uniqueness Conflict");
                    event.setEventClass(EventClass.SYSTEM);
                    event.setEventText(eventText.toString());
                    EventManager.getEventManager().processEvent(event);
                    
                    OracleManager.getInstance().updateConflicts("new", "alert_sent", maxID);
                }
            }
            
            si = new StatusItem(Message.get("html/label/Uniqueness Conflicts"), status,
                                checkDate, detailsText.toString());
            m_statusArray.add(si);
            
            // check # of transactions in defertran and deflob tables
            int deferredTransactions = OracleManager.getInstance().getTableCount("DEFTRAN");
            int deferredLOBs = OracleManager.getInstance().getTableCount("DEFLOB");
            
            if (m_distributedLog.atDebug()) m_distributedLog.debug(this, "Number of DeferredTransactions: "+deferredTransactions);
            if (m_distributedLog.atDebug()) m_distributedLog.debug(this, "Number of DeferredLOBs: "+deferredLOBs);
            
            // Both thresholds default to 250000 and are exceeded only by a strictly greater count;
            // while over, an event is sent on every check.
            int transactionsThreshold = Config.getConfig().get("monitor/OracleMonitor/txn_threshold", 250000);
            int lobThreshold = Config.getConfig().get("monitor/OracleMonitor/lob_threshold", 250000);
                        
            if (deferredTransactions > transactionsThreshold) {
                status = "Error";
                details = Message.get("msg/distributed/deferred_transaction_exceed", 
                		String.valueOf(deferredTransactions), String.valueOf(transactionsThreshold));
                si = new StatusItem(Message.get("html/label/Deferred Transactions"), status, checkDate, details);
                m_statusArray.add(si);
                
                sendDeferredTransactionsExceededEvent();
            } else {
                    status = "Okay";
                    details = Message.get("msg/distributed/deferred_transaction_within", 
                    		String.valueOf(deferredTransactions), String.valueOf(transactionsThreshold));
                    si = new StatusItem(Message.get("html/label/Deferred Transactions"), status, checkDate, details);
                    m_statusArray.add(si);
            }
            if (deferredLOBs > lobThreshold) {
                status = "Error";
                details = Message.get("msg/distributed/deferred_lob_exceed", 
                		String.valueOf(deferredLOBs), String.valueOf(lobThreshold));
                si = new StatusItem(Message.get("html/label/Deferred LOBs"), status, checkDate, details);
                m_statusArray.add(si);
                
                sendDeferredLOBsExceededEvent();
            } else {
                status = "Okay";
                details = Message.get("msg/distributed/deferred_lob_within", 
                		String.valueOf(deferredLOBs), String.valueOf(lobThreshold));
                si = new StatusItem(Message.get("html/label/Deferred LOBs"), status, checkDate, details);
                m_statusArray.add(si);
            }
            
        } catch (Exception e) {
            // Any failure ends the check early; items already added stay in m_statusArray, and
            // later sections are absent for this run.
            m_distributedLog.error(this, "Exception in check()", e);
            
        } finally {
        	// Runs on every exit, including the early return, closing the pool connection and then
        	// the repadmin connection if one was opened.
        	DatabaseConnectionFactory.closeConnection(connPool, null);
            
            try {
                if (connRepadmin != null)
                    connRepadmin.close();
            } catch (SQLException sqle) {
                m_distributedLog.error(this, "Problem closing repadmin connection", sqle);
            }
        }
        
        if (m_distributedLog.atDebug()) {
            m_distributedLog.debug(this, "completed check()");
        }
    }
    
    /**
     * Builds one event from all given errors, marking each alert_sent as it goes; an empty list
     * sends nothing.
     */
    private void sendErrorEvent(ArrayList errors) {
        String text = "";
        OracleError e;
        
        for (int iloop = 0 ; iloop < errors.size() ; iloop++) {
            e = (OracleError)errors.get(iloop);

            text = text + e.eventFormat();
            text = text + "\n----------------------\n";
            
            e.m_status = "alert_sent";
        }
        
        if (errors.size() > 0) {
            EventVO event = new EventVO();
            event.setEventType("Distributed System - Replication Errors");
            event.setEventClass(EventClass.SYSTEM);
            event.setEventText(text);
            EventManager.getEventManager().processEvent(event);
        }
    }
    
    /**
     * Fixed-text event; the counts and threshold appear only in the status item details.
     */
    private void sendDeferredTransactionsExceededEvent() {
        EventVO event = new EventVO();
        event.setEventType("Distributed System - Deferred Transactions Exceed Threshold");
        event.setEventClass(EventClass.SYSTEM);
        String text = "Exceeded number of deferred transactions in threshold.";
        event.setEventText(text);
        EventManager.getEventManager().processEvent(event);
    }
    
    private void sendDeferredLOBsExceededEvent() {
        EventVO event = new EventVO();
        event.setEventType("Distributed System - Deferred LOBs Exceed Threshold");
        event.setEventClass(EventClass.SYSTEM);
        String text = "Exceeded number of deferred LOBS in threshold.";
        event.setEventText(text);
        EventManager.getEventManager().processEvent(event);
    }
    
    /**
     * Uses the same text as the job's status detail line, so the event and the status page agree.
     */
    private void sendJobFailureEvent(OracleJob j, boolean jobStalled) {
        EventVO event = new EventVO();
        event.setEventType("Distributed System - Broken Replication Job");
        event.setEventClass(EventClass.SYSTEM);
        String text = formatJobEventText(j, false, jobStalled);
        event.setEventText(text);
        EventManager.getEventManager().processEvent(event);
        
    }

    private void sendJobSuccessEvent(OracleJob j) {
        EventVO event = new EventVO();
        event.setEventType("Distributed System - Fixed Replication Job");
        event.setEventClass(EventClass.SYSTEM);
        String text = formatJobEventText(j, true, false);
        event.setEventText(text);
        EventManager.getEventManager().processEvent(event);
    }
    
    /**
     * Names the local database host and SID as the source, and the peer core's SID as the
     * destination that lacks a push job.
     */
    private String formatMissingJobEventText(CoreVO destCore) {
        CoreVO thisCore = CoreManager.getInstance().getLocalCoreVO();
        
        String host      = thisCore.getDatabaseHostname();
        String sourceSID = thisCore.getDatabaseIdentifier();
        String destSID   = destCore.getDatabaseIdentifier();
        
        return Message.get("distributed/job_missing", host, sourceSID, destSID);
    }

    /**
     * Shares the broken-job event type with sendJobFailureEvent and differs only in its text.
     */
    private void sendMissingJobEvent(CoreVO destCore) {
        EventVO event = new EventVO();
        event.setEventType("Distributed System - Broken Replication Job");
        event.setEventClass(EventClass.SYSTEM);
        String text = formatMissingJobEventText(destCore);
        event.setEventText(text);
        EventManager.getEventManager().processEvent(event);
    }
    
    /**
     * Classifies the job by the database call in its text: a push shows its destination, purge and
     * repcat admin get fixed labels, and anything else stays unknown. The label goes through
     * Message.getd before it fills the success or failure message.
     */
    private String formatJobEventText(OracleJob j,
                                      boolean success,
                                      boolean jobStalled)
    {
        Integer id = new Integer(j.m_job);
        
        CoreVO thisCore = CoreManager.getInstance().getLocalCoreVO();
        
        String host = thisCore.getDatabaseHostname();
        String sid = thisCore.getDatabaseIdentifier();
        
        String type = "unknown";
        
        if (j.m_what.indexOf("dbms_defer_sys.push") >= 0) {
            String dest = j.getDestination();
            type = "push to "+dest;
            
        } else if (j.m_what.indexOf("dbms_defer_sys.purge") >= 0) {
            type = "purge";
            
        } else if (j.m_what.indexOf("dbms_repcat.do_deferred_repcat_admin") >= 0) {
            type = "repcat admin";
        }

        String text;
        
        if (success) {
            text = Message.get("distributed/job_success", id, Message.getd(type), host, sid);
        } else {
            // The failure message also receives whether the job stalled, so one message key covers
            // both broken and stalled jobs.
            text = Message.get("distributed/job_failure", id, Message.getd(type), host, sid, Boolean.valueOf(jobStalled));
        }
        
        return text;
    }
}
