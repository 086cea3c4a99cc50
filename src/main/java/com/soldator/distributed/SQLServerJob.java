/*
 * Carries the details of one job execution as public fields and formats them with print(). The
 * output has one "name: value" line per field in declaration order, with no trailing newline after
 * run_status. The only translated field is run_requested_source, which is decoded through
 * s_jobRequestSources.
 */
package com.soldator.distributed;

import java.util.Date;
import java.util.HashMap;

public class SQLServerJob {
	
	public String    job_id;
	public String    job_name;
	public Date      run_requested_date;
	// code, described in s_jobRequestSources
	public String    run_requested_source; 
	public Date      queued_date;
	public Date      start_execution_time;
	public Integer   last_executed_step_id;
	public Date      last_executed_step_date;
	public Date      stop_execution_date;
	public Date      next_scheduled_run_date;
	public Integer   job_history_id;
	public String    message;
	public Integer   run_status;
	
	public String print(){
		StringBuffer buf = new StringBuffer(200);
		buf.append("job_id: "+job_id).append("\n");
		buf.append("job_name: "+job_name).append("\n");
		buf.append("run_requested_date: "+run_requested_date).append("\n");
		String source = run_requested_source;
		// A known code becomes "(code) description"; for example, "4" prints as "(4) Run by user".
		// An unmapped code such as "5", or null, is printed as it stands.
		if (run_requested_source != null) {
			String source_description = (String) s_jobRequestSources.get(run_requested_source);
			if (source_description != null) {
				source = "("+source+") "+source_description;
			}
		}
		buf.append("run_requested_source: "+source).append("\n");
		buf.append("queued_date: "+queued_date).append("\n");
		buf.append("start_execution_time: "+start_execution_time).append("\n");
		buf.append("last_executed_step_id: "+last_executed_step_id).append("\n");
		buf.append("last_executed_step_date: "+last_executed_step_date).append("\n");
		buf.append("stop_execution_date: "+stop_execution_date).append("\n");
		buf.append("next_scheduled_run_date: "+next_scheduled_run_date).append("\n");
		buf.append("job_history_id: "+job_history_id).append("\n");
		buf.append("message: "+message).append("\n");
		buf.append("run_status: "+run_status);
		return buf.toString();
	}
	
	/**
	 * Keys are the source codes as Strings, so lookups must pass the String form such as "1", not
	 * an Integer.
	 */
	public static final HashMap s_jobRequestSources = new HashMap();
	static {
		s_jobRequestSources.put("1", "Run on a schedule");
		s_jobRequestSources.put("2", "Run in response to an alert");
		s_jobRequestSources.put("3", "Run on startup");
		s_jobRequestSources.put("4", "Run by user");
		s_jobRequestSources.put("6", "Run on CPU idle schedule");
	}
}
